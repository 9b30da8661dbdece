package com.lanlatra.basic.mvp;

/** A page that shows the loading, content and error states of its work. */
public interface PageStateView {
    void onLoadingStart(Object loading);

    void showLoading(Object loading);

    void hideLoading(Object loading);

    void onError(Throwable e, Object loading);

    /**
     * The no-argument forms pass a null loading.
     */
    default void showLoading() {
        showLoading(null);
    }

    default void hideLoading() {
        hideLoading(null);
    }
}
