/*
 * Shows the dialing codes parsed from the JSON asset area_code.txt. When a row is tapped, the
 * screen returns that entry's phone_code as "INTENT_BEAN" with RESULT_OK and closes.
 */
package com.peldaro.ifensitoken.ui.login;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.peldaro.ifensitoken.ITBaseActivity;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.LoginAreaItem;
import com.peldaro.ifensitoken.utils.CommonUtil;
import com.peldaro.ifensitoken.utils.GsonUtils;

import java.util.List;

/**
 * 区域列表 页面
 */
public class LoginAreaActivity extends ITBaseActivity {

    private RecyclerView rvArea;
    private LoginAreaAdapter areaAdapter;

    private List<LoginAreaItem> areaItems;

    @Override
    protected void startRequest() {

    }

    @Override
    protected void initData() {

        // rvArea must already have been set by initView when this runs, because the adapter is
        // attached to it below.
        String areaJson = CommonUtil.readAssetsTxt(this, "area_code.txt");

        // The adapter and the click handler share this one list, so a clicked position indexes
        // straight into it.
        areaItems = GsonUtils.jsonToBean(areaJson, new TypeToken<List<LoginAreaItem>>() {});

        areaAdapter = new LoginAreaAdapter(this, areaItems);
        rvArea.setAdapter(areaAdapter);

        areaAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Only the bare code goes back, with no "+" and no country name.
                intent.putExtra("INTENT_BEAN", areaItems.get(position).phone_code);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    @Override
    protected void initView() {
        setTitle(R.string.area_code);
        rvArea = (RecyclerView) findViewById(R.id.rv_login_area);
        // A RecyclerView lays out no rows until it has a layout manager.
        rvArea.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a_login_area_list;
    }

    @Override
    protected void onWidgetClick(View view) {

    }

}
