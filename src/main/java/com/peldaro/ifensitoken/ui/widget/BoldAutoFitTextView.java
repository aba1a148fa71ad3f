/*
 * Extends the autofit text view so its text is drawn bold by default. Each constructor stores the
 * context and calls init, which reads an optional boolean from the BoldTextView styleable, applies
 * the app typeface when bold and turns on the paint's fake-bold flag through showStyle. setBold
 * later changes only that flag.
 */
package com.peldaro.ifensitoken.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.peldaro.ifensitoken.AppContext;
import com.peldaro.ifensitoken.R;

import me.grantland.widget.AutofitTextView;

public class BoldAutoFitTextView extends AutofitTextView {
	private Context mContext;

	private boolean mBold = true;
	
	public BoldAutoFitTextView(Context context) {
		super(context);
		
		mContext = context;
		
		init(null, 0);
	}

	public BoldAutoFitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext = context;
		
		init(attrs, 0);
	}

	public BoldAutoFitTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		mContext = context;
		
		init(attrs, defStyle);
	}
	
	private void init(AttributeSet attrs, int defStyleAttr) {
		TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.BoldTextView, 
				defStyleAttr, 0);
		
		// Index 0 is the first attribute of the BoldTextView styleable; when it is absent, the
		// default of true stays.
		if (ta.hasValue(0))
			mBold = ta.getBoolean(0, mBold);
		
		if (mBold)
			setTypeface(AppContext.getInstance().appTypeface);
		
		ta.recycle();
		
		showStyle();
	}
	
	public void setBold(boolean isBold){
		mBold = isBold;
		
		showStyle();
	}
	
	private void showStyle(){
		getPaint().setFakeBoldText(mBold);
	}
}
