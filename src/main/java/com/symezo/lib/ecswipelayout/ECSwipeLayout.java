/*
 * A FrameLayout whose last child is a surface that slides left to reveal its first child, which is
 * laid out against the right edge. A ViewDragHelper captures only the surface and limits dragging
 * to the left. Past the bottom view's width, further dragging is damped. On release, a fast left
 * fling or a drag past half the bottom width opens the layout; anything else closes it. open and
 * close set mIsOpen, slide or jump the surface, and notify the listener. onLayout reads mIsOpen so
 * later layout passes keep the surface in place, and computeScroll drives the slide animation.
 * onTouchEvent records the X positions used for damping. It reports a release with no movement as
 * a click, closes an open layout on a touch to the surface, and lets the listener refuse a touch.
 */
package com.symezo.lib.ecswipelayout;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class ECSwipeLayout extends FrameLayout{
    private static final String TAG = ECSwipeLayout.class.getSimpleName();

    private ViewDragHelper mDragHelper;
    /**
     * The callback shares mBeganX, mCurrentX and mMoving with onTouchEvent: damping reads the X
     * values, and the click check reads mMoving.
     */
    ViewDragHelper.Callback mDragHelperCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            Log.d(TAG, "tryCaptureView");
            // Cleared at each capture, so mMoving reflects only movement in the current gesture.
            mMoving = false;
            // Only the topmost child is draggable; touches on the bottom view are never captured.
            return child == getSurfaceView();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int finalLeft;
            if (getBottomView() == null) {
                //there is no bottom view
                finalLeft = getPaddingLeft();
            } else if (left > 0) {
                //right move is not allowed
                finalLeft = getPaddingLeft();
            } else {
                //damp the move when left move exceeds the bottom view's width
                float dis = mCurrentX - mBeganX;
                float positiveDis = Math.abs(dis);
                int positiveLeft = Math.abs(left);
                // With a bottom width of 200, left -240 and a finger travel of -260, the result is
                // -200 - 26 = -226, a tenth of the travel past the edge.
                if (positiveLeft > getBottomView().getMeasuredWidth()) {
                    finalLeft = -getBottomView().getMeasuredWidth() - (int)(positiveDis/10f);
                } else {
                    finalLeft = left;
                }
            }
           return finalLeft;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            Log.d(TAG, "xvel = " + xvel);
            View surfaceView = getSurfaceView();
            View bottomView = getBottomView();
            float minVelocity = mDragHelper.getMinVelocity();
            // A leftward fling faster than the helper's minimum velocity opens the layout wherever
            // the surface is.
            if (xvel < 0 && Math.abs(minVelocity) < Math.abs(xvel)) {
                open(true);
            } else if (surfaceView != null && bottomView != null
                    && surfaceView.getLeft() < -bottomView.getMeasuredWidth()*0.5) {
                open(true);
            } else {
                close(true);
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);
            // Any movement of the surface marks the gesture as a drag, which stops ACTION_UP from
            // reporting a click.
            mMoving = true;
        }
    };

    private float mBeganX;
    private float mCurrentX;

    private boolean mMoving;
    private boolean mIsOpen;
    private ECSwipeLayoutListener mListener;

    public ECSwipeLayout(Context context) {
        this(context, null);
    }

    public ECSwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ECSwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The system touch slop sets how far a finger must move before the helper treats it as a
        // drag.
        mDragHelper = ViewDragHelper.create(this,
                ViewConfiguration.get(context).getScaledTouchSlop(),
                mDragHelperCallback);
        mIsOpen = false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Log.d(TAG, "onLayout");
        View surfaceView = getSurfaceView();
        if (surfaceView != null) {
            // Each layout pass places the surface at the open or the closed position, as the state
            // says, with full measured size.
            Rect frame = computeSurfaceViewFrame(surfaceView);
            surfaceView.layout(frame.left, frame.top, frame.right, frame.bottom);
        }

        View bottomView = getBottomView();
        if (bottomView != null) {
            // The bottom view is right-aligned: for a 400-wide layout with no padding and a
            // 120-wide bottom view, it spans 280 to 400.
            int viewRight = getPaddingLeft()+getMeasuredWidth();
            int viewLeft = viewRight - bottomView.getMeasuredWidth();
            int viewTop = getPaddingTop();
            int viewBottom = viewTop + getMeasuredHeight();
            bottomView.layout(viewLeft, viewTop, viewRight, viewBottom);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = MotionEventCompat.getActionMasked(event);
        switch (action) {
            case MotionEvent.ACTION_UP:
                // The helper handles the release first, so onViewReleased can open or close before
                // the click check reads mMoving.
                mDragHelper.processTouchEvent(event);
                if (!mMoving && mListener != null) {
                    mListener.onClick(this);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mDragHelper.processTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // The latest X feeds the damping in clampViewPositionHorizontal.
                mCurrentX = event.getX();
                //make the parent component to refuse intercepting touch events
                //solve the conflicts in the nested  components
                getParent().requestDisallowInterceptTouchEvent(true);
                mDragHelper.processTouchEvent(event);
                break;
            case MotionEvent.ACTION_DOWN:
                // The listener can refuse touches that land on the surface; returning false means
                // no later events of this gesture arrive here.
                if (mListener != null && getSurfaceView() != null
                        && isPointInsideView(event.getRawX(), event.getRawY(), getSurfaceView())
                        && !mListener.shouldCaptureTouch(this)) {
                    return false;
                }

                // A touch on the surface of an open layout only closes it and starts no drag.
                if (mIsOpen && getSurfaceView() != null
                        && isPointInsideView(event.getRawX(), event.getRawY(), getSurfaceView())) {
                    close(true);
                    return false;
                }

                // The start X is the origin of the travel distance that damping divides by ten.
                mBeganX = event.getX();
                mDragHelper.processTouchEvent(event);
                break;
            default:
                mDragHelper.processTouchEvent(event);
                break;
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The helper takes events from the children only once it decides a drag has begun.
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each call moves the settle animation one step, and reposting keeps frames coming until
        // it ends.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void open(boolean isSmooth) {
        Log.d(TAG, "open");
        // The flag is set before moving, so a layout pass during the slide places the surface at
        // its open position.
        this.mIsOpen = true;

        View surfaceView = getSurfaceView();
        View bottomView = getBottomView();
        if (surfaceView != null && bottomView != null) {
            if (isSmooth){
                // smoothSlideViewTo returns true when the surface still has distance to go;
                // computeScroll then moves it.
                if (mDragHelper.smoothSlideViewTo(
                        getSurfaceView(),
                        -getBottomView().getMeasuredWidth(),
                        getPaddingTop())) {
                    ViewCompat.postInvalidateOnAnimation(this);
                }
            } else {
                // Jumping places the surface one bottom-view width to the left at full measured
                // size, matching computeSurfaceViewFrame.
                surfaceView.layout(-bottomView.getMeasuredWidth(),
                        getPaddingTop(),
                        -bottomView.getMeasuredWidth()+getMeasuredWidth(),
                        getPaddingTop()+getMeasuredHeight());
            }
        }

        if (mListener != null) {
            // The listener hears every call, even when the layout was already open or has no
            // children to move.
            mListener.onOpen(this);
        }

        invalidate();
    }

    public void close(boolean isSmooth) {
        Log.d(TAG, "close");
        this.mIsOpen = false;

        View surfaceView = getSurfaceView();
        View bottomView = getBottomView();
        if (surfaceView != null && bottomView != null) {
            if (isSmooth) {
                if (mDragHelper.smoothSlideViewTo(
                        getSurfaceView(),
                        getPaddingLeft(),
                        getPaddingTop())) {
                    ViewCompat.postInvalidateOnAnimation(this);
                }
            } else {
                // Jumping back puts the surface at the left padding, the same place
                // computeSurfaceViewFrame uses when closed.
                surfaceView.layout(getPaddingLeft(),
                        getPaddingTop(),
                        getPaddingLeft()+getMeasuredWidth(),
                        getPaddingTop()+getMeasuredHeight());
            }
        }

        if (mListener != null) {
            mListener.onClose(this);
        }

        invalidate();
    }

    public boolean isOpen() {
        return mIsOpen;
    }

    public ECSwipeLayoutListener getListener() {
        return mListener;
    }

    public void setListener(ECSwipeLayoutListener listener) {
        this.mListener = listener;
    }

    private View getSurfaceView() {
        // The last child is drawn on top, so it is the view that covers and slides.
        return (getChildCount() == 0) ? null : getChildAt(getChildCount() - 1);
    }

    private View getBottomView() {
        // With only one child this returns the same view as getSurfaceView.
        return (getChildCount() < 1) ? null : getChildAt(0);
    }

    /*
     * Compute the measure rect of the surface view, containing the padding
     */
    private Rect computeSurfaceViewFrame(View surfaceView) {
        Rect frame = new Rect();
        // onLayout calls this only when a surface exists, so getChildCount is at least one and
        // getBottomView is non-null here.
        frame.left = mIsOpen ? -getBottomView().getMeasuredWidth() : getPaddingLeft();
        frame.top = getPaddingTop();
        frame.right = frame.left+getMeasuredWidth();
        frame.bottom = frame.top+getMeasuredHeight();
        return frame;
    }

    /**
     * Check whether a point on the screen lies inside a view
     *
     * @param x The raw x position of the point
     * @param y The raw y position of the point
     * @param view The view to judge a point inside of not
     * @return true if the point is inside the view's bounds on screen
     */
    public static boolean isPointInsideView(float x, float y, View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int viewX = location[0];
        int viewY = location[1];

        // The comparisons are strict, so a point exactly on an edge counts as outside; raw event
        // coordinates match the screen location.
        return ((x > viewX && x < (viewX + view.getWidth()))
                && (y > viewY && y < (viewY + view.getHeight())));
    }
}
