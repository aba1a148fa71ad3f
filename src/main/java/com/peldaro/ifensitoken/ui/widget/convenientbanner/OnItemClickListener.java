/*
 * Callback receiving the position of a tapped banner item.
 */
package com.peldaro.ifensitoken.ui.widget.convenientbanner;

/**
 * 点击监听借口
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
