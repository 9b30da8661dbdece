/*
 * Describes one playback line: a display name, a definition label, an icon and its episode list.
 * It is also a Parcelable. attachEpisodes stamps each episode with its owning video id and 0-based
 * position, and a transient flag makes that happen at most once per instance. Only name,
 * definition, icon and the episode list go into the parcel, in that order. The transient flag and
 * index are left out, so a copy rebuilt from a parcel starts unattached.
 */
package com.lanlatra.bean2;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

public class VideoLine implements Parcelable {
    /**
     * Set by the first attachEpisodes call. It is not written to the parcel, so a copy read back
     * from a parcel can be attached again.
     */
    private transient boolean attachVideoId = false;

    private String definition;

    private List<VideoEpisode> list;

    private String name;
    private transient Integer index;

    private String icon;

    public VideoLine() {
    }

    /**
     * Later calls do nothing, even with a different videoId. Episodes supplied through setEpisodes
     * after the first call are never stamped. For example, a list of three episodes gets indexes
     * 0, 1 and 2.
     */
    public void attachEpisodes(int videoId) {
        if (!attachVideoId) {
            attachVideoId = true;
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    final VideoEpisode episode = list.get(i);
                    episode.setVideoId(videoId);
                    episode.setIndex(i);
                }
            }
        }
    }

    public String getIcon() {
        return icon;
    }

    public String getDisplayName() {
        // Falls back to definition when name is null or empty. For example, name "" with
        // definition "HD" returns "HD".
        return !TextUtils.isEmpty(name) ? name : definition;
    }

    public List<VideoEpisode> getEpisodes() {
        // A null list is replaced by an immutable empty list, so callers must not add to what this
        // returns.
        if (list == null) {
            list = Collections.emptyList();
        }
        return list;
    }

    public String getName() {
        return name;
    }

    public int getEpisodeCount() {
        if (list == null) return  0;
        return  list.size();
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setEpisodes(List<VideoEpisode> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order (name, definition, icon, list) must match the read order in the Parcel
        // constructor.
        dest.writeString(this.name);
        dest.writeString(this.definition);
        dest.writeString(this.icon);
        dest.writeTypedList(this.list);
    }

    protected VideoLine(Parcel in) {
        this.name = in.readString();
        this.definition = in.readString();
        this.icon = in.readString();
        // Episodes are rebuilt through VideoEpisode.CREATOR.
        this.list = in.createTypedArrayList(VideoEpisode.CREATOR);
    }

    public static final Creator<VideoLine> CREATOR = new Creator<VideoLine>() {
        @Override
        public VideoLine createFromParcel(Parcel source) {
            return new VideoLine(source);
        }

        @Override
        public VideoLine[] newArray(int size) {
            return new VideoLine[size];
        }
    };
}
