/*
 * Lays a SwipeMenu's items out as a horizontal row of image views and turns a click on one into a
 * callback carrying this view, the menu and the item's position. The views are built once, in the
 * constructor, so items added to the menu afterwards are not shown.
 */
package com.velsanix.zaipin.thirdparty.swipeListView.swipemenu.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velsanix.zaipin.thirdparty.swipeListView.swipemenu.bean.SwipeMenu;
import com.velsanix.zaipin.thirdparty.swipeListView.swipemenu.bean.SwipeMenuItem;
import com.velsanix.zaipin.thirdparty.swipeListView.swipemenu.interfaces.OnSwipeItemClickListener;

/**
 * The items of a SwipeMenu side by side; a click on one reports its index.
 */
public class SwipeMenuView extends LinearLayout implements View.OnClickListener {
    private final SwipeMenu mMenu;
    private OnSwipeItemClickListener mListener;

    public SwipeMenuView(SwipeMenu menu) {
        super(menu.getContext());
        mMenu = menu;
        // Children are added in list order, so a child's index equals its item's index in the
        // menu.
        for (SwipeMenuItem item : menu.getMenuItems()) {
            ImageView view = new ImageView(getContext());
            view.setBackground(item.getBackground());
            view.setImageDrawable(item.getIcon());
            view.setScaleType(ImageView.ScaleType.CENTER);
            view.setOnClickListener(this);
            // Width is the item's pixel width; height fills this row.
            addView(view, new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
        }
    }

    public void setOnSwipeItemClickListener(OnSwipeItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) mListener.onItemClick(this, mMenu, indexOfChild(v));
    }
}
