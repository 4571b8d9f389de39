// Small replacement for the FloatingView library (com.imuxuan.floatingview), written for this project:
// a round ball that can be dragged and snaps to the nearest side; a red dot shows the message count.
package com.imuxuan.floatingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * This stub extends View and draws its own ball and count, whereas the library's
 * FloatingMagnetView extends FrameLayout and holds child views.
 */
public class FloatingMagnetView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MagnetViewListener mListener;
    private int mMsgCount;
    private float mDownX, mDownY, mStartX, mStartY;
    private boolean mMoved;

    public FloatingMagnetView(Context context) {
        super(context);
        mPaint.setTextAlign(Paint.Align.CENTER);
        setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClick(this);
            }
        });
    }

    public void setMagnetViewListener(MagnetViewListener listener) {
        mListener = listener;
    }

    public void setMsgCount(int count) {
        mMsgCount = count;
        invalidate();
    }

    public int getMsgCount() {
        return mMsgCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        mPaint.setColor(0xCC333333);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, mPaint);
        if (mMsgCount > 0) {
            float dot = r * 0.45f;
            mPaint.setColor(Color.RED);
            canvas.drawCircle(getWidth() - dot, dot, dot, mPaint);
            mPaint.setColor(Color.WHITE);
            mPaint.setTextSize(dot * 1.2f);
            canvas.drawText(mMsgCount > 99 ? "99+" : String.valueOf(mMsgCount), getWidth() - dot, dot * 1.4f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mStartX = getTranslationX();
                mStartY = getTranslationY();
                mMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownX, dy = event.getRawY() - mDownY;
                mMoved |= Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (mMoved) {
                    setTranslationX(mStartX + dx);
                    setTranslationY(mStartY + dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mMoved) {
                    performClick();
                } else if (getParent() instanceof View) {
                    // Magnet: snap to the nearer side of the container.
                    boolean right = getX() + getWidth() / 2f > ((View) getParent()).getWidth() / 2f;
                    animate().translationX(right ? ((View) getParent()).getWidth() - getLeft() - getWidth() - 13 : 0).start();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
