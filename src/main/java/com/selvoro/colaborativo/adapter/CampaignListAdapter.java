/*
 * Shows an array of campaigns in a RecyclerView, with one CampaignItemView per item. Once the root
 * context is injected, afterInject makes that context the click listener if it implements the
 * listener interface. setCampaigns replaces the backing list, and each bind reads an item by its
 * position.
 */
package com.selvoro.colaborativo.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.selvoro.colaborativo.rest.model.CampaignDTO;
import com.selvoro.colaborativo.view.CampaignItemView;
import com.selvoro.colaborativo.view.CampaignItemView_;
import com.selvoro.colaborativo.view.ViewWrapper;

import java.util.Arrays;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class CampaignListAdapter extends RecyclerViewAdapterBase<CampaignDTO, CampaignItemView> {
    @RootContext
    Context context;

    @AfterInject
    void afterInject() {
        // If the context does not implement the listener, none is set, and the base class then
        // attaches no click handler to new item views.
        if (context instanceof OnItemViewClickedListener) {
            setOnItemViewClickedListener((OnItemViewClickedListener) context);
        }
    }

    public void setCampaigns(CampaignDTO[] campaigns) {
        // Clears and refills the list without calling notifyDataSetChanged, so the RecyclerView
        // shows the new items only after the caller notifies it.
        items.clear();
        items.addAll(Arrays.asList(campaigns));
    }

    @Override
    protected CampaignItemView onCreateItemView(ViewGroup parent, int viewType) {
        // Both parent and viewType are ignored: every row is built the same way from the injected
        // context.
        return CampaignItemView_.build(context);
    }

    @Override
    public void onBindViewHolder(ViewWrapper<CampaignItemView> holder, int position) {
        CampaignItemView view = holder.getView();
        view.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
