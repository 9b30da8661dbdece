/*
 * Holds a single int state with a getter only; nothing in the class assigns it.
 */
package com.lanlatra.bean2;

public class VideoWatchInfo {
    private int state;

    public int getState() {
        return state;
    }
}
