package com.lanlatra.bean2;

import java.util.List;

/** A video the detail page shows: from the server, or from a downloaded task. */
public interface IVideoDetail {
    VideoDetail getVideo();

    /** The same video, under the name the detail panels use. */
    default VideoDetail getDetail() {
        return getVideo();
    }

    int getVideoId();

    default String getTitle() {
        return getVideo().getName();
    }

    /** The name of the line the episodes come from. */
    default String getSourceName() {
        List<VideoLine> lines = getLines();
        // Null when there are no lines; otherwise the first line gives the name.
        return lines == null || lines.isEmpty() ? null : lines.get(0).getDisplayName();
    }

    List<VideoLine> getLines();

    /** Whether some of its episodes are locked behind an ad. */
    default boolean isLocked() {
        // A null video counts as not locked rather than throwing.
        return getVideo() != null && getVideo().getLockedEpisodeCount() > 0;
    }

    /** Lets go of the pages that follow its updates. */
    void destroy();
}
