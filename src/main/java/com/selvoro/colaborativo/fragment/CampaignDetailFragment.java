/*
 * Shows one campaign's image, name, description, collapsible rules and a brand chooser, and leads
 * the user on to creating a collaboration for the chosen brand. Pressing Continue checks the brand
 * choice and the stored login ids. It then starts login, posts an AuthorizationRequest on the
 * EventBus, or opens CollaborationFragment on top of this one. Replies arrive through the
 * onEventMainThread handlers, which reuse the authorized and continueOnAuthorization fields set by
 * the click path. Scrolling pins the header image and fades the name into the toolbar title while
 * the toolbar goes from transparent to opaque.
 */
package com.selvoro.colaborativo.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.selvoro.colaborativo.R;
import com.selvoro.colaborativo.activity.LoginActivity_;
import com.selvoro.colaborativo.application.Environment;
import com.selvoro.colaborativo.application.Preferences_;
import com.selvoro.colaborativo.events.request.AuthorizationRequest;
import com.selvoro.colaborativo.events.response.AuthorizationResponse;
import com.selvoro.colaborativo.events.ui.MenuHide;
import com.selvoro.colaborativo.instrumentation.GA;
import com.selvoro.colaborativo.rest.model.AuthorizationDTO;
import com.selvoro.colaborativo.rest.model.BrandDTO;
import com.selvoro.colaborativo.rest.model.CampaignDTO;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fragment_campaign_detail)
public class CampaignDetailFragment extends BaseFragment implements ObservableScrollViewCallbacks {
    public static final String FRAGMENT_TAG = "CampaignDetailFragment";

    /**
     * afterViews may insert a placeholder brand at index 0 of this same list, so spinner positions
     * line up with getBrands() indexes.
     */
    @FragmentArg CampaignDTO campaign;
    @ViewById ObservableScrollView observableScrollView;
    @ViewById Toolbar toolbar;
    @ViewById FrameLayout gradientToDown;
    @ViewById ImageView image;
    @ViewById TextView name;
    @ViewById TextView description;
    @ViewById ImageView arrowRules;
    @ViewById TextView rules;
    @ViewById Button continueBtn;
    @ViewById Spinner brandsSpinner;

    @Pref
    Preferences_ mPrefs;

    @Bean GA GA;
    @Bean Environment environment;

