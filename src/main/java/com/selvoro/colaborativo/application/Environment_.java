/*
 * Lazily creates one shared Environment bound to the application context and loads its resource
 * values. getInstance_ builds the instance on the first call and returns that same object on every
 * later call. init_ reads each string, boolean and integer from resources and sets the context
 * that getTosUrl uses.
 */
package com.selvoro.colaborativo.application;

import android.content.Context;
import android.content.res.Resources;

import com.selvoro.colaborativo.R;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Environment_
    extends Environment
{

    private Context context_;
    private static Environment_ instance_;

    private Environment_(Context context) {
        context_ = context;
    }

    public static Environment_ getInstance_(Context context) {
        // Check-then-create with no locking: the first call fixes the instance, and contexts
        // passed in later calls are ignored.
        if (instance_ == null) {
            // The view-change notifier is cleared while the bean is built and restored afterwards,
            // so building it does not touch the notifier of any view being set up.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Using the application context keeps the long-lived singleton from holding on to an
            // Activity.
            instance_ = new Environment_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        Resources resources_ = context_.getResources();
        gtmId = resources_.getString(R.string.gtm_id);
        serviceAuthorizationHost = resources_.getString(R.string.service_authorization_host);
        collaborationPostHost = resources_.getString(R.string.collaboration_post_host);
        campaignHost = resources_.getString(R.string.campaign_host);
        authorizationHost = resources_.getString(R.string.authorization_host);
        loginHost = resources_.getString(R.string.login_host);
        googleApiHost = resources_.getString(R.string.google_api_host);
        mediaCallbackUrl = resources_.getString(R.string.media_callback_url);
        campaignMediaHost = resources_.getString(R.string.campaign_media_host);
        isDev = resources_.getBoolean(R.bool.is_dev);
        maxVideoSize = resources_.getInteger(R.integer.max_video_size);
        maxPictureSize = resources_.getInteger(R.integer.max_picture_size);
        // The context is assigned last; getTosUrl needs it to reach resources.
        context = context_;
    }

}
