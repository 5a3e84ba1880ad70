/*
 * Returns a Retrofit builder that already has an OkHttp client and an error handler, and each
 * caller sets its own endpoint before build. Each call creates a new client, so adapters built
 * from separate calls do not share a connection pool.
 */
package com.selvoro.colaborativo.rest;

import com.crashlytics.android.Crashlytics;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.ErrorHandler;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;

public class DefaulRestAdapterBuilder {
    public static RestAdapter.Builder builder() {
        OkHttpClient client = new OkHttpClient();
        // A connect or a write gives up after 30 seconds, and a read gives up after one minute.
        client.setConnectTimeout(30, TimeUnit.SECONDS);
        client.setWriteTimeout(30, TimeUnit.SECONDS);
        client.setReadTimeout(1, TimeUnit.MINUTES);
        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setClient(new OkClient(client))
                .setErrorHandler(new ErrorHandler() {
                    @Override
                    public Throwable handleError(RetrofitError cause) {
                        // Every Retrofit failure is logged to Crashlytics and then handed back
                        // unchanged, so the caller still sees the same error.
                        Crashlytics.getInstance().core.logException(cause);
                        return cause;
                    }
                });
        return builder;
    }
}
