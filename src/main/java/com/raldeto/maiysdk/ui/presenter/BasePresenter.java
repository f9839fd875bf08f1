package com.raldeto.maiysdk.ui.presenter;

import android.content.Context;

/** A presenter asks the server for its view, the fragment it was made for. */
public class BasePresenter<V> {
    protected Context mContext;
    protected V mView;

    @SuppressWarnings("unchecked")
    public void attach(Context context, Object view) {
        mContext = context;
        mView = (V) view;
    }
}
