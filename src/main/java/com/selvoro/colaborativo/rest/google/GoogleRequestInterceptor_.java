/*
 * Builds the interceptor with a context: getInstance_ returns a new object on each call, and
 * rebind swaps the stored context and reruns the empty init_.
 */
package com.selvoro.colaborativo.rest.google;

import android.content.Context;

public final class GoogleRequestInterceptor_
    extends GoogleRequestInterceptor
{

    private Context context_;

    private GoogleRequestInterceptor_(Context context) {
        context_ = context;
        init_();
    }

    public static GoogleRequestInterceptor_ getInstance_(Context context) {
        return new GoogleRequestInterceptor_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;

        init_();
    }

}
