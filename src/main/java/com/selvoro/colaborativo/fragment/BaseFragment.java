/*
 * Shared behaviour for the app's fragments. It hides the soft keyboard when the view is destroyed,
 * pops the back stack when the home item is selected, and unregisters from the default EventBus on
 * destroy.
 */
package com.selvoro.colaborativo.fragment;

import android.support.v4.app.HackDialogFragment;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.SystemService;

@EFragment
public abstract class BaseFragment extends HackDialogFragment {

	@SystemService
	InputMethodManager inputManager;

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// The keyboard is closed through the window token of the currently focused view; with
		// nothing focused, there is nothing to hide.
		View view = this.getActivity().getCurrentFocus();
		if (view != null) {
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		switch (item.getItemId()) {

			// Up navigation returns to the previous fragment and consumes the event; other items
			// go to the superclass.
			case android.R.id.home:
				getFragmentManager().popBackStack();
				handled = true;
				break;

			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}

		return handled;
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
