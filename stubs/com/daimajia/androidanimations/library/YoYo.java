// Stand-in for AndroidViewAnimations' YoYo: YoYo.with(technique) composes one animation (duration,
// listeners) and playOn(view) plays it on the view with a nineoldandroids AnimatorSet.
package com.daimajia.androidanimations.library;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

import java.util.ArrayList;
import java.util.List;

public class YoYo {

    public static AnimationComposer with(Techniques technique) {
        return new AnimationComposer(technique);
    }

    public static class AnimationComposer {
        private final Techniques technique;
        private final List<Animator.AnimatorListener> listeners = new ArrayList<>();
        private long duration = 1000;

        AnimationComposer(Techniques technique) {
            this.technique = technique;
        }

        public AnimationComposer duration(long millis) {
            duration = millis;
            return this;
        }

        public AnimationComposer withListener(Animator.AnimatorListener listener) {
            listeners.add(listener);
            return this;
        }

        /** Puts the view back to rest, then plays the technique on it. */
        public void playOn(View target) {
            target.setAlpha(1);
            target.setTranslationX(0);
            target.setTranslationY(0);
            target.setRotation(0);
            // Scale, rotationX/Y and pivot are not reset here, unlike the library's reset before
            // each animation.
            AnimatorSet set = new AnimatorSet();
            set.playTogether(technique.animators(target));
            set.setDuration(duration);
            for (Animator.AnimatorListener listener : listeners) {
                set.addListener(listener);
            }
            set.start();
        }
    }
}
