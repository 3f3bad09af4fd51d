/*
 * Zooms the view out and moves it off to the left. It first nudges 42 px right while shrinking to
 * 0.475, then fades as it slides left.
 */
package com.daimajia.androidanimations.library.zooming_exits;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public class ZoomOutLeftAnimator
  extends BaseViewAnimator
{
  @Override
  protected void prepare(View view)
  {
    // Translating by minus the right edge puts the view's right edge at the parent's left edge: a
    // view whose right edge is at 300 px moves by -300.
    int right = view.getRight();
    getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(view, "alpha", new float[] { 1.0F, 1.0F, 0.0F }), ObjectAnimator.ofFloat(view, "scaleX", new float[] { 1.0F, 0.475F, 0.1F }), ObjectAnimator.ofFloat(view, "scaleY", new float[] { 1.0F, 0.475F, 0.1F }), ObjectAnimator.ofFloat(view, "translationX", new float[] { 0.0F, 42.0F, -right }));
  }
}
