package com.raldeto.maiysdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;

/** The base of the SDK's list adapters; each subclass keeps its own items. */
public abstract class BaseAdapter extends android.widget.BaseAdapter {
    protected LayoutInflater layoutInflater;

    public BaseAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    /** A subclass drops its item at index. */
    public void removeItem(int index) {
    }

    /** A subclass drops all its items. */
    public void clearData() {
    }
}
