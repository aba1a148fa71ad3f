/*
 * Builds presets of DisplayImageOptions for Universal Image Loader, and each call returns a new
 * options object. Every preset enables the disk cache and decodes as RGB_565, which drops the
 * alpha channel and uses two bytes per pixel instead of four. The presets differ in the fallback
 * drawable (zhanweitu or ic_head), in whether a loading image is shown, and in the displayer,
 * which may be circular with or without a stroke, rounded, or supplied by the caller.
 */
package com.peldaro.ifensitoken.utils;

import android.graphics.Bitmap;

import com.peldaro.ifensitoken.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/** 获取  图片options  属性
 * 
 */
public class DisplayOptionsUtil {
	
/**
	 * 获取头像  options
	 * 
	 * @return
	 */
	public static DisplayImageOptions getHeadfaceOptions() {

		// The same zhanweitu drawable covers an empty URI, a failed load and the loading state, so
		// the view always shows something.
		return new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.zhanweitu)
				.showImageOnFail(R.drawable.zhanweitu)
				.showImageOnLoading(R.drawable.zhanweitu).build();
	}
	
	/**
	 * Crops the image to a circle with a ring of the given colour and width, and uses ic_head for
	 * the empty, failed and loading states.
	 */
	public static DisplayImageOptions getRingHeadfaceOptions(Integer strokeColor,float strokeWidth) {

		return new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.ic_head)
				.showImageOnFail(R.drawable.ic_head)
				.showImageOnLoading(R.drawable.ic_head)
				.displayer(new CircleBitmapDisplayer(strokeColor,strokeWidth)).build();
	}
	
	/**
	 * Same as getRingHeadfaceOptions but without showImageOnLoading, so no placeholder appears
	 * while loading. Because resetViewBeforeLoading is not set, the view keeps its previous image
	 * until the new one arrives.
	 */
	public static DisplayImageOptions getRingHeadface(Integer strokeColor,float strokeWidth) {

		return new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.ic_head)
				.showImageOnFail(R.drawable.ic_head)
				.displayer(new CircleBitmapDisplayer(strokeColor,strokeWidth)).build();
	}
	
	/**
	 * RoundedBitmapDisplayer clips the corners to cornerRadiusPixels. For example, 10 rounds each
	 * corner with a 10 px radius on the displayed bitmap.
	 */
	public static DisplayImageOptions getRoundedOptions(int cornerRadiusPixels) {

		return new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.zhanweitu)
				.showImageOnFail(R.drawable.zhanweitu)
				.displayer(new RoundedBitmapDisplayer(cornerRadiusPixels))
				.imageScaleType(ImageScaleType.EXACTLY)//图片按目标尺寸缩小
				.build();
	}
	
	
	/**
	 * Uses the no-argument CircleBitmapDisplayer, so the image is cropped to a circle with no
	 * stroke.
	 */
	public static DisplayImageOptions getRingCircleHeadfaceOptions() {

		return new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.ic_head)
				.showImageOnFail(R.drawable.ic_head)
				.displayer(new CircleBitmapDisplayer()).build();
	}
	
	
	
	/**
	 * Builds the same settings as getHeadfaceOptionsbylist: ic_head for an empty URI or a failed
	 * load, and no loading image.
	 */
	public static DisplayImageOptions getHeadfaceNoLoadingOptions() {

		return new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.ic_head)
				.showImageOnFail(R.drawable.ic_head)
				.build();
	}
	
	
	/**
	 * The default displayer is used, so the image is shown unclipped, and no loading image is set.
	 */
	public static DisplayImageOptions getHeadfaceOptionsbylist() {

		return new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.ic_head)
				.showImageOnFail(R.drawable.ic_head)
				.build();
	}
	
	/**
	 * Uses zhanweitu for an empty URI or a failed load, and shows no loading image.
	 */
	public static DisplayImageOptions getDefaultNoLoadingOptions() {

		return new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.zhanweitu)
				.showImageOnFail(R.drawable.zhanweitu)
				.build();
	}
	
	/**
	 * Shows zhanweitu in all three states and uses the library's default displayer.
	 */
	public static DisplayImageOptions getDefaultOptions() {

		return new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.zhanweitu)
				.showImageOnFail(R.drawable.zhanweitu)
				.showImageOnLoading(R.drawable.zhanweitu)
				.build();
	}
	
	/**
	 * Like getDefaultOptions, but the caller chooses how the bitmap is drawn, for example a
	 * fade-in displayer.
	 */
	public static DisplayImageOptions getDefaultFadeOptions(BitmapDisplayer displayer) {

		return new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.zhanweitu)
				.showImageOnFail(R.drawable.zhanweitu)
				.showImageOnLoading(R.drawable.zhanweitu)
				.displayer(displayer)
				.build();
	}
	/**
	 * Gives the same settings as getDefaultOptions; the builder calls are in a different order,
	 * which does not affect the result.
	 */
	public static DisplayImageOptions getDefaultOptionsList() {
		return new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565).showImageForEmptyUri(R.drawable.zhanweitu)
				.showImageOnLoading(R.drawable.zhanweitu).cacheOnDisk(true)
				.showImageOnFail(R.drawable.zhanweitu).build();
	}
	/**
	 * Sets no placeholder of any kind, so an empty URI or a failed load leaves no fallback image
	 * in the view.
	 */
	public static DisplayImageOptions getDefaultOptionsGift() {
        return new DisplayImageOptions.Builder().cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}
}
