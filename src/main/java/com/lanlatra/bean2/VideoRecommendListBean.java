/*
 * A square post with its author, recommended video, counts and like state, where the like status,
 * like count and favourite count can be changed in place through setters. It is parcelable, but
 * user and video are neither written nor read, so a post rebuilt from a Parcel has both null.
 */
package com.lanlatra.bean2;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanlatra.basic.bean.User;

/** A post of the square: a member recommending a video, with its likes and comments. */
public class VideoRecommendListBean implements Parcelable {
    private int id;
    private int likeStatus;
    private int likeCount;
    private int favoriteCount;
    private int commentCount;
    private long timestamp;
    private String content;
    private User user;
    private Video video;

    /** The recommended video. */
    public static class Video {
        private int id;
        private String name;
        private String cover;
        private String actor;
        private String remarks;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCover() {
            return cover;
        }

        public String getActor() {
            return actor;
        }

        public String getRemarks() {
            return remarks;
        }
    }

    public int getId() {
        return id;
    }

    /** 1 liked, 2 not liked. */
    public int getLikeStatus() {
        return likeStatus;
    }

    /**
     * Mutable, as are likeCount and favoriteCount below, while the other fields have no setters.
     */
    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getContent() {
        return content;
    }

    public User getUser() {
        return user;
    }

    public Video getVideo() {
        return video;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Only the post's own fields travel to its detail page, which loads the rest. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these seven values in this same order; moving or adding one
        // here shifts everything it reads after it.
        dest.writeInt(id);
        dest.writeInt(likeStatus);
        dest.writeInt(likeCount);
        dest.writeInt(favoriteCount);
        dest.writeInt(commentCount);
        dest.writeLong(timestamp);
        dest.writeString(content);
    }

    /**
     * user and video stay null here, so code handed a post from a Parcel has to cope without them.
     */
    protected VideoRecommendListBean(Parcel in) {
        id = in.readInt();
        likeStatus = in.readInt();
        likeCount = in.readInt();
        favoriteCount = in.readInt();
        commentCount = in.readInt();
        timestamp = in.readLong();
        content = in.readString();
    }

    /**
     * The platform uses this to rebuild posts and arrays of them from a Parcel.
     */
    public static final Creator<VideoRecommendListBean> CREATOR = new Creator<VideoRecommendListBean>() {
        @Override
        public VideoRecommendListBean createFromParcel(Parcel source) {
            return new VideoRecommendListBean(source);
        }

        @Override
        public VideoRecommendListBean[] newArray(int size) {
            return new VideoRecommendListBean[size];
        }
    };
}
