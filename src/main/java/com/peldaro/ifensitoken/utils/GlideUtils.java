/*
 * Wraps Glide request builders that load a URL or a drawable resource into an ImageView. Every
 * request uses DiskCacheStrategy.ALL, which caches both the source data and the transformed
 * result. Most methods start from the view's context, so the request follows that screen's
 * lifecycle. loadUrlWithZhanweitu starts from the application context instead. The rounded-corner
 * variant draws through a custom BitmapImageViewTarget, and a private recursive helper deletes the
 * contents of a directory.
 */
package com.peldaro.ifensitoken.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.peldaro.ifensitoken.AppContext;
import com.peldaro.ifensitoken.R;

import java.io.File;

/**
 * GlideUtils 获取图片工具
 * 使用工具类统一修改  Glide 使用的样式
 */
public class GlideUtils {

    /**
     * load图片
     */
    public static void loadImage(String imageUrl, ImageView imageView) {
        // When the view's context is an Activity, Glide pauses and clears this request along with
        // that Activity's lifecycle.
        Glide.with(imageView.getContext())
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    /**
     * 缓存 img
     *
     * @param imageUrl
     * @param placeResourceId
     * @param imageView
     */
    public static void loadImage(String imageUrl, int placeResourceId, ImageView imageView) {
        // placeResourceId is shown while the request runs and is replaced when the image arrives.
        Glide.with(imageView.getContext())
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeResourceId)
                .into(imageView);
    }


    /**
     * asBitmap() 加入 ALL disk 缓存
     *
     * @param imageUrl
     * @param placeResourceId
     * @param errorResourceId
     * @param imageView
     */
    public static void loadImage(String imageUrl,
                                 int placeResourceId,
                                 int errorResourceId,
                                 ImageView imageView) {
        // asBitmap decodes to a static Bitmap, so an animated GIF URL shows only its first frame.
        Glide.with(imageView.getContext())
                .load(imageUrl)
                .asBitmap()
                .placeholder(placeResourceId)
                .error(errorResourceId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    /**
     * 圆角  asBitmap() 加入 ALL disk 缓存
     *
     * @param imageUrl
     * @param placeResourceId
     * @param errorResourceId
     * @param imageView
     */
    public static void loadImage(final String imageUrl,
                                 int placeResourceId,
                                 int errorResourceId,
                                 final float cornerRadius,
                                 final ImageView imageView) {
        // centerCrop runs before the bitmap reaches setResource, so the corners are rounded on the
        // cropped image that fills the view. cornerRadius is in pixels.
        Glide.with(imageView.getContext())
                .load(imageUrl)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeResourceId)
                .error(errorResourceId)
                .centerCrop()
                .into(new BitmapImageViewTarget(imageView) {
                    // Overriding setResource replaces the plain setImageBitmap of
                    // BitmapImageViewTarget, so each successful load is wrapped in a
                    // RoundedBitmapDrawable.
                    @Override
                    protected void setResource(Bitmap resource) {

                        // The application Resources supply the display density that
                        // RoundedBitmapDrawableFactory uses to size the drawable.
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(AppContext.getInstance().getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(cornerRadius);
                        // The drawable is set on the captured imageView, which is the same view
                        // this target was built for.
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    /**
     * load图片
     */
    public static void loadImage(String imageUrl,
                                 Drawable placeDrawable,
                                 Drawable errorDrawable,
                                 ImageView imageView,
                                 RequestListener requestListener) {
        // In Glide, a requestListener that returns true from onException or onResourceReady stops
        // Glide from updating the view itself, so the listener then owns what is shown.
        Glide.with(imageView.getContext())
                .load(imageUrl)
                .listener(requestListener)
                .placeholder(placeDrawable)
                .error(errorDrawable)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }


    /**
     * override   控制加载的 图片尺寸
     *
     * @param id
     * @param width
     * @param height
     * @param imageView
     */
    public static void loadImage(int id, int width, int height, ImageView imageView) {
        // Loads a drawable resource id rather than a URL. override decodes it at exactly width by
        // height pixels whatever the view size, so 100, 100 gives a 100 by 100 bitmap.
        Glide.with(imageView.getContext())
                .load(id)
                .override(width, height)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    /**
     * load图片 加入 ALL disk 缓存，淡入显示
     *
     * @param imageUrl
     * @param placeResourceId
     * @param errorResourceId
     * @param imageView
     */
    public static void loadImageWithFade(String imageUrl,
                                         int placeResourceId,
                                         int errorResourceId,
                                         ImageView imageView) {

        // crossFade(500) blends the placeholder into the loaded image over 500 ms.
        Glide.with(imageView.getContext())
                .load(imageUrl)
                .placeholder(placeResourceId)
                .error(errorResourceId)
                .crossFade(500)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }


    /**
     * 删除目录下所有文件
     *
     * @param dirPath
     * @param deleteThisPath
     */
    private static void deleteFolderFile(String dirPath, boolean deleteThisPath) {
        // Recurses depth-first: each child is deleted with deleteThisPath true, and a directory is
        // removed only when it is empty afterwards. For example, with deleteThisPath false on dir
        // holding a.txt and sub/b.txt, the helper deletes b.txt, sub and a.txt and keeps dir. An
        // empty path does nothing, and any exception is printed and stops the walk.
        if (!TextUtils.isEmpty(dirPath)) {
            try {
                File file = new File(dirPath);
                if (file.isDirectory()) {//处理目录
                    File files[] = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        File fileBy = files[i];
                        deleteFolderFile(fileBy.getAbsolutePath(), true);
                    }
                }
                if (deleteThisPath) {
                    if (!file.isDirectory()) {//如果是文件，删除
                        file.delete();
                    } else {//目录
                        if (file.listFiles().length == 0) {//目录下没有文件或者目录，删除
                            file.delete();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 加载list里面的图片——有占位图
     *
     * @param view
     * @param url
     */
    public static void loadUrlWithZhanweitu(ImageView view, String url) {
        // Using the application context means the request is not paused or cleared with any
        // Activity. dontAnimate turns off Glide's default crossfade, so the image replaces the
        // placeholder at once.
        Glide.with(AppContext.getInstance())
                .load(url)
                .placeholder(R.drawable.zhanweitu_round_land)
                .error(R.drawable.zhanweitu_round_land)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(view);
    }
}
