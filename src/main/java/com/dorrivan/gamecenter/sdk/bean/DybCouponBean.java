/*
 * Parcelable coupon record. It holds ids, a name, a type code, money and discount ratio as
 * strings, intro text, validity start and end as strings, a status code, the remaining lock time,
 * a condition text and a disabled-state tip. The parcel constructor and writeToParcel form one
 * protocol: they must read and write the same thirteen fields with the same types and in the same
 * order. Otherwise every field after the first mismatch is read wrongly. Values are stored exactly
 * as given; apart from toString, the bean parses, checks and formats nothing.
 */
package com.dorrivan.gamecenter.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DybCouponBean implements Parcelable {
    private String couponId;
    private String couponConfigId;
    private String couponName;
    private int couponType;
    /**
     * Money and discount ratio stay strings, so any numeric parsing or rounding is left to
     * callers.
     */
    private String money;
    private String discountRatio;
    private String intro;
    /**
     * Validity bounds are kept as strings in whatever format the source supplies; nothing here
     * compares them with the clock.
     */
    private String validStartTime;
    private String validEndTime;
    private int status;
    /**
     * 锁定剩余时间
     */
    private int lockLeftTime;
    /**
     * 不可用提示
     */
    private String disableTip;
    private String conditionInfo;


    public DybCouponBean() {
    }

    /**
     * Reads ten strings and three ints in exactly the sequence writeToParcel writes them. A new
     * field must be added at the same position on both sides, with the matching read and write
     * type.
     */
    protected DybCouponBean(Parcel in) {
        couponId = in.readString();
        couponConfigId = in.readString();
        couponName = in.readString();
        couponType = in.readInt();
        money = in.readString();
        discountRatio = in.readString();
        intro = in.readString();
        validStartTime = in.readString();
        validEndTime = in.readString();
        status = in.readInt();
        lockLeftTime = in.readInt();
        // conditionInfo comes before disableTip in the parcel, the reverse of their declaration
        // order, and writeToParcel follows the same parcel order.
        conditionInfo = in.readString();
        disableTip = in.readString();
    }

    public static final Creator<DybCouponBean> CREATOR = new Creator<DybCouponBean>() {
        @Override
        public DybCouponBean createFromParcel(Parcel in) {
            return new DybCouponBean(in);
        }

        @Override
        public DybCouponBean[] newArray(int size) {
            return new DybCouponBean[size];
        }
    };

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getCouponConfigId() {
        return couponConfigId;
    }

    public void setCouponConfigId(String couponConfigId) {
        this.couponConfigId = couponConfigId;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public int getCouponType() {
        return couponType;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getDiscountRatio() {
        return discountRatio;
    }

    public void setDiscountRatio(String discountRatio) {
        this.discountRatio = discountRatio;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getValidStartTime() {
        return validStartTime;
    }

    public void setValidStartTime(String validStartTime) {
        this.validStartTime = validStartTime;
    }

    public String getValidEndTime() {
        return validEndTime;
    }

    public void setValidEndTime(String validEndTime) {
        this.validEndTime = validEndTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLockLeftTime() {
        return lockLeftTime;
    }

    public void setLockLeftTime(int lockLeftTime) {
        this.lockLeftTime = lockLeftTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order mirrors the parcel constructor field for field. The three int fields use
        // writeInt so readInt on the other side stays aligned.
        dest.writeString(couponId);
        dest.writeString(couponConfigId);
        dest.writeString(couponName);
        dest.writeInt(couponType);
        dest.writeString(money);
        dest.writeString(discountRatio);
        dest.writeString(intro);
        dest.writeString(validStartTime);
        dest.writeString(validEndTime);
        dest.writeInt(status);
        dest.writeInt(lockLeftTime);
        dest.writeString(conditionInfo);
        dest.writeString(disableTip);
    }

    public String getDisableTip() {
        return disableTip;
    }

    public void setDisableTip(String disableTip) {
        this.disableTip = disableTip;
    }

    @Override
    public String toString() {
        // Lists every field for logging. Its order differs from the parcel order and has no
        // bearing on serialization.
        return "DybCouponBean{" +
                "couponId='" + couponId + '\'' +
                ", couponConfigId='" + couponConfigId + '\'' +
                ", couponName='" + couponName + '\'' +
                ", couponType=" + couponType +
                ", money='" + money + '\'' +
                ", discountRatio='" + discountRatio + '\'' +
                ", intro='" + intro + '\'' +
                ", disableTip='" + disableTip + '\'' +
                ", conditionInfo='" + conditionInfo + '\'' +
                ", validStartTime='" + validStartTime + '\'' +
                ", validEndTime='" + validEndTime + '\'' +
                ", status=" + status +
                ", lockLeftTime=" + lockLeftTime +
                '}';
    }


    public String getConditionInfo() {
        return conditionInfo;
    }

    public void setConditionInfo(String conditionInfo) {
        this.conditionInfo = conditionInfo;
    }
}
