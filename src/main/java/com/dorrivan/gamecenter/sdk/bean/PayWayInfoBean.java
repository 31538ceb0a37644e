/*
 * Holds the cashier's whole answer and moves it as one Parcelable: pay state, pay ways, coupon
 * switch and list, panel mode and discount. The two lists travel through PayWayInfo.CREATOR and
 * DybCouponBean.CREATOR, and the discount through writeParcelable, so every element type must be
 * Parcelable itself. The read order and the write order mirror each other field for field.
 */
package com.dorrivan.gamecenter.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The cashier's data from doCheckPay. payStatus 0 means pay is closed; panelShow 0 shows only the
 * checked pay way; couponStatus 1 turns coupons on.
 */
public class PayWayInfoBean implements Parcelable {
    private int payStatus;
    /**
     * Null when never set. writeTypedList writes a null list as a marker and createTypedArrayList
     * turns it back into null, so callers must check before iterating.
     */
    private ArrayList<PayWayInfo> payWayInfoList;
    private int couponStatus;
    private ArrayList<DybCouponBean> coupons;
    private int panelShow;
    private DybDiscountInfo discountInfo;

    public PayWayInfoBean() {
    }

    /**
     * This field order is the contract: payStatus, pay way list, couponStatus, coupons, panelShow,
     * discountInfo, matching writeToParcel.
     */
    protected PayWayInfoBean(Parcel in) {
        payStatus = in.readInt();
        payWayInfoList = in.createTypedArrayList(PayWayInfo.CREATOR);
        couponStatus = in.readInt();
        coupons = in.createTypedArrayList(DybCouponBean.CREATOR);
        panelShow = in.readInt();
        // The DybDiscountInfo class loader lets readParcelable find the discount's own CREATOR. A
        // null discount written by writeParcelable comes back as null.
        discountInfo = in.readParcelable(DybDiscountInfo.class.getClassLoader());
    }

    public static final Creator<PayWayInfoBean> CREATOR = new Creator<PayWayInfoBean>() {
        @Override
        public PayWayInfoBean createFromParcel(Parcel in) {
            return new PayWayInfoBean(in);
        }

        @Override
        public PayWayInfoBean[] newArray(int size) {
            return new PayWayInfoBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(payStatus);
        dest.writeTypedList(payWayInfoList);
        dest.writeInt(couponStatus);
        dest.writeTypedList(coupons);
        dest.writeInt(panelShow);
        dest.writeParcelable(discountInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public ArrayList<PayWayInfo> getPayWayInfoList() {
        return payWayInfoList;
    }

    public void setPayWayInfoList(ArrayList<PayWayInfo> payWayInfoList) {
        this.payWayInfoList = payWayInfoList;
    }

    public int getCouponStatus() {
        return couponStatus;
    }

    public void setCouponStatus(int couponStatus) {
        this.couponStatus = couponStatus;
    }

    public ArrayList<DybCouponBean> getCoupons() {
        return coupons;
    }

    public void setCoupons(ArrayList<DybCouponBean> coupons) {
        this.coupons = coupons;
    }

    public int getPanelShow() {
        return panelShow;
    }

    public void setPanelShow(int panelShow) {
        this.panelShow = panelShow;
    }

    public DybDiscountInfo getDiscountInfo() {
        return discountInfo;
    }

    public void setDiscountInfo(DybDiscountInfo discountInfo) {
        this.discountInfo = discountInfo;
    }
}
