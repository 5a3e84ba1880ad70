/*
 * Full-screen success dialog whose only action removes it.
 */
package com.selvoro.colaborativo.fragment;

import com.selvoro.colaborativo.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_success)
public class SuccessDialogFragment extends FullScreenDialogFragment {
    @Click
    void close() {
        // Removes this fragment directly instead of popping the back stack.
        getFragmentManager().beginTransaction().remove(this).commit();
    }
}
