/*
 * One column of IndexHomeData's columnList: an id, a display name and the SimpleVideo entries
 * listed under it.
 */
package com.lanlatra.video.modules.index.bean2;

import com.lanlatra.bean2.SimpleVideo;
import java.util.List;

public class IndexHomeVideoColumn {
    private int id;
    private String name;
    private List<SimpleVideo> list;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<SimpleVideo> getList() {
        return list;
    }
}
