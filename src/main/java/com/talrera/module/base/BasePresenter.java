package com.talrera.module.base;

import android.content.Context;

/** A presenter holds its screen (view), the Retrofit service (model) and a context. */
public abstract class BasePresenter<M, V> {
    protected M mModel;
    protected V mView;
    protected Context mContext;

    public void setMV(V view, M model, Context context) {
        mView = view;
        mModel = model;
        mContext = context;
    }
}
