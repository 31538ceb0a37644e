/*
 * Parcelable holder of three strings, so guide entries can travel in an Intent or Bundle. The
 * Parcel constructor and writeToParcel must keep the same order (title, content, ctype), or fields
 * are read into the wrong slots.
 */
package com.dorrivan.gamecenter.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One activity of the guide dialog. ctype names the user-centre section the join button opens.
 */
public class ActivityGuideBean implements Parcelable {
    private String title;
    private String content;
    private String ctype;

    public ActivityGuideBean() {
    }

    protected ActivityGuideBean(Parcel in) {
        title = in.readString();
        content = in.readString();
        ctype = in.readString();
    }

    /**
     * CREATOR is the field the Parcelable contract looks up to rebuild single instances and
     * arrays.
     */
    public static final Creator<ActivityGuideBean> CREATOR = new Creator<ActivityGuideBean>() {
        @Override
        public ActivityGuideBean createFromParcel(Parcel in) {
            return new ActivityGuideBean(in);
        }

        @Override
        public ActivityGuideBean[] newArray(int size) {
            return new ActivityGuideBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(ctype);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }
}
