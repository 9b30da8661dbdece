/*
 * The getHomeRecommend answer, passed to showHomeRecommendData; getList returns the stored list.
 */
package com.lanlatra.video.modules.index.bean2;

import com.lanlatra.bean2.SimpleVideo;
import java.util.List;

public class IndexHomeRecommendData {
    private List<SimpleVideo> list;

    public List<SimpleVideo> getList() {
        return list;
    }
}
