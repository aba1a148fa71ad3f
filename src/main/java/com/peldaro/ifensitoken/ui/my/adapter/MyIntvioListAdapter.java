/*
 * Binds each of the user's rights orders to a row showing name, count, time and a rights-type
 * label. Question orders (type 2) also show a status label or an answer-check marker. convert
 * first hides both of those views and then turns them back on by status and type, so a view bound
 * to an earlier entry never keeps its old label. Only type-2 rows get a click handler. That
 * handler calls openByStatus, which reads the order status and picks which screen to start and
 * which id to pass.
 */
package com.peldaro.ifensitoken.ui.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaro.ifensitoken.ITBaseAdapter;
import com.peldaro.ifensitoken.ITViewHolder;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.MyIntvioDataInfo;
import com.peldaro.ifensitoken.ui.invio.InvioQaSubmitActivity;
import com.peldaro.ifensitoken.ui.invio.InvioStatusActivity;

import java.util.ArrayList;

public class MyIntvioListAdapter extends ITBaseAdapter<MyIntvioDataInfo.IntvioData> {

    private Context context;

    private final Resources resources;

    public MyIntvioListAdapter(Context mContext, ArrayList<MyIntvioDataInfo.IntvioData> detailsInfos) {
        super(mContext, detailsInfos, R.layout.a_my_intvio_list_item);
        this.context = mContext;
        this.resources = context.getResources();
    }

    public void setData(ArrayList<MyIntvioDataInfo.IntvioData> detailsInfos) {
        resetData(detailsInfos);
    }

    /**
     * t is final so the row click listener can pass it to openByStatus.
     */
    @Override
    public void convert(ITViewHolder holder, final MyIntvioDataInfo.IntvioData t) {

        String id = t.id;
        String stockCount = t.getStockCount();
        String time = t.getTime();
        final String right_name = t.rights_name;
        // Status and rights type together decide what the row shows: the type switch picks the
        // label text, and the status switch picks the state view.
        int status = t.getOrderStatus();
        int type = t.getRightsType();

        // View控件
        LinearLayout ll_view = (LinearLayout) holder.getView(R.id.ll_view);
        TextView tv_intro_type = (TextView) holder.getView(R.id.tv_intro_type);
        TextView tv_answer_check = (TextView) holder.getView(R.id.tv_answer_check);
        TextView tv_intro_state = (TextView) holder.getView(R.id.tv_intro_state);

        holder.setText(R.id.tv_invio_name, right_name)
                .setText(R.id.tv_intro_count, stockCount)
                .setText(R.id.tv_intro_time, time);

        String strType = "";
        // A type outside 1 to 4 leaves the label empty.
        switch (type) {
            case 1:
                strType = getResString(R.string.peripherals);
                break;
            case 2:
                strType = getResString(R.string.my_intvio_questions);
                break;
            case 3:
                strType = getResString(R.string.entertainment);
                break;
            case 4:
                strType = getResString(R.string.privacy);
                break;
        }
        tv_intro_type.setText(strType);
        // 回答查看
        tv_answer_check.setVisibility(View.GONE);
        // 状态
        tv_intro_state.setVisibility(View.GONE);

        // 下架
        if (status == 7) {
            tv_intro_state.setText(getResString(R.string.my_intvio_state_delisted));
            tv_intro_state.setVisibility(View.VISIBLE);
        }

        // 提问
        switch (type) {
            case 2:

                // Statuses 1 to 3 replace the state text. Statuses 4, 5 and 6 instead show the
                // answer-check view and leave the state hidden. Any other status shows neither,
                // except 7, which was handled above.
                switch (status) {
                    case 1:
                        tv_intro_state.setText(getResString(R.string.my_intvio_state_review));
                        tv_intro_state.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        tv_intro_state.setText(getResString(R.string.my_intvio_state_wait_answers));
                        tv_intro_state.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        tv_intro_state.setText(getResString(R.string.my_intvio_state_failed));
                        tv_intro_state.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        tv_answer_check.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                    case 6:
                        tv_answer_check.setVisibility(View.VISIBLE);
                        break;
                }

                // 状态点击事件
                ll_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openByStatus(t);
                    }
                });

                break;
            default:
                // Clearing the listener stops a non-question row from acting on a handler that was
                // set when this view showed a type-2 entry.
                ll_view.setOnClickListener(null);
                break;
        }
    }

    private void openByStatus(MyIntvioDataInfo.IntvioData t) {

        Intent intent = new Intent();

        // Statuses 2, 4, 5 and 6 open the status screen with ask_id, and status 3 opens the submit
        // screen; status 1, 7 or any other value starts nothing.
        switch (t.getOrderStatus()) {
            case 2:
                // 等待回答中状态（查看提问状态页）
                intent.setClass(context, InvioStatusActivity.class);
                intent.putExtra("INTENT_BEAN", t.ask_id);
                context.startActivity(intent);
                break;
            case 3:
                // 未通过状态（提交问题）
                intent.setClass(context, InvioQaSubmitActivity.class);
                intent.putExtra("INTENT_BEAN", t.rights_id);
                intent.putExtra("INTENT_BEAN", t.ask_id);
                intent.putExtra("INTENT_FROM_TYPE", 2);

                context.startActivity(intent);
                break;
            case 4:
            case 5:
            case 6:
                // 查看问题状态
                intent.setClass(context, InvioStatusActivity.class);
                intent.putExtra("INTENT_BEAN", t.ask_id);
                context.startActivity(intent);
                break;
        }
    }

    /**
     * Looks up a string through the Resources fetched in the constructor.
     */
    private String getString(int resId) {
        return resources.getString(resId);
    }
}
