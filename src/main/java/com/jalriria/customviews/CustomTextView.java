/*
 * Subclass of TextView that changes no behaviour: init is empty and onDraw only calls the
 * superclass drawing.
 */
package com.jalriria.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView{
	
	private void init(){
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomTextView(Context context) {
		super(context);
		init();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		
		super.onDraw(canvas);
	}
}
