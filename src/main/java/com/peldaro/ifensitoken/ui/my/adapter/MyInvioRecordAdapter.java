/*
 * Binds each rights-record entry to a RecyclerView row showing name, cost, time and a rights-type
 * label, and makes the row open a record detail screen. The order number is stored as the tag of
 * the row's clickable layout at bind time. The click handler reads it back from the clicked view,
 * so it uses the number of the entry most recently bound to that view rather than a value captured
 * at construction.
 */
package com.peldaro.ifensitoken.ui.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.peldaro.ifensitoken.ITBaseRecyclerAdapter;
import com.peldaro.ifensitoken.ITRecyclerViewHolder;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.MyInvioRecordItem;
import com.peldaro.ifensitoken.ui.my.MyInvioRecordDetailActivity;

import java.util.List;

public class MyInvioRecordAdapter extends ITBaseRecyclerAdapter<MyInvioRecordItem.InvioRecordData> {

    private Context mContext;

    private Resources resources;

    public MyInvioRecordAdapter(Context context, List datas) {
        super(context, datas, R.layout.item_my_invio_record);

        this.mContext = context;

        this.resources = context.getResources();
        
    }

    @Override
    public void convert(ITRecyclerViewHolder holder, MyInvioRecordItem.InvioRecordData recordItem, int position) {

        final String orderNo = recordItem.getOrderNo();

        holder.setText(R.id.tv_item_invio_record_name, recordItem.rights_name)
                .setText(R.id.tv_item_invio_record_consume, recordItem.getStockCount())
                .setText(R.id.tv_item_invio_record_time, recordItem.getTime())
                .setTag(R.id.ll_view, orderNo);

        TextView tv_intro_type = holder.getTextView(R.id.tv_item_invio_record_status);

        int type = recordItem.getRightType();
        // 权益类型
        String strType = "";
        // Types 1 to 4 map to the same labels as in the orders list; any other type shows an empty
        // status text.
        switch (type) {
            case 1:
                strType = resources.getString(R.string.peripherals);
                break;
            case 2:
                strType = resources.getString(R.string.my_intvio_questions);
                break;
            case 3:
                strType = resources.getString(R.string.entertainment);
                break;
            case 4:
                strType = resources.getString(R.string.privacy);
                break;
        }
        tv_intro_type.setText(strType);

        // 查看明细
        holder.get(R.id.ll_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(mContext, MyInvioRecordDetailActivity.class);
                // The id comes from the clicked view's tag set during binding and is passed under
                // the "INVIO_RECORD_ID" extra.
                intent.putExtra("INVIO_RECORD_ID", v.getTag().toString());

                mContext.startActivity(intent);

            }
        });
        
    }

    /**
     * Looks up a string through the Resources fetched in the constructor.
     */
    private String getString(int resId) {
        return resources.getString(resId);
    }

}
