/*
 * Builds a 200 ms slide that moves a view by fromX and fromY pixels from where it sits; fill-after
 * holds it at the end position, and the false argument lets the child keep its own interpolator.
 */
package com.zentezo.framework.view;

import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

public final class SlideAnimations
{
  public static final AnimationSet createSlideAnimation(float fromX, float fromY)
  {
    AnimationSet localAnimationSet = new AnimationSet(false);
    localAnimationSet.setFillEnabled(true);
    localAnimationSet.setFillAfter(true);
    TranslateAnimation localTranslateAnimation = new TranslateAnimation(0.0F, fromX, 0.0F, fromY);
    localTranslateAnimation.setDuration(200L);
    localAnimationSet.addAnimation(localTranslateAnimation);
    return localAnimationSet;
  }
}
