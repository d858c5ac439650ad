/*
 * Lets subclasses implement only onAnimationStart; the repeat and end callbacks do nothing.
 */
package ru.yandex.parking.listener;

import android.view.animation.Animation;

public abstract class AnimationStartListener implements Animation.AnimationListener {

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

}
