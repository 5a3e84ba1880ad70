/*
 * Shows a service login page in a WebView and reads the page's cookies on every resource it loads.
 * Once both the CADUN_ID and GLBID cookies are present, their values go into preferences. A
 * background call to the authorization REST API then checks that glbId for the service. Its result
 * returns on the UI thread, which either stores the user name, posts the AuthorizationDTO on the
 * EventBus and finishes, or shows the page again. The forAuthorization extra decides whether that
 * check starts when the cookies appear or when a page other than the start URL finishes loading.
 */
package com.selvoro.colaborativo.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.selvoro.colaborativo.R;
import com.selvoro.colaborativo.activity.api.BaseActivity;
import com.selvoro.colaborativo.application.CookiesKeys;
import com.selvoro.colaborativo.application.Environment;
import com.selvoro.colaborativo.application.Preferences_;
import com.selvoro.colaborativo.instrumentation.GA;
import com.selvoro.colaborativo.rest.RestForAuthorizationAPI;
import com.selvoro.colaborativo.rest.model.AuthorizationDTO;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    private static final String        TAG                = LoginActivity.class.getSimpleName();
    /**
     * Appended to the authorization host when the caller passes no serviceId extra.
     */
    private static final int           DEFAULT_SERVICE_ID = 1107;

    @ViewById(R.id.login_webview)
    WebView                            loginWebview;
    @ViewById(R.id.login_progress)
    ProgressBar                        loginProgress;

    /**
     * Built in afterView; onPageFinished compares each finished URL with it to tell the start page
     * from pages reached afterwards.
     */
    String                             loginUrl;
    @Extra
    Integer                            serviceId;
    @Extra
    Boolean                            forAuthorization   = false;

    @Bean
    RestForAuthorizationAPI            authorizationAPI;
    @Pref
    Preferences_                       mPrefs;
    @Bean
    GA                                 GA;
    @Bean
    Environment                        environment;

    @Override
    protected void onStart() {
        super.onStart();
        // The base class's clearCookies runs on every start, before the page is loaded or
        // reloaded.
        clearCookies();
    }

    @AfterViews
    public void afterView() {
        // ##################### GA #######################
        GA.trackScreen(getString(R.string.ga_cadun_view));
        // ################################################
        loginWebview.setWebViewClient(new LoginWebViewClient());
        loginWebview.clearCache(true);

        loginUrl = environment.getServiceAuthorizationHost();
        // The id is appended as plain text with no separator, so with no extra the URL is the host
        // string followed directly by 1107.
        loginUrl += (serviceId == null ? DEFAULT_SERVICE_ID : serviceId);
        loginWebview.loadUrl(loginUrl);

        WebSettings loginWebSettings = loginWebview.getSettings();
        loginWebSettings.setJavaScriptEnabled(true);
    }

    @Background
    void checkAuthorization() {
        try {
            // Runs on a background thread, sending the service id and the glbId that the web
            // client stored from the cookie; any RetrofitError just closes the activity.
            Response response = authorizationAPI.getAuthorizationAPI()
                    .authorize(serviceId, mPrefs.glbId().get());
            // handleAuthorization is a UI-thread method, so the parsed result is handed back to
            // the main thread before any view is touched.
            handleAuthorization(RestForAuthorizationAPI.authorizationFromResponse(response));
        } catch (RetrofitError e) {
            finish();
        }
    }

    @UiThread
    void handleAuthorization(AuthorizationDTO authorization) {
        if (authorization.isAuthorized()) {
            // The name is stored before the event is posted, so subscribers that read preferences
            // on receiving it already see it.
            mPrefs.userName().put(authorization.getName());
            EventBus.getDefault().post(authorization);
            // ##################### GA #######################
            GA.trackScreen(getString(R.string.ga_cadun_success));
            // ################################################
            finish();
        } else {
            /** In this case it means, the user is logged but not authorized. */
            loginProgress.setVisibility(View.GONE);
            loginWebview.setVisibility(View.VISIBLE);
        }
    }

    @Click({R.id.close_webview })
    public void closeWebview() {
        super.onBackPressed();
    }

    /**
     * Drives the login flow from WebView callbacks: each page start shows the spinner, each page
     * finish either starts the check or shows the page, and each loaded resource is scanned for
     * the login cookies.
     */
    private class LoginWebViewClient extends WebViewClient {

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);

            CookieManager cookieManager = CookieManager.getInstance();
            // Cookies are read for every resource URL, not only for pages, so the login cookies
            // are caught whichever request sets them.
            String cookieStr = cookieManager.getCookie(url);
            if (cookieStr != null) {
                // A cookie string such as "a=1; b=x=y" splits into "a=1" and " b=x=y"; the split
                // limit of 2 keeps later '=' inside the value, giving key b and value "x=y".
                String[] cookieArr = Pattern.compile(";").split(cookieStr);
                HashMap<String, String> cookies = new HashMap<String, String>();
                for (String cookie : cookieArr) {
                    String[] cookieParts = cookie.split("=", 2);
                    // skip entries without a value
                    if (cookieParts.length < 2) {
                        continue;
                    }
                    cookieParts[0] = cookieParts[0].trim();
                    cookieParts[1] = cookieParts[1].trim();
                    // If a name appears twice, the later value replaces the earlier one.
                    cookies.put(cookieParts[0], cookieParts[1]);
                }

                // Both cookies are required; with only one of them nothing is stored or checked.
                if (cookies.keySet().contains(CookiesKeys.CADUN_ID) && cookies.keySet().contains(CookiesKeys.GLBID)) {
                    mPrefs.glbId().put(cookies.get(CookiesKeys.GLBID));
                    mPrefs.cadunId().put(cookies.get(CookiesKeys.CADUN_ID));
                    if (!forAuthorization) {
                        // checkAuthorization is a background method, so it returns at once and
                        // finish() is called without waiting for the check to complete.
                        checkAuthorization();
                        finish();
                    }
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // Every navigation hides the page behind the spinner until onPageFinished decides what
            // to show.
            loginWebview.setVisibility(View.GONE);
            loginProgress.setVisibility(View.VISIBLE);
            // Before Lollipop the indeterminate drawable is wrapped with DrawableCompat so it can
            // be tinted with the primary color.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Drawable normalDrawable = loginProgress.getIndeterminateDrawable();
                Drawable wrapDrawable = DrawableCompat.wrap(normalDrawable);
                DrawableCompat.setTint(wrapDrawable, getResources().getColor(R.color.primary));
                loginProgress.setIndeterminateDrawable(wrapDrawable);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // With forAuthorization set, finishing any URL other than the start one starts the
            // check and leaves the spinner showing; in every other case the page is revealed.
            if (loginUrl != null && !url.equals(loginUrl) && forAuthorization) {
                checkAuthorization();
            } else {
                loginProgress.setVisibility(View.GONE);
                loginWebview.setVisibility(View.VISIBLE);
            }
        }
    }
}
