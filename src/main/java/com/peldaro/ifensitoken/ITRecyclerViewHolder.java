/*
 * Wraps one list item view so an adapter can find and fill its child views by id through chained
 * setter calls. getHolder keeps the holder in the item view's tag, so a recycled view gets back
 * the same holder. The get method looks each child up once with findViewById and then serves it
 * from a SparseArray keyed by id. Every setter goes through get and returns this. Images load
 * either through GlideUtils or through the Universal Image Loader singleton held in the holder.
 */
package com.peldaro.ifensitoken;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.ifensitoken.utils.GlideUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ITRecyclerViewHolder {
    /**
     * 缓存View
     */
    private SparseArray<View> viewHolder;
    /**
     * itemView布局
     */
    private View view;
    /**
     * Universal Image Loader singleton, used only by the setImageUrl overload that takes
     * DisplayImageOptions.
     */
    private ImageLoader mLoader;
    /**
     * Used only to turn color resource ids into color ints in setTextColorRes.
     */
    private Context mContext;

    /**
     * Private, so holders are made only through getHolder. getHolder replaces the SparseArray tag
     * set here right after construction, so the holder itself is what stays on the item view.
     */
    private ITRecyclerViewHolder(Context mContext, View itemView) {
        this.view = itemView;
        this.mContext = mContext;
        mLoader = ImageLoader.getInstance();
        viewHolder = new SparseArray<>();
        itemView.setTag(viewHolder);
    }

    /**
     * 获得RecyclerViewHolder对象（item复用）
     *
     * @param mContext
     * @param itemView
     * @return
     */
    public static ITRecyclerViewHolder getHolder(Context mContext, View itemView) {
        // The item view's tag must be null or an ITRecyclerViewHolder, because any other tag
        // object makes this cast throw ClassCastException. A recycled view that already carries a
        // holder gets that holder back, together with its cached child views.
        ITRecyclerViewHolder viewHandler = (ITRecyclerViewHolder) itemView.getTag();
        if (viewHandler == null) {
            viewHandler = new ITRecyclerViewHolder(mContext, itemView);
            itemView.setTag(viewHandler);
        }
        return viewHandler;
    }

    /**
     * 通过viewId获取控件
     *
     * @param viewId
     * @return
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T get(int viewId) {
        // The first call for an id searches the tree with findViewById, and later calls read the
        // SparseArray. An id that is not found returns null, is searched for again on the next
        // call, and makes the setters below throw NullPointerException.
        View view = viewHolder.get(viewId);
        if (view == null) {
            view = this.view.findViewById(viewId);
            viewHolder.put(viewId, view);
        }
        // The cast is unchecked, so the caller's target type decides it, and a mismatch throws
        // ClassCastException at the call site.
        return (T) view;
    }

    public View getConvertView() {
        return view;
    }

    /**
     * Typed shortcuts over get, which throw ClassCastException when the view has another type.
     */
    public ImageView getImageView(int viewId) {
        return (ImageView) get(viewId);
    }

    public TextView getTextView(int viewId) {
        return (TextView) get(viewId);
    }

    public RelativeLayout getRelativeLayout(int viewId) {
        return (RelativeLayout) get(viewId);
    }

    /**
     * Each setter looks up its view through get and returns this, so several calls can be chained
     * on one holder.
     */
    public ITRecyclerViewHolder setText(int viewId, CharSequence text) {
        TextView view = get(viewId);
        view.setText(text);
        return this;
    }

    public ITRecyclerViewHolder setProgress(int viewId, int progress){
        // The value is applied on the bar's own scale, so its visible effect depends on the bar's
        // max.
        ProgressBar progressBar = get(viewId);
        progressBar.setProgress(progress);
        return this;
    }
    public ITRecyclerViewHolder setText(int viewId, int textId) {
        TextView view = get(viewId);
        // textId is a string resource id, and this overload shows the string it names rather than
        // the number.
        view.setText(textId);
        return this;
    }

    public ITRecyclerViewHolder setHtmlText(int viewId, String text) {
        TextView tv = get(viewId);
        // Parses the string as HTML, so markup such as bold or links shows as styled text.
        tv.setText(Html.fromHtml(text));
        return this;
    }

    public ITRecyclerViewHolder setImageResource(int viewId, int resId) {
        ImageView view = get(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ITRecyclerViewHolder setImageDrawable(int viewId, Drawable drawable) {
        ImageView view = get(viewId);
        view.setImageDrawable(drawable);
        return this;
    }

    public ITRecyclerViewHolder setLayoutParams(int viewId, ViewGroup.LayoutParams params) {
        View view = get(viewId);
        view.setLayoutParams(params);
        return this;
    }

    public ViewGroup.LayoutParams getLayoutParams(int viewId) {
        View view = get(viewId);
        // Returns the view's current layout params, which can be null if none were set or given by
        // a parent.
        return view.getLayoutParams();
    }

    public ITRecyclerViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = get(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    /**
     * Loads through GlideUtils, while the overload below uses the Universal Image Loader with the
     * given options.
     */
    public ITRecyclerViewHolder setImageUrl(int viewId, String url) {
        ImageView view = get(viewId);
        GlideUtils.loadImage(url, 0, 0, view);
        return this;
    }

    public ITRecyclerViewHolder setImageUrl(int viewId, String url, DisplayImageOptions options) {
        ImageView view = get(viewId);
        mLoader.displayImage(url, view, options);
        return this;
    }

    public ITRecyclerViewHolder setScaleType(int viewId, ImageView.ScaleType scaleType) {
        ImageView view = get(viewId);
        view.setScaleType(scaleType);
        return this;
    }

    public ITRecyclerViewHolder setBackgroundColor(int viewId, int color) {
        View view = get(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    public ITRecyclerViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        View view = get(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    public ITRecyclerViewHolder setTextColor(int viewId, int textColor) {
        TextView view = get(viewId);
        view.setTextColor(textColor);
        return this;
    }

    public ITRecyclerViewHolder setTextColorRes(int viewId, int textColorRes) {
        TextView view = get(viewId);
        // textColorRes is a color resource id and is resolved here to a color int, because
        // setTextColor expects a ready color int.
        view.setTextColor(mContext.getResources().getColor(textColorRes));
        return this;
    }

    public ITRecyclerViewHolder setTextSize(int viewId, float textSize) {
        TextView tv = get(viewId);
        // The size is taken in dip, so 14 means 14dp and does not grow with the user's font scale
        // the way sp sizes would.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        return this;
    }

    public ITRecyclerViewHolder setAlpha(int viewId, float value) {
        // From Honeycomb on, View.setAlpha applies the value directly. Older versions use a
        // zero-length AlphaAnimation whose fillAfter keeps the value after it ends.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            get(viewId).setAlpha(value);
        } else {
            AlphaAnimation alpha = new AlphaAnimation(value, value);
            alpha.setDuration(0);
            alpha.setFillAfter(true);
            get(viewId).startAnimation(alpha);
        }
        return this;
    }

    /**
     * 设置View的可见或不可见，View仍在，仍占据原来的位置
     *
     * @param viewId
     * @param visible
     * @return
     */
    public ITRecyclerViewHolder setInVisible(int viewId, boolean visible) {
        View view = get(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    /**
     * 设置View显示或隐藏，View会直接隐藏掉，如同调用了View的setVisibility(View.GONE)
     *
     * @param viewId
     * @param visible
     * @return
     */
    public ITRecyclerViewHolder setVisible(int viewId, boolean visible) {
        View view = get(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ITRecyclerViewHolder linkify(int viewId) {
        // Links are found only in the text present at the time of the call, so call this after
        // setting the text. Linkify.ALL covers web addresses, emails, phone numbers and map
        // addresses.
        Linkify.addLinks((TextView) get(viewId), Linkify.ALL);
        return this;
    }

    /**
     * 为itemView设置字体样式
     *
     * @param typeface
     * @param viewIds
     * @return
     */
    public ITRecyclerViewHolder setTypeface(Typeface typeface, int... viewIds) {
        // Each listed id gets the typeface, and subpixel rendering is ORed into the existing paint
        // flags so the other flags stay. Passing no ids changes nothing.
        for (int viewId : viewIds) {
            TextView view = get(viewId);
            view.setTypeface(typeface);
            view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
        return this;
    }

    /**
     * 为itemView设置tag
     *
     * @param viewId
     * @param tag
     * @return
     */
    public ITRecyclerViewHolder setTag(int viewId, Object tag) {
        // If viewId is the item view's own id, findViewById returns the item view itself. This
        // then replaces the holder kept in its tag, and the next getHolder builds a fresh holder.
        View view = get(viewId);
        view.setTag(tag);
        return this;
    }

    /**
     * 设置tag
     *
     * @param viewId
     * @param key
     * @param tag
     * @return
     */
    public ITRecyclerViewHolder setTag(int viewId, int key, Object tag) {
        View view = get(viewId);
        // The keyed form leaves the plain tag untouched, and with it the holder on the item view.
        // Android requires key to be a resource id.
        view.setTag(key, tag);
        return this;
    }

    /**
     * 为itemView设置checked
     *
     * @param viewId
     * @param checked
     * @return
     */
    public ITRecyclerViewHolder setChecked(int viewId, boolean checked) {
        // The view must implement Checkable, as a CheckBox does, or this cast throws.
        Checkable view = (Checkable) get(viewId);
        view.setChecked(checked);
        return this;
    }

    /**
     * 为itemView设置选择状态
     *
     * @param viewId
     * @param selected
     * @return
     */
    public ITRecyclerViewHolder setSelected(int viewId, boolean selected) {
        View view = get(viewId);
        view.setSelected(selected);
        return this;
    }

    public ITRecyclerViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = get(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    public ITRecyclerViewHolder setOnTouchListener(int viewId, View.OnTouchListener listener) {
        View view = get(viewId);
        view.setOnTouchListener(listener);
        return this;
    }

    public ITRecyclerViewHolder setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        View view = get(viewId);
        view.setOnLongClickListener(listener);
        return this;
    }
}
