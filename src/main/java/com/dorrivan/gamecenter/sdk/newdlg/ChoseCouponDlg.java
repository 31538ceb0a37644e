/*
 * Splits the coupons passed under the "coupons" argument into a usable list (status 1) and an
 * unusable list, then shows them in a two-tab dialog whose recycler view swaps between the two
 * lists. The adapter is built only the first time tab index 0 is selected. After that, each tab
 * selection only hands it a different list through refreshData. Choosing a coupon passes it to the
 * outer listener and closes the dialog. The back image passes null instead. Both paths first
 * cancel the adapter's countdown timers.
 */
package com.dorrivan.gamecenter.sdk.newdlg;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.dorrivan.gamecenter.sdk.bean.DybCouponBean;
import com.dorrivan.gamecenter.sdk.listener.DybCouponSelectListener;
import com.dorrivan.gamecenter.sdk.listener.DybCouponTabSelectListener;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;
import com.dorrivan.gamecenter.sdk.utils.SdkUtil;
import com.dorrivan.gamecenter.sdk.view.CouponTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * for : 选择优惠券
 */
public class ChoseCouponDlg extends BaseDialogFragment {

    /**
     * One recycler view shows both lists, so switching tabs reuses this view and its single
     * adapter.
     */
    private RecyclerView mCouponContainerRv;
    private CouponTabLayout mTabLayout; // 优惠券分类Tab

    private ChoseCouponAdapter mCouponAdapter; // 当前选择优惠券列表适配器

    private DybCouponSelectListener mListener; // 选择优惠券之后监听

    /**
     * Kept only as the source for the two split lists built in onCreate.
     */
    private List<DybCouponBean> mCouponList; // 传递过来的全部优惠券数据

    private List<DybCouponBean> mUsableCouponData; // 可用优惠券
    private List<DybCouponBean> mUnusableCouponData; // 不可用优惠券

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null here, or this call throws. A missing "coupons" entry
        // leaves both lists empty, and the tabs then read 0.
        mCouponList = getArguments().getParcelableArrayList("coupons");

        mUsableCouponData = new ArrayList<>();
        mUnusableCouponData = new ArrayList<>();

        if (mCouponList != null) {
            // Each coupon lands in exactly one list, in input order. For example, statuses [1, 0,
            // 2] give one usable coupon and two unusable ones.
            for (int i = 0; i < mCouponList.size(); i++) {
                // 状态为1可用，其余不可用
                if (mCouponList.get(i).getStatus() == 1) {
                    mUsableCouponData.add(mCouponList.get(i));
                } else {
                    mUnusableCouponData.add(mCouponList.get(i));
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The cast truncates the size. For example, a landscape screen of 2400x1080 gives a
            // 1440x918 window, and a portrait 1080x2400 screen gives 1026x1440.
            int[] wh = SdkUtil.getScreenWidthAndHeight(getActivity());
            if (SdkUtil.isScreenLandscape(getActivity())) {// 横屏
                dialog.getWindow().setLayout((int) (wh[0] * 0.6), (int) (wh[1] * 0.85));
            } else {
                dialog.getWindow().setLayout((int) (wh[0] * 0.95), (int) (wh[1] * 0.6));
            }
        }
    }

    public void setDybCouponSelectListener(DybCouponSelectListener listener) {
        this.mListener = listener;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestWindowFeature has to run before the dialog gets its content, which is why it
        // comes before inflation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置背景透明
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The ResourceUtil lookups below resolve layout and id names through this context, so it
        // is set up lazily on first use.
        if (ResourceUtil.getContext() == null)
            ResourceUtil.init(getActivity());
        View view = inflater.inflate(ResourceUtil.getLayout("dyb_pay_coupon_layout"), container);

        ImageView imgBack = view.findViewById(ResourceUtil.getId("dyb_coupon_back"));
        mTabLayout = view.findViewById(ResourceUtil.getId("dyb_coupon_tab"));
        mCouponContainerRv = view.findViewById(ResourceUtil.getId("dyb_coupon_container"));


        // for 初始化优惠券Tab
        mTabLayout.setTabsTitle(String.format("可用(%d)", mUsableCouponData.size())
                , String.format("不可用(%d)", mUnusableCouponData.size()));
        // The tab counts above are taken once, when the view is created. For example, 3 usable
        // coupons give the title "可用(3)".
        mTabLayout.setTabSelectListener(new DybCouponTabSelectListener() {
            @Override
            public void onSelected(int index) {
                if (index == 0) { // 可用选择
                    // The first selection of tab 0 sets up the layout manager and the adapter
                    // together. Later selections only replace the adapter's data.
                    if (mCouponAdapter == null) {
                        mCouponContainerRv.setHasFixedSize(true);

                        mCouponContainerRv.setLayoutManager(new LinearLayoutManager(getActivity()));

                        mCouponAdapter = new ChoseCouponAdapter(getActivity(), mCouponContainerRv, mUsableCouponData);
                        mCouponAdapter.setListener(new DybCouponSelectListener() {
                            @Override
                            public void onSelected(DybCouponBean item) {
                                if (mListener != null)
                                    mListener.onSelected(item);
                                // 取消所有倒计时
                                cancelAllCountDownTimers();
                                // dismissAllowingStateLoss lets the close go ahead even if the
                                // host's state has already been saved.
                                dismissAllowingStateLoss();
                            }
                        });
                        mCouponContainerRv.setAdapter(mCouponAdapter);
                    } else {
                        mCouponAdapter.refreshData(mUsableCouponData);
                    }
                } else { // 不可用选择
                    // The unusable coupons are shown through the same adapter, with only its data
                    // swapped.
                    mCouponAdapter.refreshData(mUnusableCouponData);
                }
            }
        });

        imgBack.setOnClickListener(closeDlgListener);

        return view;
    }

    private void cancelAllCountDownTimers() {
        mCouponAdapter.cancelAllCountDownTimers();
    }

    /**
     * Shared close handler for the back image. The null selection tells the listener that the
     * dialog closed without a coupon being chosen.
     */
    View.OnClickListener closeDlgListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null)
                mListener.onSelected(null);
            // 取消所有倒计时
            cancelAllCountDownTimers();
            dismiss();
        }
    };

}
