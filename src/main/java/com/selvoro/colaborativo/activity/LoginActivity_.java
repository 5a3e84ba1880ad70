/*
 * Sets up LoginActivity's fields and views in a fixed order. onCreate makes this instance's
 * notifier current, runs init_ to fill preferences, extras and beans, lets the base class create
 * itself, then restores the previous notifier and sets the layout. Setting any content view makes
 * the notifier call onViewChanged, which looks up the views, binds the close click and then calls
 * afterView. handleAuthorization and checkAuthorization are rerouted, so their base bodies run on
 * the main thread and on BackgroundExecutor respectively.
 */
package com.selvoro.colaborativo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.selvoro.colaborativo.R;
import com.selvoro.colaborativo.application.Environment_;
import com.selvoro.colaborativo.application.Preferences_;
import com.selvoro.colaborativo.instrumentation.GA_;
import com.selvoro.colaborativo.rest.RestForAuthorizationAPI_;
import com.selvoro.colaborativo.rest.model.AuthorizationDTO;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Injects extras, beans, preferences and views into LoginActivity and wires its click. Start it
 * through intent(context).
 */
public final class LoginActivity_
    extends LoginActivity
    implements OnViewChangedListener
{

    /**
     * Keys shared by IntentBuilder_ and injectExtras_.
     */
    public static final String SERVICE_ID_EXTRA = "serviceId";
    public static final String FOR_AUTHORIZATION_EXTRA = "forAuthorization";
    /**
     * Notifier for this instance; init_ registers this activity with it, and each setContentView
     * fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread whatever thread
     * posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());
    /**
     * Activity.findViewById is generic, so this activity cannot implement HasViews itself. The
     * notifier gets this delegate instead.
     */
    private final HasViews hasViews_ = new HasViews() {


        @Override
        public View findViewById(int id) {
            return LoginActivity_.this.findViewById(id);
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener adds to whichever notifier is current, so this one must be
        // swapped in before init_ runs; the previous one is put back after super.onCreate, leaving
        // the static current notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Fields are injected before super.onCreate, so the base class already sees the
        // preferences, extras and beans there.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Comes after the base onCreate; this call triggers onViewChanged and therefore afterView.
        setContentView(R.layout.activity_login);
    }

    private void init_(Bundle savedInstanceState) {
        mPrefs = new Preferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        authorizationAPI = RestForAuthorizationAPI_.getInstance_(this);
        GA = GA_.getInstance_(this);
        environment = Environment_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView call rebinds the views and runs afterView again, not only the first
        // one.
        onViewChangedNotifier_.notifyViewChanged(hasViews_);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(hasViews_);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(hasViews_);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout leaves its field null, because findViewById returns null
        // and the cast passes null through.
        loginWebview = ((WebView) hasViews.findViewById(R.id.login_webview));
        loginProgress = ((ProgressBar) hasViews.findViewById(R.id.login_progress));
        {
            View view = hasViews.findViewById(R.id.close_webview);
            // The click is attached only when close_webview exists in the current layout.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LoginActivity_.this.closeWebview();
                    }

                }
                );
            }
        }
        // Runs last, after every view field above is assigned.
        afterView();
    }

    /**
     * Absent keys leave the fields as they are: serviceId null, forAuthorization false.
     */
    private void injectExtras_() {
        // For an activity started without extras, getExtras returns null and nothing is injected.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SERVICE_ID_EXTRA)) {
                serviceId = ((Integer) extras_.getSerializable(SERVICE_ID_EXTRA));
            }
            if (extras_.containsKey(FOR_AUTHORIZATION_EXTRA)) {
                forAuthorization = ((Boolean) extras_.getSerializable(FOR_AUTHORIZATION_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so serviceId and forAuthorization follow the intent set here rather
        // than the one the activity started with.
        injectExtras_();
    }

    @Override
    void handleAuthorization(final AuthorizationDTO authorization) {
        // The base body runs later on the main thread, not before this method returns, whatever
        // thread the caller is on.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                LoginActivity_.super.handleAuthorization(authorization);
            }

        }
        );
    }

    @Override
    void checkAuthorization() {
        // The base body runs on a background thread with no delay, and this method returns at
        // once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LoginActivity_.super.checkAuthorization();
                } catch (final Throwable e) {
                    // Any throwable from the base body goes to the default uncaught exception
                    // handler, together with the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, LoginActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // start() calls this with -1, which starts the activity without asking for a result.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                // A non-Activity context cannot receive a result, so requestCode is dropped here.
                context.startActivity(intent, lastOptions);
            }
        }

        public IntentBuilder_ serviceId(Integer serviceId) {
            // Integer and Boolean take the Serializable overload, so a null value is stored, not
            // unboxed.
            return super.extra(SERVICE_ID_EXTRA, serviceId);
        }

        public IntentBuilder_ forAuthorization(Boolean forAuthorization) {
            return super.extra(FOR_AUTHORIZATION_EXTRA, forAuthorization);
        }

    }

}
