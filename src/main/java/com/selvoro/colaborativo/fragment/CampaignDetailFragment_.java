/*
 * Sets up CampaignDetailFragment, filling its fields in onCreate and its views once the view
 * exists. onCreate makes this instance's notifier current, runs init_ to set preferences, the
 * campaign argument, the input method manager and beans, calls afterInject, then lets the base
 * create itself. onCreateView keeps the root view in contentView_, which findViewById searches.
 * onViewCreated then fires the notifier, whose onViewChanged assigns the view fields, wires two
 * clicks and calls afterViews. FragmentBuilder_ stores the campaign under CAMPAIGN_ARG, the key
 * injectFragmentArguments_ reads.
 */
package com.selvoro.colaborativo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.selvoro.colaborativo.R;
import com.selvoro.colaborativo.application.Environment_;
import com.selvoro.colaborativo.application.Preferences_;
import com.selvoro.colaborativo.instrumentation.GA_;
import com.selvoro.colaborativo.rest.model.CampaignDTO;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Injects the campaign argument, preferences, beans and views of CampaignDetailFragment and wires
 * its clicks. Instantiate it through builder().
 */
public final class CampaignDetailFragment_
    extends CampaignDetailFragment
    implements HasViews, OnViewChangedListener
{

    public static final String CAMPAIGN_ARG = "campaign";
    /**
     * Root view of the fragment; null before onCreateView and after onDestroyView.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration in init_ goes to whichever notifier is current, so this one is swapped
        // in first and the previous one restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null when no view exists, so lookups before onCreateView or after onDestroyView
        // give null instead of throwing.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the base class wins; fragment_campaign_detail is inflated only when the base
        // returns null, with attachToRoot false since the fragment manager adds the view to the
        // container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_campaign_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropped before the base call, so this fragment does not keep the destroyed view tree.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity is non-null here because onCreate runs after the fragment is attached.
        mPrefs = new Preferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        inputManager = ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
        GA = GA_.getInstance_(getActivity());
        environment = Environment_.getInstance_(getActivity());
        // Runs after every field above is set and before the base onCreate.
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The base registers on the bus and sets gaScreenName here, which afterViews then reads.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        observableScrollView = ((ObservableScrollView) hasViews.findViewById(R.id.observable_scroll_view));
        toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        gradientToDown = ((FrameLayout) hasViews.findViewById(R.id.gradient_to_down));
        image = ((ImageView) hasViews.findViewById(R.id.image));
        name = ((TextView) hasViews.findViewById(R.id.name));
        description = ((TextView) hasViews.findViewById(R.id.description));
        arrowRules = ((ImageView) hasViews.findViewById(R.id.arrow_rules));
        rules = ((TextView) hasViews.findViewById(R.id.rules));
        continueBtn = ((Button) hasViews.findViewById(R.id.continue_btn));
        brandsSpinner = ((Spinner) hasViews.findViewById(R.id.brands_spinner));
        {
            View view = hasViews.findViewById(R.id.toggle_rules);
            // toggle_rules is not kept in a field; its click is wired only if the view exists.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        CampaignDetailFragment_.this.toggleRules();
                    }

                }
                );
            }
        }
        // A missing continue button leaves continueBtn null, and no listener is set.
        if (continueBtn!= null) {
            continueBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CampaignDetailFragment_.this.goToCollaborationFragment();
                }

            }
            );
        }
        // Runs after all ten view fields and both clicks are set.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Without arguments or without the key, campaign keeps its prior value.
        if (args_!= null) {
            if (args_.containsKey(CAMPAIGN_ARG)) {
                campaign = ((CampaignDTO) args_.getSerializable(CAMPAIGN_ARG));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, CampaignDetailFragment>
    {

        @Override
        public CampaignDetailFragment build() {
            CampaignDetailFragment_ fragment_ = new CampaignDetailFragment_();
            // args goes to the new instance, so the framework keeps the campaign when it recreates
            // the fragment.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ campaign(CampaignDTO campaign) {
            args.putSerializable(CAMPAIGN_ARG, campaign);
            return this;
        }

    }

}
