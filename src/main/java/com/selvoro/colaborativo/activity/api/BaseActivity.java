package com.selvoro.colaborativo.activity.api;

import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.webkit.CookieManager;

import com.selvoro.colaborativo.events.response.BaseErrorResponse;
import com.selvoro.colaborativo.events.ui.MenuHide;
import com.selvoro.colaborativo.fragment.ErrorDialogFragment_;

/**
 * Base of every activity: keeps whether the options menu shows and shows the errors that no
 * subscriber handled.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private boolean showMenu = true;

    public void setShowMenu(boolean showMenu) {
        this.showMenu = showMenu;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return showMenu && super.onPrepareOptionsMenu(menu);
    }

    /**
     * Each login starts without the cookies of the last one.
     */
    protected void clearCookies() {
        CookieManager.getInstance().removeAllCookie();
    }

    public void onEventMainThread(MenuHide menuHide) {
        setShowMenu(false);
        invalidateOptionsMenu();
    }

    public void onEventMainThread(BaseErrorResponse error) {
        if (!error.isHandled()) {
            ErrorDialogFragment_.builder().error(error).build().show(getSupportFragmentManager(), error.toString());
        }
    }
}
