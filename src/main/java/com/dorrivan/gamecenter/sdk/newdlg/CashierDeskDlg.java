/*
 * Shows a payment dialog for one order. It reads the pay info, the server's payment ways and the
 * coupon data from its arguments, builds one selectable row per payment way, and keeps the
 * displayed price in step with the chosen coupon. The rows in mPayLayoutList act as radio buttons,
 * and the option button switches between showing every row and only the checked one. Confirming
 * creates the order with the checked way and records the submission. It then opens either a
 * QR-code dialog or a web page for the returned pay URL and dismisses the dialogs. Failures and
 * the close button are reported to DybPayInstance.mPayListener.
 */
package com.dorrivan.gamecenter.sdk.newdlg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrivan.gamecenter.sdk.action.UserAction;
import com.dorrivan.gamecenter.sdk.action.UserActionListener;
import com.dorrivan.gamecenter.sdk.activity.H5WebActivity;
import com.dorrivan.gamecenter.sdk.bean.DybCouponBean;
import com.dorrivan.gamecenter.sdk.bean.DybPayInfo;
import com.dorrivan.gamecenter.sdk.bean.PayWayInfo;
import com.dorrivan.gamecenter.sdk.bean.PayWayInfoBean;
import com.dorrivan.gamecenter.sdk.bean.SubmitDataBean;
import com.dorrivan.gamecenter.sdk.listener.DybCouponSelectListener;
import com.dorrivan.gamecenter.sdk.matrix.DybPayInstance;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.utils.DybProgressDialogUtil;
import com.dorrivan.gamecenter.sdk.utils.FragmentManagerDlgUtils;
import com.dorrivan.gamecenter.sdk.utils.LogUtil;
import com.dorrivan.gamecenter.sdk.utils.ParseUtil;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;
import com.dorrivan.gamecenter.sdk.utils.SdkUtil;
import com.dorrivan.gamecenter.sdk.utils.UserAccountUtil;
import com.dorrivan.gamecenter.sdk.view.CashierPayModeView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment modal window<br>
 *
 */
public class CashierDeskDlg extends BaseDialogFragment {

    /**
     * Order amount divided by 100, set once in onCreateView; e.g. getMoney() 1999 gives 19.99.
     */
    private float mProductPrice;// product price
    /**
     * Recomputed by every onCouponSelected call and clamped at 0 there; this is the figure written
     * to mPriceTv.
     */
    private float mPaymentPrice;// the amount actually paid
    /**
     * Written only for deduction coupons (type 1): the coupon's money string divided by 100.
     */
    private float mCouponPrice;// coupon price

    /**
     * Taken from the "payWayInfo" argument; it supplies the payment ways, the coupon list, the
     * coupon status, the panel mode and the optional order discount.
     */
    private PayWayInfoBean      payWayInfoBean;// list of supported payment methods returned by the order
    private ArrayList<PayWayInfo> payWayList; // List of supported payment methods
    private DybPayInfo          payInfo; // payment information
    private LinearLayout        mModeContainer;
    private TextView            mProductNameTv;
    private TextView            mPriceTv;
    private TextView            mCouponTv;// discount price
    private TextView            mOptionTv;// option button text, used to expand or shrink
    private TextView            mConfirmTv;// confirm button
    private ImageView           mCloseIv; // close button
    private ImageView           mOptionIcon; // expand or shrink icon
    private LinearLayout        mOptionLl;
    /**
     * Mirrors whichever of shrinkPayMode or expandPayMode ran last; optionListener flips it before
     * calling the other one.
     */
    private boolean             mPayModeExpand; // true: expand,false: shrink.
    /**
     * Filled in payWayList order in onCreateView; it holds the same views in the same order as
     * mModeContainer's children.
     */
    private ArrayList<CashierPayModeView> mPayLayoutList;// list of payment view

    /**
     * Set by the confirm handler and read later by submitPay and as the QR dialog title.
     */
    private String              paymentType; // payment method selected by the user
    /**
     * Replaced by the usable-coupon count when coupons are supported; onCouponSelected(null)
     * restores the coupon text from it.
     */
    private String couponAvailableTips = ">"; // coupon text shown when no coupon is selected

