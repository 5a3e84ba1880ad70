/*
 * Lazily creates the single RestForCollaborationAPI on the application context and sets its
 * Environment before afterInject builds the client.
 */
package com.selvoro.colaborativo.rest;

import android.content.Context;

import com.selvoro.colaborativo.application.Environment_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RestForCollaborationAPI_
    extends RestForCollaborationAPI
{
    private Context context_;

    private static RestForCollaborationAPI_ instance_;

    private RestForCollaborationAPI_(Context context) {
        context_ = context;
    }

    public static RestForCollaborationAPI_ getInstance_(Context context) {
        if (instance_ == null) {
            // The active view-change notifier is set aside while the bean is created and restored
            // afterwards.
            OnViewChangedNotifier previousNotifier =
                    OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new RestForCollaborationAPI_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // afterInject reads the collaboration host from this Environment, so it must be set first.
        environment = Environment_.getInstance_(context_);
        afterInject();
    }

}
