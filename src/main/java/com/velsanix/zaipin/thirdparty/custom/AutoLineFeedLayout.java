/*
 * Flows the visible children into rows, left to right. onMeasure and onLayout run the same
 * wrapping pass: each child counts with its margins, a child that would pass the width inside the
 * padding starts a new row, and each row is as tall as its tallest child. onMeasure keeps the
 * widest row and the total height. onLayout repeats the pass on the sizes onMeasure stored, so
 * measuring must come first. The layout-params overrides give every child MarginLayoutParams,
 * which both passes cast to.
 */
package com.velsanix.zaipin.thirdparty.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new line when the next one does not fit.
 * Children added without layout params get a small gap to their right and below.
 */
public class AutoLineFeedLayout extends ViewGroup {

    public AutoLineFeedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an UNSPECIFIED width there is no limit, so every child stays on one row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, lineHeight = 0, usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children take no room and do not move the wrap points.
            if (child.getVisibility() == GONE) continue;
            // No used width or height is passed, so each child is measured against the full spec,
            // not against what is left on its row.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The x > 0 test puts a child wider than maxWidth on a row of its own rather than
            // breaking before it on an empty row. Example: maxWidth 300 and three children 120
            // wide; the third gives 240 + 120 = 360 > 300, so it starts row two at y = first row's
            // height.
            if (x > 0 && x + w > maxWidth) {
                y += lineHeight;
                x = 0;
                lineHeight = 0;
            }
            x += w;
            lineHeight = Math.max(lineHeight, h);
            usedWidth = Math.max(usedWidth, x);
        }
        // resolveSize keeps the content size unless the parent's spec caps it (AT_MOST) or fixes
        // it (EXACTLY).
        setMeasuredDimension(resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The width comes from the final bounds; if the parent grants a width other than the
        // measured one, rows can break at other children than in onMeasure.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (x > 0 && x + w > maxWidth) {
                y += lineHeight;
                x = 0;
                lineHeight = 0;
            }
            // w already holds both margins, so x moves past the right margin as well; only the
            // left margin is added here.
            int left = getPaddingLeft() + x + lp.leftMargin;
            int top = getPaddingTop() + y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 8 dp in pixels, e.g. 16 px at density 2.0; these defaults apply only to children added
        // without params.
        lp.rightMargin = lp.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
        return lp;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML read their margin attributes here.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Returning false for plain LayoutParams makes ViewGroup convert them through
        // generateLayoutParams(LayoutParams), so the MarginLayoutParams casts in both passes hold.
        return p instanceof MarginLayoutParams;
    }
}
