/*
 * Draws one small circle for each page of a bound ViewPager and fills the circle of the current
 * page. setViewPager binds a pager and subscribes this view to its page changes. Selections update
 * the cached current page and redraw, and every callback is passed on to the optional listener.
 * Until a pager is bound the count is 0, so only padding is measured and nothing is drawn.
 */
package com.velsanix.zaipin.thirdparty.viewpagerIndicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One circle a page of a ViewPager, side by side; the current page's circle is filled.
 */
public class CirclePageIndicator extends View implements PageIndicator {
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius 4 dp and gap 8 dp, converted to pixels once from the screen density.
     */
    private final float mRadius, mGap;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 4 * density;
        mGap = 8 * density;
        mFillPaint.setColor(Color.WHITE);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(density);
        mStrokePaint.setColor(0xFFAAAAAA);
    }

    @Override
    public void setViewPager(ViewPager view) {
        // An adapter is needed because the circle count comes from it.
        if (view.getAdapter() == null) throw new IllegalStateException("ViewPager does not have an adapter.");
        // Unsubscribes from the previously bound pager so its page changes stop moving this
        // indicator.
        if (mViewPager != null) mViewPager.removeOnPageChangeListener(this);
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = view.getCurrentItem();
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // Binding must come first; the page is set on the pager and cached here at once, without
        // waiting for the pager's callback.
        if (mViewPager == null) throw new IllegalStateException("ViewPager has not been bound.");
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentPage;
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
        if (mListener != null) mListener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) mListener.onPageScrollStateChanged(state);
    }

    private int getCount() {
        return mViewPager == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Example with 3 pages at density 2: radius 8 and gap 16 give 3 * 16 + 2 * 16 = 80 pixels
        // plus padding, and 2 more so the outlines' outer edges are not cut off.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius + Math.max(0, count - 1) * mGap) + 2;
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius) + 2;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        if (count == 0) return;
        float total = count * 2 * mRadius + (count - 1) * mGap;
        // Centres the row of circles in the padded width; if the view is narrower than the row,
        // left goes negative.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            // Each centre steps by one diameter plus the gap: from left 0 with radius 8 and gap
            // 16, the centres are 8, 40 and 72.
            float cx = left + mRadius + i * (2 * mRadius + mGap);
            if (i == mCurrentPage) canvas.drawCircle(cx, cy, mRadius, mFillPaint);
            // The outline is drawn after the fill so it stays on top.
            canvas.drawCircle(cx, cy, mRadius, mStrokePaint);
        }
    }
}
