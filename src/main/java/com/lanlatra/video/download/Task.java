/*
 * Holds one download's video and episode identity, its source URL and target path, and a state
 * code that DownloadManager sets from its worker thread. volatile lets other threads read the
 * latest code. getState maps 1 to running, 2 to finished, 3 to failed and anything else, such as 0
 * for a new task, to waiting. As a Parcelable it writes all fields in order with the state last,
 * so a rebuilt copy keeps its state code.
 */
package com.lanlatra.video.download;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/** The download of one episode of a video into a file. */
public class Task implements Parcelable {
    private final String id;
    private final int videoId;
    private final String videoName;
    private final int episodeIndex;
    private final String episodeName;
    private final String url;
    private final String path;
    /**
     * Package-private so DownloadManager in the same package writes it directly; 0 until the task
     * starts.
     */
    volatile int state;

    public Task(String id, int videoId, String videoName, int episodeIndex, String episodeName, String url, String path) {
        this.id = id;
        this.videoId = videoId;
        this.videoName = videoName;
        this.episodeIndex = episodeIndex;
        this.episodeName = episodeName;
        this.url = url;
        this.path = path;
    }

    /** The file of the download. */
    public static class Info {
        private final File file;

        Info(File file) {
            this.file = file;
        }

        public File getFile() {
            return file;
        }
    }

    public String getId() {
        return id;
    }

    public int getVideoId() {
        return videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public int getEpisodeIndex() {
        return episodeIndex;
    }

    public String getEpisodeName() {
        return episodeName;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Makes a new Info and File from path on every call; the file need not exist yet.
     */
    public Info getInfo() {
        return new Info(new File(path));
    }

    public TaskState getState() {
        // Unknown codes fall to Waiting, as does 0 before start.
        switch (state) {
            case 1:
                return TaskState.Running.INSTANCE;
            case 2:
                return TaskState.Finished.INSTANCE;
            case 3:
                return TaskState.Failed.INSTANCE;
            default:
                return TaskState.Waiting.INSTANCE;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel holds bare values, so this order must match the Parcel constructor read for
        // read.
        dest.writeString(id);
        dest.writeInt(videoId);
        dest.writeString(videoName);
        dest.writeInt(episodeIndex);
        dest.writeString(episodeName);
        dest.writeString(url);
        dest.writeString(path);
        dest.writeInt(state);
    }

    protected Task(Parcel in) {
        id = in.readString();
        videoId = in.readInt();
        videoName = in.readString();
        episodeIndex = in.readInt();
        episodeName = in.readString();
        url = in.readString();
        path = in.readString();
        state = in.readInt();
    }

    /**
     * Lets Android rebuild tasks from a Parcel through the protected constructor.
     */
    public static final Creator<Task> CREATOR = new Creator<Task>() {
        @Override
        public Task createFromParcel(Parcel source) {
            return new Task(source);
        }

        @Override
        public Task[] newArray(int size) {
            return new Task[size];
        }
    };
}
