/*
 * Three read-only values, an id, a serial and a long duration, none of which the class assigns.
 */
package com.lanlatra.bean2;

public class VideoLike {
    private int id;
    private int serial;
    private long duration;

    public int getId() {
        return id;
    }

    public int getSerial() {
        return serial;
    }

    public long getDuration() {
        return duration;
    }
}
