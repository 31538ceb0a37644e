/*
 * Moves one cashier pay way between components as a Parcelable. The Parcel constructor and
 * writeToParcel must handle the five fields in the same order, the int first and then the four
 * strings. If the orders differ, values land in the wrong fields when the object is unparcelled.
 */
package com.dorrivan.gamecenter.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One pay way of the cashier. payWayId is what the order is placed with; payWay is its kind
 * ("5"/"6" are QR code pay ways).
 */
public class PayWayInfo implements Parcelable {
    /**
     * Id sent with the order. It stays 0 on a bean built with the no-arg constructor until
     * setPayWayId runs.
     */
    private int payWayId;
    private String payWay;
    private String name;
    private String tag;
    private String icon;

    public PayWayInfo() {
    }

    /**
     * Reads exactly what writeToParcel writes, in its order: payWayId, payWay, name, tag, icon. A
     * new field must go at the same position in both methods.
     */
    protected PayWayInfo(Parcel in) {
        payWayId = in.readInt();
        payWay = in.readString();
        name = in.readString();
        tag = in.readString();
        icon = in.readString();
    }

    /**
     * Parcelable requires this Creator so that a Parcel, or a typed list such as the one in
     * PayWayInfoBean, can rebuild instances.
     */
    public static final Creator<PayWayInfo> CREATOR = new Creator<PayWayInfo>() {
        @Override
        public PayWayInfo createFromParcel(Parcel in) {
            return new PayWayInfo(in);
        }

        @Override
        public PayWayInfo[] newArray(int size) {
            return new PayWayInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(payWayId);
        dest.writeString(payWay);
        dest.writeString(name);
        dest.writeString(tag);
        dest.writeString(icon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getPayWayId() {
        return payWayId;
    }

    public void setPayWayId(int payWayId) {
        this.payWayId = payWayId;
    }

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
