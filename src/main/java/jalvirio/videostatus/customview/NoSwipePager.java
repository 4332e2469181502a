/*
 * Adds one flag to ViewPager that both touch hooks check before passing the event to ViewPager.
 * While the flag is false, the pager neither handles nor steals touches.
 */
package jalvirio.videostatus.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping setPagingEnabled(false) turns off; setCurrentItem still works.
 */
public class NoSwipePager extends ViewPager {

    private boolean pagingEnabled = true;

    public NoSwipePager(Context context) {
        super(context);
    }

    public NoSwipePager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false without calling super drops the drag, so the pager never starts a swipe.
        return pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Not intercepting leaves touches to the child views, so controls inside a page still get
        // them while swiping is off.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }
}
