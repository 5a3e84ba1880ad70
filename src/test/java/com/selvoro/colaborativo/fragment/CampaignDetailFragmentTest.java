/*
 * Drives the campaign detail screen opened from the list: its content, the rules toggle, the brand
 * spinner, and the name fading into the toolbar on scroll. It also drives the continue button,
 * which checks the chosen brand first and the session second. With no session it starts the login
 * for authorization, and with a session the backend refuses it starts the login again. With a
 * valid session it opens the collaboration form. Sessions come from logging in at the test backend
 * and storing the cookies it returns.
 */
package com.selvoro.colaborativo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvoro.colaborativo.AppTestBase;
import com.selvoro.colaborativo.R;
import com.selvoro.colaborativo.activity.LoginActivity_;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class CampaignDetailFragmentTest extends AppTestBase {

    @Test
    public void continueWithAnAuthorizedSessionOpensTheForm() throws Exception {
        ActivityController<AppCompatActivity> controller = launch();
        AppCompatActivity main = controller.visible().get();
        // A real login at the backend yields cookies it will accept when authorizing.
        Map<String, String> cookies = loginAtBackend("Maria", 1107);
        storeSession(cookies.get("GLBID"), cookies.get("CADUN_ID"));
        View detail = openDetail(main, 2).getView();
        ((Spinner) detail.findViewById(R.id.brands_spinner)).setSelection(1);
        detail.findViewById(R.id.continue_btn).performClick();
        // The app is left before the authorization's answer arrives.
        controller.pause().stop().saveInstanceState(new Bundle());
        // While stopped with state saved, the form must still replace the detail once the answer
        // arrives; the activity is resumed only after that.
        await(() -> main.getSupportFragmentManager().findFragmentById(R.id.placeholder) instanceof CollaborationFragment);
        controller.start().resume();
        CollaborationFragment form = (CollaborationFragment) main.getSupportFragmentManager().findFragmentById(R.id.placeholder);
        // The form's toolbar takes the campaign's name.
        assertEquals("Show de talentos", form.toolbar.getTitle());
        assertTrue(form.getView().findViewById(R.id.title) instanceof EditText);
    }

    /** Landscape, so that the content is taller than the screen and scrolls past the fade limit. */
    @Test
    @Config(qualifiers = "land")
    public void tappingARowShowsTheCampaign() throws Exception {
        AppCompatActivity main = AppTestBase.<AppCompatActivity>launch().visible().get();
        // On the list the menu is shown; once the detail opens, onPrepareOptionsMenu returns false
        // and hides it.
        assertTrue(main.onPrepareOptionsMenu(new RoboMenu(main)));
        View detail = openDetail(main, 1).getView();
        assertFalse(main.onPrepareOptionsMenu(new RoboMenu(main)));
        TextView name = (TextView) detail.findViewById(R.id.name);
        assertEquals("Golaço da várzea", name.getText().toString());
        assertTrue(text(detail, R.id.description).startsWith("Filmou um gol"));

        View rules = detail.findViewById(R.id.rules);
        // Rules start hidden, and each tap on the toggle flips their visibility.
        assertEquals(View.GONE, rules.getVisibility());
        detail.findViewById(R.id.toggle_rules).performClick();
        assertEquals(View.VISIBLE, rules.getVisibility());
        assertTrue(((TextView) rules).getText().toString().startsWith("O vídeo deve ter"));
        detail.findViewById(R.id.toggle_rules).performClick();
        assertEquals(View.GONE, rules.getVisibility());

        Spinner brands = (Spinner) detail.findViewById(R.id.brands_spinner);
        // Two brands plus the placeholder at position 0.
        assertEquals(3, brands.getCount());
        assertEquals(main.getString(R.string.spinner_default_value), brands.getItemAtPosition(0));
        assertEquals("Esporte Total", brands.getItemAtPosition(1));
        assertEquals("Futebol de Bairro", brands.getItemAtPosition(2));

        // Image 220dp, toolbar 48dp in landscape: the name has faded out at (220 - 48) * 0.8 = 137.6.
        View scroll = detail.findViewById(R.id.observable_scroll_view);
        Toolbar toolbar = (Toolbar) detail.findViewById(R.id.toolbar);
        // At 60, well below the 137.6 limit, the name is only partly faded and the toolbar title
        // stays empty.
        scroll.scrollTo(0, 60);
        assertEquals(60, scroll.getScrollY());
        assertTrue(name.getAlpha() > 0.5f && name.getAlpha() < 0.6f);
        assertEquals("", toolbar.getTitle().toString());
        // At 150, past 137.6, the name is fully transparent and the toolbar shows it instead.
        scroll.scrollTo(0, 150);
        assertEquals(150, scroll.getScrollY());
        assertTrue(name.getAlpha() <= 0);
        assertEquals("Golaço da várzea", toolbar.getTitle().toString());
        // Back at the top, the name is opaque again and the title is cleared.
        scroll.scrollTo(0, 0);
        assertEquals(1f, name.getAlpha(), 0f);
        assertEquals("", toolbar.getTitle().toString());

        // Up (the toolbar's first child) goes back to the list.
        toolbar.getChildAt(0).performClick();
        // Campaign 0 has a single brand, shown already selected with no placeholder.
        Spinner single = (Spinner) openDetail(main, 0).getView().findViewById(R.id.brands_spinner);
        assertEquals(1, single.getCount());
        assertEquals("Jornal da Cidade", single.getSelectedItem());
    }

    @Test
    public void continueChecksTheBrandThenTheSession() throws Exception {
        ActivityController<AppCompatActivity> controller = launch();
        AppCompatActivity main = controller.visible().get();
        View detail = openDetail(main, 1).getView();
        // With no brand chosen, continue only shows a toast and starts nothing.
        detail.findViewById(R.id.continue_btn).performClick();
        assertEquals(main.getString(R.string.nothing_selected), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        ((Spinner) detail.findViewById(R.id.brands_spinner)).setSelection(1);
        detail.findViewById(R.id.continue_btn).performClick();
        // A brand but no session starts the login, marked as for authorization and carrying the
        // service id.
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity_.class.getName(), login.getComponent().getClassName());
        assertEquals(1107, login.getSerializableExtra(LoginActivity_.SERVICE_ID_EXTRA));
        assertEquals(true, login.getSerializableExtra(LoginActivity_.FOR_AUTHORIZATION_EXTRA));

        // Back from the login without logging in, with a GLBID the backend never issued.
        controller.pause().resume();
        storeSession("0123456789abcdef", "48001");
        detail.findViewById(R.id.continue_btn).performClick();
        // The refusal arrives asynchronously; peek waits without consuming the intent, which the
        // next line then takes.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity_.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The detail stays on screen after the refusal.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.placeholder) instanceof CampaignDetailFragment);
    }
}
