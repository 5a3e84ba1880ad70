/*
 * Builds on CollaborationFragment by filling its fields, binding its views and routing three UI
 * calls onto the main thread. onCreate installs this fragment's own view notifier while init_
 * runs. That lets init_ register the fragment as a listener before it loads preferences, resource
 * limits, arguments, system services and shared instances, and then calls calledAfterInjection.
 * onCreateView keeps the root view in contentView_, which findViewById searches. onViewCreated
 * then fires the notifier, so onViewChanged binds view fields, click handlers and text watchers
 * before calling afterViews. FragmentBuilder_ stores brand and campaign in the arguments bundle,
 * and injectFragmentArguments_ reads them back.
 */
package com.selvoro.colaborativo.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvoro.colaborativo.R;
import com.selvoro.colaborativo.application.CustomApplication_;
import com.selvoro.colaborativo.application.Environment_;
import com.selvoro.colaborativo.application.Preferences_;
import com.selvoro.colaborativo.events.request.MediaUploadRequest;
import com.selvoro.colaborativo.instrumentation.GA_;
import com.selvoro.colaborativo.rest.model.BrandDTO;
import com.selvoro.colaborativo.rest.model.CampaignDTO;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final  class CollaborationFragment_
    extends CollaborationFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument keys shared by FragmentBuilder_, which writes them, and injectFragmentArguments_,
     * which reads them.
     */
    public static final String BRAND_ARG = "brand";
    public static final String CAMPAIGN_ARG = "campaign";
    /**
     * Set in onCreateView and cleared in onDestroyView, so view lookups only succeed while the
     * view hierarchy exists.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whatever thread
     * posted them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public CollaborationFragment_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier;
        // replaceNotifier hands back the notifier that was installed before. Putting it back after
        // init_ limits the swap to this fragment's setup, during which init_ registers this
        // fragment on onViewChangedNotifier_.
        previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate, so the parent's onCreate already sees arguments,
        // preferences and limits.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // HasViews lookups search the fragment's own root, giving null before onCreateView or
        // after onDestroyView.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent gets the first chance to supply a view. fragment_collaboration is inflated
        // only if it returns null, with attachToRoot false because the fragment manager adds the
        // view to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_collaboration, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the reference stops the fragment from holding a destroyed view hierarchy across
        // back-stack transitions.
        contentView_ = null;
        super.onDestroyView();
    }

    /**
     * Needs an attached activity, since every lookup goes through getActivity(). Arguments are
     * read before calledAfterInjection, so that hook already sees brand and campaign.
     */
    private void init_(Bundle savedInstanceState) {
        mPrefs = new Preferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getActivity().getResources();
        // Text length limits come from integer resources rather than constants, so layouts or
        // qualifiers can vary them.
        maxTitleLength = resources_.getInteger(R.integer.max_title_length);
        maxDescriptionLength = resources_.getInteger(R.integer.max_description_length);
        injectFragmentArguments_();
        inputManager = ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
        app = CustomApplication_.getInstance();
        env = Environment_.getInstance_(getActivity());
        GA = GA_.getInstance_(getActivity());
        calledAfterInjection();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the parent's onViewCreated, passing this fragment as the HasViews that
        // onViewChanged queries.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Typical use: builder().brand(b).campaign(c).build() returns a fragment whose arguments carry
     * both objects.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is null if the layout lacks that id, and listeners below are attached only
        // to views that were found.
        helperText = ((TextView) hasViews.findViewById(R.id.helper_text));
        mediaManager = ((LinearLayout) hasViews.findViewById(R.id.media_manager));
        titleCounter = ((TextView) hasViews.findViewById(R.id.title_counter));
        descriptionCounter = ((TextView) hasViews.findViewById(R.id.description_counter));
        description = ((EditText) hasViews.findViewById(R.id.description));
        address = ((EditText) hasViews.findViewById(R.id.address));
        title = ((EditText) hasViews.findViewById(R.id.title));
        acceptTermsCheckbox = ((CheckBox) hasViews.findViewById(R.id.acceptTermsCheckbox));
        imageHolder = ((LinearLayout) hasViews.findViewById(R.id.image_holder));
        tosButton = ((ImageView) hasViews.findViewById(R.id.tosButton));
        root = ((ViewGroup) hasViews.findViewById(R.id.root));
        addMedia = ((TextView) hasViews.findViewById(R.id.add_media));
        tosLabel = ((TextView) hasViews.findViewById(R.id.tosLabel));
        toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        // Kept as a plain View because only its click is used.
        gpsButton = hasViews.findViewById(R.id.gps_button);
        sendButton = ((Button) hasViews.findViewById(R.id.send));
        if (sendButton!= null) {
            sendButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CollaborationFragment_.this.sendCollaboration();
                }

            }
            );
        }
        if (helperText != null) {
            helperText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CollaborationFragment_.this.helperText();
                }

            }
            );
        }
        if (addMedia!= null) {
            addMedia.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CollaborationFragment_.this.addMedia();
                }

            }
            );
        }
        if (tosButton!= null) {
            tosButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CollaborationFragment_.this.showTermsOfUse();
                }

            }
            );
        }
        if (tosLabel!= null) {
            tosLabel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CollaborationFragment_.this.showTermsOfUse();
                }

            }
            );
        }
        if (gpsButton!= null) {
            gpsButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CollaborationFragment_.this.gpsButtonClicked();
                }

            }
            );
        }
        // Tapping the background root closes the soft keyboard.
        View view = hasViews.findViewById(R.id.root);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CollaborationFragment_.this.closeKeyboard();
                }

            }
            );
        }
        // Every edit of the title first clears its error in onTextChanged, then passes the final
        // text to afterTitleChanged.
        TextView titleText = ((TextView) hasViews.findViewById(R.id.title));
        if (titleText != null) {
            titleText.addTextChangedListener(new TextWatcher() {


                @Override
                public void afterTextChanged(Editable s) {
                    CollaborationFragment_.this.afterTitleChanged(s);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Nothing is needed before a change.
                    ;
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    CollaborationFragment_.this.DismissTitleError();
                }

            }
            );
        }
        // The description follows the same pattern: error cleared on each change, then the final
        // text handled in afterDescriptionChanged.
        TextView descriptionText = ((TextView) hasViews.findViewById(R.id.description));
        if (descriptionText != null) {
            descriptionText.addTextChangedListener(new TextWatcher() {


                @Override
                public void afterTextChanged(Editable s) {
                    CollaborationFragment_.this.afterDescriptionChanged(s);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    ;
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    CollaborationFragment_.this.DismissDescriptionError();
                }

            }
            );
        }
        afterViews();
    }

    /**
     * A missing bundle or missing key leaves the field untouched. Values must be the BrandDTO and
     * CampaignDTO objects the builder stores.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(BRAND_ARG)) {
                brand = ((BrandDTO) args_.getSerializable(BRAND_ARG));
            }
            if (args_.containsKey(CAMPAIGN_ARG)) {
                campaign = ((CampaignDTO) args_.getSerializable(CAMPAIGN_ARG));
            }
        }
    }

    @Override
    public void startGPSButtonAnimation() {
        // Even a call made on the main thread is deferred to a later loop pass, so the parent's
        // effect is not done when this returns.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                CollaborationFragment_.super.startGPSButtonAnimation();
            }

        }
        );
    }

    @Override
    public void uploadError(final MediaUploadRequest req) {
        // req is final so the posted runnable can pass it to the parent later on the main thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                CollaborationFragment_.super.uploadError(req);
            }

        }
        );
    }

    @Override
    public void stopGPSButtonAnimation() {
        // Posted like the start call, so a start and a stop run in the order they were posted.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                CollaborationFragment_.super.stopGPSButtonAnimation();
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, CollaborationFragment>
    {

        @Override
        public CollaborationFragment build() {
            // Building the subclass rather than the parent ensures the injection and view binding
            // above take place.
            CollaborationFragment_ fragment_ = new CollaborationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ brand(BrandDTO brand) {
            // Returns the builder for chaining; a second call with the same key replaces the
            // earlier value.
            args.putSerializable(CollaborationFragment_.BRAND_ARG, brand);
            return this;
        }

        public FragmentBuilder_ campaign(CampaignDTO campaign) {
            args.putSerializable(CollaborationFragment_.CAMPAIGN_ARG, campaign);
            return this;
        }

    }

}
