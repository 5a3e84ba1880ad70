/*
 * Subclass that fills the injected fields of CustomApplication and keeps its own static instance.
 * onCreate stores that instance and injects every bean before calling super.onCreate.
 * setForTesting lets tests replace the instance this class's getInstance returns.
 */
package com.selvoro.colaborativo.application;

import com.selvoro.colaborativo.instrumentation.GA_;
import com.selvoro.colaborativo.rest.RestForAuthorizationAPI_;
import com.selvoro.colaborativo.rest.RestForCampaignAPI_;
import com.selvoro.colaborativo.rest.RestForCampaignUploadAPI_;
import com.selvoro.colaborativo.rest.RestForCollaborationAPI_;
import com.selvoro.colaborativo.rest.google.RestForGoogleAPI_;

public final class CustomApplication_
    extends CustomApplication
{

    private static CustomApplication INSTANCE_;

    /**
     * Hides the parent's static getInstance. INSTANCE_ and the parent's instance are separate
     * fields, and both are set during onCreate.
     */
    public static CustomApplication getInstance() {
        return INSTANCE_;
    }

    public static void setForTesting(CustomApplication customApplication) {
        INSTANCE_ = customApplication;
    }

    @Override
    public void onCreate() {
        INSTANCE_ = this;
        init_();
        // Must run after init_, because super.onCreate registers the injected APIs on the event
        // buses.
        super.onCreate();
    }

    private void init_() {
        // Each bean is given this application as its context.
        campaignAPI = RestForCampaignAPI_.getInstance_(this);
        GA = GA_.getInstance_(this);
        restForGoogleAPI = RestForGoogleAPI_.getInstance_(this);
        env = Environment_.getInstance_(this);
        authorizationAPI = RestForAuthorizationAPI_.getInstance_(this);
        campaignUploadAPI = RestForCampaignUploadAPI_.getInstance_(this);
        collaborationAPI = RestForCollaborationAPI_.getInstance_(this);
    }

}
