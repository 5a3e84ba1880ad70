/*
 * Binds two geocoded addresses to the address list inside a real RecyclerView. It checks that a
 * row shows its address and that a tap passes that same object to the adapter's click callback.
 */
package com.selvoro.colaborativo.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.selvoro.colaborativo.AppTestBase;
import com.selvoro.colaborativo.R;
import com.selvoro.colaborativo.rest.google.model.GeocodedAddress;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class GoogleAddressAdapterTest extends AppTestBase {

    @Test
    public void listsAddressesAndHandsTheTappedOneToItsCallback() {
        GeocodedAddress[] addresses = new Gson().fromJson("[{\"formatted_address\": \"Copacabana, Rio de Janeiro - RJ, Brasil\"},"
                + " {\"formatted_address\": \"Pinheiros, São Paulo - SP, Brasil\"}]", GeocodedAddress[].class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<GeocodedAddress> tapped = new ArrayList<>();
        // The callback is the list's add method, so every tap is recorded in order.
        GoogleAddressAdapter adapter = new GoogleAddressAdapter(activity, tapped::add);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        adapter.setItems(addresses);
        // A RecyclerView creates no rows until it is measured and laid out; an exact 480 by 800
        // leaves room for both rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        assertEquals(2, list.getChildCount());
        // The second row's subtitle holds the second address's formatted text.
        assertEquals("Pinheiros, São Paulo - SP, Brasil", text(list.getChildAt(1), R.id.subtitle));
        list.getChildAt(1).performClick();
        assertEquals(1, tapped.size());
        // The very object from the array reaches the callback, not a copy.
        assertSame(addresses[1], tapped.get(0));
    }
}
