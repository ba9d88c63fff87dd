/*
 * Shows a four-step progress bar built from an inflated layout: four labels, each with a leading
 * icon, joined by three dot connectors. setCurrentStep stores the step and rebuilds every label
 * and connector from the stored texts and icons, so changes made by the icon setters appear only
 * on the next setCurrentStep. Reached labels get the completed icon and text color, later ones the
 * undo icon and color, and the connector after the current label is half filled. Until
 * setCurrentStep is first called, the labels' icons and colors are whatever the layout gives them.
 */
package com.yy.mobile.ui.pay.rechargehelper.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.yy.mobile.memoryrecycle.views.YYTextView;
import com.yy.yypayimpl.R;

/**
 * describe:自定义步骤条,支持4个步骤
 */
public class StepView extends FrameLayout {
    /**
     * Values accepted by setCurrentStep. Any other value is drawn as STEP_CANCEL.
     */
    public static class StepConstants{
        public static final int STEP_ONE = 0;
        public static final int STEP_TWO = 1;
        public static final int STEP_THREE = 2;
        public static final int STEP_FOUR = 3;
        public static final int STEP_CANCEL = 4;
    }
    /**
     * Read only by reSetStepState; changing it without that call changes nothing on screen.
     */
    private int mCurrentStep = StepConstants.STEP_ONE;

    private int mUndoTextColor = Color.parseColor("#BBBBBB");
    private int mCompletedTextColor = Color.parseColor("#666666");

    /**
     * Shared by all four labels; bounds are set from the minimum size because setCompoundDrawables
     * draws a drawable with the bounds it already has.
     */
    private Drawable mDrawableUndo;
    private Drawable mDrawableCompleted;

    /**
     * Connector n is handled as the link leaving label n: it turns half filled when label n is the
     * current step.
     */
    private CirclePointView mPointViewOne;
    private CirclePointView mPointViewTwo;
    private CirclePointView mPointViewThree;

    private YYTextView mTvOne;
    private YYTextView mTvTwo;
    private YYTextView mTvThree;
    private TextView mTvFour;

    /**
     * Kept so reSetStepState can put the text back each time it rebuilds the labels.
     */
    private String mTextContentOne;
    private String mTextContentTwo;
    private String mTextContentThree;
    private String mTextContentFour;

    public StepView(Context context) {
        this(context, null,0);
    }

    public StepView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public StepView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs for every constructor through the this(...) chain, so the child views and icons
        // exist before any setter is called.
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as root attaches the layout's views to this FrameLayout, and the view
        // returned is this itself.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_step_view,this);
        mPointViewOne = rootView.findViewById(R.id.circle_point_view_one);
        mPointViewTwo = rootView.findViewById(R.id.circle_point_view_two);
        mPointViewThree = rootView.findViewById(R.id.circle_point_view_three);

        mTvOne = rootView.findViewById(R.id.tv_step_one);
        mTvTwo = rootView.findViewById(R.id.tv_step_two);
        mTvThree = rootView.findViewById(R.id.tv_step_three);
        mTvFour =rootView.findViewById(R.id.tv_step_four);

        mDrawableUndo = ContextCompat.getDrawable(getContext(),R.drawable.ic_step_view_undo);
        mDrawableCompleted = ContextCompat.getDrawable(getContext(),R.drawable.ic_step_view_completed);

