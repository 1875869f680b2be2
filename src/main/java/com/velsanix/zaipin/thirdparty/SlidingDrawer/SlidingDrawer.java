/*
 * Lays out two children: a handle centred horizontally, and the content at full width directly
 * below it. Both move together by offsetting their tops. Gestures are taken over in
 * onInterceptTouchEvent and followed in onTouchEvent. On release, a tap flips the state and a drag
 * snaps to the nearer end. mAnimation posts itself repeatedly, moving mStep pixels per run, until
 * settle fixes mExpanded and clears mMovingTop, so onLayout places the handle from the state
 * alone.
 */
package com.velsanix.zaipin.thirdparty.SlidingDrawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.velsanix.zaipin.R;

/**
 * A drawer that slides up from the bottom: the handle (R.id.drawer_handle) sits at the bottom
 * while closed and at mTopOffset while open, the content (R.id.drawer_list_view, or the child
 * holding it) below the handle. A tap on the handle toggles it; dragging the handle, or the
 * content downwards once it is scrolled to its top, moves it.
 */
public class SlidingDrawer extends ViewGroup {

    public interface OnDrawerScrollListener {
        void onScrollStarted();

        void onScrollEnded();
    }

    /**
     * mTouchSlop is the system distance a finger must travel to count as a drag; mStep is the
     * animation step per run.
     */
    private final int mTouchSlop, mStep;
    private View mHandle, mContent;
    private int mTopOffset;
    /**
     * mTracking means this view owns the gesture. mDragged means the finger passed the slop, so
     * release snaps instead of toggling. mContentTouched means the down landed on the content of
     * an open drawer.
     */
    private boolean mExpanded, mTracking, mDragged, mContentTouched;
    /** Handle top while moving, -1 when at rest. */
    private int mMovingTop = -1;
    /**
     * The handle top the running animation heads for.
     */
    private int mTarget;
    private float mDownY;
    /**
     * The handle top when tracking began; finger moves are applied relative to it.
     */
    private int mStartTop;
    private OnDrawerScrollListener mScrollListener;

    private final Runnable mAnimation = new Runnable() {
        @Override
        public void run() {
            // Going from 900 to 300 with mStep 120: four runs reach 420, then the fifth sees a
            // distance of 120, jumps to 300 and settles.
            int distance = mTarget - mHandle.getTop();
            if (Math.abs(distance) <= mStep) {
                moveTo(mTarget);
                settle(mTarget == mTopOffset);
            } else {
                // moveTo clamps, so a step never passes the open or closed position.
                moveTo(mHandle.getTop() + (distance > 0 ? mStep : -mStep));
                post(this);
            }
        }
    };

    public SlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 40 dp in pixels, e.g. 120 at density 3.
        mStep = (int) (40 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // childHolding walks up from the found views, so the ids may sit on nested views, but both
        // must exist inside this drawer.
        mHandle = childHolding(findViewById(R.id.drawer_handle));
        mContent = childHolding(findViewById(R.id.drawer_list_view));
        // Hidden until a move starts; prepareContent shows it again.
        mContent.setVisibility(INVISIBLE);
    }

    /** The direct child of this drawer that is or contains view. */
    private View childHolding(View view) {
        while (view.getParent() != this) view = (View) view.getParent();
        return view;
    }

    public void setOnDrawerScrollListener(OnDrawerScrollListener listener) {
        mScrollListener = listener;
    }

    /** Space left above the handle when the drawer is open. */
    public void setmTopOffset(int topOffset) {
        mTopOffset = topOffset;
        // Relayout recomputes the content height and the rest position from the new offset.
        requestLayout();
    }

    public boolean isOpened() {
        return mExpanded;
    }

    /** Whether the content shows its top, so dragging it down may close the drawer. */
    protected boolean isScrolledToTop() {
        // True here, so any downward drag past the slop on open content takes over; subclasses may
        // override this.
        return true;
    }

    /** Makes the content ready to be shown; called before the drawer starts to open or move. */
    protected void prepareContent() {
        mContent.setVisibility(VISIBLE);
    }

    /** distance: 0 when open, 1 when closed, in between while moving. */
    public void updateHandleBackground(float distance) {
    }

    public void open() {
        // Jumps without animation, but still sends onScrollStarted and then onScrollEnded.
        startScroll();
        moveTo(mTopOffset);
        settle(true);
    }

    public void close() {
        startScroll();
        moveTo(closedTop());
        settle(false);
    }

    public void animateOpen() {
        animateTo(mTopOffset);
    }

    public void animateClose() {
        animateTo(closedTop());
    }

    private void animateTo(int target) {
        // mMovingTop of 0 or more means a move is already running; then only the target changes,
        // and onScrollStarted is not sent twice.
        if (mMovingTop < 0) startScroll();
        mTarget = target;
        removeCallbacks(mAnimation);
        post(mAnimation);
    }

