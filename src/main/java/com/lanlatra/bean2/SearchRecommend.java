/*
 * An id and a name with getters only; nothing in the class assigns either field.
 */
package com.lanlatra.bean2;

public class SearchRecommend {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
