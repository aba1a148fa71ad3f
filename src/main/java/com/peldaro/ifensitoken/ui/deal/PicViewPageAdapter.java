/*
 * Pages a ViewPager through a list of pictures and videos. Each page shows a thumbnail, with a
 * play icon when is_video is 1, and a tap opens ITVideoActivity with video_url or ITPhotoActivity
 * with img_url. destroyItem detaches a page view and puts it in mViewCache, and instantiateItem
 * takes views from that cache before inflating new ones, with a ViewHolder kept in each view's
 * tag. resetData swaps the list and discards the cache, and getItemPosition returning
 * POSITION_NONE makes the pager rebuild every page.
 */
package com.peldaro.ifensitoken.ui.deal;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.CommonPicAndVideoBean;
import com.peldaro.ifensitoken.ui.common.ITPhotoActivity;
import com.peldaro.ifensitoken.ui.invio.ITVideoActivity;
import com.peldaro.ifensitoken.utils.CommonUtil;
import com.peldaro.ifensitoken.utils.GlideUtils;

import java.util.LinkedList;
import java.util.List;

public class PicViewPageAdapter extends PagerAdapter {

	private List<CommonPicAndVideoBean> pics;
	/**
	 * Holds page views that destroyItem has detached; instantiateItem reuses them in the order
	 * they were added.
	 */
	private LinkedList<View> mViewCache = null;
	private Context mContext;

	/**
	 * Caches the three child views of a page so a reused view needs no further findViewById calls.
	 */
	public final class ViewHolder{
		public ImageView iv_play;
		public ImageView iv_star_pic;
		public RelativeLayout rl_view;
	}

	public PicViewPageAdapter(Context context, List<CommonPicAndVideoBean> pics) {
		this.pics = pics;
		this.mViewCache = new LinkedList<View>();
		mContext = context;
	}

	public void resetData(List<CommonPicAndVideoBean> bgImages) {
		// A fresh cache drops the views built for the previous list.
		this.mViewCache = new LinkedList<View>();
		this.pics = bgImages;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// pics must not be null, or the pager fails here.
		return pics.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;
		final ViewHolder holder;
		// A new page is inflated only when no detached view is waiting in the cache.
		if (mViewCache.size() == 0) {
			view = View.inflate(mContext, R.layout.item_deal_purchase_intro_list, null);
			holder = new ViewHolder();
			holder.iv_play = (ImageView) view.findViewById(R.id.iv_play);
			holder.iv_star_pic = (ImageView) view.findViewById(R.id.iv_star_pic);
			holder.rl_view = (RelativeLayout) view.findViewById(R.id.rl_view);

			view.setTag(holder);
		} else {
			view = mViewCache.removeFirst();// 复用
			holder = (ViewHolder) view.getTag();
		}

		//设置数据
		final CommonPicAndVideoBean commonPicAndVideoBean = pics.get(position);
		// Visibility is set in both branches because a reused view may still show the play icon
		// from its earlier item.
		if (commonPicAndVideoBean.getIs_video() == 1) {
			holder.iv_play.setVisibility(View.VISIBLE);
		}else {
			holder.iv_play.setVisibility(View.GONE);
		}
		// 10 dp is converted to pixels for the current density and passed as a float, with the
		// same drawable given for both resource arguments.
		GlideUtils.loadImage(commonPicAndVideoBean.getImg_url(), R.drawable.zhanweitu_gallery, R.drawable.zhanweitu_gallery,
				Float.valueOf(CommonUtil.dip2px(mContext,10)), holder.iv_star_pic);

		// The listener is replaced on every bind so a reused view opens the item at this position,
		// not the one it showed before.
		holder.rl_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (commonPicAndVideoBean.getIs_video() == 1) {
					Intent intent = new Intent(mContext,ITVideoActivity.class);
					intent.putExtra("INTENT_BEAN",commonPicAndVideoBean.getVideo_url());
					mContext.startActivity(intent);
				}else {
					Intent intent = new Intent(mContext,ITPhotoActivity.class);
					intent.putExtra("INTENT_BEAN",commonPicAndVideoBean.getImg_url());
					mContext.startActivity(intent);
				}
			}

		});

		// The page object returned is the view itself, which isViewFromObject matches by identity.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);// 从容器中取出来
		// The detached view is kept so a later instantiateItem can reuse it.
		mViewCache.add((View) object);// 缓存起来
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// Pages are rebuilt after resetData, since their data may have changed.
		return POSITION_NONE;
	}

}