    String mImageTransitionName;
    String mNameTransitionName;
    String gaScreenName;
    /**
     * Scroll distance after which the header counts as collapsed; it is recomputed on each scroll
     * from the current view heights.
     */
    private float limit;
    /**
     * Header fade fraction, scrollY divided by limit; it starts at 0, so the toolbar is first
     * drawn fully transparent.
     */
    float alpha;
    /**
     * Last result from an AuthorizationResponse; once it is true, Continue opens the next screen
     * without asking again.
     */
    boolean authorized;
    /**
     * Set when the user presses Continue, so an AuthorizationDTO arriving later resumes the flow
     * only if the user asked for it.
     */
    boolean continueOnAuthorization;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registered here and unregistered in onDestroyView, so bus replies reach this fragment
        // only while its view exists.
        EventBus.getDefault().register(this);
        // Must be set before afterViews runs, because screen tracking and click events use it.
        gaScreenName = String.format(getString(R.string.ga_campaign_details_filtered), campaign.getName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Reports leaving the screen as a back click each time the view is destroyed.
        GA.trackEvent(getString(R.string.ga_click), gaScreenName, getString(R.string.ga_back));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @AfterInject
    void afterInject() {
        // Lets this fragment take part in the options menu, so BaseFragment's home handling
        // receives the Up item.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables Continue, which startLoginActivityWithCampaignServiceId disables, when the
        // user comes back from login.
        continueBtn.setEnabled(true);
        EventBus.getDefault().post(new MenuHide());
    }

    @AfterViews
    void afterViews() {
        GA.trackScreen(gaScreenName);
        observableScrollView.setScrollViewCallbacks(this);

        Picasso.with(image.getContext())
                .load(campaign.getThumbnail())
                .placeholder(R.drawable.placeholder_470px)
                .into(image);
        name.setText(campaign.getName());
        description.setText(campaign.getDescription());
        rules.setText(campaign.getRules());

        toolbar.setNavigationIcon(R.drawable.ic_up);
        // alpha is still 0 here, so adjustAlpha returns the primary color with zero alpha and the
        // toolbar starts transparent.
        toolbar.setBackgroundColor(adjustAlpha(getResources().getColor(R.color.primary), alpha));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();

            }
        });

        List<String> brandsNames = new ArrayList<String>();
        // Placeholder entry with id -1 that stands for no brand chosen; goToCollaborationFragment
        // rejects it.
        BrandDTO brandIni = new BrandDTO(); //dummy
        brandIni.setId(-1);
        brandIni.setName(getActivity().getResources().getString(R.string.spinner_default_value));

        // Added only when there are several brands and the placeholder is not already first, so
        // running again on the same campaign object does not add it twice; a single brand is
        // simply preselected.
        if (campaign.getBrands().size() > 1 && campaign.getBrands().get(0).getId() != -1)  {
            campaign.getBrands().add(0, brandIni);
        }

        // Names are added in list order, so spinner position i shows getBrands().get(i).
        for (BrandDTO brand: campaign.getBrands()) {
            brandsNames.add(brand.getName());
        }
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, brandsNames);
        spinnerAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

        brandsSpinner.setAdapter(spinnerAdapter);

        brandsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only tracks the selection; the chosen brand is read from the spinner position
                // when Continue is pressed.
                GA.trackEvent(getString(R.string.ga_click), gaScreenName, getString(R.string.select_brand));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Click
    void toggleRules() {
        // Toggles the rules text and swaps the arrow to match: hidden rules show a down arrow,
        // shown rules an up arrow.
        if (rules.getVisibility() == View.VISIBLE) {
            rules.setVisibility(View.GONE);
            arrowRules.setImageResource(R.mipmap.ic_arrow_down);

        } else {
            rules.setVisibility(View.VISIBLE);
            arrowRules.setImageResource(R.mipmap.ic_arrow_up);
        }
    }

    @Click(R.id.continue_btn)
    void goToCollaborationFragment() {
        // Set before any check, so a later AuthorizationDTO can resume this flow even if login has
        // to happen first.
        continueOnAuthorization = true;
        GA.trackEvent(getString(R.string.ga_click), gaScreenName, getString(R.string.ga_continue));
        // The spinner position indexes the brand list directly; position 0 is the id -1
        // placeholder when there are several brands.
        if (campaign.getBrands().get(brandsSpinner.getSelectedItemPosition()).getId() == -1) {
            String msg = getActivity().getResources().getString(R.string.nothing_selected);
            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
        } else {
            // A missing or empty value for either id means there is no usable login, so the user
            // is sent to log in for this campaign's service.
            if (mPrefs.glbId().getOr("").isEmpty() || mPrefs.cadunId().getOr("").isEmpty()) {
                startLoginActivityWithCampaignServiceId();
            } else {
                // Without a prior positive answer, ask for authorization and let the
                // AuthorizationResponse handler continue.
                if (!authorized) {
                    AuthorizationRequest request = new AuthorizationRequest(campaign.getServiceId(), mPrefs.glbId().get());
                    EventBus.getDefault().post(request);
                } else {
                    openCollaborationFragment();
                }
                // Disables Continue for one second after either path, so quick repeated taps
                // within that second are ignored.
                enableContinueBtn();
            }
        }
    }

    /**
     * Opens CollaborationFragment for the brand at the spinner's current position; called from the
     * click path and from the AuthorizationResponse handler.
     */
    void openCollaborationFragment() {
        BrandDTO selectedBrand = campaign.getBrands().get(brandsSpinner.getSelectedItemPosition());

        CollaborationFragment collaborationFragment = CollaborationFragment_.builder()
                .brand(selectedBrand)
                .campaign(campaign)
                .build();

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Slides left on enter and right on pop. The new fragment is added, not replaced, so this
        // one stays underneath. The authorization reply may come after the state was saved.
        transaction.setCustomAnimations(R.anim.slide_left, R.anim.slide_left, R.anim.slide_right, R.anim.slide_right)
                .add(R.id.placeholder, collaborationFragment)
                .addToBackStack(CollaborationFragment.COLLABORATION_BACKSTACK)
                .commitAllowingStateLoss();
    }

    /**
     * Disables Continue at once and turns it back on 1000 ms later through a Handler on the
     * calling thread's looper.
     */
    public void enableContinueBtn() {
        continueBtn.setEnabled(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                continueBtn.setEnabled(true);
            }
        }, 1000);
    }

    public void setImageTransitionName(String imageTransitionName) {
        mImageTransitionName = imageTransitionName;
    }

    public void setNameTransitionName(String nameTransitionName) {
        mNameTransitionName = nameTransitionName;
    }

    /**
     * Stores the result so later Continue presses skip the request, then either sends the user to
     * log in or opens the next screen.
     */
    public void onEventMainThread (AuthorizationResponse response) {
        authorized = response.getResponse().isAuthorized();
        if (!response.getResponse().isAuthorized()) {
            startLoginActivityWithCampaignServiceId();
        } else {
            openCollaborationFragment();
        }
    }

    public void onEventMainThread (AuthorizationDTO authorization) {
        // Runs only while a Continue press is pending. It replays the whole click path, which sets
        // the flag again, so the flag is cleared afterwards.
        if (continueOnAuthorization && authorization.isAuthorized()) {
            continueBtn.setEnabled(false);
            goToCollaborationFragment();
            continueOnAuthorization = false;
        }
    }

    void startLoginActivityWithCampaignServiceId() {
        // Stays disabled until onResume re-enables it on return from login.
        continueBtn.setEnabled(false);
        LoginActivity_.intent(getActivity())
                .serviceId(campaign.getServiceId())
                .forAuthorization(true)
                .start();
    }

    /**
     * Scales only the alpha channel by factor, and factors of 0.99 and above return the color
     * unchanged; for example, alpha 255 with factor 0.5 gives round(127.5) = 128.
     */
    public int adjustAlpha(int color, float factor) {
        if (factor < 0.99) {
            int alpha = Math.round(Color.alpha(color) * factor);
            int red = Color.red(color);
            int green = Color.green(color);
            int blue = Color.blue(color);
            return Color.argb(alpha, red, green, blue);
        } else {
            return color;
        }
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // limit is 80% of the image height not covered by the toolbar: with a 500 px image and a
        // 100 px toolbar it is 320 px.
        limit = (image.getHeight() - toolbar.getHeight()) * 0.8f;

        // Moving the image and gradient down by scrollY keeps them fixed on screen while the
        // content scrolls over them.
        image.setY(scrollY);
        gradientToDown.setY(scrollY);

        // With limit 320, scrollY 160 gives alpha 0.5, so the name is half faded and the toolbar
        // half opaque; from about 317 on, adjustAlpha returns the full color.
        alpha = scrollY / limit;
        name.setAlpha(1 - alpha);
        toolbar.setBackgroundColor(adjustAlpha(getResources().getColor(R.color.primary), alpha));

        image.setY(scrollY);
        gradientToDown.setY(scrollY);
        name.setAlpha(1 - (scrollY / limit));

        // The title shows the campaign name once the header has collapsed past limit and is
        // cleared again when scrolling back above it.
        if (scrollY >= limit) {
            toolbar.setTitle(name.getText());
        }

        if (scrollY < limit) {
            toolbar.setTitle("");
        }
    }

    @Override
    public void onDownMotionEvent() { }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) { }
}
