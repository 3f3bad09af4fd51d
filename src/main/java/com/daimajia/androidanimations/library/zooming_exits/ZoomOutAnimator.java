/*
 * Fades the view out while shrinking it to nothing. The three properties run together through
 * three keyframes, so the view is already fully transparent at the middle keyframe, while its
 * scale is still 0.3.
 */
package com.daimajia.androidanimations.library.zooming_exits;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public class ZoomOutAnimator extends BaseViewAnimator
{
  @Override
  protected void prepare(View view)
  {
    getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(view, "alpha", new float[] { 1.0F, 0.0F, 0.0F }), ObjectAnimator.ofFloat(view, "scaleX", new float[] { 1.0F, 0.3F, 0.0F }), ObjectAnimator.ofFloat(view, "scaleY", new float[] { 1.0F, 0.3F, 0.0F }));
  }
}
