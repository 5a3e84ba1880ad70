/*
 * Checks that the campaign pager builds an "all" page followed by one page per channel. Each
 * page's fragment carries just that channel's campaigns, in input order. The ids on each page are
 * joined into one string, so a page's contents compare as a single value.
 */
package com.selvoro.colaborativo.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.selvoro.colaborativo.AppTestBase;
import com.selvoro.colaborativo.R;
import com.selvoro.colaborativo.fragment.CampaignListFragment_;
import com.selvoro.colaborativo.rest.model.CampaignDTO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CampaignPagerAdapterTest extends AppTestBase {

    @Test
    public void pagesAreAllThenEachChannelOnceInTitleOrder() {
        // Constructed with null, since only titles and the page fragments' arguments are read and
        // nothing is attached.
        CampaignPagerAdapter adapter = new CampaignPagerAdapter(null);
        adapter.setCampaigns(new Gson().fromJson("[{'id': '1', 'canalVertical': 'Moda'}, {'id': '2', 'canalVertical': 'Esportes'},"
                + " {'id': '3', 'canalVertical': 'Noticias'}, {'id': '4', 'canalVertical': 'Esportes'}]", CampaignDTO[].class));
        // updateData runs after setCampaigns and before the count and titles are read.
        adapter.updateData();
        String[] titles = new String[adapter.getCount()];
        String[] ids = new String[adapter.getCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = adapter.getPageTitle(i).toString();
            ids[i] = "";
            for (CampaignDTO campaign : (CampaignDTO[]) adapter.getItem(i).getArguments().getSerializable(CampaignListFragment_.CAMPAIGNS_ARG)) {
                ids[i] += campaign.getId();
            }
        }
        // Pins the resource text so the expected titles can be written literally.
        assertEquals("Todos", RuntimeEnvironment.getApplication().getString(R.string.all));
        assertArrayEquals(new String[] {"Todos", "Noticias", "Esportes", "Moda"}, titles);
        // Esportes holds campaigns 2 and 4, so its page reads "24"; the all page holds every
        // campaign, giving "1234".
        assertArrayEquals(new String[] {"1234", "3", "24", "1"}, ids);
    }
}