    private int closedTop() {
        // With height 1000, handle 80 and offset 200, the closed top is 920, leaving only the
        // handle in view.
        return Math.max(mTopOffset, getHeight() - mHandle.getHeight());
    }

    private void startScroll() {
        removeCallbacks(mAnimation);
        // Set before any relayout, so onLayout keeps the handle where it is instead of snapping it
        // to its rest position.
        mMovingTop = mHandle.getTop();
        prepareContent();
        if (mScrollListener != null) mScrollListener.onScrollStarted();
    }

    /** Moves handle and content so the handle's top is at top (kept between open and closed). */
    private void moveTo(int top) {
        // With offset 200 and closed top 920, a top of 50 becomes 200 and a top of 1000 becomes
        // 920.
        top = Math.max(mTopOffset, Math.min(top, closedTop()));
        int delta = top - mHandle.getTop();
        // offsetTopAndBottom moves the views without a layout pass; mMovingTop keeps a later
        // layout at the same place.
        mHandle.offsetTopAndBottom(delta);
        mContent.offsetTopAndBottom(delta);
        mMovingTop = top;
        invalidate();
        int range = closedTop() - mTopOffset;
        // A top of 560 gives (560 - 200) / 720 = 0.5; with no room to move, the resting state is
        // reported instead of dividing by zero.
        updateHandleBackground(range <= 0 ? (mExpanded ? 0 : 1) : (float) (top - mTopOffset) / range);
    }

    private void settle(boolean open) {
        removeCallbacks(mAnimation);
        mExpanded = open;
        // With -1, onLayout places the handle from mExpanded again.
        mMovingTop = -1;
        if (!open) mContent.setVisibility(INVISIBLE);
        requestLayout();
        if (mScrollListener != null) mScrollListener.onScrollEnded();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = y;
                mTracking = false;
                mDragged = false;
                // A down on the handle is taken at once, so the handle's children never see this
                // gesture.
                if (y >= mHandle.getTop() && y < mHandle.getBottom() && ev.getX() >= mHandle.getLeft()
                        && ev.getX() < mHandle.getRight()) {
                    startTracking(y);
                    return true;
                }
                // Remembered so that a later downward move on an open drawer's content can take
                // over.
                mContentTouched = mExpanded && y >= mHandle.getBottom();
                return false;
            case MotionEvent.ACTION_MOVE:
                // Only downward moves past the slop count; upward drags, and moves on a closed
                // drawer, stay with the children.
                if (mContentTouched && y - mDownY > mTouchSlop && isScrolledToTop()) {
                    startTracking(y);
                    mDragged = true;
                    return true;
                }
                return false;
            default:
                // Up, cancel and other events are kept only while tracking.
                return mTracking;
        }
    }

    private void startTracking(float y) {
        mTracking = true;
        // Resets the start to the takeover point, so the handle doesn't jump by the slop distance.
        mDownY = y;
        startScroll();
        // Read after startScroll has cancelled any animation, so dragging starts from where the
        // handle stopped.
        mStartTop = mHandle.getTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Events that arrive without tracking, such as a down on an empty area, are not consumed.
        if (!mTracking) return false;
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(dy) > mTouchSlop) mDragged = true;
                // Starting at 920 with the finger up by 300 gives 620; moveTo clamps it to the
                // open and closed range.
                if (mDragged) moveTo(mStartTop + (int) dy);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTracking = false;
                boolean open;
                if (!mDragged) open = !mExpanded;
                else open = mHandle.getTop() < (mTopOffset + closedTop()) / 2;
                animateTo(open ? mTopOffset : closedTop());
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        measureChild(mHandle, widthMeasureSpec, heightMeasureSpec);
        // Content fills the space under the open handle: 1000 - 200 - 80 = 720, never below 0.
        int contentHeight = Math.max(0, height - mTopOffset - mHandle.getMeasuredHeight());
        mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int handleHeight = mHandle.getMeasuredHeight();
        // A top set during a move wins; otherwise the open top, or the closed top computed like
        // closedTop.
        int top = mMovingTop >= 0 ? mMovingTop : mExpanded ? mTopOffset : Math.max(mTopOffset, b - t - handleHeight);
        int handleLeft = (width - mHandle.getMeasuredWidth()) / 2;
        mHandle.layout(handleLeft, top, handleLeft + mHandle.getMeasuredWidth(), top + handleHeight);
        // Content hangs directly below the handle, so it is pushed out of view at the bottom when
        // closed.
        mContent.layout(0, top + handleHeight, width, top + handleHeight + mContent.getMeasuredHeight());
    }
}
