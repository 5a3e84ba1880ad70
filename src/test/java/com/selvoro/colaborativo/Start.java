/*
 * Launches the launcher activity, waits until the shown campaign list has a row, and prints the
 * action bar title, each tab's text in brackets, and each row as name and description.
 */
package com.selvoro.colaborativo;

import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;

/**
 * The start command: launches the app under Robolectric against the backend stand-in and prints
 * what the first screen shows.
 */
public class Start extends AppTestBase {

    @Test
    public void start() throws Exception {
        final AppCompatActivity main = AppTestBase.<AppCompatActivity>launch().visible().get();
        // Drives the main looper until rows exist; before that shownList can return null.
        await(() -> shownList(main) != null && shownList(main).getChildCount() > 0);
        RecyclerView list = shownList(main);
        System.out.println(main.getSupportActionBar().getTitle());
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tab_host);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("[" + ((TextView) tabs.getTabAt(i).getCustomView()).getText() + "]");
        }
        // Only rows laid out as children are printed, not every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println(text(list.getChildAt(i), R.id.campaign_name) + " - "
                    + text(list.getChildAt(i), R.id.campaign_description));
        }
    }
}
