/*
 * Application class that publishes a static instance, builds a second EventBus for uploads, starts
 * crash reporting and registers the REST handlers as subscribers. The campaign, collaboration and
 * authorization APIs listen on the default bus. The upload API listens on the upload bus, whose
 * executor has a single thread. The application subscribes to both buses, turning subscriber
 * failures into network error events and logging them.
 */
package com.selvoro.colaborativo.application;

import android.app.Application;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.selvoro.colaborativo.events.request.BaseRequest;
import com.selvoro.colaborativo.events.response.NetworkErrorResponse;
import com.selvoro.colaborativo.instrumentation.GA;
import com.selvoro.colaborativo.rest.RestForAuthorizationAPI;
import com.selvoro.colaborativo.rest.RestForCampaignAPI;
import com.selvoro.colaborativo.rest.RestForCampaignUploadAPI;
import com.selvoro.colaborativo.rest.RestForCollaborationAPI;
import com.selvoro.colaborativo.rest.google.RestForGoogleAPI;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.NoSubscriberEvent;
import de.greenrobot.event.SubscriberExceptionEvent;

import io.fabric.sdk.android.Fabric;

import java.util.concurrent.Executors;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EApplication;

import retrofit.RetrofitError;

@EApplication
public class CustomApplication extends Application {

	/**
	 * Injected fields are set before this class's onCreate body runs, and registerListeners relies
	 * on them being non-null.
	 */
	@Bean
	Environment env;

	@Bean
	RestForCampaignAPI campaignAPI;

	@Bean
	RestForGoogleAPI restForGoogleAPI;

    @Bean
	RestForCollaborationAPI collaborationAPI;

	@Bean
	RestForCampaignUploadAPI campaignUploadAPI;

	@Bean
	RestForAuthorizationAPI authorizationAPI;

	@Bean
	GA GA;

	private static final String TAG = CustomApplication.class.getSimpleName();

	/**
	 * Set in onCreate, so getInstance returns null before the application has been created.
	 */
	private static CustomApplication instance;

	private static EventBus uploadBus;

	public static CustomApplication getInstance() {
		return instance;
	}

	public static EventBus getUploadBus() {
		return uploadBus;
	}

	private int mStatusBarHeight;

	@Override
	public void onCreate() {
		super.onCreate();
		// The instance is set first so that code run later, through the static getters, finds it.
		instance = this;
		// The upload bus must exist before registerListeners, which registers subscribers on it.
		uploadBus = EventBus.builder().executorService(Executors.newSingleThreadExecutor()).build();
		doInstrumentation();
		registerListeners();
	}

	protected void doInstrumentation() {
		Fabric.with(this, new Crashlytics());
	}

	protected void registerListeners() {
		EventBus.getDefault().register(campaignAPI);
		uploadBus.register(campaignUploadAPI);
		EventBus.getDefault().register(collaborationAPI);
		EventBus.getDefault().register(authorizationAPI);
		// The application registers on both buses, so each bus delivers its own
		// SubscriberExceptionEvent and NoSubscriberEvent here.
		EventBus.getDefault().register(this);
		uploadBus.register(this);
	}

	@SuppressWarnings("unused")
	public void onEvent(SubscriberExceptionEvent event) {
		// Only a RetrofitError raised while handling a BaseRequest is reported as a
		// NetworkErrorResponse carrying that request. It is posted on the default bus even when
		// the failure came from the upload bus. Any other failure is only logged.
		if (event.throwable instanceof RetrofitError && event.causingEvent instanceof BaseRequest) {
			EventBus.getDefault().post(new NetworkErrorResponse((BaseRequest) event.causingEvent, (RetrofitError)event.throwable));
		}
		// Logging runs for every subscriber exception, including those also reported as network
		// errors.
		Crashlytics.log(Log.ERROR, TAG, "Exception when handling event: " + event.causingEvent.getClass().getCanonicalName());
		Crashlytics.log(Log.ERROR, TAG, "Exception happened in subscriber: " + event.causingSubscriber.getClass().getCanonicalName());
		Crashlytics.logException(event.throwable);
	}

	@SuppressWarnings("unused")
	public void onEvent(NoSubscriberEvent event) {
		// Logged at debug level only; the event is otherwise dropped.
		Crashlytics.log(Log.DEBUG, TAG, "No subscriber to handle event: " + event.originalEvent.getClass().getCanonicalName());
	}
}
