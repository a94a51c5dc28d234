/*
 * Adds nothing to EditText and has only the inflation constructor, so it can be created from
 * layout XML but not with new(context).
 */
package com.pelvavik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 好友筛选输入框
 */
public class ClearEditText extends EditText {

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
