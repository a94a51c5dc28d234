/*
 * Shows the discover screen and handles taps on its rows in onClick, where a tap on the shop row
 * shows a short toast.
 */
package com.pelvavik.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Toast;

import com.misavia.android.R;

public class DiscoverFragment extends Fragment implements
		OnClickListener {

	private View around;
	private View shop;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.frg_main_discover, null, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The rows are looked up through the activity, which only works once the inflated layout
		// has been attached, so this lookup sits in onActivityCreated rather than onCreateView.
		shop = getActivity().findViewById(R.id.rl_dis_shop);
		shop.setOnClickListener(this);
		around = getActivity().findViewById(R.id.rl_dis_around);
		around.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case R.id.rl_dis_shop:
			Toast.makeText(getActivity(), "暂时没有商品提供哦！", Toast.LENGTH_SHORT).show();
			break;
		
		
		}
	}
}
