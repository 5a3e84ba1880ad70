package com.selvoro.colaborativo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvoro.colaborativo.application.Preferences_;
import com.selvoro.colaborativo.fragment.CampaignDetailFragment;
import com.selvoro.colaborativo.fragment.CollaborationFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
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

    /** Taps row {@code position} of the shown campaign list and returns the detail it opens. */
    protected static CampaignDetailFragment openDetail(final AppCompatActivity main, int position) throws Exception {
        await(() -> shownList(main) != null && shownList(main).getChildCount() > position);
        // The list ignores taps within a second of process start, as of the last tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        shownList(main).getChildAt(position).performClick();
        await(() -> main.getSupportFragmentManager().findFragmentById(R.id.placeholder) instanceof CampaignDetailFragment);
        return (CampaignDetailFragment) main.getSupportFragmentManager().findFragmentById(R.id.placeholder);
    }

    /** Logs in on the backend's login page as the WebView would, returning the cookies it sets. */
    protected static Map<String, String> loginAtBackend(String user, int serviceId) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(loginUrl(serviceId)).openConnection();
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        post.getOutputStream().write(("usuario=" + user).getBytes(StandardCharsets.UTF_8));
        Map<String, String> cookies = new HashMap<>();
        for (int i = 1; post.getHeaderFieldKey(i) != null; i++) {
            if ("Set-Cookie".equalsIgnoreCase(post.getHeaderFieldKey(i))) {
                String[] pair = post.getHeaderField(i).split(";")[0].split("=", 2);
                cookies.put(pair[0], pair[1]);
            }
        }
        return cookies;
    }

    protected static String loginUrl(int serviceId) {
        return RuntimeEnvironment.getApplication().getString(R.string.service_authorization_host) + serviceId;
    }

    /** Stores a session as the login screen does. */
    protected static void storeSession(String glbId, String cadunId) {
        Preferences_ prefs = new Preferences_(RuntimeEnvironment.getApplication());
        prefs.glbId().put(glbId);
        prefs.cadunId().put(cadunId);
    }

    /** Logs in, opens the campaign at {@code position}, picks its last brand and continues to the form. */
    protected static CollaborationFragment openForm(final AppCompatActivity main, int position) throws Exception {
        Map<String, String> cookies = loginAtBackend("Maria", 1107);
        storeSession(cookies.get("GLBID"), cookies.get("CADUN_ID"));
        CampaignDetailFragment detail = openDetail(main, position);
        Spinner brands = (Spinner) detail.getView().findViewById(R.id.brands_spinner);
        brands.setSelection(brands.getCount() - 1);
        detail.getView().findViewById(R.id.continue_btn).performClick();
        await(() -> main.getSupportFragmentManager().findFragmentById(R.id.placeholder) instanceof CollaborationFragment);
        return (CollaborationFragment) main.getSupportFragmentManager().findFragmentById(R.id.placeholder);
    }

    /** The fragment of that type the activity holds, if any. */
    protected static <T> T shown(AppCompatActivity main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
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
