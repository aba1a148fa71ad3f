/*
 * Binds each LoginAreaItem to an item_login_area row showing its dialing code and country.
 */
package com.peldaro.ifensitoken.ui.login;

import android.content.Context;

import com.peldaro.ifensitoken.ITBaseRecyclerAdapter;
import com.peldaro.ifensitoken.ITRecyclerViewHolder;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.LoginAreaItem;

import java.util.List;

/**
 * Description : 登录区域列表
 */
public class LoginAreaAdapter extends ITBaseRecyclerAdapter<LoginAreaItem> {

	public LoginAreaAdapter(Context context, List datas) {
		super(context, datas, R.layout.item_login_area);
	}

	@Override
	public void convert(ITRecyclerViewHolder holder, LoginAreaItem login, int position) {
		// The code gets a "+" for display only, e.g. phone_code "86" shows as "+86" next to the
		// country name.
		holder.setText(R.id.tv_item_login_area_code, "+" + login.phone_code)
				.setText(R.id.tv_item_login_area_name, login.country);
	}
}
