/*
 * Shows a campaign's terms of use in a WebView. The address comes from env.getTosUrl(campaignId),
 * and the toolbar's up arrow pops the back stack. The page client hides the progress bar and shows
 * the WebView once a page finishes loading.
 */
package com.selvoro.colaborativo.fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.selvoro.colaborativo.R;
import com.selvoro.colaborativo.application.CustomApplication;
import com.selvoro.colaborativo.application.Environment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_tos)
public class TosFragment extends BaseFragment {

    @App
    CustomApplication app;

    @Bean
    Environment env;

    @ViewById
    Toolbar toolbar;

    @ViewById
    WebView webview;

    @ViewById
    ProgressBar progress;

    @FragmentArg
    String campaignId;

    @AfterViews
    protected void afterViews() {
        toolbar.setNavigationIcon(R.drawable.ic_up);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Popping returns to whatever fragment was shown before these terms.
                getFragmentManager().popBackStack();
            }
        });
        toolbar.setTitle(R.string.terms_of_use);

        webview.setWebViewClient(new TosWebviewClient());
        // campaignId comes from the fragment arguments, so it must be set before the views are
        // built.
        webview.loadUrl(env.getTosUrl(campaignId));
    }

    @Override
    public void onDetach() {

        super.onDetach();
    }

    /**
     * onPageFinished runs for each finished page, including any pages reached by following links.
     */
    private class TosWebviewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The progress bar gives way to the page once loading ends.
            progress.setVisibility(View.GONE);
            webview.setVisibility(View.VISIBLE);
        }
    }
}
