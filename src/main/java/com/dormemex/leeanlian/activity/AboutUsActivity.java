/*
 * Static about-us screen: it loads its layout, then adds the back action and title through helpers
 * inherited from SuperActivity.
 */
package com.dormemex.leeanlian.activity;

import android.os.Bundle;

import com.dormemex.leeanlian.R;

public class AboutUsActivity extends SuperActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initUI();
    }

    private void initUI(){
        initTitleBack();
        setTitleText(R.string.aboutUs);
    }

}
