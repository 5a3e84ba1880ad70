/*
 * Tests the collaboration form: live character counters, filling the address from a GPS fix and
 * the timeout when no fix comes. It also covers the settings prompt when GPS is off, hiding the
 * keyboard and the terms page. Sending posts the fields and the session to the test backend,
 * stores the new id beside earlier ones in preferences, and returns to the list. A refused post
 * shows an error without retry, and invalid input is caught in a fixed order before any post.
 * launchWithGps grants location and sets the provider before a form is opened.
 */
package com.selvoro.colaborativo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.QueuedWork;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.selvoro.colaborativo.AppTestBase;
import com.selvoro.colaborativo.R;
import com.selvoro.colaborativo.application.Preferences_;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

import backend.BackendServer;

public class CollaborationFragmentTest extends AppTestBase {

    @Test
    public void typingCountsDownAndAGpsFixFillsTheAddress() throws Exception {
        AppCompatActivity main = launchWithGps(true);
        View form = openForm(main, 2).getView();
        type(form, R.id.title, "Meu show");
        type(form, R.id.description, "Canto e danço");
        // The description limit is capped at 140 whatever the resource holds, so the expected
        // counter uses the smaller of the two.
        int maxDescription = Math.min(140, main.getResources().getInteger(R.integer.max_description_length));
        // Counters show characters left: "Meu show" has 8 and "Canto e danço" has 13.
        assertEquals(String.valueOf(main.getResources().getInteger(R.integer.max_title_length) - 8), text(form, R.id.title_counter));
        assertEquals(String.valueOf(maxDescription - 13), text(form, R.id.description_counter));

        Location copacabana = new Location(LocationManager.GPS_PROVIDER);
        copacabana.setLatitude(-22.9700);
        copacabana.setLongitude(-43.1850);
        // The fix becomes an address asynchronously, so the test waits for the field.
        shadowOf(locationManager(main)).simulateLocation(copacabana);
        await(() -> "Rio de Janeiro, RJ".equals(text(form, R.id.address)));

        // A later tap that gets no fix still times out.
        form.findViewById(R.id.gps_button).performClick();
        // Advancing the main looper by ten seconds fires the pending timeout when no fix arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(main.getString(R.string.gps_timeout_location), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gpsOffAsksForTheSettingsAndAMissingFixTimesOut() throws Exception {
        AppCompatActivity main = launchWithGps(false);
        View form = openForm(main, 2).getView();
        assertEquals("GPS", text(form, R.id.gps_button));
        form.findViewById(R.id.gps_button).performClick();
        // With GPS off, the tap shows a dialog titled gps_disabled instead of searching.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.gps_disabled), ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's work is posted, so the looper runs before the settings intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

        // Back from the settings with GPS on, but no fix comes.
        shadowOf(locationManager(main)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Settings returns canceled, as leaving it with back does; the form still waits for a fix
        // and times out when none comes.
        shadowOf(main).receiveResult(settings, AppCompatActivity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(main.getString(R.string.gps_timeout_location), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingTheBackgroundHidesTheKeyboard() throws Exception {
        AppCompatActivity main = AppTestBase.<AppCompatActivity>launch().visible().get();
        View form = openForm(main, 2).getView();
        InputMethodManager keyboard = (InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The shadow records the keyboard as shown.
        keyboard.showSoftInput(form.findViewById(R.id.title), 0);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        // A click on the root view hides the keyboard.
        form.findViewById(R.id.root).performClick();
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void termsOfUseShowTheCampaignsRulesPage() throws Exception {
        AppCompatActivity main = AppTestBase.<AppCompatActivity>launch().visible().get();
        openForm(main, 2).getView().findViewById(R.id.tosLabel).performClick();
        await(() -> main.getSupportFragmentManager().findFragmentById(R.id.placeholder) instanceof TosFragment_);
        View tos = main.getSupportFragmentManager().findFragmentById(R.id.placeholder).getView();
        WebView page = (WebView) tos.findViewById(R.id.webview);
        String url = shadowOf(page).getLastLoadedUrl();
        // The rules page URL is tos_url filled with the campaign's slug.
        assertEquals(String.format(main.getString(R.string.tos_url), "show-de-talentos"), url);
        // The URL is fetched for real to check that the page carries the campaign's rules.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Apresentações de até 90 segundos."));
        }

        // Until the page finishes, the progress shows and the web view is hidden; the shadow loads
        // nothing, so onPageFinished is called by hand.
        assertEquals(View.VISIBLE, tos.findViewById(R.id.progress).getVisibility());
        assertEquals(View.GONE, page.getVisibility());
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        assertEquals(View.GONE, tos.findViewById(R.id.progress).getVisibility());
        assertEquals(View.VISIBLE, page.getVisibility());
    }

    @Test
    public void sendPostsTheCollaborationAndGoesBackToTheList() throws Exception {
        AppCompatActivity main = AppTestBase.<AppCompatActivity>launch().visible().get();
        View form = openForm(main, 2).getView();
        Preferences_ prefs = new Preferences_(main);
        // An id stored earlier, to check that the new one is added beside it and not in its place.
        prefs.myCollaborations().put(new HashSet<>(Collections.singleton("4999")));
        // Counted first, so the wait below detects this post.
        int before = backend.collaborations().size();
        fillAndSend(form, "Meu show", "Canto e danço");
        await(() -> backend.collaborations().size() > before);
        // The last post recorded is this one.
        Map<String, String> sent = backend.collaborations().get(backend.collaborations().size() - 1);
        assertEquals("Meu show", sent.get("colaboracao[titulo]"));
        assertEquals("Canto e danço", sent.get("colaboracao[descricao]"));
        // The subject id sent is the one expected for campaign 2.
        assertEquals("33", sent.get("colaboracao[assunto_id]"));
        // The session stored in preferences goes out as GLB_ID.
        assertEquals(prefs.glbId().get(), sent.get("GLB_ID"));

        await(() -> shown(main, SuccessDialogFragment_.class) != null);
        // The id the backend assigned joins the stored set.
        assertTrue(prefs.myCollaborations().get().contains(sent.get("id")));
        // The id is written beside the one stored before.
        QueuedWork.waitToFinish();
        String stored = new String(Files.readAllBytes(new File(main.getDataDir(),
                "shared_prefs/" + main.getPackageName() + "_preferences.xml").toPath()), StandardCharsets.UTF_8);
        assertTrue(stored.contains(">4999<") && stored.contains(">" + sent.get("id") + "<"));
        // An empty back stack means the list is showing again.
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void aRefusedPostShowsTheErrorWithoutRetry() throws Exception {
        AppCompatActivity main = AppTestBase.<AppCompatActivity>launch().visible().get();
        View form = openForm(main, 2).getView();
        // A new server has no sessions, so the post is refused with 401.
        backend.stop();
        // Same port, so the app posts to the new server.
        backend = BackendServer.start(backendPort());
        fillAndSend(form, "Meu show", "Canto e danço");
        await(() -> shown(main, ErrorDialogFragment.class) != null);
        View error = shown(main, ErrorDialogFragment.class).getView();
        assertEquals(main.getString(R.string.error_create_collaboration), text(error, R.id.subtitle));
        // A refused post is not retriable, so the retry button is hidden.
        assertEquals(View.GONE, error.findViewById(R.id.retry).getVisibility());
        // No success dialog follows the refusal.
        assertNull(shown(main, SuccessDialogFragment_.class));
    }

    @Test
    public void sendChecksTermsFieldsTitleLengthAndRequiredImageInOrder() throws Exception {
        AppCompatActivity main = AppTestBase.<AppCompatActivity>launch().visible().get();
        View form = openForm(main, 0).getView();
        EditText title = (EditText) form.findViewById(R.id.title);
        EditText description = (EditText) form.findViewById(R.id.description);

        // Terms are checked first: with the box unticked, only a toast appears.
        form.findViewById(R.id.send).performClick();
        assertEquals(main.getString(R.string.accept_terms_message), ShadowToast.getTextOfLatestToast());

        fillAndSend(form, "", "");
        // Both empty fields are flagged in the same pass.
        assertEquals(main.getString(R.string.invalid_or_empty_field), title.getError().toString());
        assertEquals(main.getString(R.string.invalid_or_empty_field), description.getError().toString());

        // "Oi", at two characters, fails the minimum title length.
        fillAndSend(form, "Oi", "Rua alagada");
        assertEquals(main.getString(R.string.error_title_too_short), title.getError().toString());

        // Valid fields on campaign 0, which requires an image, end at the image dialog.
        fillAndSend(form, "Rua alagada", "A água subiu na esquina");
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.imageRequired), text(alert.getWindow().getDecorView(), android.R.id.message));
    }

    private static AppCompatActivity launchWithGps(boolean enabled) throws Exception {
        AppCompatActivity main = AppTestBase.<AppCompatActivity>launch().visible().get();
        // Granted up front, so tapping GPS is not held up by a permission prompt.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager(main)).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
        return main;
    }

    private static LocationManager locationManager(AppCompatActivity main) {
        return (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
    }

    private static void fillAndSend(View form, String title, String description) {
        ((CheckBox) form.findViewById(R.id.acceptTermsCheckbox)).setChecked(true);
        type(form, R.id.title, title);
        type(form, R.id.description, description);
        form.findViewById(R.id.send).performClick();
    }

    private static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }
}
