/*
 * Gives one shared GA, made on first request from the application context, whose afterInject runs
 * only after its context field is set.
 */
package com.selvoro.colaborativo.instrumentation;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GA_
    extends GA
{

    private Context context_;
    private static GA_ instance_;

    private GA_(Context context) {
        context_ = context;
    }

    public static GA_ getInstance_(Context context) {
        if (instance_ == null) {
            // Clearing the current notifier while building keeps the new instance out of any
            // view's notifier, and the previous one is put back after init_.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new GA_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // mContext must be set before afterInject builds the tracker from it.
        mContext = context_;
        afterInject();
    }

}
