/*
 * Extends VideoHistory with a copy of the video's display fields, so one object holds both the
 * position and what is shown of the video. It is mutable through setters and parcelable; in the
 * parcel the inherited position fields follow videoId, written through the superclass getters and
 * read back through its setters because those fields are private to VideoHistory.
 */
package com.lanlatra.bean2;

import android.os.Parcel;
import android.os.Parcelable;

/** A watch-history entry with the video it belongs to, as kept on the device. */
public class VideoHistoryDetail extends VideoHistory implements Parcelable {
    private int videoId;
    private String name;
    private String cover;
    private String area;
    private String director;
    private String typeName;
    private String actor;
    /**
     * Kept as an int, where VideoDetail keeps the boolean isFinished, so copying between the two
     * needs a conversion.
     */
    private int finishState;
    private String year;
    private String score;
    private String remarks;
    private String language;
    private int totalEpisodes;

    /**
     * Needed beside the Parcel constructor, since declaring that one removes the implicit no-arg
     * constructor that callers and reflective creation depend on.
     */
    public VideoHistoryDetail() {
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getActor() {
        return actor;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public int getFinishState() {
        return finishState;
    }

    public void setFinishState(int finishState) {
        this.finishState = finishState;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getTotalEpisodes() {
        return totalEpisodes;
    }

    public void setTotalEpisodes(int totalEpisodes) {
        this.totalEpisodes = totalEpisodes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel layout: the Parcel constructor reads in exactly this
        // sequence, so a new field has to be added at the same place on both sides.
        dest.writeInt(videoId);
        // The position fields are private to VideoHistory, so they are reached only through its
        // getters.
        dest.writeInt(getLineIndex());
        dest.writeInt(getEpisodePos());
        dest.writeLong(getProgress());
        dest.writeLong(getDuration());
        // writeString accepts null and readString returns it, so a missing display field comes
        // back as null.
        dest.writeString(name);
        dest.writeString(cover);
        dest.writeString(area);
        dest.writeString(director);
        dest.writeString(typeName);
        dest.writeString(actor);
        dest.writeInt(finishState);
        dest.writeString(year);
        dest.writeString(score);
        dest.writeString(remarks);
        dest.writeString(language);
        dest.writeInt(totalEpisodes);
    }

    /**
     * The superclass no-arg constructor runs first, then the position fields are restored through
     * setters in the order they were written.
     */
    protected VideoHistoryDetail(Parcel in) {
        videoId = in.readInt();
        setLineIndex(in.readInt());
        setEpisodePos(in.readInt());
        setProgress(in.readLong());
        setDuration(in.readLong());
        name = in.readString();
        cover = in.readString();
        area = in.readString();
        director = in.readString();
        typeName = in.readString();
        actor = in.readString();
        finishState = in.readInt();
        year = in.readString();
        score = in.readString();
        remarks = in.readString();
        language = in.readString();
        totalEpisodes = in.readInt();
    }

    /**
     * The platform uses this to rebuild history entries and arrays of them from a Parcel.
     */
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
