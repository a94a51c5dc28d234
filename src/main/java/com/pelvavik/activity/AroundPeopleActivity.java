/*
 * Opens a screen that only sets the activity_photo layout from the com.misavia.android resources.
 */
package com.pelvavik.activity;

import android.os.Bundle;

import com.pelvavik.base.BaseFragmentActivity;
import com.misavia.android.R;

/**
 * 附近的人
 * 
 * 
 */
public class AroundPeopleActivity extends BaseFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
	}
}
