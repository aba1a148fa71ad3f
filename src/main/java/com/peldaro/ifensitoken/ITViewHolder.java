/*
 * Caches one inflated ListView row together with the child views found in it, so a recycled row
 * skips both inflation and repeated findViewById. ITBaseAdapter.getView calls get with the
 * recycled view. A null view inflates a new row and stores the holder in the row's tag; otherwise
 * the holder is read back from the tag. Either way the position is overwritten. convert then uses
 * getView or the chaining setters, all of which go through the same id-keyed cache.
 */
package com.peldaro.ifensitoken;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * ListView 通用 ViewHolder: one per row view, kept in the row's tag, with the row's position
 * updated on every bind. The setters return the holder so calls can chain.
 */
public class ITViewHolder {

    /**
     * Filled on the first lookup of each id and never cleared. An id that findViewById can't find
     * is stored as null, so it is searched for again on the next lookup.
     */
    private SparseArray<View> views = new SparseArray<>();
    private View convertView;
    private Context mContext;
    private int position;

    private ITViewHolder(Context context, ViewGroup parent, int layoutId) {
        mContext = context;
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get finds this holder again when the ListView hands the row back as
        // convertView.
        convertView.setTag(this);
    }

    public static ITViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A non-null convertView must be a row this class inflated, since its tag is cast back to
        // ITViewHolder.
        ITViewHolder holder = convertView == null ? new ITViewHolder(context, parent, layoutId) : (ITViewHolder) convertView.getTag();
        // Reset on every bind because a recycled row may now show a different item.
        holder.position = position;
        return holder;
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public View getConvertView() {
        return convertView;
    }

    public int getPosition() {
        return position;
    }

    public ITViewHolder setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    /**
     * For an AutofitTextView, which sizes the text to fit.
     */
    public ITViewHolder setAutofitText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public ITViewHolder setTextColorRes(int viewId, int textColorRes) {
        ((TextView) getView(viewId)).setTextColor(mContext.getResources().getColor(textColorRes));
        return this;
    }

    public ITViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    public ITViewHolder setVisible(int viewId, boolean visible) {
        // Hidden means GONE, so the view takes no space in the row.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ITViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
