/*
 * Slides a view by deltaX and deltaY pixels from its place, starting after a delay. With a
 * Handler, the constructor posts the animation itself and run() starts it on the view; without
 * one, the constructor attaches it to the view with a start time delay milliseconds ahead and
 * invalidates the view so drawing begins. animationId is only stored here, for the listener to
 * read.
 */
package com.sysalin.backgammonnj;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

/** Translate animation of a view that starts either after a delay posted to a
 * Handler or at a delayed start time. */
public final class SlideAnimation extends TranslateAnimation implements Runnable
{
    /** Horizontal slide distance. */
    public int deltaX;
    /** Vertical slide distance. */
    public int deltaY;
    public int animationId;
    public View targetView;
    public SlideAnimation(AnimationListener listener, View targetView, int deltaX, int deltaY, long delay, long duration, int animationId, Handler handler, DecelerateInterpolator interpolator)
    {
        // Absolute pixel offsets from 0 to deltaX horizontally and from 0 to deltaY vertically.
        super(Animation.ABSOLUTE, (float) 0.0, Animation.ABSOLUTE, deltaX, Animation.ABSOLUTE, (float) 0.0, Animation.ABSOLUTE, deltaY);
        this.deltaX = deltaX; this.deltaY = deltaY;
        setAnimationListener(listener);
        this.targetView = targetView;
        setDuration(duration);
        this.animationId = animationId;
        setInterpolator(interpolator);
        if (handler != null) {
            handler.postDelayed(this, delay);
        }
        else {
            setStartTime(AnimationUtils.currentAnimationTimeMillis() + delay);
            this.targetView.setAnimation(this);
            this.targetView.invalidate();
        }
    }
    @Override
    public final void run()
    {
        targetView.startAnimation(this);
        targetView.invalidate();
    }
}
