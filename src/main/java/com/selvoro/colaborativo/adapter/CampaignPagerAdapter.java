/*
 * Groups campaigns into ViewPager pages by vertical channel, with a leading page that holds every
 * campaign. setCampaigns stores the array and rebuilds both the per-channel cache and an ordered
 * list of pending page titles. updateData then publishes those titles as the live channels and
 * refreshes the pager. getItem looks up a page's campaigns in the cache by its title and builds a
 * list fragment for them.
 */
package com.selvoro.colaborativo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.selvoro.colaborativo.R;
import com.selvoro.colaborativo.application.CustomApplication;
import com.selvoro.colaborativo.fragment.CampaignListFragment_;
import com.selvoro.colaborativo.rest.model.CampaignDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class CampaignPagerAdapter extends FragmentStatePagerAdapter {
    private CampaignDTO[] campaigns;
    private String[] channels;
    private String[] pendingChannels;
    /**
     * Maps a channel title to its campaigns, and the "all" label to the full array. getItem finds
     * a page's campaigns only if its title in channels is a key here.
     */
    private Map<String, List<CampaignDTO>> cache = new HashMap<>();

    public CampaignPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions index channels, which change only in updateData, while the cache changes in
        // setCampaigns. Both calls are needed for the titles and the cache to match.
        List<CampaignDTO> campaignDTOs = cache.get(channels[position]);
        CampaignDTO[] filtered = campaignDTOs.toArray(new CampaignDTO[campaignDTOs.size()]);
        return CampaignListFragment_.builder().campaigns(filtered).channel(channels[position]).build();
    }

    @Override
    public int getCount() {
        return channels != null ? channels.length : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return channels[position];
    }

    public void setCampaigns(CampaignDTO[] campaigns) {
        this.campaigns = campaigns;
        updateFilters();
    }

    protected void updateFilters() {
        cache.clear();
        // The TreeSet both sorts and removes duplicate channel names. Names in the fixed order
        // list come first, in that list's order, and all other names follow alphabetically.
        TreeSet<String> chans = new TreeSet<>(new CampaignTitleComparator());
        for(CampaignDTO campaign : campaigns) {
            String channel = campaign.getVerticalChannel();
            List<CampaignDTO> list = cache.get(channel);
            if(list == null) {
                list = new ArrayList<>();
                cache.put(channel, list);
            }
            list.add(campaign);
            chans.add(channel);
        }
        // The "all" label is read through the application singleton, so CustomApplication must
        // already have run onCreate.
        String all = CustomApplication.getInstance().getResources().getString(R.string.all);
        cache.put(all, Arrays.asList(campaigns));
        // Holds one extra slot for the "all" page at index 0. Example: campaigns in unlisted
        // channels "B", "A", "B" give chans {A, B} and pendingChannels [all, A, B].
        pendingChannels = new String[chans.size()+1];
        int index = 0;
        pendingChannels[index++] = all;
        // pollFirst removes names in sorted order and returns null once the set is empty, which
        // ends the loop.
        String chan = chans.pollFirst();
        while(chan!=null){
            pendingChannels[index++] = chan;
            chan = chans.pollFirst();
        }
    }

    /**
     * A name's index in this list is its rank in the comparator.
     */
    private static final List<String> order = Arrays.asList(new String[] {"Todos", "Noticias", "Esportes", "Entretenimento"});

    public class CampaignTitleComparator implements Comparator<String> {
        public int compare(String lhs, String rhs) {
            // indexOf returns -1 for unlisted names. Example: compare("Esportes", "Noticias")
            // gives 2 - 1 = 1, so "Noticias" sorts first. compare("Esportes", "Zeta") gives -1
            // because only the left name is listed. Two unlisted names fall back to
            // String.compareTo.
            int n = order.indexOf(lhs);
            int n2 = order.indexOf(rhs);
            if (n > -1 && n2 > -1) {
                return n - n2;
            }
            if (n > -1 && n2 < 0) {
                return -1;
            }
            if (n < 0 && n2 > -1) {
                return 1;
            }
            return lhs.compareTo(rhs);
        }
    }

    /**
     * Call once per setCampaigns. pendingChannels is cleared here, so a second call sets channels
     * to null and getCount returns 0.
     */
    public void updateData() {
        channels = pendingChannels;
        pendingChannels = null;
        notifyDataSetChanged();
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public CampaignDTO[] getCampaigns() {
        return campaigns;
    }

    /**
     * Tests the campaigns array, not the pages, so it can return false while getCount is still 0
     * before updateData runs.
     */
    public boolean isEmpty() {
        return campaigns == null || campaigns.length == 0;
    }
}
