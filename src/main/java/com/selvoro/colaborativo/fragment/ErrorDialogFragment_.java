/*
 * Sets up ErrorDialogFragment, which BaseActivity shows for any BaseErrorResponse not yet handled,
 * passing the error through builder().error(...). onCreate swaps in this instance's notifier,
 * registers with it and reads the error argument before the base onCreate. Once the view is
 * created, onViewChanged finds subtitle and retry, wires retry to retry() and close to close(),
 * then calls afterViews.
 */
package com.selvoro.colaborativo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selvoro.colaborativo.R;
import com.selvoro.colaborativo.events.response.BaseErrorResponse;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Injects the error argument and the views of ErrorDialogFragment and wires Retry and Close.
 * Instantiate it through builder().
 */
public final class ErrorDialogFragment_
    extends ErrorDialogFragment
    implements HasViews, OnViewChangedListener
{

    public static final String ERROR_ARG = "error";
    /**
     * Null until onCreateView and again after onDestroyView, so findViewById yields null outside
     * that span.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The error is read before super.onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // fragment_error is inflated only if the base returns no view; attachToRoot stays
            // false so the fragment manager attaches it.
            contentView_ = inflater.inflate(R.layout.fragment_error, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the base teardown, so no reference to the old view tree remains here.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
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
        subtitle = ((TextView) hasViews.findViewById(R.id.subtitle));
        retry = ((Button) hasViews.findViewById(R.id.retry));
        // The listener is set only when retry is in the layout; otherwise retry stays null.
        if (retry!= null) {
            retry.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ErrorDialogFragment_.this.retry();
                }

            }
            );
        }
        {
            // close is looked up here but not kept in a field.
            View view = hasViews.findViewById(R.id.close);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ErrorDialogFragment_.this.close();
                    }

                }
                );
            }
        }
        // Called after both listeners are set, whether or not the views were found.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(ERROR_ARG)) {
                // A missing argument leaves error as it was.
                error = ((BaseErrorResponse) args_.getSerializable(ERROR_ARG));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ErrorDialogFragment>
    {

        @Override
        public ErrorDialogFragment build() {
            ErrorDialogFragment_ fragment_ = new ErrorDialogFragment_();
            // Arguments travel with the fragment, so the error survives recreation.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ error(BaseErrorResponse error) {
            // Stores the error as Serializable under ERROR_ARG; BaseActivity calls this before
            // build.
            args.putSerializable(ERROR_ARG, error);
            return this;
        }

    }

}
