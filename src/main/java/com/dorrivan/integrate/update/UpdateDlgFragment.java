/*
 * Shows a non-cancelable update dialog that downloads an APK and then opens the system installer.
 * The Update button hides Update and Cancel and starts UpdateApkIntentService with a MyHandler
 * bound to this fragment. The service reports through four message codes: start (size), progress
 * (percent), complete (path) and fail. On completion the handler stores apkPath, shows the Install
 * button and launches the installer. On failure it opens UpdateFailFragment and dismisses this
 * dialog. isRunning and apkPath are the state shared between the click listener and the handler.
 */
package com.dorrivan.integrate.update;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrivan.integrate.auth.UserAuthUtils;
import com.dorrivan.integrate.util.LogUtil;
import com.dorrivan.integrate.util.ResourceUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * 更新对话框fragment
 *
 */

public class UpdateDlgFragment extends DialogFragment {
// ------------------------------
// 发送给Handler的状态码

    /**
     * 开始                DATA     获取apk总大小
     */
    public static final int DOWNLOAD_STATUS_START = 1000;
    /**
     * DATA     实时进度
     */
    public static final int DOWNLOAD_STATUS_PROCESS = 1001;
    /**
     * 下载完成               DATA    下载完成文件路径
     */
    public static final int DOWNLOAD_STATUS_COMPLETE = 1002;
    /**
     * 下载异常
     */
    public static final int DOWNLOAD_STATUS_FAIL = 1003;

// ------------------------------
// 存储参数键名
    /**
     * 更新url
     */
    private static final String ARG_PARAM_URL = "url";
    /**
     * 对话框显示消息
     */
    private static final String ARG_PARAM_MSG = "msg";

    /**
     * 标记是更新按钮
     */
    private static final int TAG_UPDATE = 1;
    /**
     * 标记是安装按钮
     */
    private static final int TAG_INSTALL = 2;

// ------------------------------
// 其他常量
    /**
     * 竖屏对话框尺寸
     */
    private static final double PORTRAIT_SCREEN_SIZE = 0.9;
    /**
     * 横屏对话框尺寸
     */
    private static final double LANDSCAPE_SCREEN_SIZE = 0.6;

// ------------------------------
// 视图控件
    /**
     * 对话框消息
     */
    private String dlgMsg;
    /**
     * 文件大小
     */
    private String fileSize;
    /**
     * 更新按钮
     */
    private Button btnUpdate;
    /**
     * 安装按钮
     */
    private Button btnInstall;
    /**
     * 取消按钮
     */
    private Button btnCancel;
    /**
     * 文件下载进度条
     */
    private ProgressBar progressBar;
    /**
     * 文件下载百分比显示
     */
    private TextView tvPercent;
    /**
     * 文件总大小显示
     */
    private TextView tvFileSize;

    // ------------------------------
    // 其他
    /**
     * 更新包下载地址
     */
    private String downloadUrl;

    /**
     * 下载完成的apk文件路径
     */
    private String  apkPath;

    /**
     * 正在向服务器下载文件
     */
    private boolean isRunning = false;


