/*
 * Sets up CampaignListFragment. onCreate swaps in this instance's notifier, runs init_ to read the
 * campaigns and channel arguments and to get the adapter and GA beans, then lets the base create
 * itself. onCreateView stores the root view for findViewById, and onViewCreated fires the notifier
 * so onViewChanged can assign campaignList and call afterViews. FragmentBuilder_ writes both
 * arguments under the keys that injectFragmentArguments_ reads.
 */
package com.selvoro.colaborativo.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvoro.colaborativo.R;
import com.selvoro.colaborativo.adapter.CampaignListAdapter_;
import com.selvoro.colaborativo.instrumentation.GA_;
import com.selvoro.colaborativo.rest.model.CampaignDTO;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Injects the campaigns and channel arguments, the adapter and the list of CampaignListFragment.
 * Instantiate it through builder().
 */
public final class CampaignListFragment_
    extends CampaignListFragment
    implements HasViews, OnViewChangedListener
{

    public static final String CAMPAIGNS_ARG = "campaigns";
    public static final String CHANNEL_ARG = "channel";
    /**
     * Null outside the span from onCreateView to onDestroyView; findViewById returns null in that
     * case.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments and beans are in place before super.onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * The support Fragment has no findViewById, so this one looks in the fragment's own view.
     */
    @Override
    public View findViewById(int id) {
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only when the base class supplies no view; attachToRoot is false because
            // the fragment manager attaches it.
            contentView_ = inflater.inflate(R.layout.fragment_campaign_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared first, so lookups after destruction return null.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // getActivity is the context for both beans; the fragment is already attached by onCreate.
        adapter = CampaignListAdapter_.getInstance_(getActivity());
        GA = GA_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Null if the layout lacks campaign_list; afterViews runs regardless.
        campaignList = ((RecyclerView) hasViews.findViewById(R.id.campaign_list));
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Missing arguments leave campaigns and channel unchanged.
        if (args_!= null) {
            if (args_.containsKey(CAMPAIGNS_ARG)) {
                // An array of Serializable is itself Serializable, so it is stored and read whole.
                campaigns = ((CampaignDTO[]) args_.getSerializable(CAMPAIGNS_ARG));
            }
            if (args_.containsKey(CHANNEL_ARG)) {
                // Read with getString to match the putString in FragmentBuilder_.channel.
                channel = args_.getString(CHANNEL_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, CampaignListFragment>
    {

        @Override
        public CampaignListFragment build() {
            CampaignListFragment_ fragment_ = new CampaignListFragment_();
            // The builder's args become the fragment's arguments, which the framework keeps when
            // it recreates the fragment.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ campaigns(CampaignDTO[] campaigns) {
            // Returns the builder, so campaigns and channel can be chained before build.
            args.putSerializable(CAMPAIGNS_ARG, campaigns);
            return this;
        }

        public FragmentBuilder_ channel(String channel) {
            args.putString(CHANNEL_ARG, channel);
            return this;
        }

    }

}
