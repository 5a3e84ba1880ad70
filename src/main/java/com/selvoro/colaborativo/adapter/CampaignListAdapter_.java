/*
 * Concrete adapter created through getInstance_. It stores the given context, copies it into the
 * inherited context field and then runs afterInject. rebind repeats these steps with a new
 * context.
 */
package com.selvoro.colaborativo.adapter;

import android.content.Context;

public final class CampaignListAdapter_
    extends CampaignListAdapter
{

    private Context context_;

    private CampaignListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static CampaignListAdapter_ getInstance_(Context context) {
        return new CampaignListAdapter_(context);
    }

    private void init_() {
        // The context must be assigned before afterInject, because afterInject reads it for the
        // listener check.
        context = context_;
        afterInject();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