    /**
     * 启动强制更新对话框
     * @param url 下载地址
     */
    public static void startFragment(Activity activity, String url,String updateDesc) {
        // Making the dialog non-cancelable means back and outside taps cannot close it. The URL
        // and message go into the arguments bundle so they survive recreation and are read back in
        // onCreate. The fragment is added with no container and an empty tag.
        // commitAllowingStateLoss lets the call succeed even after the activity has saved its
        // state.
        UpdateDlgFragment fragment = new UpdateDlgFragment();
        fragment.setCancelable(false);
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PARAM_URL, url);
        bundle.putString(ARG_PARAM_MSG, updateDesc);
        fragment.setArguments(bundle);
        activity.getFragmentManager()
                .beginTransaction()
                .add(fragment, "")
                .commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Bundle.getString with a default returns "" both when the key is absent and when null
            // was stored. So once arguments exist, neither field is ever null.
            downloadUrl = getArguments().getString(ARG_PARAM_URL, "");
            dlgMsg = getArguments().getString(ARG_PARAM_MSG, "");
        }
    }

    /**
     * 调整fragment尺寸
     */
    @Override
    public void onStart() {
        super.onStart();
        // Width is recomputed on every start as a fraction of the current screen width, and height
        // fills the parent. For example, a 1080 px wide portrait screen gives 972 px, while a 2340
        // px wide landscape screen gives 1404 px.
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            if (UserAuthUtils.isScreenLandscape(getActivity())) {
                //横屏
                dialog.getWindow().setLayout((int) (dm.widthPixels * LANDSCAPE_SCREEN_SIZE), ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                //竖屏
                dialog.getWindow().setLayout((int) (dm.widthPixels * PORTRAIT_SCREEN_SIZE), ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the inflated layout's own drawable define the
        // dialog's look.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Layout and view ids are resolved by name at run time through ResourceUtil, not through a
        // generated R class. Those names must exist in the host's resources.
        View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "dyb_update_layout"), container);
        TextView tvDlgMsgTextView = view.findViewById(ResourceUtil.getId(getActivity(), "dyb_update_tv_dlg_msg"));
        // An empty message leaves whatever text the layout already defines.
        if(!TextUtils.isEmpty(dlgMsg)){
            tvDlgMsgTextView.setText(dlgMsg);
        }
        tvFileSize = view.findViewById(ResourceUtil.getId(getActivity(), "dyb_update_tv_file_size"));
        btnUpdate = view.findViewById(ResourceUtil.getId(getActivity(), "dyb_update_btn_update"));
        btnUpdate.setTag(TAG_UPDATE);
        btnUpdate.setOnClickListener(onClickListener);
        btnCancel = view.findViewById(ResourceUtil.getId(getActivity(), "dyb_update_btn_cancel"));
        btnCancel.setOnClickListener(onClickListener);
        btnInstall = view.findViewById(ResourceUtil.getId(getActivity(), "dyb_update_btn_install"));
        btnInstall.setOnClickListener(onClickListener);
        progressBar = view.findViewById(ResourceUtil.getId(getActivity(), "dyb_update_progress_bar"));
        tvPercent = view.findViewById(ResourceUtil.getId(getActivity(), "dyb_update_tv_progress"));
        return view;
    }

    /**
     * 按钮点击监听事件
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views are told apart by comparing their id with ids looked up by name. Every other
            // view, which here means Cancel, falls through to the exit branch.
            if (v.getId() == ResourceUtil.getId(getActivity(), "dyb_update_btn_update")) {
                // isRunning blocks a second download while one is active. The Update button is
                // also hidden so it cannot be tapped again.
                if (!isRunning) {
                    tvPercent.setVisibility(View.VISIBLE);
                    tvPercent.setText("开始下载....");
                    progressBar.setVisibility(View.VISIBLE);
                    tvFileSize.setVisibility(View.VISIBLE);
                    btnUpdate.setVisibility(View.INVISIBLE);
                    btnCancel.setVisibility(View.INVISIBLE);
                    isRunning = true;
                    update();
                }
            } else if (v.getId() == ResourceUtil.getId(getActivity(), "dyb_update_btn_install")) {
                installApk();
            } else {
                // Because the dialog cannot be cancelled, this is the only way to leave it without
                // updating, and it ends the whole process.
                System.exit(0);
            }
        }
    };

    /**
     * 创建静态Handler,避免发生内存泄露
     */
    public static class MyHandler extends Handler {

        /**
         * A weak reference lets the fragment be collected while the service still holds this
         * handler. After that, incoming messages are silently ignored. The no-argument Handler
         * binds to the looper of the thread that creates it. update() runs from a click on the
         * main thread, so handleMessage may touch views directly.
         */
        private WeakReference<UpdateDlgFragment> reference;

        public MyHandler(UpdateDlgFragment fragment) {
            reference = new WeakReference<UpdateDlgFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (reference.get() != null) {
                switch (msg.what) {
                    case DOWNLOAD_STATUS_START: {
                        // arg1 is printed as a whole number of megabytes. For example, arg1 = 25
                        // shows "文件大小：25MB".
                        reference.get().fileSize = String.format(Locale.CHINA, "文件大小：%dMB", msg.arg1);
                        reference.get().tvFileSize.setText(reference.get().fileSize);
                        break;
                    }
                    case DOWNLOAD_STATUS_PROCESS: {
                        // obj must be an Integer percentage. For example, 42 shows "已下载：42%" and
                        // sets the bar to 42.
                        int percent = (Integer) msg.obj;
                        reference.get().tvPercent.setText(String.format(Locale.CHINA, "已下载：%d%%", percent));
                        reference.get().progressBar.setProgress(percent);
                        break;
                    }
                    case DOWNLOAD_STATUS_COMPLETE: {
                        // Clearing isRunning and showing Install keeps installation reachable if
                        // the user backs out of the installer that is launched immediately after.
                        reference.get().isRunning = false;
                        reference.get().apkPath = (String) msg.obj;
                        reference.get().btnInstall.setVisibility(View.VISIBLE);
                        reference.get().installApk();
                        break;
                    }case DOWNLOAD_STATUS_FAIL:
                        reference.get().downloadFailed(String.valueOf(msg.obj));
                        break;
                    default:
                        break;

                }
            }
        }
    }

    /**
     * 下载失败提示
     * @param msg 失败信息
     */
    private void downloadFailed(String msg) {
        // Called from the handler on the main thread, so runOnUiThread runs the fail fragment
        // launch right away. This dialog is then dismissed, allowing state loss.
        LogUtil.info("update download fail: " + msg);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UpdateFailFragment.startFragment(getActivity(),downloadUrl);
            }
        });
        dismissAllowingStateLoss();
    }

    /**
     * 启动下载
     */
    private void update() {
        // A fresh handler is created per download. The isRunning check in onClick ensures only one
        // is active at a time.
        UpdateApkIntentService.startService(getActivity(),downloadUrl,new MyHandler(this));
    }

    /**
     * 安装apk文件
     */
    private void installApk() {
        // apkPath is set only by the completion message, so an Install tap before then does
        // nothing.
        if(TextUtils.isEmpty(apkPath)){
            return;
        }
        // The action string equals Intent.ACTION_VIEW. NEW_TASK starts the installer in its own
        // task.
        Intent installApkIntent = new Intent("android.intent.action.VIEW");
        installApkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //7.0及以上适配
            installApkIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".update.fileProvider", new File(apkPath));
        } else {
            uri = Uri.fromFile(new File(apkPath));
        }
        LogUtil.info("install uri: " + uri.toString());
        installApkIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(installApkIntent);
    }

    /**
     * 更新回调监听
     */
    public interface UpdateClickListener {
        /**
         * 点击更新
         */
        void onUpdate();

        /**
         * 点击取消
         */
        void onCannel();
    }


}
