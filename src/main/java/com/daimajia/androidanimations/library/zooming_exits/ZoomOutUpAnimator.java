/*
 * Zooms the view out and moves it off the top. It first dips 60 px down while shrinking to 0.475,
 * then fades as it rises.
 */
package com.daimajia.androidanimations.library.zooming_exits;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public class ZoomOutUpAnimator
  extends BaseViewAnimator
{
  @Override
  protected void prepare(View view)
  {
    // Translating by minus the bottom edge puts the view's bottom at the parent's top: a bottom of
    // 500 px gives -500.
    int bottom = view.getBottom();
    getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(view, "alpha", new float[] { 1.0F, 1.0F, 0.0F }), ObjectAnimator.ofFloat(view, "scaleX", new float[] { 1.0F, 0.475F, 0.1F }), ObjectAnimator.ofFloat(view, "scaleY", new float[] { 1.0F, 0.475F, 0.1F }), ObjectAnimator.ofFloat(view, "translationY", new float[] { 0.0F, 60.0F, -bottom }));
  }
}
