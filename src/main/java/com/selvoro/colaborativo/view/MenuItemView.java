/*
 * Shows one drawer menu entry: bind puts the title on a TextView that AndroidAnnotations injects
 * from the drawer_menu_item layout, so it works only after inflation.
 */
package com.selvoro.colaborativo.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvoro.colaborativo.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.drawer_menu_item)
public class MenuItemView extends LinearLayout {
    public MenuItemView(Context context) {
        super(context);
    }

    @ViewById(R.id.title)
    TextView titleView;

    public void bind(String title) {
        titleView.setText(title);
    }
}
