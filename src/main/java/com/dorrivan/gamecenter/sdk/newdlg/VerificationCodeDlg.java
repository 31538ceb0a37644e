/*
 * Shows a four-box verification code dialog. The image and expected code come from
 * VerificationCodeUtil. Each character typed moves focus to the next box. A character typed in the
 * last box joins the four boxes and compares them with the code, ignoring case. A match calls the
 * listener's onSuccess and dismisses. A mismatch clears the boxes and draws a new code. Tapping
 * the root view or the back image reports onFailed and dismisses, and tapping the image draws a
 * new code.
 */
package com.dorrivan.gamecenter.sdk.newdlg;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.dorrivan.gamecenter.sdk.listener.DybVerificationCodeListener;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;
import com.dorrivan.gamecenter.sdk.utils.VerificationCodeUtil;

import java.util.ArrayList;
import java.util.Locale;

public class VerificationCodeDlg extends BaseDialogFragment {

    private DybVerificationCodeListener codeListener;
    /**
     * While false, the TextWatcher ignores changes; reset holds it false while it clears the
     * boxes.
     */
    private boolean isInput = true;
    /**
     * Expected answer, read with getCode after each createBitmap, the order used here, in reset
     * and in the refresh click.
     */
    private String code;
    private EditText etVerification0, etVerification1, etVerification2, etVerification3;
    private ImageButton imageVerificationCode;
    private ArrayList<EditText> etList;

    /**
     * A null argument is ignored, keeping any earlier listener. A listener must be set before
     * showing, since the click handlers and verifyCode call it without a null check.
     */
    public void setCodeListener(DybVerificationCodeListener listener) {
        if (listener != null) {
            this.codeListener = listener;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().getDecorView().setOnTouchListener(onTouchListener);
        View view = inflater.inflate(ResourceUtil.getLayout("dyb_verification"), container);

        // A tap that reaches the root view counts as a failure: the listener is told and the
        // dialog closes.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeListener.onFailed();
                dismissAllowingStateLoss();
            }
        });
        ImageButton imgBtn = view.findViewById(ResourceUtil.getId("img_back"));
        imgBtn.setOnClickListener(backClickListener);
        imageVerificationCode = view.findViewById(ResourceUtil.getId("image_verification_code"));
        imageVerificationCode.setImageBitmap(VerificationCodeUtil.getInstance().createBitmap());
        code = VerificationCodeUtil.getInstance().getCode();
        imageVerificationCode.setOnClickListener(modifyVerificationCode);
        etVerification0 = view.findViewById(ResourceUtil.getId("et_auth_0"));
        etVerification1 = view.findViewById(ResourceUtil.getId("et_auth_1"));
        etVerification2 = view.findViewById(ResourceUtil.getId("et_auth_2"));
        etVerification3 = view.findViewById(ResourceUtil.getId("et_auth_3"));
        etList = new ArrayList<>();
        etList.add(etVerification0);
        etList.add(etVerification1);
        etList.add(etVerification2);
        etList.add(etVerification3);
        // The first box starts focused so that typing fills the boxes in order.
        requestFocus(etList.get(0));
        setTextWatcherListener();

        isInput = true;
        return view;
    }

    private void setTextWatcherListener() {
        for (EditText et : etList) {
            et.addTextChangedListener(textWatcher);
        }
    }

    /**
     * Focuses the list entry equal to et; an EditText outside etList gets no focus.
     */
    private void requestFocus(EditText et) {
        for (EditText editText : etList) {
            if (et.equals(editText)) {
                editText.requestFocus();
            }
        }
    }

    /**
     * Moves focus from the focused box to the next one and returns false. Returns true when the
     * last box is focused or no box has focus. E.g. focus on index 1 moves to 2 and returns false;
     * focus on index 3 returns true.
     */
    private boolean nextFocus() {
        boolean isLastFocus = true;
        for (int i = 0; i < etList.size(); i++) {
            if (etList.get(i).hasFocus() && i != etList.size() - 1) {
                etList.get(i + 1).requestFocus();
                isLastFocus = false;
                break;
            }
        }
        return isLastFocus;
    }

    /**
     * Joins the four boxes in list order, e.g. "a", "B", "3", "x" gives "aB3x".
     */
    private void verifyCode() {
        StringBuilder sb = new StringBuilder();
        for (EditText et : etList) {
            sb.append(et.getText().toString());
        }
        if (codeEquals(sb.toString())) {
            codeListener.onSuccess();
            dismissAllowingStateLoss();
        } else {
            reset();
        }
    }

    /**
     * Clears the boxes and sets isInput false first so the watcher ignores the cleared text. Focus
     * returns to box 0 before a new image and code replace the old ones.
     */
    private void reset() {
        isInput = false;
        for (int i = 0; i < etList.size(); i++) {
            etList.get(i).setText("");
        }
        etList.get(0).requestFocus();
        imageVerificationCode.setImageBitmap(VerificationCodeUtil.getInstance().createBitmap());
        code = VerificationCodeUtil.getInstance().getCode();
        isInput = true;
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // A typed character advances focus; a deletion leaves it. Verification runs only for a
        // character typed in the last box.
        @Override
        public void afterTextChanged(Editable s) {
            if (isInput && s.length() > 0) {
                if (nextFocus()) verifyCode();
            }
        }
    };

    /**
     * Exact match, or equal after English-locale lower- or upper-casing, so "aB3x" matches "AB3X".
     * The fixed locale avoids language-specific case rules such as the Turkish dotless i.
     */
    private boolean codeEquals(String input) {
        return TextUtils.equals(code, input)
                || TextUtils.equals(code.toLowerCase(Locale.ENGLISH), input.toLowerCase(Locale.ENGLISH))
                || TextUtils.equals(code.toUpperCase(Locale.ENGLISH), input.toUpperCase(Locale.ENGLISH));
    }

    /**
     * Same outcome as the root-view tap: report failure, then close.
     */
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            codeListener.onFailed();
            dismiss();
        }
    };
    /**
     * Redraws the image and takes its code; the boxes keep what was already typed.
     */
    View.OnClickListener modifyVerificationCode = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            imageVerificationCode.setImageBitmap(VerificationCodeUtil.getInstance().createBitmap());
            code = VerificationCodeUtil.getInstance().getCode();
        }
    };

    /**
     * On ACTION_DOWN, hides the soft keyboard; returning false still lets the view handle the
     * touch.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (inputMethodManager.isActive()){
                    if (v != null){
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),0);
                    }
                }
            }
            return false;
        }
    };
}
