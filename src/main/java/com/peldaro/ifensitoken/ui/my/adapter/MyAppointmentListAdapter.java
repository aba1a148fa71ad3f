/*
 * Binds each appointment entry to a list row with a name, a stock count, a time and a user
 * nickname. It also wires the row's answer button to open the question-answer screen for that
 * entry's id.
 */
package com.peldaro.ifensitoken.ui.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import com.peldaro.ifensitoken.ITBaseAdapter;
import com.peldaro.ifensitoken.ITViewHolder;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.MyAppointmentDataInfo;
import com.peldaro.ifensitoken.ui.invio.InvioQaAnswerActivity;

import java.util.ArrayList;

public class MyAppointmentListAdapter extends ITBaseAdapter<MyAppointmentDataInfo.AppointmentData> {

    private Context context;

    private final Resources resources;

    public MyAppointmentListAdapter(Context mContext, ArrayList<MyAppointmentDataInfo.AppointmentData> details) {
        super(mContext, details, R.layout.a_my_appointment_list_item);
        this.context = mContext;
        this.resources = context.getResources();
    }

    public void setData(ArrayList<MyAppointmentDataInfo.AppointmentData> details) {
        resetData(details);
    }

    @Override
    public void convert(ITViewHolder holder, MyAppointmentDataInfo.AppointmentData t) {

        String user = t.user;
        String stockCount = t.getStockCount();
        String time = t.getTime();
        // The id is final so the click listener below can still read this row's id after convert
        // returns.
        final String id = t.id;
        String right_name = t.right_name;

        // TextUtils.isEmpty is true for both null and "", so a missing value is shown as blank
        // text rather than being passed on as null.
        right_name = (TextUtils.isEmpty(right_name)) ? "" : right_name;

        user = TextUtils.isEmpty(user) ? "" : user;

        holder
                .setText(R.id.tv_name, right_name)
                .setText(R.id.tv_count, stockCount)
                .setText(R.id.tv_time, time)
                .setText(R.id.tv_user_nick, user).setOnClickListener(R.id.tv_answer, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转回答问题
                Intent intent = new Intent();
                intent.setClass(context, InvioQaAnswerActivity.class);
                // The entry id is carried as the "INTENT_BEAN" extra of the launch intent.
                intent.putExtra("INTENT_BEAN", id);
                context.startActivity(intent);
            }
        });

    }
}
