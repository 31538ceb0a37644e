/*
 * Parcelable pair of a discount ratio and a discount amount, both kept as strings, so the pair can
 * travel in Bundles and be rebuilt through CREATOR.
 */
package com.dorrivan.gamecenter.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DybDiscountInfo implements Parcelable {

    private String discountRatio;
    private String disCountAmount;

    public DybDiscountInfo() {
    }

    /**
     * Reads the ratio first and the amount second, the order writeToParcel writes them; swapping
     * either side silently swaps the two values.
     */
    protected DybDiscountInfo(Parcel in) {
        discountRatio = in.readString();
        disCountAmount = in.readString();
    }

    public static final Creator<DybDiscountInfo> CREATOR = new Creator<DybDiscountInfo>() {
        @Override
        public DybDiscountInfo createFromParcel(Parcel in) {
            return new DybDiscountInfo(in);
        }

        @Override
        public DybDiscountInfo[] newArray(int size) {
            return new DybDiscountInfo[size];
        }
    };

    public String getDiscountRatio() {
        return discountRatio;
    }

    @Override
    public String toString() {
        // Values are printed without quotes, so an unset field shows as the text null.
        return "DybDiscountInfo{" +
                "discountRatio=" + discountRatio +
                ", disCountAmount=" + disCountAmount +
                '}';
    }

    public void setDiscountRatio(String discountRatio) {
        this.discountRatio = discountRatio;
    }

    public String getDisCountAmount() {
        return disCountAmount;
    }

    public void setDisCountAmount(String disCountAmount) {
        this.disCountAmount = disCountAmount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(discountRatio);
        dest.writeString(disCountAmount);
    }
}
