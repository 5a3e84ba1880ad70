package com.selvoro.colaborativo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.net.URI;
import java.util.concurrent.Callable;

import backend.BackendServer;
import de.greenrobot.event.EventBus;

/**
 * Runs each test against the backend stand-in, on the port of the app's campaign_host setting, and
 * clears the app's singletons and the default bus afterwards, as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static BackendServer backend;

    @Before
    public void startBackend() {
        if (backend == null) {
            backend = BackendServer.start(backendPort());
        }
    }

    protected static int backendPort() {
        return URI.create(RuntimeEnvironment.getApplication().getString(R.string.campaign_host)).getPort();
    }

    @After
    public void clearSingletons() throws Exception {
        for (String bean : new String[] {"application.Environment_", "instrumentation.GA_",
                "rest.RestForAuthorizationAPI_", "rest.RestForCampaignAPI_", "rest.RestForCampaignUploadAPI_",
                "rest.RestForCollaborationAPI_", "rest.google.RestForGoogleAPI_"}) {
            ReflectionHelpers.setStaticField(Class.forName("com.selvoro.colaborativo." + bean), "instance_", null);
        }
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /** Starts the launcher activity the way the manifest declares it. */
    @SuppressWarnings("unchecked")
    protected static <T extends android.app.Activity> ActivityController<T> launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<T> activity = (Class<T>) Class.forName(launcher.getComponent().getClassName());
        return Robolectric.buildActivity(activity, launcher).setup();
    }

    /** The campaign list of the page the pager shows. */
    protected static RecyclerView shownList(android.app.Activity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.campaign_pager);
        if (pager.getAdapter() == null || pager.getAdapter().getCount() == 0) {
            return null;
        }
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return page.getView() == null ? null : (RecyclerView) page.getView().findViewById(R.id.campaign_list);
    }

    /** Runs the main looper, letting background work go on, until the condition holds. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
