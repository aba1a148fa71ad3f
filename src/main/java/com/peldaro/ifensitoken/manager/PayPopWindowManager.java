/*
 * Process-wide singleton that keeps at most one payment-password popup on screen. showPayPwdView
 * builds a new AccountPayPwdPopupWindow and shows it at the bottom centre of the given root view.
 * The popup's dismiss callback forwards to the registered DismissListener, then clears the shared
 * isShowing flag and the window reference. dismiss() closes the current popup from code, and the
 * listener set through setOnDismissListener stays in place across shows until it is replaced.
 */
package com.peldaro.ifensitoken.manager;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peldaro.ifensitoken.IListener.OnPwdInputActionListener;
import com.peldaro.ifensitoken.ui.widget.AccountPayPwdPopupWindow;
import com.peldaro.ifensitoken.utils.Logger;

/**
 * Description：全局单例管理器，PopupWindow管理器
 */

public class PayPopWindowManager {

    private final static PayPopWindowManager manager = new PayPopWindowManager();
    private boolean isShowing = false;
    private DismissListener listener;
    private AccountPayPwdPopupWindow menuWindow;

    private PayPopWindowManager() {
    }

    public static PayPopWindowManager getInstance() {
        return manager;
    }

    public void showPayPwdView(Context context, View rootView, OnPwdInputActionListener actionListener, TextView[] tvList, String pwd) {
        // A second call while a popup is up is only logged, and the new call's listener, views and
        // password are discarded.
        if (isShowing) {
            Logger.w("Input PopupWindow isShowing return");
            return;
        }
        isShowing = true;
        // 实例化AccountPayPwdPopupWindow
        menuWindow = new AccountPayPwdPopupWindow(context, actionListener, tvList, pwd);
        // 显示窗口
        menuWindow.setTouchable(true);
        menuWindow.setOutsideTouchable(true);
        menuWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss();
                }
                isShowing = false;
                menuWindow = null;
            }
        });
    }

    public PayPopWindowManager setOnDismissListener(DismissListener listener) {
        this.listener = listener;
        return this;
    }

    public void dismiss() {
        // PopupWindow.dismiss fires the OnDismissListener set in showPayPwdView, so the
        // DismissListener is notified and the state is cleared there as well.
        if (menuWindow != null) {
            menuWindow.dismiss();
            menuWindow = null;
        }
        isShowing = false;
    }

    public interface DismissListener {
        void onDismiss();
    }
}
