/*
 * Activity-detail screen that only loads its layout and sets a fixed title and back action; all
 * content comes from the layout.
 */
package com.dormemex.leeanlian.activity;

import android.os.Bundle;

import com.dormemex.leeanlian.R;

public class BannerActivity extends SuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_detail);
        initUI();
    }

    private void initUI() {
        setTitleText("活动详情");
        initTitleBack();
    }
}
