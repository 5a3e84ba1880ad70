/*
 * Shows a fixed array of campaigns in a vertical list and opens a detail screen for the tapped
 * one. afterViews hands the campaigns argument to the adapter and registers this fragment as its
 * click listener, so taps arrive in onItemViewClicked. That method throttles taps, passes an event
 * to GA.trackEvent, and adds a CampaignDetailFragment over the list in the activity's placeholder
 * container, with a shared image transition on Lollipop and later.
 */
package com.selvoro.colaborativo.fragment;

import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvoro.colaborativo.R;
import com.selvoro.colaborativo.adapter.CampaignListAdapter;
import com.selvoro.colaborativo.adapter.RecyclerViewAdapterBase;
import com.selvoro.colaborativo.instrumentation.GA;
import com.selvoro.colaborativo.rest.model.CampaignDTO;
import com.selvoro.colaborativo.view.CampaignItemView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_campaign_list)
public class CampaignListFragment extends Fragment implements RecyclerViewAdapterBase.OnItemViewClickedListener {
    private static final String TAG = CampaignListFragment.class.getSimpleName();
    @FragmentArg
    CampaignDTO[] campaigns;

    @FragmentArg
    String channel;

    @Bean
    CampaignListAdapter adapter;

    @Bean
    GA GA;

    @ViewById
    RecyclerView campaignList;

    /**
     * Uptime of the last accepted tap; it starts at 0, so the first tap passes once the device has
     * been up for at least a second.
     */
    private long mLastItemClickMillis;

    @AfterViews
    void afterViews() {
        // Keeps this instance, and with it the adapter and its campaigns, across activity
        // recreation.
        setRetainInstance(true);
        adapter.setCampaigns(campaigns);
        adapter.setOnItemViewClickedListener(this);
        campaignList.setLayoutManager(new LinearLayoutManager(getActivity()));
        campaignList.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(getActivity())
                        .color(R.color.divider)
                        .sizeResId(R.dimen.list_spacer)
                        .build());
        campaignList.setAdapter(adapter);
        campaignList.setItemAnimator(new DefaultItemAnimator());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemViewClicked(View v) {
        // Taps less than 1000 ms after the last accepted one are dropped: with a last tap at 5000
        // ms, a tap at 5600 ms is ignored and one at 6000 ms goes through.
        if (SystemClock.uptimeMillis() - mLastItemClickMillis >= TimeUnit.SECONDS.toMillis(1)) {
            mLastItemClickMillis = SystemClock.uptimeMillis();
            // The layout position serves both as the adapter index and as the position value
            // formatted for GA.
            int index = campaignList.getChildLayoutPosition(v);
            CampaignDTO campaign = adapter.getItem(index);
            String name = String.format(getString(R.string.ga_campaign_filtered), channel);
            String position = String.format(getString(R.string.ga_position), index);
            GA.trackEvent(getString(R.string.ga_click), name, position);
            CampaignDetailFragment fragment = CampaignDetailFragment_.builder().campaign(campaign).build();

            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

            // Shared element transitions need API 21; the detail fragment gets both transition
            // names so its views can match, though only the image is registered on the
            // transaction.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ImageView image = ((CampaignItemView) v).getImage();
                TextView text = ((CampaignItemView) v).getCampaignName();
                fragment.setImageTransitionName(image.getTransitionName());
                fragment.setNameTransitionName(text.getTransitionName());
                transaction = transaction.addSharedElement(image, image.getTransitionName());
            }
            // add keeps the list under the detail view, and the back stack entry lets Back pop the
            // detail with the slide_right pop animations.
            transaction.setCustomAnimations(R.anim.slide_left, R.anim.slide_left, R.anim.slide_right, R.anim.slide_right)
            .add(R.id.placeholder, fragment)
            .addToBackStack(CollaborationFragment.COLLABORATION_BACKSTACK)
            .commit();
        }
    }
}
