/*
 * Subclass of TosFragment that fills its fields and views in a fixed order. onCreate puts its own
 * notifier in place while init_ registers this fragment as a listener, reads the campaignId
 * argument and looks up the input-method service, application and environment, all before
 * TosFragment's onCreate runs. onCreateView keeps the parent's view or inflates fragment_tos, and
 * onViewCreated fires the notifier so onViewChanged binds toolbar, webview and progress and then
 * calls afterViews. The builder stores campaignId under the same key that injectFragmentArguments_
 * reads.
 */
package com.selvoro.colaborativo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.selvoro.colaborativo.R;
import com.selvoro.colaborativo.application.CustomApplication_;
import com.selvoro.colaborativo.application.Environment_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Injects the campaignId argument, the application, the environment and the views of TosFragment.
 * Instantiate it through builder().
 */
public final class TosFragment_
    extends TosFragment
    implements HasViews, OnViewChangedListener
{

    public static final String CAMPAIGN_ID_ARG = "campaignId";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes registerOnViewChangedListener in init_ register on this fragment's own
        // notifier, and restoring the previous one afterwards keeps listeners created later from
        // landing here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so campaignId, inputManager, app and env are already set
        // when TosFragment's onCreate runs, and it needs getActivity to be non-null.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView; onViewChanged works because
        // onViewCreated runs only after contentView_ is set.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view wins, and fragment_tos is inflated only when it returns null;
        // attachToRoot is false because the fragment manager adds the view to container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_tos, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing it makes findViewById return null and stops the fragment holding the old
        // hierarchy while its view is gone.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        inputManager = ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
        app = CustomApplication_.getInstance();
        env = Environment_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on each listener registered in init_, passing this fragment, whose
        // findViewById searches contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Rebound on every view creation, so after the view is recreated the fields point at the
        // new views before afterViews runs.
        toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        webview = ((WebView) hasViews.findViewById(R.id.webview));
        progress = ((ProgressBar) hasViews.findViewById(R.id.progress));
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments or no key, campaignId keeps its current value; a stored null is read
        // back as null.
        if (args_!= null) {
            if (args_.containsKey(CAMPAIGN_ID_ARG)) {
                campaignId = args_.getString(CAMPAIGN_ID_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, TosFragment>
    {

        @Override
        public TosFragment build() {
            // Creates the subclass, so the injection above runs for the fragment that is returned.
            TosFragment_ fragment_ = new TosFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ campaignId(String campaignId) {
            // Same key as injectFragmentArguments_, so the value reaches campaignId in onCreate.
            args.putString(CAMPAIGN_ID_ARG, campaignId);
            return this;
        }

    }

}
