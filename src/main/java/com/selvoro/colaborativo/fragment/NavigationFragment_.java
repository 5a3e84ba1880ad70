/*
 * Sets up NavigationFragment. onCreate makes this instance's notifier current, registers with it
 * and gets the drawer adapter bean, then lets the base create itself and restores the previous
 * notifier. onCreateView keeps the root view, inflating fragment_navigation_drawer when the base
 * supplies none, and onViewCreated fires the notifier so onViewChanged can assign list and call
 * afterViews. It takes no arguments and has no builder.
 */
package com.selvoro.colaborativo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selvoro.colaborativo.R;
import com.selvoro.colaborativo.adapter.DrawerMenuAdapter_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Injects the adapter and the list of NavigationFragment. activity_drawer_menu declares this class
 * in its fragment tag.
 */
public final class NavigationFragment_
    extends NavigationFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * The framework instantiates the fragment tag through this public no-arg constructor.
     */
    public NavigationFragment_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped in first, because init_ registers with whichever notifier is current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Searches only this fragment's root; null before the view exists or after it is
        // destroyed.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared so lookups after destruction return null.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The adapter is set before super.onCreate runs.
        adapter = DrawerMenuAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        list = ((ListView) hasViews.findViewById(R.id.navigation_list));
        // Runs after list is assigned, even if navigation_list is missing.
        afterViews();
    }

}
