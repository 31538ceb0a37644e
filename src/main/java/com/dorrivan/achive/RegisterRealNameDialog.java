/*
 * Non-cancellable dialog that collects a name and an 18-character ID number, checks them locally
 * and records whether the player is a minor or an adult. Confirm runs onConfirm, which needs a
 * logged-in player, validates the number through parseBirthday and compares birthday plus 18 years
 * with now. The result is stored in UserManager and reported through SDKHelper. Cancel and the
 * not-logged-in case report failure with the codes below, while bad input only shows a toast and
 * keeps the dialog open.
 */
package com.dorrivan.achive;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.api.UserManager;
import com.dorrivan.integrate.helper.SDKHelper;
import com.dorrivan.integrate.util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 渠道不支持实名时的本地实名登记：校验姓名与18位身份证号，按出生日期判断是否成年
 */
public class RegisterRealNameDialog extends Dialog {

    /** 失败码：未登录 */
    public static final int CODE_NOT_LOGIN = 1;
    /** 失败码：用户取消 */
    public static final int CODE_CANCEL = 2;

    /**
     * Weight of each of the first 17 digits in the check sum; index i applies to character i of
     * the number.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum modulo 11. The character found must equal the 18th character;
     * for example, a remainder of 2 requires X.
     */
    private static final String ID_CHECK_CODES = "10X98765432";

    private Activity mContext;
    private EditText mNameEt;
    private EditText mIdCardEt;

    public RegisterRealNameDialog(@NonNull Activity context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        RelativeLayout.LayoutParams optionViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(ResourceUtil.getLayoutId(mContext, "dyb_register_real_name_dlg"), null);
        view.setLayoutParams(optionViewParams);

        mNameEt = view.findViewById(ResourceUtil.getId(mContext, "dyb_real_name_dlg_name"));
        mIdCardEt = view.findViewById(ResourceUtil.getId(mContext, "dyb_real_name_dlg_id_card"));
        TextView confirmTv = view.findViewById(ResourceUtil.getId(mContext, "dyb_real_name_dlg_confirm"));
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
        TextView cancelTv = view.findViewById(ResourceUtil.getId(mContext, "dyb_real_name_dlg_cancel"));
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                SDKHelper.registerRealNameFail(CODE_CANCEL, "取消实名认证");
            }
        });

        // The back key and outside taps cannot close the dialog, so closing always goes through a
        // button and its callback.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.setContentView(view);
    }

    private void onConfirm() {
        // Checked before the input, so a dialog opened without a login closes with CODE_NOT_LOGIN.
        if (SDKDYB.getInstance().getLoginResult() == null) {
            dismiss();
            SDKHelper.registerRealNameFail(CODE_NOT_LOGIN, "请先登录");
            return;
        }
        String name = mNameEt.getText().toString().trim();
        // Upper-casing lets a lowercase x check character pass the pattern.
        String idCard = mIdCardEt.getText().toString().trim().toUpperCase(Locale.ROOT);
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(mContext, "请输入真实姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        Date birthday = parseBirthday(idCard);
        if (birthday == null) {
            Toast.makeText(mContext, "请输入正确的身份证号码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Someone whose 18th birthday is tomorrow is a minor. On the birthday itself the midnight
        // date is already past, so they count as an adult.
        Calendar adult = Calendar.getInstance();
        adult.setTime(birthday);
        adult.add(Calendar.YEAR, 18);
        int type = adult.after(Calendar.getInstance()) ? UserManager.REAL_NAME_MINOR : UserManager.REAL_NAME_ADULT;

        // Stored before dismiss and the success callback, so a listener reading UserManager sees
        // the new type.
        UserManager.getInstance().setRealNameType(mContext, type);
        dismiss();
        SDKHelper.registerRealNameSuccess(String.valueOf(type));
    }

    /**
     * 校验18位身份证号（格式、出生日期、校验位），返回出生日期；不合法时返回null
     */
    private static Date parseBirthday(String idCard) {
        // Requires exactly 17 digits followed by a digit or X; anything else fails before the sum
        // is computed.
        if (!idCard.matches("\\d{17}[\\dX]")) {
            return null;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Subtracting '0' gives the digit value. The pattern has already ruled out non-digits
            // among these 17 characters.
            sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        if (ID_CHECK_CODES.charAt(sum % 11) != idCard.charAt(17)) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            // Strict parsing rejects impossible dates such as month 13 or day 32 instead of
            // rolling them over.
            format.setLenient(false);
            // Characters 7 to 14 hold the birth date as yyyyMMdd. A date later than now is
            // rejected.
            Date birthday = format.parse(idCard.substring(6, 14));
            return birthday.after(new Date()) ? null : birthday;
        } catch (Exception e) {
            return null;
        }
    }
}
