package com.lanlatra.bean2;

import android.os.Parcel;
import android.os.Parcelable;

/** A watch-history entry with the video it belongs to, as kept on the device. */
public class VideoHistoryDetail extends VideoHistory implements Parcelable {
    private int videoId;

    public VideoHistoryDetail() {
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(videoId);
        dest.writeInt(getLineIndex());
        dest.writeInt(getEpisodePos());
        dest.writeLong(getProgress());
        dest.writeLong(getDuration());
    }

    protected VideoHistoryDetail(Parcel in) {
        videoId = in.readInt();
        setLineIndex(in.readInt());
        setEpisodePos(in.readInt());
        setProgress(in.readLong());
        setDuration(in.readLong());
    }

    public static final Creator<VideoHistoryDetail> CREATOR = new Creator<VideoHistoryDetail>() {
        @Override
        public VideoHistoryDetail createFromParcel(Parcel source) {
            return new VideoHistoryDetail(source);
        }

        @Override
        public VideoHistoryDetail[] newArray(int size) {
            return new VideoHistoryDetail[size];
        }
    };
}
