/*
 * Builds the campaign row view: the constructor registers this view with its own notifier, and the
 * first onFinishInflate inflates campaign_item into it and has that notifier call onViewChanged,
 * which binds the name, description and image fields. build runs both steps, so its caller gets a
 * filled view.
 */
package com.selvoro.colaborativo.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvoro.colaborativo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CampaignItemView_
    extends CampaignItemView
    implements OnViewChangedListener
{

    /**
     * Makes the inflate and binding happen once, so a second onFinishInflate call adds no
     * duplicate children to this view.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * View.findViewById is generic and final, so this view cannot implement HasViews itself. The
     * notifier gets this delegate instead.
     */
    private final HasViews hasViews_ = new HasViews() {


        @Override
        public View findViewById(int id) {
            return CampaignItemView_.this.findViewById(id);
        }

    };

    public CampaignItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * build forces onFinishInflate so the child views and fields exist before it returns.
     */
    public static CampaignItemView build(Context context) {
        CampaignItemView_ instance = new CampaignItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.campaign_item, this);
            onViewChangedNotifier_.notifyViewChanged(hasViews_);
        }
        // super.onFinishInflate runs on every call, after the fields are bound.
        super.onFinishInflate();
    }

    private void init_() {
        // The static register call attaches the listener to whatever notifier is current, so this
        // view's own notifier is put in place just for that call and the previous one restored
        // after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        campaignName = ((TextView) hasViews.findViewById(R.id.campaign_name));
        campaignDescription = ((TextView) hasViews.findViewById(R.id.campaign_description));
        image = ((ImageView) hasViews.findViewById(R.id.campaign_image));
    }

}
