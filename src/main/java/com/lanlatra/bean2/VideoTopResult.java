/*
 * A state and a count with getters only; nothing in the class assigns either.
 */
package com.lanlatra.bean2;

public class VideoTopResult {
    private int state;
    private int count;

    public int getState() {
        return state;
    }

    public int getCount() {
        return count;
    }
}
