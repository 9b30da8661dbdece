/*
 * An immutable bundle of title, summary, cover and cast for the summary panel, built either
 * directly or from a Parcel. All four fields are final and set once, in whichever constructor
 * runs.
 */
package com.lanlatra.bean2;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanlatra.video.modules.player.bean2.ActorInfo;

import java.util.List;

/** What the summary panel shows of a video: title, summary, cover and cast. */
public class VideoSummary implements Parcelable {
    private final String title;
    private final String summary;
    private final String cover;
    private final List<ActorInfo> roles;

    public VideoSummary(String title, String summary, String cover, List<ActorInfo> roles) {
        this.title = title;
        this.summary = summary;
        this.cover = cover;
        // The list is stored as given, not copied, so later changes the caller makes to it show
        // through getRoles.
        this.roles = roles;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getCover() {
        return cover;
    }

    public List<ActorInfo> getRoles() {
        return roles;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(cover);
        // writeTypedList marks a null list and createTypedArrayList reads that back as null, so a
        // missing cast survives the trip; otherwise each ActorInfo is rebuilt through its CREATOR
        // into a new list.
        dest.writeTypedList(roles);
    }

    protected VideoSummary(Parcel in) {
        title = in.readString();
        summary = in.readString();
        cover = in.readString();
        // Reads in the same order writeToParcel writes: three strings, then the cast.
        roles = in.createTypedArrayList(ActorInfo.CREATOR);
    }

    public static final Creator<VideoSummary> CREATOR = new Creator<VideoSummary>() {
        @Override
        public VideoSummary createFromParcel(Parcel source) {
            return new VideoSummary(source);
        }

        @Override
        public VideoSummary[] newArray(int size) {
            return new VideoSummary[size];
        }
    };
}
