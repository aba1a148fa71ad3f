/*
 * Callback receiving the finished password string and an integer input position.
 */
package com.peldaro.ifensitoken.IListener;

public interface OnPwdInputActionListener {
    void inputFinish(String pwd);

    void inputPosition(int position);
}
