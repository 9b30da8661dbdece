/*
 * Holds a settable list of SimpleVideo; until set, getList returns null, the field's starting
 * value.
 */
package com.lanlatra.video.modules.player.bean2;

import com.lanlatra.bean2.SimpleVideo;

import java.util.List;

/** The videos recommended after one video. */
public class RecommendVideo {
    private List<SimpleVideo> list;

    public List<SimpleVideo> getList() {
        return list;
    }

    public void setList(List<SimpleVideo> list) {
        this.list = list;
    }
}
