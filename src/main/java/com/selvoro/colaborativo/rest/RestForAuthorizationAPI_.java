/*
 * Lazily creates the single RestForAuthorizationAPI on the application context. It sets the
 * instance's Environment bean and then runs afterInject.
 */
package com.selvoro.colaborativo.rest;

import android.content.Context;

import com.selvoro.colaborativo.application.Environment_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RestForAuthorizationAPI_
        extends RestForAuthorizationAPI {
    private Context context_;

    private static RestForAuthorizationAPI_ instance_;

    private RestForAuthorizationAPI_(Context context) {
        context_ = context;
    }

    public static RestForAuthorizationAPI_ getInstance_(Context context) {
        if (instance_ == null) {
            // The active view-change notifier is swapped out while the bean is built and restored
            // afterwards, so the construction leaves it untouched.
            OnViewChangedNotifier previousNotifier =
                    OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept rather than the caller's context, so the singleton
            // does not hold on to a short-lived component.
            instance_ = new RestForAuthorizationAPI_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // This assignment must come before afterInject, which reads the authorization host from
        // the Environment.
        environment = Environment_.getInstance_(context_);
        afterInject();
    }

}
