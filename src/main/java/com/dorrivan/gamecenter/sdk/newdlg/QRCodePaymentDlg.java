/*
 * Shows a payment dialog built from its arguments Bundle: title, product name, order id, a price
 * in hundredths, a QR image URL and an expiry in seconds. The QR image is loaded with both Glide
 * caches off. The dialog can't be closed by the back key or an outside touch; only the back image
 * dismisses it. queryStatus polls UserAction.onQueryPayResult on a Timer and shows the success
 * tips view when a query succeeds. Dismissing cancels the timer and passes the order id and price
 * to PaymentInquiryTool.
 */
package com.dorrivan.gamecenter.sdk.newdlg;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorrivan.gamecenter.sdk.action.UserAction;
import com.dorrivan.gamecenter.sdk.action.UserActionListener;
import com.dorrivan.gamecenter.sdk.utils.PaymentInquiryTool;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class QRCodePaymentDlg extends BaseDialogFragment {

    private String mOrderId;
    private String mTitle;
    /**
     * Price in hundredths of the display unit. It is divided by 100 only for display and goes
     * unchanged to PaymentInquiryTool on dismiss.
     */
    private int mProductPrice;
    private String mProductName;
    private String mPayUrl;
    /**
     * Expiry in seconds; formatTime splits it into days, hours, minutes and seconds.
     */
    private long expireTime;

    private TextView expireTimeTv;

    /**
     * Created by queryStatus and set to null in onDismiss, so a query answered after dismissal
     * sees null and skips its cancel.
     */
    private Timer statusTimer;
    private RelativeLayout mSuccessTipsRl;

    /**
     * On ACTION_DOWN, hides the soft keyboard if the input method is active. Returning false
     * leaves the touch unconsumed, so the view still handles it.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (inputMethodManager.isActive()){
                    if (v!=null){
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),0);
                    }
                }
            }
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must return a Bundle or the next line throws. Absent string keys read as
        // null, and the int and long keys read as 0.
        Bundle bundle = getArguments();
        mOrderId = bundle.getString("orderId");
        mTitle = bundle.getString("title");
        mProductPrice = bundle.getInt("productPrice");
        mProductName = bundle.getString("productName");
        mPayUrl = bundle.getString("payUrl");
        expireTime = bundle.getLong("expireTime");
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().getDecorView().setOnTouchListener(onTouchListener);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);   //按对话框以外的地方不起作用。按返回键也不起作用
        // Returning true consumes the back key so it never reaches the dialog. Every other key
        // returns false and gets default handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false; // 默认返回 false
                }
            }
        });

        // ResourceUtil needs a context before the layout and view ids below can be looked up by
        // name.
        if (ResourceUtil.getContext() == null){
            ResourceUtil.init(getActivity());
        }
        View contentView = inflater.inflate(ResourceUtil.getLayout("layout_qrcode_payment"), container);
        ImageView backIv = contentView.findViewById(ResourceUtil.getId("qrcode_payment_back"));
        TextView titleTv = contentView.findViewById(ResourceUtil.getId("qrcode_payment_title"));
        ImageView qrCodeIv = contentView.findViewById(ResourceUtil.getId("qrcode_payment_qrcode"));
        TextView productPriceTv = contentView.findViewById(ResourceUtil.getId("qrcode_payment_price"));
        mSuccessTipsRl = contentView.findViewById(ResourceUtil.getId("qrcode_payment_tips"));
        TextView productNameTv = contentView.findViewById(ResourceUtil.getId("qrcode_payment_name"));
        TextView orderIdTv = contentView.findViewById(ResourceUtil.getId("qrcode_payment_order"));
        expireTimeTv = contentView.findViewById(ResourceUtil.getId("qrcode_payment_expireTime"));

        orderIdTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyToClipboard(mOrderId);
            }
        });

        titleTv.setText(mTitle);
        // Integer price to currency, e.g. 1999 gives 19.99 and 1050 gives 10.5, because the "#.##"
        // pattern drops trailing zeros.
        productPriceTv.setText(beautifyText(mProductPrice / 100.0));
        productNameTv.setText(mProductName);
        orderIdTv.setText("订单号：" + mOrderId);
        expireTimeTv.setText(formatTime(expireTime));

        // Disk and memory caching are both skipped, so the image is fetched from mPayUrl each time
        // and never served from an earlier load.
        Glide.with(getActivity()).load(mPayUrl).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(qrCodeIv);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        // Starts polling only after mSuccessTipsRl is assigned, because the success callback makes
        // it visible.
        queryStatus();
        return contentView;
    }

    public void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("orderId", text);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getActivity(), "订单号已复制", Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the price label: the currency sign from the HTML entity followed by the formatted
     * number. Only the first character is set to 14dp.
     */
    private Spannable beautifyText(double num) {
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(14, true);
        String amountStr = Html.fromHtml("&yen") + decimalFormat.format(num);
        Spannable spannable = new SpannableString(amountStr);
        // The span covers index 0 to 1, the sign alone; the digits keep the TextView's own text
        // size.
        spannable.setSpan(absoluteSizeSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cancelling first stops further polls before the order is handed to PaymentInquiryTool
        // below.
        if (statusTimer != null) {
            statusTimer.cancel();
            statusTimer = null;
        }
        PaymentInquiryTool.getInstance().start(mOrderId, mProductPrice);
    }

    /**
     * Schedules the status query on a Timer thread, first after 10 s (1000 * 10 ms) and then every
     * 5 s. Polling continues until a query succeeds or the dialog is dismissed.
     */
    public void queryStatus() {
        statusTimer = new Timer();
        statusTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                UserAction.onQueryPayResult(mOrderId, new UserActionListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        // Cleared when the dialog was dismissed while this query was out.
                        if (statusTimer != null) {
                            statusTimer.cancel();
                        }
                        mSuccessTipsRl.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailed(Object obj) {

                    }
                });
            }
        }, 1000 * 10, 1000 * 5);
    }

    /**
     * Turns seconds into a sentence and omits every zero part. Example: 90061 gives day 1, hours
     * 25-24 = 1, minutes 1501-1440-60 = 1 and seconds 90061-86400-3600-60 = 1, so every part
     * shows. 3600 shows hours only. Zero or a negative value returns an empty string.
     */
    private String formatTime(long time) {
        if (time <= 0) {
            return "";
        }
        long day = time / 3600 / 24;
        long hours = time / 3600 - day * 24;
        long minutes = time / 60 - day * 24 * 60 - hours * 60;
        long second = time - day * 24 * 60 * 60 - hours * 60 * 60 - minutes * 60;
        String dayStr = "";
        if (day > 0) {
            dayStr = day + "天";
        }
        String hoursStr = "";
        if (hours > 0) {
            hoursStr = hours + "小时";
        }
        String minutesStr = "";
        if (minutes > 0) {
            minutesStr = minutes + "分钟";
        }
        String secondStr = "";
        if (second > 0) {
            secondStr = second + "秒";
        }
        return "付款二维码将于" + dayStr + hoursStr + minutesStr + secondStr + "后过期";
    }
}
