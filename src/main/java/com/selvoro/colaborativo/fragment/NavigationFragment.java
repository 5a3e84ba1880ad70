/*
 * Navigation drawer fragment that fills its list with the injected menu adapter once the views
 * exist.
 */
package com.selvoro.colaborativo.fragment;

import android.app.Fragment;
import android.widget.ListView;

import com.selvoro.colaborativo.R;
import com.selvoro.colaborativo.adapter.DrawerMenuAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_navigation_drawer)
public class NavigationFragment extends Fragment {

    @Bean
    DrawerMenuAdapter adapter;

    @ViewById(R.id.navigation_list)
    ListView list;

    @AfterViews
    protected void afterViews() {
        // Must run after view binding, since list is null until then.
        list.setAdapter(adapter);
    }
}
