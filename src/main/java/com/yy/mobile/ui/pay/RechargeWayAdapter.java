/*
 * Supplies the rows of a payment-channel list. Each row shows the channel name, an icon chosen by
 * pay type, and a frame whose background reflects the enabled, selected and custom state. The
 * selected index lives in this adapter and the enable flags live in the items.
 * setSelectedPosition, setItemState and setData change them without calling notifyDataSetChanged,
 * so the caller must refresh the list to show the change. Items that are not RechargeWay count as
 * rows and are always enabled, but getView returns their view without filling it.
 */
package com.yy.mobile.ui.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.mobile.image.RecycleImageView;
import com.yy.yypayimpl.R;
import com.garvato.core.pay.IPayCore;

import java.util.ArrayList;
import java.util.List;

public class RechargeWayAdapter<T extends IRechargeInfo> extends BaseAdapter {
    private Context mContext;
    /**
     * The constructor replaces this empty list with the caller's list, held by reference rather
     * than copied.
     */
    private List<T> mData = new ArrayList<T>();

    /**
     * Starts at 0, so the first row is drawn as selected until this is changed.
     */
    private int mSelectPosition;

    public RechargeWayAdapter(Context context, List<T> data) {
        mContext = context;
        mData = data;
    }

    public void setData(List<T> data) {
        mData = data;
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
    public boolean isEnabled(int position) {
        // Only a RechargeWay can be disabled; any other IRechargeInfo row is enabled.
        T item = getItem(position);
        if (item instanceof RechargeWay) {
            return ((RechargeWay) item).enable;
        }
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recharge_way_choose, null);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.way_tv_title);
            holder.amoutNewLayout = (LinearLayout) convertView.findViewById(R.id.way_new_rl);
            holder.wayImageView = (RecycleImageView) convertView.findViewById(R.id.recharge_way_bg);
            convertView.setTag(holder);
        } else {
            // A recycled view keeps its earlier state, so every branch below has to set the icon,
            // text color and frame again; that is why unknown channels clear the background to 0.
            holder = (ViewHolder) convertView.getTag();
        }

        T item = getItem(position);
        // An item that is not a RechargeWay is returned as is, so a recycled view keeps whatever
        // the previous row drew.
        if (item instanceof RechargeWay) {
            holder.textView.setText(item.getDisplayName());
            IPayCore.PayType payType = ((RechargeWay) item).payType;
            // Channels with no branch here get no background, so a recycled view drops the old icon.
            if (payType.equals(IPayCore.PayType.AliaPay) || payType.equals(IPayCore.PayType.AliAppPay)) {
                holder.wayImageView.setBackgroundResource(R.drawable.recharge_zhifubao);
            } else if (payType.equals(IPayCore.PayType.WeiXin)) {
                holder.wayImageView.setBackgroundResource(R.drawable.recharge_weixin);
            } else if (payType.equals(IPayCore.PayType.UnionPay)) {
                // UnionPay is the only channel that has a grey icon for the disabled state.
                if (((RechargeWay) item).enable) {
                    holder.wayImageView.setBackgroundResource(R.drawable.recharge_uniconpay);
                } else {
                    holder.wayImageView.setBackgroundResource(R.drawable.recharge_uniconpay_gray);
                }
            } else if (payType.equals(IPayCore.PayType.QQWallet)) {
                holder.wayImageView.setBackgroundResource(R.drawable.qq_pay_icon);
            } else {
                holder.wayImageView.setBackgroundResource(0);
            }

            // An enabled row uses dark text (0xff333333); a disabled row uses light grey
            // (0xffbbbbbb) and the normal frame, even when it is at the selected position.
            if (((RechargeWay) item).enable) {
                holder.textView.setTextColor(0xff333333);
                if (mSelectPosition == position) {
                    // A selected Sms row, the custom entry, uses its own frame instead of the
                    // usual selected one.
                    if (item.isCustom()) {
                        holder.amoutNewLayout.setBackgroundResource(R.drawable.bg_recharge_custom);
                    } else {
                        holder.amoutNewLayout.setBackgroundResource(R.drawable.bg_recharge_selected);
                    }
                } else {
                    holder.amoutNewLayout.setBackgroundResource(R.drawable.bg_recharge_normal);
                }
            } else {
                holder.textView.setTextColor(0xffbbbbbb);
                holder.amoutNewLayout.setBackgroundResource(R.drawable.bg_recharge_normal);
            }
        }
        return convertView;
    }

    public int getSelectedPosition() {
        return mSelectPosition;
    }

    public void setSelectedPosition(int position) {
        mSelectPosition = position;
    }

    public T getSelectedItem() {
        // Out-of-range positions return null: with 3 items, a selected position of 3 or -1 gives
        // null.
        if (mSelectPosition < getCount() && mSelectPosition >= 0)
            return getItem(mSelectPosition);
        return null;
    }

    public class ViewHolder {
        public TextView textView;
        public LinearLayout amoutNewLayout;
        public RecycleImageView wayImageView;
    }

    /**
     * 设置某支付类型的支付功能是否可用
     */
    public void setItemState(IPayCore.PayType payType, boolean enabled) {
        // Only the first item with this pay type is updated, because of the break; later items
        // with the same pay type keep their old state.
        for (int i = 0; i < getCount(); i++) {
            T rechargeWay = getItem(i);
            if (rechargeWay instanceof RechargeWay) {
                IPayCore.PayType way = ((RechargeWay) rechargeWay).payType;
                if (way == payType) {
                    ((RechargeWay) rechargeWay).enable = enabled;
                    break;
                }
            }
        }
    }
}
