/*
 * Builds an exit animation that fades a view out while shrinking it to a tenth of its size and
 * sliding it right, after a brief nudge left.
 */
package com.daimajia.androidanimations.library.zooming_exits;

import android.view.View;
import android.view.ViewGroup;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public class ZoomOutRightAnimator
  extends BaseViewAnimator
{
  @Override
  protected void prepare(View view)
  {
    // The view must already sit in a ViewGroup; any other parent fails the cast, and a missing
    // parent throws on getWidth.
    ViewGroup parent = ((ViewGroup)view.getParent());
    int parentWidth = parent.getWidth();
    int parentLeft = parent.getLeft();
    // All four animators share three keyframes, so alpha holds at 1 until the middle, where scale
    // is 0.475 and x is -42; the end x is parent width minus parent left, for example 480 - 0 =
    // 480 pixels.
    getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(view, "alpha", new float[] { 1.0F, 1.0F, 0.0F }), ObjectAnimator.ofFloat(view, "scaleX", new float[] { 1.0F, 0.475F, 0.1F }), ObjectAnimator.ofFloat(view, "scaleY", new float[] { 1.0F, 0.475F, 0.1F }), ObjectAnimator.ofFloat(view, "translationX", new float[] { 0.0F, -42.0F, parentWidth - parentLeft }));
  }
}
