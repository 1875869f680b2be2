/*
 * Describes one swipe menu item: the pixel width SwipeMenuView gives its view, its background
 * drawable, and an icon kept as a resource id.
 */
package com.velsanix.zaipin.thirdparty.swipeListView.swipemenu.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * One item of a SwipeMenu: its width in pixels, background and icon.
 */
public class SwipeMenuItem {
    private final Context mContext;
    private Drawable mBackground;
    private int mWidth;
    /**
     * Resource id of the icon; 0, the default, means no icon.
     */
    private int mIcon;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public Drawable getBackground() {
        return mBackground;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setIcon(int resId) {
        mIcon = resId;
    }

    public Drawable getIcon() {
        // Loads a new drawable from the id on every call, through the context given at
        // construction; with no icon set it returns null.
        return mIcon == 0 ? null : ContextCompat.getDrawable(mContext, mIcon);
    }
}
