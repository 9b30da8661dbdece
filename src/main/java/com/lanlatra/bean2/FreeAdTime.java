/*
 * Carries one long timestamp with a getter only; nothing in the class assigns it.
 */
package com.lanlatra.bean2;

public class FreeAdTime {
    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }
}
