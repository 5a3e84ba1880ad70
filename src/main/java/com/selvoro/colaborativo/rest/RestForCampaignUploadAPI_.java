/*
 * Lazily creates the single RestForCampaignUploadAPI on the application context. It gives the
 * instance a Preferences_ and the Environment bean and then calls afterInject.
 */
package com.selvoro.colaborativo.rest;

import android.content.Context;

import com.selvoro.colaborativo.application.Environment_;
import com.selvoro.colaborativo.application.Preferences_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RestForCampaignUploadAPI_
    extends RestForCampaignUploadAPI
{
    private Context context_;

    private static RestForCampaignUploadAPI_ instance_;

    private RestForCampaignUploadAPI_(Context context) {
        context_ = context;
    }

    public static RestForCampaignUploadAPI_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is cleared during construction and restored afterwards, so
            // building the bean leaves the notifier in use unchanged.
            OnViewChangedNotifier previousNotifier =
                    OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new RestForCampaignUploadAPI_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // prefs is read only when an upload is sent, but environment is needed by afterInject
        // right after it is set.
        prefs = new Preferences_(context_);
        environment = Environment_.getInstance_(context_);
        afterInject();
    }

}
