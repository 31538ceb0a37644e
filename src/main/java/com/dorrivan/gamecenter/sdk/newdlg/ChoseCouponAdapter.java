/*
 * Binds a list of coupons to RecyclerView rows. Deduction coupons (type 1) show their money
 * divided by 100, and discount coupons (type 2) show their ratio times ten. A coupon with status 1
 * is drawn as usable, and its use button passes the bean to the select listener. Any other status
 * is drawn greyed out with its disable tip. Each row holds a countdown view whose timer is stopped
 * when the holder is recycled, or for all laid-out rows through cancelAllCountDownTimers, which
 * needs the RecyclerView given to the constructor.
 */
package com.dorrivan.gamecenter.sdk.newdlg;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrivan.gamecenter.sdk.bean.DybCouponBean;
import com.dorrivan.gamecenter.sdk.listener.DybCouponSelectListener;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;
import com.dorrivan.gamecenter.sdk.view.CountDownTimerView;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 优惠券RecyclerView适配器
 *
 */
public class ChoseCouponAdapter extends RecyclerView.Adapter<ChoseCouponAdapter.MyViewHolder> {
    private Context mContext;
    private List<DybCouponBean> mCouponData;
    private DybCouponSelectListener mListener;// 选中优惠券监听器
    /**
     * Kept only so that cancelAllCountDownTimers can find the holders currently laid out.
     */
    private RecyclerView recyclerView;

    public ChoseCouponAdapter(Context context, RecyclerView recyclerView, List<DybCouponBean> data) {
        this.recyclerView = recyclerView;
        mContext = context;
        mCouponData = data;
    }


    // 刷新，传入新的数据
    public void refreshData(List<DybCouponBean> data) {
        // Swaps the list reference and redraws every row; the list must not be null, because
        // getItemCount reads its size.
        mCouponData = data;
        notifyDataSetChanged();
    }

