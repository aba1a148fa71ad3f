/*
 * Shows a bottom popup holding a PayPasswordView for entering a payment password. The constructor
 * inflates the layout, gives tvList and strPassword to the password view, sizes the window to full
 * width and half the display height, and last attaches the caller's OnPwdInputActionListener to
 * the password view. Tapping the rl_view area closes the popup.
 */
package com.peldaro.ifensitoken.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.ifensitoken.AppContext;
import com.peldaro.ifensitoken.IListener.OnPwdInputActionListener;
import com.peldaro.ifensitoken.R;

public class AccountPayPwdPopupWindow extends PopupWindow {
	private View mMenuView;

	public AccountPayPwdPopupWindow(Context context, OnPwdInputActionListener onPwdInputActionListener, final TextView[] tvList, String strPassword){
		//初始化构造方法
		super(context);
		// The window manager comes from the application context, while the inflater uses the
		// passed context; it is used only to read the display height, which is halved, so a
		// display 1920 px tall gives a popup 960 px high.
		WindowManager wm = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//导入布局
		mMenuView = inflater.inflate(R.layout.account_pay_popup_inputpwd_view,null);
		RelativeLayout rl_view = (RelativeLayout) mMenuView.findViewById(R.id.rl_view);
		rl_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		PayPasswordView passwordView = (PayPasswordView) mMenuView.findViewById(R.id.view_pwd);
		passwordView.setTvList(tvList, strPassword);


		//设置布局
		this.setContentView(mMenuView);
		//设置宽度
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		//设置高度
		this.setHeight(wm.getDefaultDisplay().getHeight() / 2);
		//设置窗口可点击
		this.setFocusable(true);
		//动画
		this.setAnimationStyle(R.style.BottomDialogAnimation);

		// 透明背景
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// Transparent, so only the inflated layout's own drawing is visible.
		this.setBackgroundDrawable(dw);

		// Attached last, after the password view has received tvList and strPassword.
		passwordView.setOnPwdInputActionListener(onPwdInputActionListener);
	}
}
