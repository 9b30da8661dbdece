package com.lanlatra.basic.bean;

import java.util.List;

/** One page of a paged list. */
public class BasePageBean<T> {
    private List<T> list;
    /**
     * Gson leaves it false when the field is absent.
     */
    private boolean isLastPage;

    public List<T> getList() {
        return list;
    }

    public boolean isLastPage() {
        return isLastPage;
    }
}
