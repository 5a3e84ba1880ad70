/*
 * Sets up MainActivity the way the login subclass does, with the application instance and GA_ set
 * before the base onCreate. onCreate swaps in this instance's notifier, runs init_, lets the base
 * create itself, restores the notifier and sets activity_main, which fires onViewChanged.
 * onViewChanged looks up the root container, toolbar, pager, tabs and pager layout, then calls
 * afterViews. updateUI is moved onto the main thread and backgroundLoading onto
 * BackgroundExecutor.
 */
package com.selvoro.colaborativo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.selvoro.colaborativo.R;
import com.selvoro.colaborativo.application.CustomApplication_;
import com.selvoro.colaborativo.events.response.CampaignAvailable;
import com.selvoro.colaborativo.instrumentation.GA_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Injects beans and views into MainActivity and runs its background and UI-thread methods. The
 * manifest starts it.
 */
public final class MainActivity_
    extends MainActivity
    implements OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Main-looper handler that updateUI posts to.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());
    /**
     * Activity.findViewById is generic, so this activity cannot implement HasViews itself. The
     * notifier gets this delegate instead.
     */
    private final HasViews hasViews_ = new HasViews() {


        @Override
        public View findViewById(int id) {
            return MainActivity_.this.findViewById(id);
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Made current before init_, so the registration there lands on this instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Sets app and GA before super.onCreate, so the base class can already use them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // DrawerMenuActivity places activity_main inside the placeholder of activity_drawer_menu.
        setContentView(R.layout.activity_main);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = CustomApplication_.getInstance();
        GA = GA_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content change rebinds the five view fields and runs afterViews again.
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        rootContainer = ((ViewGroup) hasViews.findViewById(R.id.root_container));
        toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        viewPager = ((ViewPager) hasViews.findViewById(R.id.campaign_pager));
        tabHost = ((TabLayout) hasViews.findViewById(R.id.tab_host));
        pagerLayout = ((ViewGroup) hasViews.findViewById(R.id.pager_layout));
        // Called once the view fields are set; any view absent from the layout is null here.
        afterViews();
    }

    @Override
    protected void updateUI() {
        // A caller on any thread gets the base updateUI run later on the UI thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.updateUI();
            }

        }
        );
    }

    @Override
    protected void backgroundLoading(final CampaignAvailable campaignAvailable) {
        // Returns at once; the base backgroundLoading runs off the UI thread with the same
        // campaignAvailable.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MainActivity_.super.backgroundLoading(campaignAvailable);
                } catch (final Throwable e) {
                    // Throwables from the background body reach the default uncaught exception
                    // handler rather than the caller.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
