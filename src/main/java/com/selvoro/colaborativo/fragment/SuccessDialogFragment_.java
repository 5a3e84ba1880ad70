/*
 * Sets up SuccessDialogFragment, which takes no arguments and has no injected fields. onCreate
 * keeps this instance's notifier current only long enough for init_ to register with it, then
 * restores the previous one. onCreateView keeps the root view in contentView_, and onViewCreated
 * fires the notifier so onViewChanged can run. Unlike the other fragments here, onViewChanged
 * calls no afterViews.
 */
package com.selvoro.colaborativo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvoro.colaborativo.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates fragment_success and wires its close button. Instantiate it through builder().
 */
public final class SuccessDialogFragment_
    extends SuccessDialogFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Null before onCreateView and after onDestroyView, which lets findViewById return null then.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Looks only in this fragment's root view.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only when the base supplies no view; attachToRoot is false since the
            // fragment manager attaches it.
            contentView_ = inflater.inflate(R.layout.fragment_success, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // Registering is the only work done before super.onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        {
            View view = hasViews.findViewById(R.id.close);
            // The close listener is attached only if the layout has a close view.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SuccessDialogFragment_.this.close();
                    }

                }
                );
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SuccessDialogFragment>
    {

        @Override
        public SuccessDialogFragment build() {
            SuccessDialogFragment_ fragment_ = new SuccessDialogFragment_();
            // No builder method adds anything, so args reaches the fragment as the builder created
            // it.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
