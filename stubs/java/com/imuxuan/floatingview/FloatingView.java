// Small replacement for the FloatingView library (com.imuxuan.floatingview), written for this project:
// one floating ball shown in the content FrameLayout of the attached activity, with its message count.
package com.imuxuan.floatingview;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class FloatingView {

    private static final FloatingView INSTANCE = new FloatingView();

    private boolean mAdded;
    private int mMsgCount;
    private FloatingMagnetView mView;
    private FrameLayout mContainer;
    private MagnetViewListener mListener;

    public static FloatingView get() {
        return INSTANCE;
    }

    /** Asks for the ball; it is created in the next attached activity (or at once in the current one). */
    public FloatingView add() {
        mAdded = true;
        if (mContainer != null) {
            attach(mContainer);
        }
        return this;
    }

    public FloatingView attach(Activity activity) {
        return attach((FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    private FloatingView attach(FrameLayout container) {
        mContainer = container;
        if (!mAdded) {
            return this;
        }
        if (mView == null) {
            mView = new FloatingMagnetView(container.getContext().getApplicationContext());
            mView.setMagnetViewListener(mListener);
            mView.setMsgCount(mMsgCount);
        }
        if (mView.getParent() == container) {
            return this;
        }
        if (mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        int size = (int) (50 * container.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.START);
        params.setMargins(13, 0, 0, 500);
        container.addView(mView, params);
        return this;
    }

    public FloatingView detach(Activity activity) {
        FrameLayout container = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (mView != null && mView.getParent() == container) {
            container.removeView(mView);
        }
        if (mContainer == container) {
            mContainer = null;
        }
        return this;
    }

    public FloatingView listener(MagnetViewListener listener) {
        mListener = listener;
        if (mView != null) {
            mView.setMagnetViewListener(listener);
        }
        return this;
    }

    public FloatingMagnetView getView() {
        return mView;
    }

    public int getMsgCount() {
        return mMsgCount;
    }

    /** Shows the count on the ball (a negative count shows none) and returns the count shown. */
    public int setMsgCount(int count) {
        mMsgCount = Math.max(0, count);
        if (mView != null) {
            mView.setMsgCount(mMsgCount);
        }
        return mMsgCount;
    }
}
