/*
 * Lazily creates the single RestForCampaignAPI on the application context, sets its Environment
 * and then calls afterInject.
 */
package com.selvoro.colaborativo.rest;

import android.content.Context;

import com.selvoro.colaborativo.application.Environment_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RestForCampaignAPI_
    extends RestForCampaignAPI
{
    private Context context_;

    private static RestForCampaignAPI_ instance_;

    private RestForCampaignAPI_(Context context) {
        context_ = context;
    }

    public static RestForCampaignAPI_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is swapped out during construction and put back
            // afterwards, so building the bean leaves it unchanged.
            OnViewChangedNotifier previousNotifier =
                    OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new RestForCampaignAPI_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // This assignment must come before afterInject, which reads the campaign host from the
        // Environment.
        environment = Environment_.getInstance_(context_);
        afterInject();
    }

}
