/*
 * Tests the login screen's WebView flow. One test goes from a campaign detail through
 * LoginActivity to the collaboration form and checks the stored session; the other logs in with a
 * session of another service and checks that the page shows again and that close finishes the
 * activity. logInOnThePage calls the WebViewClient callbacks by hand, using cookies from a real
 * login request to the backend.
 */
package com.selvoro.colaborativo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Spinner;

import com.selvoro.colaborativo.AppTestBase;
import com.selvoro.colaborativo.R;
import com.selvoro.colaborativo.application.Preferences_;
import com.selvoro.colaborativo.fragment.CollaborationFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void loggingInFromTheDetailGoesOnToTheForm() throws Exception {
        AppCompatActivity main = AppTestBase.<AppCompatActivity>launch().visible().get();
        // Row 1 is the campaign whose form the test expects at the end.
        View detail = openDetail(main, 1).getView();
        ((Spinner) detail.findViewById(R.id.brands_spinner)).setSelection(2);
        detail.findViewById(R.id.continue_btn).performClick();
        // With no stored session, continue starts LoginActivity; the test takes that intent and
        // builds the activity itself.
        Intent started = shadowOf(main).getNextStartedActivity();
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class, started).setup().get();
        WebView page = (WebView) login.findViewById(R.id.login_webview);
        // The page loads the login URL of service 1107, the service this flow uses.
        assertEquals(loginUrl(1107), shadowOf(page).getLastLoadedUrl());

        Map<String, String> cookies = logInOnThePage(page, "Maria", 1107);
        // The activity finishes once it has read the session; await lets that work complete.
        await(login::isFinishing);
        Preferences_ prefs = new Preferences_(RuntimeEnvironment.getApplication());
        // The stored session holds exactly the cookies the backend set at login.
        assertEquals(cookies.get("GLBID"), prefs.glbId().get());
        assertEquals(cookies.get("CADUN_ID"), prefs.cadunId().get());
        assertEquals("Maria", prefs.userName().get());
        await(() -> main.getSupportFragmentManager().findFragmentById(R.id.placeholder) instanceof CollaborationFragment);
        View form = main.getSupportFragmentManager().findFragmentById(R.id.placeholder).getView();
        // The form's toolbar shows the name of the campaign in row 1 of the backend's data.
        assertEquals("Golaço da várzea", ((Toolbar) form.findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void aSessionOfAnotherServiceShowsThePageAgainAndCloseCloses() throws Exception {
        // Built directly with forAuthorization set, without going through the main screen.
        Intent intent = LoginActivity_.intent(RuntimeEnvironment.getApplication())
                .serviceId(1107).forAuthorization(true).get();
        Activity login = Robolectric.buildActivity(LoginActivity_.class, intent).setup().get();
        WebView page = (WebView) login.findViewById(R.id.login_webview);
        // Logs in on service 999 while the page is the login page of service 1107.
        logInOnThePage(page, "Maria", 999);
        // The page is hidden right after the ok page loads and is shown again later, with the
        // progress bar hidden and the activity still open.
        assertEquals(View.GONE, page.getVisibility());
        await(() -> page.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, login.findViewById(R.id.login_progress).getVisibility());
        assertFalse(login.isFinishing());

        login.findViewById(R.id.close_webview).performClick();
        // Close finishes at once, with no need to run the looper.
        assertTrue(login.isFinishing());
    }

    /**
     * Plays the WebView: the login form of service 1107 loads, the user logs in, and the page the
     * login goes to loads with the cookies it set.
     */
    private static Map<String, String> logInOnThePage(WebView page, String user, int serviceId) throws Exception {
        WebViewClient client = shadowOf(page).getWebViewClient();
        // The login form loads first, and the page must be visible after it.
        client.onPageStarted(page, loginUrl(1107), null);
        client.onPageFinished(page, loginUrl(1107));
        assertEquals(View.VISIBLE, page.getVisibility());
        // Sends a real login request to the backend for the given service.
        Map<String, String> cookies = loginAtBackend(user, serviceId);
        String ok = loginUrl(1107) + "/ok";
        for (Map.Entry<String, String> cookie : cookies.entrySet()) {
            // Sets the cookies for the ok URL, so anything reading CookieManager for that URL
            // finds them.
            CookieManager.getInstance().setCookie(ok, cookie.getKey() + "=" + cookie.getValue());
        }
        // Plays the navigation to the ok URL through every callback the client handles.
        client.onPageStarted(page, ok, null);
        client.onLoadResource(page, ok);
        client.onPageFinished(page, ok);
        return cookies;
    }
}
