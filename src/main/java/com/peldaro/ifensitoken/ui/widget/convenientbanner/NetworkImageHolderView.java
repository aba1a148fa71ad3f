/*
 * Builds and fills one banner page that shows a remote image with an optional centered play icon.
 * createView has to run before UpdateUI, because it stores angleType and creates the container,
 * the full-size imageView and the ivPlay overlay that UpdateUI later reuses. UpdateUI loads
 * BannerData.url into the image, choosing the loader by angleType, and shows ivPlay only for video
 * entries.
 */
package com.peldaro.ifensitoken.ui.widget.convenientbanner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.utils.CommonUtil;
import com.peldaro.ifensitoken.utils.GlideUtils;
import com.peldaro.ifensitoken.utils.Logger;

/**
 * 自定义localImageholderview
 */
public class NetworkImageHolderView implements Holder<BannerData> {
    private ImageView imageView;
    private int angleType;
    int dp10;
    ImageView ivPlay;
    RelativeLayout relativeLayout;
    @Override
    public View createView(Context context,int angleType) {
        // Kept because UpdateUI, which receives only the data, needs it to pick the image loading
        // path.
        this.angleType=angleType;
        //容器一
        relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams paramsImg = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        imageView = new ImageView(context);
        imageView.setLayoutParams(paramsImg);
        relativeLayout.addView(imageView);
        //容器二
        ivPlay = new ImageView(context);
        ivPlay.setImageResource(R.drawable.common_play_icon);
        RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        ivPlay.setLayoutParams(params);
        // ivPlay is added after imageView, so it is drawn on top of the image.
        relativeLayout.addView(ivPlay);
        return relativeLayout;
    }

    @Override
    public void UpdateUI(Context context, int position, BannerData data) {
        Logger.d("p =" + position +"      url=" + data.url );
        dp10 = CommonUtil.dip2px(context, 10);
       // angleType 0 goes through GlideUtils.loadUrlWithZhanweitu, and any other value loads
       // directly with Glide, caching all disk data, cropping to fill, and using zhanweitu_long as
       // the placeholder and error image.
       if (angleType==0){
           GlideUtils.loadUrlWithZhanweitu(imageView, data.url);
       }else
           Glide.with(context).load(data.url)
                   .diskCacheStrategy(DiskCacheStrategy.ALL)
                   .placeholder(R.drawable.zhanweitu_long).error(R.drawable.zhanweitu_long).centerCrop()
                   .into(imageView);
        // type 1 marks a video entry, and any other value, including the default 0, hides the play
        // icon.
        ivPlay.setVisibility(data.type ==1?View.VISIBLE:View.GONE);
    }
}
