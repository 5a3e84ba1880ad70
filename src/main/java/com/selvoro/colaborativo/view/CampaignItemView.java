/*
 * Shows one campaign as a row: bind loads its thumbnail with Picasso (a placeholder shows until it
 * arrives), sets the name and description text and, on Lollipop and later, gives the image and
 * name transition names tied to the campaign id for shared-element transitions. The child views
 * are injected by AndroidAnnotations from the campaign_item layout, so bind and the getters need
 * that inflation done first.
 */
package com.selvoro.colaborativo.view;

import android.content.Context;
import android.os.Build;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvoro.colaborativo.R;
import com.selvoro.colaborativo.rest.model.CampaignDTO;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.campaign_item)
public class CampaignItemView extends RelativeLayout {

    public CampaignItemView(Context context) {
        super(context);
    }

    @ViewById
    TextView campaignName;

    @ViewById
    TextView campaignDescription;

    @ViewById(R.id.campaign_image)
    ImageView image;

    public void bind(CampaignDTO campaign) {
        Picasso.with(image.getContext()).load(campaign.getThumbnail()).
                placeholder(R.drawable.placeholder_470px).into(image);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Prefixes keep the two names apart: campaign id 7 gives "image7" and "name7", so rows
            // stay distinct as long as ids are.
            image.setTransitionName("image" + campaign.getId());
            campaignName.setTransitionName("name" + campaign.getId());
        }
        campaignName.setText(campaign.getName());
        campaignDescription.setText(campaign.getDescription());
    }

    public ImageView getImage() {
        return image;
    }

    public TextView getCampaignName() {
        return campaignName;
    }

    public TextView getCampaignDescription() {
        return campaignDescription;
    }
}