        mDrawableUndo.setBounds(0,0,mDrawableUndo.getMinimumWidth(),mDrawableUndo.getMinimumHeight());
        mDrawableCompleted.setBounds(0,0,mDrawableCompleted.getMinimumWidth(),mDrawableCompleted.getMinimumHeight());
    }

    /**
     * Any int is accepted: 0 to 3 pick a step, and anything else, e.g. 4 or -1, gives the cancel
     * layout.
     */
    public void setCurrentStep(int currentStep){
        mCurrentStep = currentStep;
        reSetStepState();
    }

    /**
     * Null is ignored and the old icon kept; a new icon is sized like the defaults but reaches the
     * labels only on the next setCurrentStep.
     */
    public void setDrawableUndo(Drawable drawableUndo){
        if(drawableUndo != null){
            mDrawableUndo = drawableUndo;
            mDrawableUndo.setBounds(0,0,mDrawableUndo.getMinimumWidth(),mDrawableUndo.getMinimumHeight());
        }
    }

    public void setDrawableCompleted(Drawable drawableCompleted){
        if(drawableCompleted != null){
            mDrawableCompleted = drawableCompleted;
            mDrawableCompleted.setBounds(0,0,mDrawableCompleted.getMinimumWidth(),mDrawableCompleted.getMinimumHeight());
        }
    }

    /**
     * Texts are stored for later rebuilds and shown at once; a null text shows as empty.
     */
    public void setStepTextTitle(String textContentOne,String textContentTwo,String textContentThree,
                                 String txtFour){
        mTextContentOne = textContentOne;
        mTextContentTwo = textContentTwo;
        mTextContentThree = textContentThree;
        mTextContentFour = txtFour;

        mTvOne.setText(mTextContentOne);
        mTvTwo.setText(mTextContentTwo);
        mTvThree.setText(mTextContentThree);
        mTvFour.setText(mTextContentFour);
    }


    private void reSetStepState(){
        // Every view is made visible and retitled first, so moving from the cancel layout back to
        // a step brings back the labels and connectors it hid.
        mTvOne.setVisibility(View.VISIBLE);
        mTvTwo.setVisibility(View.VISIBLE);
        mTvThree.setVisibility(View.VISIBLE);
        mTvFour.setVisibility(View.VISIBLE);

        mPointViewOne.setVisibility(View.VISIBLE);
        mPointViewTwo.setVisibility(View.VISIBLE);
        mPointViewThree.setVisibility(View.VISIBLE);

        mTvOne.setText(mTextContentOne);
        mTvTwo.setText(mTextContentTwo);
        mTvThree.setText(mTextContentThree);
        mTvFour.setText(mTextContentFour);

        // Step one: label one done, connector one half filled, everything after it undone.
        if(mCurrentStep == StepConstants.STEP_ONE){
            mTvOne.setCompoundDrawables(mDrawableCompleted,null,null,null);
            mTvTwo.setCompoundDrawables(mDrawableUndo,null,null,null);
            mTvThree.setCompoundDrawables(mDrawableUndo,null,null,null);
            mTvFour.setCompoundDrawables(mDrawableUndo,null,null,null);

            mTvOne.setTextColor(mCompletedTextColor);
            mTvTwo.setTextColor(mUndoTextColor);
            mTvThree.setTextColor(mUndoTextColor);
            mTvFour.setTextColor(mUndoTextColor);

            mPointViewOne.setCurrentState(CirclePointView.STEP_HALF);
            mPointViewTwo.setCurrentState(CirclePointView.STEP_UNDO);
            mPointViewThree.setCurrentState(CirclePointView.STEP_UNDO);
        }else if(mCurrentStep == StepConstants.STEP_TWO){
            mTvOne.setCompoundDrawables(mDrawableCompleted,null,null,null);
            mTvTwo.setCompoundDrawables(mDrawableCompleted,null,null,null);
            mTvThree.setCompoundDrawables(mDrawableUndo,null,null,null);
            mTvFour.setCompoundDrawables(mDrawableUndo,null,null,null);

            mTvOne.setTextColor(mCompletedTextColor);
            mTvTwo.setTextColor(mCompletedTextColor);
            mTvThree.setTextColor(mUndoTextColor);
            mTvFour.setTextColor(mUndoTextColor);

            mPointViewOne.setCurrentState(CirclePointView.STEP_COMPLETED);
            mPointViewTwo.setCurrentState(CirclePointView.STEP_HALF);
            mPointViewThree.setCurrentState(CirclePointView.STEP_UNDO);
        }else if(mCurrentStep == StepConstants.STEP_THREE){
            mTvOne.setCompoundDrawables(mDrawableCompleted,null,null,null);
            mTvTwo.setCompoundDrawables(mDrawableCompleted,null,null,null);
            mTvThree.setCompoundDrawables(mDrawableCompleted,null,null,null);
            mTvFour.setCompoundDrawables(mDrawableUndo,null,null,null);

            mTvOne.setTextColor(mCompletedTextColor);
            mTvTwo.setTextColor(mCompletedTextColor);
            mTvThree.setTextColor(mCompletedTextColor);
            mTvFour.setTextColor(mUndoTextColor);

            mPointViewOne.setCurrentState(CirclePointView.STEP_COMPLETED);
            mPointViewTwo.setCurrentState(CirclePointView.STEP_COMPLETED);
            mPointViewThree.setCurrentState(CirclePointView.STEP_HALF);
        }else if(mCurrentStep == StepConstants.STEP_FOUR){
            mTvOne.setCompoundDrawables(mDrawableCompleted,null,null,null);
            mTvTwo.setCompoundDrawables(mDrawableCompleted,null,null,null);
            mTvThree.setCompoundDrawables(mDrawableCompleted,null,null,null);
            mTvFour.setCompoundDrawables(mDrawableCompleted,null,null,null);

            mTvOne.setTextColor(mCompletedTextColor);
            mTvTwo.setTextColor(mCompletedTextColor);
            mTvThree.setTextColor(mCompletedTextColor);
            mTvFour.setTextColor(mCompletedTextColor);

            mPointViewOne.setCurrentState(CirclePointView.STEP_COMPLETED);
            mPointViewTwo.setCurrentState(CirclePointView.STEP_COMPLETED);
            mPointViewThree.setCurrentState(CirclePointView.STEP_COMPLETED);
        }else{
            mTvOne.setCompoundDrawables(mDrawableCompleted,null,null,null);
            mTvTwo.setCompoundDrawables(mDrawableCompleted,null,null,null);
            mTvThree.setVisibility(View.GONE);
            mTvFour.setVisibility(View.GONE);

            mTvOne.setTextColor(mCompletedTextColor);
            mTvTwo.setTextColor(mCompletedTextColor);

            mPointViewOne.setCurrentState(CirclePointView.STEP_COMPLETED);
            mPointViewTwo.setVisibility(View.GONE);
            mPointViewThree.setVisibility(View.GONE);
        }
    }
}