    /**
     * close pop-up box
     */
    View.OnClickListener closeDlgListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // payment failed
            LogUtil.info("Payment - cancel");
            // Reports "cancel" as a failure before dismissing, so a registered listener learns
            // that the payment ended without an order.
            if (DybPayInstance.mPayListener != null) {
                DybPayInstance.mPayListener.onFailed("cancel");
            }
            CashierDeskDlg.this.dismiss();

        }
    };

    /**
     * Hides the soft keyboard when the dialog is touched.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The manager is fetched on every touch; only ACTION_DOWN below acts on it.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                if (imm.isActive()&&v!=null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

            }
            // Returning false leaves the touch unconsumed, so the decor view and its children
            // still handle it as usual.
            return false;
        }
    };

    /**
     * Select a payment method event
     */
    View.OnClickListener onPayLayoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every row gets this listener. Checking the clicked row and clearing all the others
            // keeps at most one row checked, which the confirm handler relies on.
            if (v instanceof CashierPayModeView) {
                //选中
                ((CashierPayModeView) v).setCheckBoxStatus(true);
                //单选
                for(CashierPayModeView tmpPayLayout:mPayLayoutList){
                    if(tmpPayLayout!=v){
                        tmpPayLayout.setCheckBoxStatus(false);
                    }
                }

            }

        }
    };

    /**
     * Confirm payment event
     */
    View.OnClickListener onConfirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //获取选中的支付方式并提交
            for (CashierPayModeView tmpPayLayout:mPayLayoutList) {
                // Rows behave as radio buttons, so at most one matches and payOrder runs at most
                // once per click. With an empty payment-way list nothing is checked and the click
                // does nothing. paymentType is assigned only after payOrder returns.
                if (tmpPayLayout.isChecked()) {
                    payOrder(tmpPayLayout.getPayWayInfo());
                    paymentType = tmpPayLayout.getPayName();
                }
            }
        }
    };

    /**
     * currently selected coupon listener
     */
    DybCouponSelectListener couponSelectListener = new DybCouponSelectListener() {
        @Override
        public void onSelected(DybCouponBean item) {
            // item is null when no coupon is selected
            onCouponSelected(item);
        }
    };

    /**
     * Coupons selection
     */
    View.OnClickListener onCouponLayoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hands over the order's full coupon list, whether or not each coupon is usable; the
            // choice comes back through couponSelectListener.
            ChoseCouponDlg couponDlg = new ChoseCouponDlg();
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("coupons", payWayInfoBean.getCoupons());
            couponDlg.setArguments(bundle);
            couponDlg.setDybCouponSelectListener(couponSelectListener);
            FragmentManagerDlgUtils.showDialog(getActivity().getFragmentManager(), couponDlg, "ChoseCouponDlg");
        }
    };

    /**
     * Click the button to expand/shrink
     */
    View.OnClickListener optionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Flips the flag first so it always matches the mode that is about to be shown.
            if (mPayModeExpand) {
                mPayModeExpand = false;
                shrinkPayMode();
            }else{
                mPayModeExpand = true;
                expandPayMode();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must supply both arguments. A missing "payWayInfo" or a null payment-way list
        // makes the size() call below throw.
        payInfo = (DybPayInfo) getArguments().getSerializable("payInfo");
        payWayInfoBean = getArguments().getParcelable("payWayInfo");
        payWayList = payWayInfoBean.getPayWayInfoList();
        mPayLayoutList =new ArrayList<>(payWayList.size());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Remove the Android dialog default title bar
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Transparent dialog background
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Hide the soft keyboard when the dialog is touched
        getDialog().getWindow().getDecorView().setOnTouchListener(onTouchListener);
        // Layouts and ids are looked up by name through ResourceUtil, so it is initialised before
        // the first getLayout or getId call.
        if(ResourceUtil.getContext()==null){
            ResourceUtil.init(getActivity());
        }
        View view = inflater.inflate(ResourceUtil.getLayout("dyb_cashier_desk_dlg"), container);

        mConfirmTv = view.findViewById(ResourceUtil.getId("dyb_cashier_confirm"));
        mConfirmTv.setOnClickListener(onConfirmClickListener);

        //The coupon module
        mCouponTv = view.findViewById(ResourceUtil.getId("dyb_cashier_coupon"));
        mCouponTv.setOnClickListener(onCouponLayoutClickListener);

        // Product info
        mProductNameTv = view.findViewById(ResourceUtil.getId("dyb_cashier_name"));

        //Close the pop-up
        mCloseIv = view.findViewById(ResourceUtil.getId("dyb_cashier_close"));
        mCloseIv.setOnClickListener(closeDlgListener);

        // initialize the data
        mProductNameTv.setText(payInfo.getProductName());
        //initialize price
        mPriceTv = view.findViewById(ResourceUtil.getId("dyb_cashier_price"));
        // Float division turns the integer amount into currency units, e.g. 1999 becomes 19.99 and
        // is shown as the currency sign followed by 19.99.
        mProductPrice = payInfo.getMoney() / 100.0F;
        mPriceTv.setText(beautifyText(mProductPrice, false));

        // option button
        mOptionTv = view.findViewById(ResourceUtil.getId("dyb_cashier_option"));
        mOptionIcon = view.findViewById(ResourceUtil.getId("dyb_cashier_option_icon"));
        mOptionLl = view.findViewById(ResourceUtil.getId("dyb_cashier_expand_ll"));
        mOptionLl.setOnClickListener(optionListener);

        //If coupons are supported, show the number of usable coupons
        if (payWayInfoBean.getCouponStatus() == 1) {
            ArrayList<DybCouponBean> couponBeans = payWayInfoBean.getCoupons();
            // Counts only coupons whose status is 1, e.g. statuses 1, 0, 1 give num 2. A null or
            // empty list leaves num at 0.
            int num = 0;
            if (couponBeans != null && couponBeans.size() > 0) {
                for (DybCouponBean bean : couponBeans) {
                    if (bean.getStatus() == 1) {
                        num += 1;
                    }
                }
            }
            couponAvailableTips = "可用" + num + "张 >";
            mCouponTv.setText(couponAvailableTips);
        }
        // No coupon chosen yet: the price to pay is the order's discount amount, if it has one.
        onCouponSelected(null);


        // initialize payment method
        mModeContainer =view.findViewById(ResourceUtil.getId("dyb_cashier_container"));
        CashierPayModeView payModeItemView;
        for (int i = 0;i<payWayList.size();i++) {
            PayWayInfo payWayInfo = payWayList.get(i);
            payModeItemView = new CashierPayModeView(this.getActivity(),payWayInfo);
            // Only the first payment way starts checked, so the shrunk view shows it and
            // confirming without a click pays with it.
            if (i == 0) {
                payModeItemView.setCheckBoxStatus(true);
            }
            payModeItemView.setOnClickListener(onPayLayoutClickListener);
            mPayLayoutList.add(payModeItemView);
            mModeContainer.addView(payModeItemView);
        }

        //Show only the selected payment method or all of them, depending on the panel setting
        if (payWayInfoBean.getPanelShow()==0) {//只显示一个
            mPayModeExpand = false;
            shrinkPayMode();

        }else{//显示全部
            mPayModeExpand =true;
            expandPayMode();
        }

        return view;
    }

    /**
     * Shrink payment method list
     */
    private  void shrinkPayMode()
    {
        //Only the selected payment method is displayed
        for(int i = 0,num = mModeContainer.getChildCount(); i<num; i++)
        {
            // The cast requires the container to hold only CashierPayModeView rows, as
            // onCreateView builds it.
            CashierPayModeView tmpPayMode  = (CashierPayModeView)mModeContainer.getChildAt(i);
            int payModeVisibility;
            // With nothing checked, every row is hidden.
            if (tmpPayMode.isChecked()) {
                payModeVisibility = View.VISIBLE;
            }else {
                payModeVisibility = View.GONE;
            }
            tmpPayMode.setVisibility(payModeVisibility);

        }
        mOptionTv.setText("展开");
        mOptionIcon.setImageResource(ResourceUtil.getMipmap("dyb_expand_icon"));
    }

    /**
     * 展开列表
     */
    private  void expandPayMode()
    {
        // Shows every row and leaves the checked state untouched.
        for(int i = 0,num = mModeContainer.getChildCount(); i<num; i++) {
            CashierPayModeView tmpPayMode = (CashierPayModeView) mModeContainer.getChildAt(i);
            tmpPayMode.setVisibility(View.VISIBLE);
        }
        //The button now offers to shrink the list
        mOptionTv.setText("收起");
        mOptionIcon.setImageResource(ResourceUtil.getMipmap("dyb_shrink_icon"));

    }

    /**
     * Custom price font size
     * @param num  Payment amount
     * @param isDiscount  Price or discount
     * @return  font
     */
    private Spannable beautifyText(float num, boolean isDiscount) {
        // "#.##" keeps at most two decimals and drops trailing zeros, e.g. 14.50 prints as 14.5
        // and 8.0 prints as 8.
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(12, true);
        Spannable spannable = null;
        String text;
        if (isDiscount) {
            // Discount branch: e.g. num 8.5 becomes 8.5 followed by the discount character, and
            // the 12dp span sizes only that last character.
            text = decimalFormat.format(num) + "折";
            spannable = new SpannableString(text);
            spannable.setSpan(sizeSpan, text.length() - 1, text.length(), Spannable
                    .SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            // Price branch: the &yen entity yields one currency character, so the span over 0..1
            // sizes just that sign, e.g. the sign and then 14.99.
            text = Html.fromHtml("&yen") + decimalFormat.format(num);
            spannable = new SpannableString(text);
            spannable.setSpan(sizeSpan, 0, 1, Spannable
                    .SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * 选中优惠券后的UI改变
     */
    @SuppressLint("SetTextI18n")
    private void onCouponSelected(DybCouponBean item) {

        // Any selected coupon's id goes into payInfo, so the order request carries it.
        if (item != null) {//返回一个DybCouponBean,说明使用了优惠券，显示对应的信息
            LogUtil.info("Payment - selected coupon " + item.getCouponId());

            // 记录使用的优惠券
            payInfo.setCouponId(item.getCouponId());

            // Type 1 subtracts a fixed amount: money "500" is 5.0, so a 19.99 product pays 14.99.
            if (item.getCouponType() == 1) {
                // 减免类型的优惠券
                mCouponPrice = Float.parseFloat(item.getMoney()) / 100;
                // A deduction of 0 or less leaves the coupon text as it was and charges the
                // product price.
                if (mCouponPrice > 0f) {// 得扣大于0才显示
                    mPaymentPrice = mProductPrice - mCouponPrice;

                    mPriceTv.setText(beautifyText(mPaymentPrice, false));
                    mCouponTv.setText("-"+beautifyText(mCouponPrice, false)+">");
                } else {
                    mPaymentPrice = mProductPrice;
                }
            } else if (item.getCouponType() == 2) {
                // 折扣类型的优惠券
                float discount = Float.parseFloat(item.getDiscountRatio()) * 10;
                // Type 2 multiplies by the ratio: "0.85" charges 19.99 × 0.85 ≈ 16.99, and the ×10
                // above shows the discount as 8.5.
                float ratio = Float.parseFloat(item.getDiscountRatio());
                mPaymentPrice = mProductPrice * ratio;

                mCouponTv.setText(beautifyText(discount, true)+">");
            }
        } else {// 没有优惠券使用

            // Deselecting puts back the default or count text set in onCreateView.
            mCouponTv.setText(couponAvailableTips);
            // 清空优惠券PayInfo中的值
            payInfo.setCouponId("");
            // Without a coupon, the order's own discount amount, also divided by 100, takes
            // precedence over the product price.
            if(payWayInfoBean.getDiscountInfo()!=null){//订单使用了折扣
                mPaymentPrice = Float.parseFloat(payWayInfoBean.getDiscountInfo().getDisCountAmount()) / 100;
            }else{
                mPaymentPrice = mProductPrice;
            }
        }

        // Clamps the price so a coupon larger than it shows 0, e.g. 3.00 with a 5.00 deduction
        // gives -2.00 and then 0.
        if (mPaymentPrice < 0) {
            mPaymentPrice = 0;
        }
        // Every branch ends here, so the price text always shows the final, clamped mPaymentPrice.
        mPriceTv.setText(beautifyText(mPaymentPrice , false));

    }

    @Override
    public void setCancelable(boolean cancelable) {
        // The argument is ignored and false is always passed, so back presses and outside touches
        // do not dismiss the dialog; inside it, the way out is the close button, which reports
        // cancel.
        super.setCancelable(false);
    }


    /**
     * Submit the payment method selected by the user to the server
     *
     * @param wayInfo Payment method loaded when the payment dialog pops up
     */
    private void payOrder(PayWayInfo wayInfo) {
        // The chosen way's id is stored in payInfo before ordering, so the order request and the
        // H5 page's payInfo extra both carry it.
        payInfo.setPayWay(String.valueOf(wayInfo.getPayWayId()));

        // The progress dialog is closed at the end of both callbacks below.
        DybProgressDialogUtil.showProgressDialogUtil(DybSdkMatrix.getActivity());

        LogUtil.info("Payment - selected " + wayInfo.getName());
        UserAction.doOrder(payInfo,new UserActionListener() {
            @Override
            public void onSuccess(Object data) {

                try {
                    // The success payload is turned into text and parsed as a JSON object; a
                    // payload that is not JSON ends in the catch below.
                    JSONObject jsonObject = new JSONObject(String.valueOf(data));

                    // getString throws JSONException when "order_id" is missing. That skips
                    // submitPay and the payment page and tells the game the pay failed, and the
                    // dialogs are still dismissed.
                    String sdkOrderId = jsonObject.getString("order_id");
                    LogUtil.info("Payment - orders " + sdkOrderId);
                    //Save the submitted data to the SDK server
                    submitPay(sdkOrderId);

                    // pay_url is optional. When it is absent or empty, no payment screen opens,
                    // but the dialogs are still dismissed below.
                    String url = jsonObject.optString("pay_url","");

                    //h5 or QR type
                    boolean qr;
                    // Only pay-way codes "5" and "6" open the QR-code dialog; any other code opens
                    // H5WebActivity with the URL.
                    if(wayInfo.getPayWay().equals("5") || wayInfo.getPayWay().equals("6"))
                    {
                        qr = true;
                    }else {
                        qr = false;
                    }

                    if(!TextUtils.isEmpty(url))
                    {
                        if(qr){//扫码支付
                            QRCodePaymentDlg qrCodePaymentDlg = new QRCodePaymentDlg();
                            qrCodePaymentDlg.setCancelable(false);

                            Bundle bundle = new Bundle();
                            bundle.putString("payUrl",url);
                            bundle.putString("orderId", sdkOrderId);
                            bundle.putString("title",paymentType);
                            // optLong gives 0 when the response has no expire field.
                            bundle.putLong("expireTime",jsonObject.optLong("expire"));
                            // The raw integer amount, not divided by 100.
                            bundle.putInt("productPrice",payInfo.getMoney());
                            bundle.putString("productName",payInfo.getProductName());
                            qrCodePaymentDlg.setArguments(bundle);
                            FragmentManagerDlgUtils.showDialog(getActivity().getFragmentManager(),qrCodePaymentDlg,"qrPaymentDlg");

                        }else{//icon型支付方式(WX,ALI,H5...)

                            Intent intent = new Intent(DybSdkMatrix.getActivity(), H5WebActivity.class);
                            intent.putExtra("payUrl", url);
                            intent.putExtra("orderId", sdkOrderId);
                            intent.putExtra("payInfo",payInfo);
                            DybSdkMatrix.getActivity().startActivity(intent);

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    sendPayFailed(e.getMessage());
                }


                // Runs after success and after a JSON failure alike, closing the progress dialog
                // and the dialogs in this fragment manager.
                DybProgressDialogUtil.dismissDialog();
                FragmentManagerDlgUtils.dismissAll(getFragmentManager());
            }

            @Override
            public void onFailed(Object data) {
                LogUtil.info("Payment - orders failed " + data);

                // The failure payload is cast to String, so the order call must report a String or
                // null here.
                sendPayFailed((String) data);

                SdkUtil.toast(DybSdkMatrix.getActivity(), (String) data);

                DybProgressDialogUtil.dismissDialog();
                FragmentManagerDlgUtils.dismissAll(getFragmentManager());

            }
        });
    }

    /**
     * Save the payment method selected by the user to the server
     *
     * @param sdkOrderId  sdk orders number
     */
    private void submitPay(final String sdkOrderId) {

        // Builds a "PAY" record that links the SDK order id from the order response to the game's
        // own order id, with the raw amount and the chosen payment name. Its result does not
        // affect the payment flow; a failure only shows a toast.
        SubmitDataBean payData = new SubmitDataBean();
        payData.setSubType("PAY");
        payData.setOrderId(sdkOrderId);
        payData.setGameOrderId(payInfo.getOrderId());
        payData.setOrderMoney(payInfo.getMoney());
        payData.setPaymentType(paymentType);
        payData.setProductName(payInfo.getProductName());
        // Requires a logged-in account, since getLoginAccount() is dereferenced directly.
        payData.setUserId(String.valueOf(UserAccountUtil.getLoginAccount().getId()));
        UserAction.submitData(payData,new UserActionListener() {
            @Override
            public void onSuccess(Object data) {
                LogUtil.info("Payment - submit pay data success");
            }

            @Override
            public void onFailed(Object data) {
                SdkUtil.toast(DybSdkMatrix.getActivity(), (String) data);
            }
        });
    }

    /**
     * Shared failure path for order errors and JSON errors. The message passes through
     * ParseUtil.responseError before it reaches the game's listener; without a listener, only a
     * toast appears.
     */
    private void sendPayFailed(String error) {
        if (DybPayInstance.mPayListener != null) {
            DybPayInstance.mPayListener.onFailed(ParseUtil.responseError(error));
        } else {
            SdkUtil.toast(DybSdkMatrix.getActivity(),"mPayListener is null");
        }
    }
}