    // 设置监听器
    public void setListener(DybCouponSelectListener listener) {
        mListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ResourceUtil is initialised from the parent's context before the layout and ids are
        // looked up by name.
        if(ResourceUtil.getContext()==null){
            ResourceUtil.init(parent.getContext());
        }
        //创建Item对应的View
        View view = LayoutInflater.from(parent.getContext())
                .inflate(ResourceUtil.getLayout("dyb_coupon_item"), parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        //Bind数据(数据与视图绑定)
        final DybCouponBean bean = mCouponData.get(position);
        // Type 1 shows money divided by 100, e.g. "500" prints as the currency sign followed by 5.
        if (bean.getCouponType() == 1) {
            // 减免类型的优惠券
            holder.tvAmount.setText(beautifyText(Float.parseFloat(bean.getMoney()) / 100, false));
        } else if (bean.getCouponType() == 2) {

            // 折扣类型的优惠券
            float discount = Float.parseFloat(bean.getDiscountRatio()) * 10;
            // Type 2 shows the ratio times ten, e.g. "0.85" prints as 8.5 followed by the discount
            // character.
            holder.tvAmount.setText(beautifyText(discount, true));
        }
        // The end time must be a numeric string, or Long.parseLong throws.
        holder.tvTime.setEndTime(Long.parseLong(bean.getValidEndTime()));
        holder.tvTitle.setText(bean.getConditionInfo());
        // Both branches set the visibility of tvUse and tvDisableTip, so a recycled holder does
        // not keep the previous row's state for those views.
        if (bean.getStatus() == 1) {
            holder.tvDisableTip.setVisibility(View.INVISIBLE);
            //可用
            holder.tvUse.setVisibility(View.VISIBLE);
            holder.tvTime.setVisibility(View.VISIBLE);

            holder.tvAmount.setTextColor(Color.parseColor("#FD743F"));

            holder.tvTitle.setBackgroundResource(ResourceUtil.getDrawable("dyb_coupon_title_usable"));
            holder.rlBackground.setBackgroundResource(ResourceUtil.getDrawable("dyb_coupon_item_usable"));
            holder.rlBackground2.setBackgroundResource(ResourceUtil.getDrawable("dyb_coupon_item_usable"));
            holder.ivLogoBg.setBackgroundResource(ResourceUtil.getMipmap("dyb_coupon_logo_usable"));
            // Only usable rows get a working use button; it passes the bound bean itself to the
            // listener, which may be null.
            holder.tvUse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onSelected(bean);
                    }
                }
            });
        } else {
            //不可用
            holder.rlBackground.setBackgroundResource(ResourceUtil.getDrawable("dyb_coupon_item_unusable"));
            holder.rlBackground2.setBackgroundResource(ResourceUtil.getDrawable("dyb_coupon_item_unusable"));
            holder.tvAmount.setTextColor(ResourceUtil.getColor("dyb_disable_gray"));
            holder.tvTitle.setBackgroundResource(ResourceUtil.getDrawable("dyb_coupon_title_unusable"));
            holder.ivLogoBg.setBackgroundResource(ResourceUtil.getMipmap("dyb_coupon_logo_unusable"));

            // An INVISIBLE view receives no clicks, so a listener left on this holder by an
            // earlier usable binding cannot fire.
            holder.tvUse.setVisibility(View.INVISIBLE);
            holder.tvDisableTip.setVisibility(View.VISIBLE);
            holder.tvDisableTip.setText(bean.getDisableTip());

        }

    }


    @Override
    public void onViewRecycled(MyViewHolder holder) {
        super.onViewRecycled(holder);
        // Stops this row's countdown when its holder leaves the screen for reuse.
        holder.tvTime.cancelTimer();
    }

    /**
     * findViewHolderForAdapterPosition returns null for rows that are not laid out, and those are
     * skipped; holders recycled earlier were already stopped in onViewRecycled.
     */
    public void cancelAllCountDownTimers() {
        for (int i = 0; i < getItemCount(); i++) {
            MyViewHolder holder = (MyViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                holder.tvTime.cancelTimer();
            }
        }
    }

    @Override
    public int getItemCount() {
        return mCouponData.size();
    }

    /**
     * 自定义优惠券金额字体大小
     *
     * @param num     抵扣的金额
     * @param isDiscount 是否为折扣券
     * @return 字体
     */
    private Spannable beautifyText(float num, boolean isDiscount) {
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        // Same format as the cashier dialog's price text but with a 15dp span, e.g. a discount of
        // 8.5 prints as 8.5 followed by the discount character at 15dp.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(15, true);
        Spannable spannable = null;
        String text;
        if (isDiscount) {
            text = decimalFormat.format(num) + "折";
            spannable = new SpannableString(text);
            spannable.setSpan(sizeSpan, text.length() - 1, text.length(), Spannable
                    .SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            text = Html.fromHtml("&yen") + decimalFormat.format(num);
            spannable = new SpannableString(text);
            spannable.setSpan(sizeSpan, 0, 1, Spannable
                    .SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Caches the row's views once per holder, looked up by name through ResourceUtil.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvAmount;
        TextView tvTitle;
        CountDownTimerView tvTime;
        TextView tvUse;
        RelativeLayout rlBackground;// 主视图，背景会变的
        RelativeLayout rlBackground2;// item内的副根布局，背景会变的
        TextView tvDisableTip;// “已过期”或“未达到使用门槛”
        ImageView ivLogoBg;

        MyViewHolder(View v) {
            super(v);
            tvAmount = v.findViewById(ResourceUtil.getId("dyb_coupon_item_amount"));
            tvTitle = v.findViewById(ResourceUtil.getId("dyb_coupon_item_title"));
            tvTime = v.findViewById(ResourceUtil.getId("dyb_coupon_item_time"));
            tvUse = v.findViewById(ResourceUtil.getId("dyb_coupon_item_use"));
            rlBackground = v.findViewById(ResourceUtil.getId("dyb_coupon_item_bg"));
            rlBackground2 = v.findViewById(ResourceUtil.getId("dyb_coupon_item_bg2"));
            tvDisableTip = v.findViewById(ResourceUtil.getId("dyb_coupon_item_tips"));
            ivLogoBg = v.findViewById(ResourceUtil.getId("dyb_coupon_item_logo"));
        }
    }
}
