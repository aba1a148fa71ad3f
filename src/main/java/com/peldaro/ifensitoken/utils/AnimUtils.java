/*
 * Static helpers that build Android view animations and start them at once, plus one that installs
 * a layout transition on a container. Each animator method creates a new ObjectAnimator, applies
 * the duration and any listener, repeat count or delay, and then calls start. Only
 * setCustomObjectAnim returns its animator, so only its callers can cancel or adjust it later.
 */
package com.peldaro.ifensitoken.utils;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.util.Property;
import android.view.View;
import android.view.ViewGroup;

public class AnimUtils {

	/**
	 * 设置容器的布局变化动画
	 * 为控件布局改变(CHANGING)时的动画设置延迟
	 * @param delay
	 * @param container
	 */
	public static void setLayoutTransition(ViewGroup container,long delay){
		LayoutTransition layoutTransition =new LayoutTransition();
		// Only the CHANGING transition gets the extra delay, so appearing and disappearing
		// animations keep the LayoutTransition defaults.
		layoutTransition.setStartDelay(LayoutTransition.CHANGING, delay);
		container.setLayoutTransition(layoutTransition);
	}


	/**
	 * 启动一个默认动画，仅提供浮点属性的变化
	 * @param dur
	 * @param target
	 * @param property
	 * @param values
	 */
	public static void setObjectAnim(long dur,View target,Property<View, Float> property,float... values){

		ObjectAnimator anim= ObjectAnimator.ofFloat(target,property,values);
		anim.setDuration(dur);
		anim.start();
	}

	/**
	 * 启动一个带监听的浮点属性动画
	 * @param dur
	 * @param target
	 * @param property
	 * @param listener
	 * @param values
	 */
	public static void setObjectAnim(long dur,View target,Property<View, Float> property,Animator.AnimatorListener listener,float... values){

		ObjectAnimator anim= ObjectAnimator.ofFloat(target,property,values);
		// The listener is attached before start so it also receives onAnimationStart for this run.
		anim.addListener(listener);
		anim.setDuration(dur);
		anim.start();
	}
	
	/**
	 * 获取一个自定义属性的动画
	 * @param dur
	 * @param target
	 * @param property
	 * @param values
	 * @return
	 */
	public static ObjectAnimator setCustomObjectAnim(long dur,View target,String property,float... values){

		// The property is resolved by name through a float setter on the target, so for example
		// "translationX" drives setTranslationX.
		ObjectAnimator anim= ObjectAnimator.ofFloat(target,property,values);
		anim.setDuration(dur);
		anim.start();
		return anim;
	}
	
	/**
	 * 星星闪烁动画
	 * @param mView
	 */
	public static void starAnim(View mView,int repeat,long duration,long delay){
		// There are eighteen keyframes: alpha falls from 1.0 to 0.1 in steps of 0.1 and then
		// climbs back to 0.9, with equal time for each of the seventeen segments. For example, a
		// duration of 1700 ms gives 100 ms per step.
		PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat(View.ALPHA,
				1.0f,0.9f,0.8f,0.7f,0.6f,0.5f,0.4f,0.3f,0.2f,0.1f,0.2f,0.3f,0.4f,0.5f,0.6f,0.7f,0.8f,0.9f);
		ObjectAnimator timerAlphaAnim = ObjectAnimator.ofPropertyValuesHolder(mView, pvhAlpha);
		// repeat counts extra plays, so 2 plays the cycle three times and ValueAnimator.INFINITE
		// loops until cancelled.
		timerAlphaAnim.setRepeatCount(repeat);
		// The start delay applies only before the first play, not between repeats.
		timerAlphaAnim.setStartDelay(delay);
		timerAlphaAnim.setDuration(duration);
		timerAlphaAnim.start();
	}


}
