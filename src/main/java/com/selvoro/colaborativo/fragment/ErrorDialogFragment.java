/*
 * Shows an error response's message in a full-screen dialog. When the error is retriable, the
 * retry button reposts the failed request on the default EventBus and then removes the dialog.
 */
package com.selvoro.colaborativo.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selvoro.colaborativo.R;
import com.selvoro.colaborativo.events.response.BaseErrorResponse;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_error)
public class ErrorDialogFragment extends FullScreenDialogFragment {

    @FragmentArg
    BaseErrorResponse error;

    @ViewById
    TextView subtitle;

    @ViewById
    Button retry;

    @AfterViews
    void afterViews() {

        // Hiding the button means retry can only be triggered for retriable errors.
        if(!error.isRetriable()) {
            retry.setVisibility(View.GONE);
        }

        subtitle.setText(error.getErrorMessage());
    }

    @Click
    void retry(){
        EventBus.getDefault().post(error.getRequest());
        close();
    }

    @Click
    void close(){
        getFragmentManager().beginTransaction().remove(this).commit();
    }

    @Override
    public void onStop() {
        // Dismissing while stopping keeps the dialog from outliving the screen and avoids
        // state-loss errors after state is saved.
        dismissAllowingStateLoss();
        super.onStop();
    }
}
