package com.lanlatra.bean;

/** A banner of a home channel, opening a video. */
public class DefaultBannerData {
    private int id;
    private String title;
    private String pic;
    /**
     * The video the banner opens, separate from the banner's own id.
     */
    private int videoId;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public int getVideoId() {
        return videoId;
    }
}
