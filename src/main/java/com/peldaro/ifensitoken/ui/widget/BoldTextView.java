/*
 * A plain TextView drawn bold unless the first BoldTextView styleable attribute is set to false.
 * init reads that attribute, applies the app typeface when bold, recycles the TypedArray and sets
 * the paint's fake-bold flag. setBold changes only the fake-bold flag, so the typeface chosen at
 * construction stays.
 */
package com.peldaro.ifensitoken.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.peldaro.ifensitoken.AppContext;
import com.peldaro.ifensitoken.R;

/**
 * 粗体
 */
public class BoldTextView extends TextView{
	private Context mContext;
	
	private boolean mBold = true;

	public BoldTextView(Context context) {
		super(context);
		mContext = context;
		
		init(null, 0);
	}

	public BoldTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		init(attrs, 0);
	}

	public BoldTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		
		init(attrs, defStyle);
	}
	
	private void init(AttributeSet attrs, int defStyleAttr) {		
		TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.BoldTextView, 
				defStyleAttr, 0);
		
		if (ta.hasValue(0))
			mBold = ta.getBoolean(0, mBold);
		
		if (mBold)
			setTypeface(AppContext.getInstance().appTypeface);
		
		ta.recycle();
		
		showStyle();
	}
	
	/**
	 * Turning bold on here does not apply the app typeface if the view was created with bold off.
	 */
	public void setBold(boolean isBold){
		mBold = isBold;
		
		showStyle();
	}
	
	private void showStyle(){
		getPaint().setFakeBoldText(mBold);
	}
}
