/*
 * Acts as a tappable checkbox. init adds a centred box image and a tick image offset by dp7 from
 * the left and dp5 from the top, registers the layout as its own click listener and starts it
 * selected. Each click flips the selected state, swaps the box image, shows or hides the tick, and
 * then reports the new state to the optional OnSelectChangeListener.
 */
package com.peldaro.ifensitoken.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.peldaro.ifensitoken.R;

public class ITCheckedRelativelayout extends RelativeLayout implements View.OnClickListener {

    private ImageView ivBox;

    private ImageView ivYes;

    private OnSelectChangeListener listener;

    public ITCheckedRelativelayout(Context context) {
        super(context);
        init();
    }

    public ITCheckedRelativelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ITCheckedRelativelayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        ivBox = new ImageView(getContext());
        ivYes = new ImageView(getContext());

        ivBox.setImageResource(R.mipmap.common_iv_checked);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(ivBox, params);

        LayoutParams paramsYes = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsYes.leftMargin	= getResources().getDimensionPixelSize(R.dimen.dp7);
        paramsYes.topMargin = getResources().getDimensionPixelSize(R.dimen.dp5);
        ivYes.setImageResource(R.mipmap.common_iv_yes);
        addView(ivYes, paramsYes);

        this.setOnClickListener(this);
        // Starts selected, matching the checked box image and the visible tick.
        this.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        // v is this layout, the only view init registers the listener on, so isSelected() here
        // gives the state before the toggle.
        if(v.isSelected()) {
            ivYes.setVisibility(View.GONE);
            ivBox.setImageResource(R.mipmap.common_iv_uncheck);
            setSelected(false);
        } else {
            ivYes.setVisibility(View.VISIBLE);
            ivBox.setImageResource(R.mipmap.common_iv_checked);
            setSelected(true);
        }

        // Called after setSelected, so the listener receives the new state; the first tap on a
        // freshly created view reports false.
        if(listener != null) listener.onSelectChange(v.isSelected());
    }

    public void setOnSelectChangeListener(OnSelectChangeListener listener){
        this.listener = listener;
    }

    public interface OnSelectChangeListener{
        public void onSelectChange(boolean selected);
    }

}
