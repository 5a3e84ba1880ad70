/*
 * Keeps the row view with its type V, so getView returns it without a cast.
 */
package com.selvoro.colaborativo.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * ViewHolder holding one row view.
 */
public class ViewWrapper<V extends View> extends RecyclerView.ViewHolder {

    private V view;

    public ViewWrapper(V itemView) {
        super(itemView);
        view = itemView;
    }

    public V getView() {
        return view;
    }
}
