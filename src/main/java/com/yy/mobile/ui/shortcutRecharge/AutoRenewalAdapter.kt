/*
 * A RecyclerView adapter that lists renewal ways. Each row shows an icon, a name, an optional
 * count of signed anchors, and a check mark that only the row at selectPos shows. Clicking a row
 * first reports its position to listener. It then moves selectPos to that row and redraws the
 * whole list, so the old check mark is cleared.
 */
package com.yy.mobile.ui.shortcutRecharge

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.yy.yypayimpl.R

class AutoRenewalAdapter(
    renwwalWayItems: List<RenwwalWayItem>
) :
    RecyclerView.Adapter<AutoRenewalAdapter.AutoRenewalViewHolder>() {

    /**
     * Nullable; when it is null, getItemCount returns 0 and no rows are bound.
     */
    var mRenwwalWayItems: List<RenwwalWayItem>? = renwwalWayItems

    /**
     * itemView!! throws if a null view is passed, so onCreateViewHolder must always supply an
     * inflated view.
     */
    class AutoRenewalViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!){
        var ivRenewalWay: ImageView? = null
        var tvRenewalWay: TextView? = null
        var tvSignNum: TextView? = null
        var ivSelectImage: ImageView? = null
        init {
            ivRenewalWay = itemView!!.findViewById(R.id.iv_renewal_way)
            tvRenewalWay = itemView!!.findViewById(R.id.tv_renewal_way)
            ivSelectImage = itemView!!.findViewById(R.id.iv_choose_renewal_way)
            tvSignNum = itemView!!.findViewById(R.id.tv_signed_num)
        }
    }

    /**
     * Starts at 0, so the first row shows as selected before any click.
     */
    var selectPos = 0
    var listener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AutoRenewalViewHolder {
        val rootView = View.inflate(parent.context, R.layout.layout_auto_renewal_item, null)
        return AutoRenewalViewHolder(rootView)
    }

    override fun getItemCount(): Int {
        return mRenwwalWayItems?.size ?: 0
    }

    override fun onBindViewHolder(holder: AutoRenewalViewHolder, position: Int) {
        mRenwwalWayItems?.get(position)?.renwwalWayResId?.let { holder.ivRenewalWay?.setImageResource(it) }
        mRenwwalWayItems?.get(position)?.renwwalWayName?.let { holder.tvRenewalWay?.text = it }
        if (selectPos == position){
            holder.ivSelectImage?.visibility = View.VISIBLE
        }else{
            holder.ivSelectImage?.visibility = View.GONE
        }
        // A null count is treated as 0, which hides the text. For example, 3 shows "已开通3个自动续费".
        val signAnchorNum = mRenwwalWayItems?.get(position)?.signAnchorNum ?: 0
        if (signAnchorNum > 0){
            holder.tvSignNum?.visibility = View.VISIBLE
            holder.tvSignNum?.text = "已开通${signAnchorNum}个自动续费"
        }else{
            holder.tvSignNum?.visibility = View.GONE
        }
        holder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The listener runs before selectPos changes, so inside onItemClick selectPos
                // still holds the previous selection.
                listener?.onItemClick(position)
                selectPos = position
                // Rebinds every row, because both the old and the new selected rows must change
                // their check mark visibility.
                notifyDataSetChanged()
            }

        })
    }
}
