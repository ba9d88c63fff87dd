/*
 * Turns recharge order records into list rows: the binder inflates the row layout, caches its
 * child views in the inner holder, and fills them from one order per bind. Binding formats the
 * submit time twice, maps the channel code to a label, and picks the step titles, headline,
 * colour, tip visibility and current step from the status code.
 */
package com.yy.mobile.ui.pay.rechargehelper

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yy.mobile.memoryrecycle.views.YYTextView
import com.yy.mobile.ui.pay.rechargehelper.customview.StepView
import com.yy.yypayimpl.R
import java.text.SimpleDateFormat
import java.util.Calendar
import me.drakeet.multitype.ItemViewBinder

/**
 * Each call to onBindViewHolder sets every bound view from the given item alone.
 */
class RechargeHelperViewBinder : ItemViewBinder<RechargeHelperEntity.OrderListBean, RechargeHelperViewBinder.ViewHolder>() {

    /**
     * Both placeholders receive the same trimmed amount, so the coin count and the yuan figure
     * always match.
     */
    private val yyAmountText = "%sY币（%s元）"

    /**
     * Compared with chId by exact, case-sensitive match in getChannelName.
     */
    private val CHANNEL_WEIXIN = "Weixin"//微信支付
    private val CHANNEL_ZFB = "Zfb"//支付宝
    private val CHANNEL_UNIONPAY = "Unionpay"//银联支付
    private val CHANNEL_QQ = "Qq"//QQ钱包

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.layout_recharge_helper_item, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: RechargeHelperEntity.OrderListBean) {
        // Removes every ".00" substring, so "100.00" becomes "100" and the row reads
        // "100Y币（100元）"; a null amount is formatted by %s as "null".
        val ybNum = item.yyAmount?.replace(".00", "")
        holder.timeTv.text = formatTime(item.submitTime)
        with(holder.ybTv) { text = String.format(yyAmountText, ybNum, ybNum) }
        holder.channelsTv.text = getChannelName(item.chId)
        holder.dateTv.text = formatDate(item.submitTime)

        // Every branch resets the titles, headline, colour, tip visibility and step, because a
        // recycled holder keeps whatever the previous item set.
        if (item.statusCode == "CODE_PENDING") {
            holder.stepView.setStepTextTitle("提交订单", "等待付款", "等待审核", "等待发货")
            holder.titleTv.text = "充值订单提交"
            holder.titleTv.setTextColor(Color.parseColor("#000000"))
            with(holder.tipsTv) { visibility = View.GONE }
            holder.stepView.setCurrentStep(StepView.StepConstants.STEP_ONE)
        } else if (item.statusCode == "CODE_RISK_PENDING"
            || item.statusCode == "CODE_FAIL"
        ) {
            holder.stepView.setStepTextTitle("提交订单", "付款成功", "等待审核", "等待发货")
            holder.titleTv.text = "充值订单审核"
            holder.titleTv.setTextColor(Color.parseColor("#000000"))
            // Only CODE_FAIL shows a tip; risk-pending orders share the step-two layout but hide
            // it.
            when (item.statusCode) {
                "CODE_RISK_PENDING" -> {//风控拦截
                    with(holder.tipsTv) { visibility = View.GONE }
                }
                "CODE_FAIL" -> {//充值失败
                    with(holder.tipsTv) { visibility = View.VISIBLE }
                    with(holder.tipsTv) { text = "支付异常，请联系客服" }
                }
            }
            holder.stepView.setCurrentStep(StepView.StepConstants.STEP_TWO)
        } else if (item.statusCode == "CODE_SUCCESS") {
            holder.stepView.setStepTextTitle("提交订单", "付款成功", "审核成功", "Y币到账")
            holder.titleTv.setTextColor(Color.parseColor("#53C700"))
            holder.titleTv.text = "充值成功"
            with(holder.tipsTv) { visibility = View.GONE }
            holder.stepView.setCurrentStep(StepView.StepConstants.STEP_FOUR)
        } else {
            // Any unmatched status, including null, lands here with the last two step titles
            // blank.
            holder.stepView.setStepTextTitle("提交订单", "支付失败", "", "")
            holder.titleTv.setTextColor(Color.parseColor("#ff4f4f"))
            holder.titleTv.text = "充值失败，请稍后再试"
            with(holder.tipsTv) { visibility = View.VISIBLE }
            holder.stepView.setCurrentStep(StepView.StepConstants.STEP_CANCEL)
        }
    }

    /**
     * 是否为同一天
     */
    private fun checkIsSameDay(preDateTime: Long, currentDateTime: Long): Boolean {
        val preDate = Calendar.getInstance()
        preDate.timeInMillis = preDateTime
        val curDate = Calendar.getInstance()
        curDate.timeInMillis = currentDateTime
        // Fields are read in the default time zone, so two instants count as one day only when
        // local year, month and day of month all agree.
        return preDate.get(Calendar.YEAR) == curDate.get(Calendar.YEAR)
                && preDate.get(Calendar.MONTH) == curDate.get(Calendar.MONTH)
                && preDate.get(Calendar.DAY_OF_MONTH) == curDate.get(Calendar.DAY_OF_MONTH)
    }

    /**
     * 获取支付渠道名
     */
    private fun getChannelName(name: String?): String {
        // A null or unknown channel yields an empty string, leaving the label blank.
        return when (name) {
            CHANNEL_WEIXIN -> "支付渠道：微信"
            CHANNEL_ZFB -> "支付渠道：支付宝"
            CHANNEL_UNIONPAY -> "支付渠道：银联"
            CHANNEL_QQ -> "支付渠道：QQ钱包"
            else -> ""
        }
    }

    /**
     * 格式化时间
     */
    @SuppressLint("SimpleDateFormat")
    private fun formatDate(submitTime: String?): String {
        //取前8位（yyyyMMdd）转换为月-日
        val inputFormat = SimpleDateFormat("yyyyMMdd")
        val outputFormat = SimpleDateFormat("MM-dd")
        // submitTime must start with at least 8 characters in yyyyMMdd form, or substring or parse
        // throws.
        return outputFormat.format(inputFormat.parse(submitTime?.substring(0, 8)))
    }

    /**
     * 格式化时间
     */
    @SuppressLint("SimpleDateFormat")
    private fun formatTime(submitTime: String?): String {
        //取第4到12位（MMddHHmm）转换为月-日 时:分
        val inputFormat = SimpleDateFormat("MMddHHmm")
        val outputFormat = SimpleDateFormat("MM-dd HH:mm")
        // Characters 4 to 11 are read as MMddHHmm, so submitTime needs at least 12 characters; the
        // year is dropped.
        return outputFormat.format(inputFormat.parse(submitTime?.substring(4, 12)))
    }

    /**
     * Views are looked up once here and reused on every rebind.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleTv: YYTextView = itemView.findViewById(R.id.tv_recharge_status)
        val stepView: StepView = itemView.findViewById(R.id.step_view_recharge_helper)
        val timeTv: YYTextView = itemView.findViewById(R.id.tv_recharge_time)
        val dateTv: YYTextView = itemView.findViewById(R.id.tv_recharge_date)
        val ybTv: YYTextView = itemView.findViewById(R.id.tv_recharge_yb)
        val channelsTv: YYTextView = itemView.findViewById(R.id.tv_recharge_channels)
        val tipsTv: YYTextView = itemView.findViewById(R.id.tv_recharge_tips)
    }
}
