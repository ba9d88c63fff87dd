/*
 * List adapter that shows recharge options, one inflated item view per entry, and reuses views
 * through a ViewHolder kept in the view tag. The last position is treated as the custom-recharge
 * entry, so its amount line is hidden. Every other entry shows its label converted from "Y币" to
 * "元". One selected position is tracked and drawn with the selected background. setData only swaps
 * the list reference, so callers must call notifyDataSetChanged themselves.
 */
package com.yy.mobile.ui.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.yypayimpl.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值选项适配器，数据项需实现{@link IRechargeInfo} 接口
 */

public class RechargeAdapter<T extends IRechargeInfo> extends BaseAdapter {

    private Context mContext;
    private int mSelectPosition;
    private List<T> mData = new ArrayList<>();

    public RechargeAdapter(Context context, List<T> data) {
        this.mContext = context;
        // Keeps the caller's list by reference, replacing the empty list from the field
        // initializer. Later changes to that list show up on the next redraw.
        this.mData = data;
    }

    public void setData(List<T> data) {
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so layout params from the item's root element are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recharge_choose, null);

            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.amoutNewLayout = (LinearLayout) convertView.findViewById(R.id.amount_new_rl);
            holder.amountText = (TextView) convertView.findViewById(R.id.amount_new);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final T item = getItem(position);
        holder.textView.setText(item.getDisplayName());

        //定制充值
        if (position == getCount() - 1) {
            holder.amountText.setVisibility(View.GONE);
        } else {
            holder.amountText.setVisibility(View.VISIBLE);
            // filterDisplayName keeps the text before "Y币" and appends "元".
            holder.amountText.setText(filterDisplayName(item.getDisplayName()));
        }

        // mSelectPosition starts at 0, so the first item is drawn as selected until
        // setSelectedPosition is called.
        if (mSelectPosition == position) {
            if (item.isCustom()) {
                holder.amoutNewLayout.setBackgroundResource(R.drawable.bg_recharge_selected);
            } else {
                holder.amoutNewLayout.setBackgroundResource(R.drawable.bg_recharge_selected);
            }
        } else {
            holder.amoutNewLayout.setBackgroundResource(R.drawable.bg_recharge_normal);
        }

        return convertView;
    }

    public class ViewHolder {
        public TextView textView;
        public LinearLayout amoutNewLayout;
        public TextView amountText;
    }

    public int getSelectedPosition() {
        return mSelectPosition;
    }

    public void setSelectedPosition(int position) {
        this.mSelectPosition = position;
    }

    public T getSelectedItem() {
        // Returns null when the stored position is negative or beyond the current list size, for
        // example after setData with a shorter list.
        if (mSelectPosition < getCount() && mSelectPosition >= 0) {
            return getItem(mSelectPosition);
        } else {
            return null;
        }
    }

    private String filterDisplayName(String displayName) {
        // "100Y币" splits to ["100"] and gives "100元". A name without "Y币" is kept whole, with "元"
        // added.
        String[] strArray = displayName.split("Y币");
        return strArray[0] + "元";
    }
}
