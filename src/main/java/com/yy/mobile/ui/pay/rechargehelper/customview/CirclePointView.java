/*
 * Draws a row of dots used as a connector in a step bar, each dot in either the undo color or the
 * completed color. The state chooses the colors: undo paints every dot in the undo color,
 * completed paints every dot in the completed color, and half paints the first half completed and
 * the rest undo. onMeasure sizes the view to fit the dots unless the parent gives an exact size,
 * and onDraw reads the fields afresh on every pass. The setters only store values and neither
 * redraw nor relayout the view.
 */
package com.yy.mobile.ui.pay.rechargehelper.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CirclePointView extends View {
    private Paint mCirclePaint;
    private int mCircleColor = Color.parseColor("#BBBBBB");
    private int mCompleteCircleColor = Color.parseColor("#656565");
    /**
     * Gap between dots: 1.8dp converted to pixels and truncated, e.g. 5.4 becomes 5 at density
     * 3.0.
     */
    private int mCirclePadding =
            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.8f, getResources().getDisplayMetrics());
    private int mCirclePointRadius =
            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, getResources().getDisplayMetrics());
    private int mCirClePointCount = 6;
    private int mCurrentState = STEP_UNDO;

    public static final int STEP_UNDO = 0;
    public static final int STEP_HALF = 1;
    public static final int STEP_COMPLETED = 2;

    @IntDef({STEP_UNDO, STEP_HALF, STEP_COMPLETED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface StepState {
    }

    public CirclePointView(Context context) {
        this(context, null);
    }

    public CirclePointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setColor(mCircleColor);
        mCirclePaint.setPathEffect(new DashPathEffect(new float[]{5, 5, 5, 5}, 0));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthModeSpec = MeasureSpec.getMode(widthMeasureSpec);
        int heightModeSpec = MeasureSpec.getMode(heightMeasureSpec);
        // An exact height from the parent is kept; any other mode forces one dot diameter, 6 px
        // for a 3 px radius.
        if (heightModeSpec == MeasureSpec.UNSPECIFIED || heightModeSpec == MeasureSpec.AT_MOST) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mCirclePointRadius * 2, MeasureSpec.EXACTLY);
        }

        if (widthModeSpec == MeasureSpec.UNSPECIFIED || widthModeSpec == MeasureSpec.AT_MOST) {
            // Example: 6 dots of radius 3 with padding 5 need 6*3*2 + 5*5 = 61 px.
            int width = mCirClePointCount * mCirclePointRadius * 2 + (mCirClePointCount - 1) * mCirclePadding;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < mCirClePointCount; i++) {
            // The center of dot i is one radius in, plus one diameter and one gap per earlier dot;
            // with radius 3 and gap 5, dot 2 sits at 3 + 11*2 = 25.
            float currentXPosition = mCirclePointRadius + (mCirclePointRadius * 2 + mCirclePadding) * i;

            // Half splits at count*0.5: with 6 dots, indexes 0 to 2 get the completed color; with
            // 5 dots also 0 to 2, since 2 < 2.5. A state outside the three constants matches
            // neither branch, so the paint keeps its last color.
            if (mCurrentState == STEP_UNDO || (mCurrentState == STEP_HALF && i >= mCirClePointCount * 0.5)) {
                mCirclePaint.setColor(mCircleColor);
            } else if (mCurrentState == STEP_COMPLETED || (mCurrentState == STEP_HALF && i < mCirClePointCount * 0.5)) {
                mCirclePaint.setColor(mCompleteCircleColor);
            }
            canvas.drawCircle(currentXPosition, getHeight() * 0.5f, mCirclePointRadius, mCirclePaint);
        }
    }


    public void setCircleColor(@ColorInt int circleColor) {
        mCircleColor = circleColor;
    }

    public void setCompleteCircleColor(@ColorInt int completeCircleColor) {
        mCompleteCircleColor = completeCircleColor;
    }

    public void setCirclePadding(int circlePadding) {
        mCirclePadding = circlePadding;
    }

    /**
     * Also sets the default height, twice the radius, on the next measure.
     */
    public void setCirclePointRadius(int circlePointRadius) {
        mCirclePointRadius = circlePointRadius;
    }

    public void setCirClePointCount(int cirClePointCount) {
        mCirClePointCount = cirClePointCount;
    }


    public void setCurrentState(@StepState int currentState) {
        mCurrentState = currentState;
    }
}
