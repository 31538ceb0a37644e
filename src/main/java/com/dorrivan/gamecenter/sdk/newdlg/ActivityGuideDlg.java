/*
 * Shows a borderless dialog that lists activity guide entries taken from an ActivityGuideConfig
 * passed in the arguments under "config". When the close icon is tapped with the checkbox ticked,
 * the guide id is passed to UserAction.doActivityGuideClose before the dialog is dismissed. A
 * touch on the dialog window hides the soft keyboard.
 */
package com.dorrivan.gamecenter.sdk.newdlg;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.dorrivan.gamecenter.sdk.action.UserAction;
import com.dorrivan.gamecenter.sdk.adapter.ActivityGuideAdapter;
import com.dorrivan.gamecenter.sdk.bean.ActivityGuideConfig;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;

public class ActivityGuideDlg extends BaseDialogFragment {

    private RecyclerView recyclerView;
    private CheckBox checkBox;
    private ImageView closeIv;
    private ActivityGuideAdapter adapter;
    /**
     * Copied from the config in onCreateView so the close handler can report which guide was
     * dismissed without reading the arguments again.
     */
    private String guideId;

    /**
     * Only ACTION_DOWN is checked, so the keyboard is hidden once per touch rather than on every
     * move event.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);// 获取输入法管理对象
            if (event.getAction() == MotionEvent.ACTION_DOWN) {// 当按下
                if (inputMethodManager.isActive()) {// 输入法是打开的
                    if (v != null) {
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);// 隐藏软键盘
                    }
                }
            }
            // Returning false leaves the touch unconsumed, so the views underneath still receive
            // it after the keyboard is hidden.
            return false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);// 设置背景
        // The listener is attached to the decor view, so a touch anywhere in the dialog window
        // triggers it.
        getDialog().getWindow().getDecorView().setOnTouchListener(onTouchListener);

        // ResourceUtil must hold a context before any getLayout or getId lookup below. This
        // initialises it from the host activity only when nothing was set yet.
        if (ResourceUtil.getContext() == null) {
            ResourceUtil.init(getActivity());
        }
        // The layout and every view id are resolved by name at runtime through ResourceUtil, not
        // through generated R constants.
        View view = inflater.inflate(ResourceUtil.getLayout("dyb_activity_guide_dlg"), container);

        recyclerView = view.findViewById(ResourceUtil.getId("dyb_activity_rv"));
        checkBox = view.findViewById(ResourceUtil.getId("dyb_activity_cb"));
        closeIv = view.findViewById(ResourceUtil.getId("dyb_activity_close"));

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        Bundle bundle = getArguments();
        // Expects arguments carrying a Parcelable "config". Missing arguments or a missing entry
        // make the following calls fail with a NullPointerException.
        ActivityGuideConfig config = bundle.getParcelable("config");
        guideId = config.getGuideId();
        // The activity list from the config is handed to the adapter as given, and the
        // RecyclerView renders it vertically through the LinearLayoutManager set above.
        adapter = new ActivityGuideAdapter(config.getActivityList());
        recyclerView.setAdapter(adapter);

        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox state is read only at the moment of closing, so ticking it has no
                // effect until the close icon is pressed.
                if (checkBox.isChecked()) {
                    UserAction.doActivityGuideClose(guideId);
                }
                // dismissAllowingStateLoss lets the dismissal go through even if the host activity
                // has already saved its state.
                dismissAllowingStateLoss();
            }
        });

        return view;
    }

    /**
     * Passes the argument straight through, so this dialog keeps the default cancel behaviour,
     * unlike AgreementInfoDlg.
     */
    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
    }

}
