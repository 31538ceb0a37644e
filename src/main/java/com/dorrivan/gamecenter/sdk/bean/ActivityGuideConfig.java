/*
 * Parcelable holder of a guide id and a list of ActivityGuideBean entries, so the two can be
 * passed in Bundles or Intents and rebuilt through CREATOR.
 */
package com.dorrivan.gamecenter.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ActivityGuideConfig implements Parcelable {

    private String guideId;
    private ArrayList<ActivityGuideBean> activityList;

    public ActivityGuideConfig() {
    }

    /**
     * Reads in the order writeToParcel writes: the id string first, then the typed list built with
     * ActivityGuideBean.CREATOR.
     */
    protected ActivityGuideConfig(Parcel in) {
        guideId = in.readString();
        activityList = in.createTypedArrayList(ActivityGuideBean.CREATOR);
    }

    public static final Creator<ActivityGuideConfig> CREATOR = new Creator<ActivityGuideConfig>() {
        @Override
        public ActivityGuideConfig createFromParcel(Parcel in) {
            return new ActivityGuideConfig(in);
        }

        @Override
        public ActivityGuideConfig[] newArray(int size) {
            return new ActivityGuideConfig[size];
        }
    };

    public String getGuideId() {
        return guideId;
    }

    public void setGuideId(String guideId) {
        this.guideId = guideId;
    }

    public ArrayList<ActivityGuideBean> getActivityList() {
        return activityList;
    }

    public void setActivityList(ArrayList<ActivityGuideBean> activityList) {
        this.activityList = activityList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(guideId);
        // A null list is written as length -1 and comes back as null, not as an empty list.
        dest.writeTypedList(activityList);
    }
}
