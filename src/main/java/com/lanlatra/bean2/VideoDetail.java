/*
 * Carries one video's server data together with the viewer's state, and serves as its own
 * IVideoDetail, so getVideo returns this very instance. The serialized fields come from the
 * response, while the transient ones (history, top result, download flag, like, watch info) are
 * filled later through setters. getLines hands every line this video's id through attachEpisodes
 * on each call before returning the stored list. Pages register Runnables with addUpdateListener,
 * notifyUpdate runs them, and destroy drops them all.
 */
package com.lanlatra.bean2;

import com.lanlatra.video.modules.player.bean2.ActorInfo;

import java.util.List;

/** A video with its lines and, merged in by the detail request, the viewer's state of it. */
public class VideoDetail implements IVideoDetail {
    private int id;
    private String name;
    private String cover;
    private String area;
    private String director;
    private String typeName;
    private int typeId;
    private String actor;
    private boolean isFinished;
    private String year;
    private String score;
    private String remarks;
    private String language;
    private int totalEpisodes;
    private int uploaderId;
    private int commentCount;
    private int lockedEpisodeCount;
    private boolean randomLock;
    private String summary;
    private String upMasterName;
    private String upMasterAvatar;
    private int downloadCost;
    private List<ActorInfo> actors;
    private List<VideoLine> lines;

    /**
     * Gson skips transient fields, so a freshly parsed object has these null or false until the
     * setters fill them.
     */
    private transient VideoHistory history;
    private transient VideoTopResult videoTop;
    private transient boolean downloadEnable;
    private transient VideoLike like;
    private transient VideoWatchInfo watchInfo;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    @Override
    public List<VideoLine> getLines() {
        // A null list is returned as null without any stamping; otherwise every line is stamped
        // again on every call, so callers get the same stored list already tied to this id.
        if (lines != null) {
            for (VideoLine line : lines) line.attachEpisodes(id);
        }
        return lines;
    }

    public String getArea() {
        return area;
    }

    public String getDirector() {
        return director;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getActor() {
        return actor;
    }

    public String getYear() {
        return year;
    }

    public String getScore() {
        return score;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getLanguage() {
        return language;
    }

    public int getTotalEpisodes() {
        return totalEpisodes;
    }

    public int getUploaderId() {
        return uploaderId;
    }

    public String getSummary() {
        return summary;
    }

    public String getUpMasterName() {
        return upMasterName;
    }

    public String getUpMasterAvatar() {
        return upMasterAvatar;
    }

    /** The points an episode's download costs. */
    public int getDownloadCost() {
        return downloadCost;
    }

    public List<ActorInfo> getActors() {
        return actors;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getLockedEpisodeCount() {
        return lockedEpisodeCount;
    }

    public boolean isFinished() {
        return isFinished;
    }

    /** Locked episodes are picked at random (and kept) rather than being the last ones. */
    public boolean isRandomLock() {
        return randomLock;
    }

    /** Keys what is kept per video, such as the unlock times of its episodes. */
    public String getUniqueKey() {
        // For id 42 this gives "video_42", so two objects for the same video share one key.
        return "video_" + id;
    }

    @Override
    public VideoDetail getVideo() {
        // The object is its own detail, so getDetail and the other IVideoDetail defaults read
        // straight from it.
        return this;
    }

    @Override
    public int getVideoId() {
        return id;
    }

    @Override
    public void destroy() {
        // Clears only the listeners; the merged-in state such as history and like stays on the
        // object.
        updateListeners.clear();
    }

    /**
     * Transient, so Gson neither reads nor writes it; the implicit no-arg constructor runs this
     * initializer when Gson builds the object, so the list is not null after parsing.
     */
    private final transient java.util.List<Runnable> updateListeners = new java.util.ArrayList<>();

    /** Tells the pages that follow this video that it changed. */
    public void notifyUpdate() {
        // Iterates over a copy, so a listener that removes itself or adds another while running
        // cannot make the loop throw ConcurrentModificationException; listeners added during the
        // run first fire on the next notify.
        for (Runnable listener : new java.util.ArrayList<>(updateListeners)) listener.run();
    }

    public void addUpdateListener(Runnable listener) {
        // Duplicates are kept, so a listener added twice runs twice per notify, and one
        // removeUpdateListener call removes only its first occurrence.
        updateListeners.add(listener);
    }

    public void removeUpdateListener(Runnable listener) {
        updateListeners.remove(listener);
    }

    public VideoHistory getHistory() {
        return history;
    }

    public void setHistory(VideoHistory history) {
        this.history = history;
    }

    public VideoTopResult getVideoTop() {
        return videoTop;
    }

    public void setVideoTop(VideoTopResult videoTop) {
        this.videoTop = videoTop;
    }

    public boolean isDownloadEnable() {
        return downloadEnable;
    }

    public void setDownloadEnable(boolean downloadEnable) {
        this.downloadEnable = downloadEnable;
    }

    public VideoLike getLike() {
        return like;
    }

    public void setLike(VideoLike like) {
        this.like = like;
    }

    public VideoWatchInfo getWatchInfo() {
        return watchInfo;
    }

    public void setWatchInfo(VideoWatchInfo watchInfo) {
        this.watchInfo = watchInfo;
    }
}
