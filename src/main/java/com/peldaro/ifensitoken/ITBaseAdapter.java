package com.peldaro.ifensitoken;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView 通用适配器: every row is inflated from layoutId and bound by convert.
 */
public abstract class ITBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    private int layoutId;

    public ITBaseAdapter(Context context, List<T> datas, int layoutId) {
        mContext = context;
        mDatas = datas != null ? datas : new ArrayList<T>();
        this.layoutId = layoutId;
    }

    public abstract void convert(ITViewHolder holder, T item);

    /**
     * Shows datas from now on (null shows nothing). Callers often pass the list the adapter
     * already holds, so the list is taken over, never cleared.
     */
    public void resetData(List<T> datas) {
        mDatas = datas != null ? datas : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public String getResString(int resId) {
        return mContext.getResources().getString(resId);
    }

    public int getResColor(int colorRes) {
        return mContext.getResources().getColor(colorRes);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ITViewHolder holder = ITViewHolder.get(mContext, convertView, parent, layoutId, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }
}
