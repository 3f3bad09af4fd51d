/*
 * Zooms the view out and drops it below its parent. Before falling, it first rises 60 px while it
 * shrinks to 0.475. It stays opaque until the middle keyframe and fades only on the way down.
 */
package com.daimajia.androidanimations.library.zooming_exits;

import android.view.View;
import android.view.ViewGroup;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public class ZoomOutDownAnimator
  extends BaseViewAnimator
{
  @Override
  protected void prepare(View view)
  {
    // The parent must be a ViewGroup. The fall is the parent's height minus the view's top: parent
    // 800 px and top 200 px give 600 px, which puts the view's top at the parent's bottom edge.
    int distance = ((ViewGroup)view.getParent()).getHeight();
    int top = view.getTop();
    distance -= top;
    getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(view, "alpha", new float[] { 1.0F, 1.0F, 0.0F }), ObjectAnimator.ofFloat(view, "scaleX", new float[] { 1.0F, 0.475F, 0.1F }), ObjectAnimator.ofFloat(view, "scaleY", new float[] { 1.0F, 0.475F, 0.1F }), ObjectAnimator.ofFloat(view, "translationY", new float[] { 0.0F, -60.0F, distance }));
  }
}
