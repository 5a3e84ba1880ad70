/*
 * Adapter for the navigation drawer list; it loads its titles once and shows each one through a
 * recycled MenuItemView.
 */
package com.selvoro.colaborativo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selvoro.colaborativo.R;
import com.selvoro.colaborativo.view.MenuItemView;
import com.selvoro.colaborativo.view.MenuItemView_;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Entries of the navigation drawer, the titles of the drawer_menu string array.
 */
@EBean
public class DrawerMenuAdapter extends BaseAdapter {
    @RootContext
    Context context;

    String[] titles;

    /**
     * Runs after injection, once context is set; getCount and getItem need titles to be filled.
     */
    @AfterInject
    void initAdapter() {
        titles = context.getResources().getStringArray(R.array.drawer_menu);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public String getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since the titles stay fixed for the adapter's life.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and rebound; a new one is built only when none is passed in.
        MenuItemView view = convertView == null ? MenuItemView_.build(context) : (MenuItemView) convertView;
        view.bind(getItem(position));
        return view;
    }
}
