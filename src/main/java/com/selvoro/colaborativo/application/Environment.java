/*
 * Singleton holding configuration read from app resources: service hosts, an id string, a dev
 * flag, upload size limits and a callback URL. The fields are filled from resources when the
 * instance is created, and the getters return them unchanged. getTosUrl builds a URL from a
 * resource format string.
 */
package com.selvoro.colaborativo.application;

import android.content.Context;

import com.selvoro.colaborativo.R;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.res.BooleanRes;
import org.androidannotations.annotations.res.IntegerRes;
import org.androidannotations.annotations.res.StringRes;

@EBean(scope = EBean.Scope.Singleton)
public class Environment {

    /**
     * Only getTosUrl reads this; in the singleton it holds the application context.
     */
    @RootContext
    Context context;

    @StringRes
    String gtmId;

    @StringRes
    String serviceAuthorizationHost;

    @StringRes
    String authorizationHost;

    @StringRes
    String collaborationPostHost;

    @StringRes
    String campaignMediaHost;

    @StringRes
    String campaignHost;

    @StringRes
    String loginHost;

    @StringRes
    String googleApiHost;

    /**
     * A boxed Boolean, so isDev returns an object. It is filled from a resource boolean, so it is
     * not null after initialization.
     */
    @BooleanRes
    Boolean isDev;

    @IntegerRes
    int maxVideoSize;

    @IntegerRes
    int maxPictureSize;

    @StringRes
    String mediaCallbackUrl;

    public Boolean isDev(){
        return isDev;
    }

    public String getCampaignHost() {
        return campaignHost;
    }

    public String getLoginHost() {
        return loginHost;
    }


    public String getGoogleApiHost() {
        return googleApiHost;
    }

    public String getCampaignMediaHost() {
        return campaignMediaHost;
    }

    public String getCollaborationPostHost() {
        return collaborationPostHost;
    }

    public String getAuthorizationHost() {
        return authorizationHost;
    }

    public String getServiceAuthorizationHost() {
        return serviceAuthorizationHost;
    }

    public String getGtmId() {
        return gtmId;
    }

    public String getMediaCallbackUrl() {
        return mediaCallbackUrl;
    }

    public int getMaxPictureSize() {
        return maxPictureSize;
    }

    public int getMaxVideoSize() {
        return maxVideoSize;
    }

    public String getTosUrl(String campaignId) {
        // The tos_url resource must be a format string with one placeholder for the campaign id.
        // Example: a format ending in "%s" with id "42" gives the URL ending in "42".
        // String.format uses the default locale.
        return String.format(context.getResources().getString(R.string.tos_url), campaignId);
    }
}
