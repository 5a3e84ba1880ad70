/*
 * Base for activities that wrap their own layout inside the shared drawer-menu layout and show one
 * spinner per pending request. Every BaseRequest delivered on the main thread adds a spinner to
 * rootContainer, keyed by that request. The BaseResponse that carries the same request removes it,
 * and onStop takes every stored spinner off the screen.
 */
package com.selvoro.colaborativo.activity.api;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.selvoro.colaborativo.R;
import com.selvoro.colaborativo.events.request.BaseRequest;
import com.selvoro.colaborativo.events.response.BaseResponse;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public abstract class DrawerMenuActivity extends BaseActivity {

    private static final String TAG = BaseActivity.class.getSimpleName();
    @ViewById
    public ViewGroup            rootContainer;
    /**
     * Keys are matched through BaseRequest equality, so a response must carry a request equal to
     * the one that added the spinner.
     */
    Map<BaseRequest, View>      mLoadingViewsForRequests;

    public DrawerMenuActivity() {
        mLoadingViewsForRequests = new HashMap<>();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The drawer layout is always the real content view; the layout id passed in is inflated
        // into its placeholder.
        super.setContentView(R.layout.activity_drawer_menu);

        ViewGroup content = (ViewGroup) findViewById(R.id.placeholder);
        // Inflating with a root attaches the subclass layout as a child of the placeholder.
        getLayoutInflater().inflate(layoutResID, content);
    }

    @Override
    protected void onStop() {
        super.onStop();

        for (View view : mLoadingViewsForRequests.values()) {
            rootContainer.removeView(view);
        }
    }

    public void onEventMainThread(BaseRequest request) {
        // Inflated with rootContainer for its layout params but not attached; it is added below
        // after any earlier spinner is removed.
        final ProgressBar loading = (ProgressBar) getLayoutInflater().inflate(
                R.layout.progress_default, rootContainer, false);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Drawable normalDrawable = loading.getIndeterminateDrawable();
            Drawable wrapDrawable = DrawableCompat.wrap(normalDrawable);
            DrawableCompat.setTint(wrapDrawable, getResources().getColor(R.color.primary));
            loading.setIndeterminateDrawable(wrapDrawable);
        }
        // Spinners are keyed by request, so an equal request posted again replaces the stored
        // view, which leaves the screen.
        rootContainer.removeView(mLoadingViewsForRequests.put(request, loading));
        rootContainer.addView(loading);
    }

    public void onEventMainThread(BaseResponse response) {
        // A response whose request has no stored spinner changes nothing.
        if (mLoadingViewsForRequests.containsKey(response.getRequest())) {
            rootContainer.removeView(mLoadingViewsForRequests.remove(response.getRequest()));
        }
    }

    /**
     * Returns the map itself, so callers see later additions and removals.
     */
    public Map<BaseRequest, View> getLoadingViewsForRequests() {
        return mLoadingViewsForRequests;
    }
}
