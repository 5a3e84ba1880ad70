package com.selvoro.colaborativo.adapter;

import android.content.Context;

public final class DrawerMenuAdapter_
    extends DrawerMenuAdapter
{

    private Context context_;

    /**
     * Injects the context and runs initAdapter during construction; rebind repeats both with a new
     * context.
     */
    private DrawerMenuAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static DrawerMenuAdapter_ getInstance_(Context context) {
        return new DrawerMenuAdapter_(context);
    }

    private void init_() {
        context = context_;
        initAdapter();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
