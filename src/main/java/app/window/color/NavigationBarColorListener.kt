/*
 * Updates the navigation bar colour of the holder's activity on every animation frame, so the
 * animator must produce Int colour values.
 */
package app.window.color

import android.animation.ValueAnimator

/**
 *
 * # NavigationBarColorListener
 */

class NavigationBarColorListener(private val holder: ActivityHolder) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {
        ActivityHolder.getActivity(holder)
            .window.navigationBarColor = animator.animatedValue as Int
    }
}
