package com.lanlatra.basic.bean;

import java.util.List;

/** A whole list in one answer. */
public class BaseListBean<T> {
    /**
     * Null when the answer carries no list.
     */
    private List<T> list;

    public List<T> getList() {
        return list;
    }
}
