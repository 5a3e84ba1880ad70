/*
 * Provides one shared RestForGoogleAPI: the first getInstance_ call creates it with the
 * application context, wires its interceptor and environment, then runs afterInject.
 */
package com.selvoro.colaborativo.rest.google;

import android.content.Context;

import com.selvoro.colaborativo.application.Environment_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RestForGoogleAPI_
    extends RestForGoogleAPI
{

    private static RestForGoogleAPI_ instance_;
    private Context context_;

    private RestForGoogleAPI_(Context context) {
        context_ = context;
    }

    public static RestForGoogleAPI_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is cleared during construction and restored afterwards, so
            // creating the instance reports nothing to whatever notifier was active.
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new RestForGoogleAPI_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    private void init_() {
        requestInterceptor = GoogleRequestInterceptor_.getInstance_(context_);
        environment = Environment_.getInstance_(context_);
        afterInject();
    }

}
