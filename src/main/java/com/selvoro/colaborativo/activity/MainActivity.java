/*
 * Shows campaigns in a ViewPager with one colored custom tab per page. Each start registers for
 * sticky EventBus events and posts a CampaignRequest when the adapter is missing or empty. The
 * CampaignAvailable reply arrives on the main thread, goes to a background method that loads the
 * campaigns into the adapter, and returns to the UI thread to refresh the adapter, attach it to
 * the pager and rebuild the tabs. Events are received only between onStart and onPause. Selecting
 * a tab sends the page title to analytics and scrolls the pager to that page.
 */
package com.selvoro.colaborativo.activity;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvoro.colaborativo.R;
import com.selvoro.colaborativo.activity.api.DrawerMenuActivity;
import com.selvoro.colaborativo.adapter.CampaignPagerAdapter;
import com.selvoro.colaborativo.application.CustomApplication;
import com.selvoro.colaborativo.events.request.CampaignRequest;
import com.selvoro.colaborativo.events.response.CampaignAvailable;
import com.selvoro.colaborativo.instrumentation.GA;
import com.selvoro.colaborativo.util.StringUtils;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_main)
public class MainActivity extends DrawerMenuActivity implements TabLayout.OnTabSelectedListener {

    private static final String       TAG = MainActivity.class.getSimpleName();
    @App
    CustomApplication                 app;

    @ViewById
    Toolbar                           toolbar;
    @ViewById(R.id.campaign_pager)
    ViewPager                         viewPager;
    @ViewById
    TabLayout                         tabHost;
    @ViewById
    ViewGroup                         pagerLayout;

    /**
     * Created in afterViews and kept across stop and start; onStart reads it to decide whether
     * campaigns still need requesting.
     */
    CampaignPagerAdapter              pager;

    @Bean
    GA                                GA;

    @Override
    public void onStart() {
        // registerSticky also delivers at once the last sticky event of each subscribed type, so a
        // campaign list posted as sticky earlier reaches onEventMainThread without a new request.
        EventBus.getDefault().registerSticky(this);
        // Skipping the request when the adapter already has pages avoids refetching each time the
        // activity returns to the foreground.
        if (pager == null || pager.isEmpty()) {
            EventBus.getDefault().post(new CampaignRequest());
        }
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        setShowMenu(true);
        invalidateOptionsMenu();
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @AfterViews
    void afterViews() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.app_name);
        
        // A new adapter is built when either the pager has no adapter or the field is null, so a
        // non-null field with a detached pager is also replaced.
        if (viewPager.getAdapter() == null || pager == null) {
            pager = new CampaignPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pager);
        }
        tabHost.setupWithViewPager(viewPager);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The pager is left without an adapter after stop; updateUI attaches it again when
        // campaigns arrive.
        viewPager.setAdapter(null);
    }

    public void onEventMainThread(CampaignAvailable campaignAvailable) {
        Log.d(TAG, "CampaignAvailable response");
        backgroundLoading(campaignAvailable);
    }

    @Background
    protected void backgroundLoading(CampaignAvailable campaignAvailable) {
        // Only the adapter's data is filled here, off the main thread; all view work waits for
        // updateUI.
        pager.setCampaigns(campaignAvailable.getCampaigns().getCampaigns());
        updateUI();
    }

    @UiThread
    protected void updateUI() {
        // updateData runs before the adapter is attached and before generateTabs reads getCount
        // and the page titles.
        pager.updateData();
        viewPager.setAdapter(pager);
        tabHost.setTabMode(TabLayout.MODE_SCROLLABLE);
        generateTabs(tabHost, pager);
    }

    protected void generateTabs(TabLayout tabHost, CampaignPagerAdapter pager) {
        Resources res = CustomApplication.getInstance().getResources();
        // Clearing first makes each call rebuild the tabs, replacing those that setupWithViewPager
        // created.
        tabHost.removeAllTabs();
        int color;
        Drawable d;
        for (int i = 0; i < pager.getCount(); i++) {
            // Titles go through StringUtils.flattenToAscii and are lower-cased before matching,
            // which is why the cases are unaccented and lower-case; any other title gets the
            // primary color and the default background.
            switch (StringUtils.flattenToAscii(pager.getPageTitle(i)).toLowerCase()) {
                case "entretenimento":
                    color = res.getColor(R.color.entertainment);
                    d = res.getDrawable(R.drawable.background_tab_entertainment);
                    break;
                case "noticias":
                    color = res.getColor(R.color.news);
                    d = res.getDrawable(R.drawable.background_tab_news);
                    break;
                case "esportes":
                    color = res.getColor(R.color.sports);
                    d = res.getDrawable(R.drawable.background_tab_sports);
                    break;
                default:
                    color = res.getColor(R.color.primary);
                    d = res.getDrawable(R.drawable.background_tab_default);
                    break;
            }

            TextView tv = new TextView(this);
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setMargins(0, 0, 0, 0);
            tv.setLayoutParams(lp);
            int pad =  (int) res.getDimension(R.dimen.tiny_space);
            tv.setPadding(pad, 0, pad, 0);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(color);
            // The label comes from the unaltered title, only upper-cased.
            tv.setText(pager.getPageTitle(i).toString().toUpperCase());
            tv.setBackgroundDrawable(d);

            TabLayout.Tab tab = tabHost.newTab();
            tab.setCustomView(tv);
            tabHost.addTab(tab);
        }
        // The listener is set only after all tabs exist, so adding them does not report
        // selections.
        tabHost.setOnTabSelectedListener(this);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The page title fills the ga_campaign_filtered format, and accents are removed before the
        // screen name is sent.
        String name = StringUtils.removeAccents(String.format(getString(R.string.ga_campaign_filtered), pager.getPageTitle(tab.getPosition())));
        GA.trackScreen(name);
        viewPager.setCurrentItem(tab.getPosition(), true);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {}

    @Override
    public void onTabReselected(TabLayout.Tab tab) {}
}
