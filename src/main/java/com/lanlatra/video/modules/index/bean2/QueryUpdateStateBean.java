/*
 * Answer of queryUpdateState; its one int state has a getter only.
 */
package com.lanlatra.video.modules.index.bean2;

public class QueryUpdateStateBean {
    private int state;

    public int getState() {
        return state;
    }
}
