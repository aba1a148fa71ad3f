/*
 * Wraps a RecyclerView item view and builds an ITRecyclerViewHolder for it through
 * ITRecyclerViewHolder.getHolder, exposed by getViewHolder.
 */
package com.peldaro.ifensitoken;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ITBaseRVHolder extends RecyclerView.ViewHolder {

    private ITRecyclerViewHolder viewHolder;

    public ITBaseRVHolder(View itemView, Context mContext) {
        super(itemView);
        viewHolder = ITRecyclerViewHolder.getHolder(mContext, itemView);
    }

    public ITRecyclerViewHolder getViewHolder() {
        return viewHolder;
    }
}
