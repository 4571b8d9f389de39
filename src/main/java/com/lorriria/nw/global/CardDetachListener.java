/*
 * Removes a card view once its animation ends. The end callback posts ViewUtil.detach to the
 * activity's main looper instead of detaching at once. The start and repeat callbacks do nothing.
 */
package com.lorriria.nw.global;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;

import com.lorriria.nw.global.utils.ViewUtil;

class CardDetachListener implements Animation.AnimationListener {
    final MainActivity mainActivity;
    /**
     * The view to detach when the animation ends.
     */
    final View cardView;

    CardDetachListener(MainActivity mainActivity, View cardView) {
        this.mainActivity = mainActivity;
        this.cardView = cardView;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
    	// Posting defers the detach until the animation callback has returned.
    	new Handler(this.mainActivity.getMainLooper()).post(()-> ViewUtil.detach(this.mainActivity, this.cardView));
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
