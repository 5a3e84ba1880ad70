/*
 * Sets a frameless full-screen style in onCreate for each subclass.
 */
package com.selvoro.colaborativo.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.selvoro.colaborativo.R;

/**
 * Dialog fragment that fills the screen.
 */
public abstract class FullScreenDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate comes before onCreateDialog, where the style must already be set.
        setStyle(STYLE_NO_FRAME, R.style.FullScreenDialog);
    }
}
