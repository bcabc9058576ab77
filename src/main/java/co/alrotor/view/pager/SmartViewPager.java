/*
 * A ViewPager that stops its parents from intercepting the rest of a drag once the drag proves
 * more horizontal than vertical. On each event, XScrollDetector decides through a GestureDetector
 * whether to lock, until the lock is set. The lock then holds until the gesture ends.
 */
package co.alrotor.view.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class SmartViewPager extends ViewPager {
    private final GestureDetector mGestureDetector;
    private boolean mIsLockOnHorizontalAxis = false;


    public SmartViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new XScrollDetector());
    }

    @Override
    public boolean onTouchEvent (MotionEvent ev) {
        // While unlocked, every event goes to the detector. Once onScroll reports horizontal
        // movement, the lock sticks and the detector is no longer consulted.
        if (!mIsLockOnHorizontalAxis) {
            mIsLockOnHorizontalAxis = mGestureDetector.onTouchEvent(ev);
        }

        // The gesture's end, ACTION_UP or ACTION_CANCEL, releases the lock.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            mIsLockOnHorizontalAxis = false;
        }

        // This is sent on every event, so parents get true while the lock holds and false again
        // after it is released.
        getParent().requestDisallowInterceptTouchEvent(mIsLockOnHorizontalAxis);

        return super.onTouchEvent(ev);
    }

    private class XScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // For example, distanceX -12 and distanceY 5 counts as horizontal, while equal
            // distances do not.
            return Math.abs(distanceX) > Math.abs(distanceY);
        }
    }
}
