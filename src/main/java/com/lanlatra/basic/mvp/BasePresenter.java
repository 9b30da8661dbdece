package com.lanlatra.basic.mvp;

import android.content.Context;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * A presenter between one view and its model. The view is null once detached, and detaching
 * cancels the model's requests that are bound to it.
 */
public abstract class BasePresenter<M, V> {
    private final Context context;
    private M model;
    private V view;

    public BasePresenter(Context context) {
        this.context = context;
    }

    protected abstract M createModel();

    public Context getContext() {
        return context;
    }

    /**
     * The model is made at first use rather than in the constructor.
     */
    public M getModel() {
        if (model == null) {
            model = createModel();
        }
        return model;
    }

    /**
     * Null before attachView and after detachView.
     */
    public V getView() {
        return view;
    }

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
        // Only a model that is an RxJava Disposable is cancelled. The model stays set, so getModel
        // after detaching returns the disposed one.
        if (model instanceof Disposable) {
            ((Disposable) model).dispose();
        }
    }
}
