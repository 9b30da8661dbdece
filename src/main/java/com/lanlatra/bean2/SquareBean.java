/*
 * An id, a title and a like count, exposed through getters only; nothing in the class changes the
 * count.
 */
package com.lanlatra.bean2;

public class SquareBean {
    private int id;
    private String title;
    private int likeCount;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getLikeCount() {
        return likeCount;
    }
}
