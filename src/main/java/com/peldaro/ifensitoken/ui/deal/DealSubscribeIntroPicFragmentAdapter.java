/*
 * Binds each picture or video entry to a card in the horizontal strip, loads its image with
 * GlideUtils and shows a play icon on video entries. The adapter is also the click listener for
 * every card: it finds the entry through the tag set during binding and opens ITVideoActivity with
 * the video URL or ITPhotoActivity with the image URL, both under "INTENT_BEAN".
 */
package com.peldaro.ifensitoken.ui.deal;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.peldaro.ifensitoken.ITBaseRecyclerAdapter;
import com.peldaro.ifensitoken.ITRecyclerViewHolder;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.CommonPicAndVideoBean;
import com.peldaro.ifensitoken.ui.common.ITPhotoActivity;
import com.peldaro.ifensitoken.ui.invio.ITVideoActivity;
import com.peldaro.ifensitoken.utils.CommonUtil;
import com.peldaro.ifensitoken.utils.GlideUtils;

import java.util.List;

public class DealSubscribeIntroPicFragmentAdapter extends ITBaseRecyclerAdapter<CommonPicAndVideoBean> implements View.OnClickListener{

    public DealSubscribeIntroPicFragmentAdapter(Context context, List<CommonPicAndVideoBean> datas) {
        super(context, datas, R.layout.item_deal_subscribe_intro_list);
    }

    @Override
    public void convert(ITRecyclerViewHolder holder, CommonPicAndVideoBean commonPicAndVideoBean, int position) {

        View view = holder.get(R.id.rl_view);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        // The first card gets 30dp left and 15dp right, the last card 15dp left and 30dp right,
        // and all others 15dp on both sides, so neighbouring cards sit 30dp apart. A single card
        // matches position 0 first and gets 30dp and 15dp.
        if (position == 0) {
            layoutParams.leftMargin = CommonUtil.dip2px(mContext,30);
            layoutParams.rightMargin = CommonUtil.dip2px(mContext,15);

        } else if (position == mDatas.size() -1){
            layoutParams.leftMargin = CommonUtil.dip2px(mContext,15);
            layoutParams.rightMargin = CommonUtil.dip2px(mContext,30);

        } else {
            layoutParams.leftMargin = CommonUtil.dip2px(mContext,15);
            layoutParams.rightMargin = CommonUtil.dip2px(mContext,15);
        }
        view.setLayoutParams(layoutParams);
        // The tag is set again on every bind, so a recycled card opens the entry it currently
        // shows.
        view.setTag(commonPicAndVideoBean);
        view.setOnClickListener(this);

        ImageView ivStartPic = (ImageView) holder.get(R.id.iv_star_pic);
        ImageView ivPlay = (ImageView) holder.get(R.id.iv_play);
        // Only is_video equal to 1 shows the play icon; any other value is treated as a picture.
        if(commonPicAndVideoBean.getIs_video() == 1){
            ivPlay.setVisibility(View.VISIBLE);
        }else{
            ivPlay.setVisibility(View.GONE);
        }
        // The same drawable serves as placeholder and error image, and 10dp is converted to pixels
        // before being passed as a float.
        GlideUtils.loadImage(commonPicAndVideoBean.getImg_url(), R.drawable.zhanweitu_gallery, R.drawable.zhanweitu_gallery, Float.valueOf(CommonUtil.dip2px(mContext, 10)), ivStartPic);

    }

    @Override
    public void onClick(View view) {
        CommonPicAndVideoBean tag = (CommonPicAndVideoBean) view.getTag();
        // Uses the same is_video rule as binding: 1 sends the video URL, and anything else sends
        // the image URL.
        if(tag.getIs_video() == 1){//判断是否为视频
            Intent intent = new Intent(mContext, ITVideoActivity.class);
            intent.putExtra("INTENT_BEAN",tag.getVideo_url());
            mContext.startActivity(intent);
        }else {
            Intent intent = new Intent(mContext, ITPhotoActivity.class);
            intent.putExtra("INTENT_BEAN",tag.getImg_url());
            mContext.startActivity(intent);

        }

    }
}
