/*
 * Binds each InvioBean into a grid cell with a square image and opens InvioDetailActivity when
 * that cell is tapped. convert stores the bean as the cell's tag and registers this adapter as the
 * click listener, and onClick reads the tag back to fill the intent extras.
 */
package com.peldaro.ifensitoken.ui.invio;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peldaro.ifensitoken.AppContext;
import com.peldaro.ifensitoken.ITBaseRecyclerAdapter;
import com.peldaro.ifensitoken.ITRecyclerViewHolder;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.invio.InvioBean;
import com.peldaro.ifensitoken.utils.CommonUtil;
import com.peldaro.ifensitoken.utils.GlideUtils;

import java.util.List;

public class InvioFragmentAdapter extends ITBaseRecyclerAdapter<InvioBean> implements View
        .OnClickListener {
    //颜色和资源
    private Resources resources;
    //图片宽高
    private int cellSize;

    public InvioFragmentAdapter(Context context, List datas) {
        super(context, datas, R.layout.item_invio_list);
        resources = context.getResources();
        // AppContext.width minus CommonUtil.dip2px(context, 3.0F), halved with integer division:
        // for 1080 and 9 this gives (1080 - 9) / 2 = 535. The same value becomes the image's width
        // and height and the info block's width.
        cellSize = (AppContext.width - CommonUtil.dip2px(context, 3.0F)) / 2;
    }

    @Override
    public void convert(ITRecyclerViewHolder holder, final InvioBean invioBean, final int position) {

        // The tag set here is what onClick casts back to InvioBean, so both must use
        // R.id.ll_item_invio.
        holder.setTag(R.id.ll_item_invio, invioBean)
                .setOnClickListener(R.id.ll_item_invio, this)
                .setText(R.id.tv_invio_list_price, invioBean.getStock_count() + resources
                        .getString(R.string.common_unit_seconds))
                .setText(R.id.tv_invio_list_name, invioBean.getRight_name());

        LinearLayout llInfo = holder.get(R.id.ll_invio_info);
        ImageView imageView = holder.get(R.id.iv_invio_list_icon);
        ViewGroup.LayoutParams ivParams = imageView.getLayoutParams();
        ivParams.width = cellSize;
        ivParams.height = cellSize;
        imageView.setLayoutParams(ivParams);

        ViewGroup.LayoutParams llParames = llInfo.getLayoutParams();
        llParames.width = cellSize;
        llInfo.setLayoutParams(llParames);

        GlideUtils.loadImage(invioBean.getCover(), R.drawable.zhanweitu_round, imageView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_item_invio:
                InvioBean invio = (InvioBean) v.getTag();
                Intent intent = new Intent(mContext, InvioDetailActivity.class);
                // These key strings must match the ones the detail screen reads from its intent.
                intent.putExtra("stockStatus", invio.getStock_status());
                intent.putExtra("rightName", invio.getRight_name());
                intent.putExtra("stockName", invio.getStock_name());
                intent.putExtra("id", invio.getId());
                mContext.startActivity(intent);
                break;
        }
    }
}
