/*
 * A parcelable episode whose name and URL come from the server and whose video id and index are
 * set afterwards. Those two are transient, so Gson leaves them zero, yet writeToParcel and the
 * Parcel constructor carry all four fields in the same order, so the stamped values survive being
 * passed in a Parcel.
 */
package com.lanlatra.bean2;

import android.os.Parcel;
import android.os.Parcelable;

/** One episode of a playback line; videoId and index are stamped by VideoLine.attachEpisodes. */
public class VideoEpisode implements Parcelable {
    private String name;
    private String url;
    private transient int videoId;
    private transient int index;

    public VideoEpisode() {
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
        dest.writeInt(videoId);
        dest.writeInt(index);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other shifts every later value.
     */
    protected VideoEpisode(Parcel in) {
        name = in.readString();
        url = in.readString();
        videoId = in.readInt();
        index = in.readInt();
    }

    /**
     * The platform uses this to rebuild single episodes and arrays of them from a Parcel.
     */
    public static final Creator<VideoEpisode> CREATOR = new Creator<VideoEpisode>() {
        @Override
        public VideoEpisode createFromParcel(Parcel source) {
            return new VideoEpisode(source);
        }

        @Override
        public VideoEpisode[] newArray(int size) {
            return new VideoEpisode[size];
        }
    };
}
