/*
 * Tests the main screen against the backend. On launch it checks the channel tabs with their
 * colors, that the campaign rows match campanhas.json, and that a spinner shows while a request is
 * open. It also checks that picking a tab moves the pager and logs the screen, that a failed load
 * shows an error dialog with retry, that a 404 hides retry, that an error marked handled shows no
 * dialog, and that the drawer lists its menu. loaded waits for the first rows, and spinning looks
 * for a ProgressBar among the root's direct children.
 */
package com.selvoro.colaborativo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selvoro.colaborativo.AppTestBase;
import com.selvoro.colaborativo.R;
import com.selvoro.colaborativo.events.request.CampaignRequest;
import com.selvoro.colaborativo.events.response.NetworkErrorResponse;
import com.selvoro.colaborativo.fragment.ErrorDialogFragment;
import com.selvoro.colaborativo.fragment.NavigationFragment_;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import backend.BackendServer;
import de.greenrobot.event.EventBus;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

public class MainActivityTest extends AppTestBase {

    @Test
    public void launchShowsTheCampaignsByChannelAndASpinnerWhileARequestIsOpen() throws Exception {
        AppCompatActivity main = loaded();
        assertEquals(main.getString(R.string.app_name), ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tab_host);
        // The first title is the all string in upper case and the others are channel names, in the
        // order the tabs show them.
        String[] titles = {main.getString(R.string.all).toUpperCase(), "NOTICIAS", "ESPORTES", "ENTRETENIMENTO"};
        // Same order as titles; each tab's text color must match the color at its index.
        int[] colors = {R.color.primary, R.color.news, R.color.sports, R.color.entertainment};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            TextView tab = (TextView) tabs.getTabAt(i).getCustomView();
            assertEquals(titles[i], tab.getText().toString());
            assertEquals(main.getResources().getColor(colors[i]), tab.getCurrentTextColor());
        }
        // Reads the same JSON the backend serves, so the rows must match it in count and order.
        JsonArray campaigns = new JsonParser().parse(new InputStreamReader(BackendServer.class
                .getResourceAsStream("campanhas.json"), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("campanhas");
        RecyclerView list = shownList(main);
        assertEquals(campaigns.size(), list.getAdapter().getItemCount());
        for (int i = 0; i < campaigns.size(); i++) {
            final int position = i;
            // RecyclerView holds only rows near the screen, so each row is scrolled to and bound
            // before it is read.
            list.scrollToPosition(i);
            await(() -> list.findViewHolderForAdapterPosition(position) != null);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            JsonObject campaign = campaigns.get(i).getAsJsonObject();
            assertEquals(campaign.get("nome").getAsString(), text(row, R.id.campaign_name));
            assertEquals(campaign.get("descricao").getAsString(), text(row, R.id.campaign_description));
        }

        ViewGroup root = (ViewGroup) main.findViewById(R.id.root_container);
        // Once loading ends, no spinner is left under the root.
        assertFalse(spinning(root));
        CampaignRequest request = new CampaignRequest();
        EventBus.getDefault().post(request);
        // Posted again while it is open, it still leaves one spinner to the answers.
        EventBus.getDefault().post(request);
        // The spinner is added as soon as the request is posted.
        assertTrue(spinning(root));
        // When the answers arrive, the spinner is removed.
        await(() -> !spinning(root));
    }

    @Test
    public void selectingATabMovesThePagerAndTracksTheScreen() throws Exception {
        AppCompatActivity main = loaded();
        ((TabLayout) main.findViewById(R.id.tab_host)).getTabAt(2).select();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.campaign_pager)).getCurrentItem());
        // The trailing space keeps the match from also accepting a longer screen name that starts
        // with Esportes.
        String screen = "screen=" + String.format(main.getString(R.string.ga_campaign_filtered), "Esportes") + " ";
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(log -> log.msg.contains(screen)));
    }

    @Test
    public void aFailedLoadShowsTheErrorAndRetryLoadsTheCampaigns() throws Exception {
        // Stopping the backend before launch makes the first load fail.
        backend.stop();
        AppCompatActivity main;
        try {
            main = AppTestBase.<AppCompatActivity>launch().visible().get();
            await(() -> shown(main, ErrorDialogFragment.class) != null);
        } finally {
            // Restarting in finally keeps the backend up for later tests even if the await fails.
            backend = BackendServer.start(backendPort());
        }
        View dialog = shown(main, ErrorDialogFragment.class).getView();
        // A failed connection shows the default error message and offers retry.
        assertEquals(main.getString(R.string.default_error_message), text(dialog, R.id.subtitle));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.retry).getVisibility());
        dialog.findViewById(R.id.retry).performClick();
        // Retry reloads, so tabs appear and the dialog goes away once the backend answers.
        await(() -> ((TabLayout) main.findViewById(R.id.tab_host)).getTabCount() > 0 && shown(main, ErrorDialogFragment.class) == null);
    }

    @Test
    public void theErrorDialogHidesRetryForNotFoundClosesAndSkipsHandledErrors() throws Exception {
        AppCompatActivity main = loaded();
        // The URL only labels the error, and no request is sent to it.
        String url = "http://localhost/en/cm/js/listaCampanhas";
        RetrofitError notFound = RetrofitError.httpError(url,
                new Response(url, 404, "Not Found", Collections.<Header>emptyList(), null), null, null);
        // The dialog reacts to the posted error event, whatever request it names.
        EventBus.getDefault().post(new NetworkErrorResponse(new CampaignRequest(), notFound));
        await(() -> shown(main, ErrorDialogFragment.class) != null);
        View dialog = shown(main, ErrorDialogFragment.class).getView();
        // Retry is hidden for a 404.
        assertEquals(View.GONE, dialog.findViewById(R.id.retry).getVisibility());
        dialog.findViewById(R.id.close).performClick();
        await(() -> shown(main, ErrorDialogFragment.class) == null);

        // From here on, Handles marks every error as handled before the dialog logic sees it.
        EventBus.getDefault().register(new Handles());
        EventBus.getDefault().post(new NetworkErrorResponse(new CampaignRequest(), notFound));
        // A single pass of the looper is enough to show that no dialog appears.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shown(main, ErrorDialogFragment.class));
    }

    @Test
    public void theDrawerListsTheMenuEntries() throws Exception {
        AppCompatActivity main = AppTestBase.<AppCompatActivity>launch().visible().get();
        // The drawer is a framework Fragment, so it comes from getFragmentManager, not the support
        // manager.
        android.app.Fragment drawer = main.getFragmentManager().findFragmentById(R.id.navigation_drawer);
        assertTrue(drawer instanceof NavigationFragment_);
        // The fragment tag's id replaces the id of the fragment's root view, navigation_list.
        ListView list = (ListView) drawer.getView();
        String[] entries = main.getResources().getStringArray(R.array.drawer_menu);
        // Every menu entry must be laid out as a child of the list.
        assertEquals(entries.length, list.getChildCount());
        for (int i = 0; i < entries.length; i++) {
            assertEquals(entries[i], text(list.getChildAt(i), R.id.title));
        }
    }

    /** A subscriber that handles every network error itself. */
    public static class Handles {
        /**
         * EventBus delivers NetworkErrorResponse events to this public onEvent method by its
         * parameter type.
         */
        public void onEvent(NetworkErrorResponse error) {
            error.setHandled(true);
        }
    }

    /**
     * Returns only after the shown list has at least one row.
     */
    private static AppCompatActivity loaded() throws Exception {
        AppCompatActivity main = AppTestBase.<AppCompatActivity>launch().visible().get();
        await(() -> shownList(main) != null && shownList(main).getChildCount() > 0);
        return main;
    }

    /**
     * Checks only direct children of the root, so a ProgressBar nested deeper is not counted.
     */
    private static boolean spinning(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof ProgressBar) {
                return true;
            }
        }
        return false;
    }
}
