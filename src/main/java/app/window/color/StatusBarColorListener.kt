/*
 * Updates the status bar colour of the holder's activity on every animation frame, so the animator
 * must produce Int colour values.
 */
package app.window.color

import android.animation.ValueAnimator

/**
 *
 * # StatusBarColorListener
 */

class StatusBarColorListener(private val holder: ActivityHolder) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {
        ActivityHolder.getActivity(holder)
            .window.statusBarColor = animator.animatedValue as Int
    }
}
