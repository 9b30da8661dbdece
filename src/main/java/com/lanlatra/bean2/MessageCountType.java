/*
 * Holds five per-category message counts (normal, like, comment, fans and bullet chat) and carries
 * them between Android components as a Parcelable. writeToParcel and the Parcel constructor must
 * handle the five ints in the same order, and CREATOR rebuilds instances through that constructor.
 */
package com.lanlatra.bean2;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageCountType implements Parcelable {
    private int normalCount;
    private int likeCount;
    private int commentCount;
    private int fansCount;
    private int bulletChatCount;

    public MessageCountType() {
    }

    public int getBulletChatCount() {
        return bulletChatCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getNormalCount() {
        return normalCount;
    }

    public void setBulletChatCount(int bulletChatCount) {
        this.bulletChatCount = bulletChatCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setNormalCount(int normalCount) {
        this.normalCount = normalCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ints are written in a fixed order: normal, like, comment, fans, bullet chat. The
        // constructor below reads them back by position, so reordering one side without the other
        // silently swaps counts.
        dest.writeInt(this.normalCount);
        dest.writeInt(this.likeCount);
        dest.writeInt(this.commentCount);
        dest.writeInt(this.fansCount);
        dest.writeInt(this.bulletChatCount);
    }

    /**
     * CREATOR calls this constructor. It must read exactly the five ints written by writeToParcel,
     * in the same order.
     */
    protected MessageCountType(Parcel in) {
        this.normalCount = in.readInt();
        this.likeCount = in.readInt();
        this.commentCount = in.readInt();
        this.fansCount = in.readInt();
        this.bulletChatCount = in.readInt();
    }

    public static final Creator<MessageCountType> CREATOR = new Creator<MessageCountType>() {
        @Override
        public MessageCountType createFromParcel(Parcel source) {
            return new MessageCountType(source);
        }

        @Override
        public MessageCountType[] newArray(int size) {
            // The framework fills the array itself, so the slots start as null.
            return new MessageCountType[size];
        }
    };
}
