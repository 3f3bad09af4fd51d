// Stand-in for AndroidViewAnimations' Techniques: the five effects the app plays, each built from
// nineoldandroids ObjectAnimators on the view's translation, rotation and alpha.
package com.daimajia.androidanimations.library;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * The library's enum has many more effects, and each one names an animator class; here the five
 * values build their ObjectAnimators directly.
 */
public enum Techniques {
    Wobble, BounceInLeft, SlideInRight, SlideOutLeft, SlideOutRight;

    Animator[] animators(View view) {
        float width = view.getWidth();
        float parentWidth = view.getParent() instanceof View ? ((View) view.getParent()).getWidth() : width;
        switch (this) {
            case Wobble:
                return new Animator[]{
                        ObjectAnimator.ofFloat(view, "translationX", 0, -0.2f * width, 0.15f * width, -0.1f * width, 0.05f * width, 0),
                        ObjectAnimator.ofFloat(view, "rotation", 0, -4, 3, -2, 1, 0)};
            case BounceInLeft:
                return new Animator[]{
                        ObjectAnimator.ofFloat(view, "translationX", -view.getRight(), 0.05f * width, -0.02f * width, 0),
                        ObjectAnimator.ofFloat(view, "alpha", 0, 1, 1, 1)};
            case SlideInRight:
                return new Animator[]{
                        ObjectAnimator.ofFloat(view, "translationX", parentWidth - view.getLeft(), 0),
                        ObjectAnimator.ofFloat(view, "alpha", 0, 1)};
            case SlideOutLeft:
                return new Animator[]{
                        ObjectAnimator.ofFloat(view, "translationX", 0, -view.getRight()),
                        ObjectAnimator.ofFloat(view, "alpha", 1, 0)};
            default:
                return new Animator[]{
                        ObjectAnimator.ofFloat(view, "translationX", 0, parentWidth - view.getLeft()),
                        ObjectAnimator.ofFloat(view, "alpha", 1, 0)};
        }
    }
}
