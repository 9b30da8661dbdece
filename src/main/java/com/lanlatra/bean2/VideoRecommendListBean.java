package com.lanlatra.bean2;

public class VideoRecommendListBean {
    private int id;
    private int likeStatus;
    private int likeCount;
    private int favoriteCount;
    private String content;

    public int getId() {
        return id;
    }

    public int getLikeStatus() {
        return likeStatus;
    }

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

    public String getContent() {
        return content;
    }
}
