/*
 * Shows the wallet screen; it only inflates its layout, with no data loading or listeners set
 * here.
 */
package com.dormemex.leeanlian.activity;

import android.os.Bundle;

import com.dormemex.leeanlian.R;

public class MyWalletActivity extends SuperActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet);
	}
	
}
