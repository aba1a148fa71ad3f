/*
 * Binds CommonPicAndVideoBean items into fixed-size cards with corner-rounded images, a play icon
 * on video items, and side margins that depend on the item's position. One click listener serves
 * every card; the bean travels in the view tag. A tap opens ITVideoActivity with the video URL or
 * ITPhotoActivity with the image URL, both under "INTENT_BEAN".
 */
package com.peldaro.ifensitoken.ui.invio;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.peldaro.ifensitoken.AppContext;
import com.peldaro.ifensitoken.ITBaseRecyclerAdapter;
import com.peldaro.ifensitoken.ITRecyclerViewHolder;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.CommonPicAndVideoBean;
import com.peldaro.ifensitoken.ui.common.ITPhotoActivity;
import com.peldaro.ifensitoken.utils.CommonUtil;
import com.peldaro.ifensitoken.utils.GlideUtils;

import java.util.List;

public class InvioCommonPicAdapter extends ITBaseRecyclerAdapter<CommonPicAndVideoBean> implements View.OnClickListener {
    private float cornerRadius;
    private int dp15;
    private int dp30;
    private int mWidth;
    private int mHeight;

    public InvioCommonPicAdapter(Context context, List<CommonPicAndVideoBean> datas, int width, int height) {
        super(context, datas, R.layout.item_deal_subscribe_intro_list);
        this.mWidth = width;
        this.mHeight = height;
        // Radius of 10 dp converted to pixels and passed to GlideUtils for the rounded image; the
        // margins are also converted once here.
        cornerRadius = CommonUtil.dip2px(mContext, 10);
        dp15 = CommonUtil.dip2px(mContext, 15);
        dp30 = CommonUtil.dip2px(mContext, 30);
    }

    @Override
    public void convert(ITRecyclerViewHolder holder, CommonPicAndVideoBean picAndVideoBean, int position) {
        View view = holder.get(R.id.rl_view);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.height = mHeight;
        layoutParams.width = mWidth;
        // The tag carries the bean, so onClick needs no position lookup.
        view.setTag(picAndVideoBean);
        view.setOnClickListener(this);
        // A single card is centred. For example, with AppContext.width 1080 and mWidth 900, each
        // side margin is (1080 - 900) / 2 = 90.
        if (mDatas.size() == 1) {
            int oneMargin = (AppContext.width - mWidth) / 2;
            layoutParams.leftMargin = oneMargin;
            layoutParams.rightMargin = oneMargin;
        } else {
            //处理第一个和最后一个
            if (position == 0) {
                layoutParams.leftMargin = dp30;
                layoutParams.rightMargin = dp15;
            } else if (position == mDatas.size() - 1) {
                layoutParams.leftMargin = dp15;
                layoutParams.rightMargin = dp30;
            } else {
                layoutParams.leftMargin = dp15;
                layoutParams.rightMargin = dp15;
            }
        }
        view.setLayoutParams(layoutParams);
        ImageView ivPlay = holder.get(R.id.iv_play);
        ImageView ivStarPic = holder.get(R.id.iv_star_pic);
        GlideUtils.loadImage(picAndVideoBean.getImg_url(), R.drawable.zhanweitu_gallery, R.drawable.zhanweitu_gallery, cornerRadius, ivStarPic);
        //根据类型逻辑判断
        if (picAndVideoBean.getIs_video() == 1) {
            ivPlay.setVisibility(View.VISIBLE);
        } else {
            ivPlay.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_view:
                CommonPicAndVideoBean bean = (CommonPicAndVideoBean) v.getTag();
                Intent intent;
                // Uses the same is_video == 1 test as convert, so the play icon and the opened
                // screen agree.
                if (bean.getIs_video() == 1) {
                    intent = new Intent(mContext, ITVideoActivity.class);
                    intent.putExtra("INTENT_BEAN", bean.getVideo_url());
                } else {
                    intent = new Intent(mContext, ITPhotoActivity.class);
                    intent.putExtra("INTENT_BEAN", bean.getImg_url());
                }
                mContext.startActivity(intent);
                break;
        }
    }


}
