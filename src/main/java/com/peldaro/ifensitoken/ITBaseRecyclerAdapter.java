package com.peldaro.ifensitoken;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 通用适配器: every row is inflated from layoutId and bound by convert with its
 * position in mDatas.
 */
public abstract class ITBaseRecyclerAdapter<T> extends RecyclerView.Adapter<ITBaseRVHolder> {

    protected Context mContext;
    protected List<T> mDatas;
    private int layoutId;
    private AdapterView.OnItemClickListener onItemClickListener;

    public ITBaseRecyclerAdapter(Context context, List<T> datas, int layoutId) {
        mContext = context;
        mDatas = datas != null ? datas : new ArrayList<T>();
        this.layoutId = layoutId;
    }

    public abstract void convert(ITRecyclerViewHolder holder, T item, int position);

    /**
     * Shows datas from now on (null shows nothing). Callers often pass the list the adapter
     * already holds, so the list is taken over, never cleared.
     */
    public void resetData(List<T> datas) {
        mDatas = datas != null ? datas : new ArrayList<T>();
        notifyDataSetChanged();
    }

    /**
     * A row tap calls listener.onItemClick(null, row view, position in mDatas, position).
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public ITBaseRVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        return new ITBaseRVHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(ITBaseRVHolder holder, final int position) {
        // Set before convert, so a listener that convert puts on the row view wins.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(null, v, position, position);
                }
            });
        }
        convert(holder.getViewHolder(), mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
