/*
 * A PopupWindow subclass whose constructor calls initView, which has an empty body, so no content
 * view or listeners are set.
 */
package com.garviro.cyvod.net.utils;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

public class PopupwindowPicture  extends PopupWindow {
    private View view;
    public PopupwindowPicture(final Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        initView(context, itemsOnClick);
    }

    private void initView(final Activity context, View.OnClickListener itemsOnClick) {
    }
}
