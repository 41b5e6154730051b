package com.dormemex.leeanlian.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.utils.SystemUtils;

/**
 * 科目一须知页面
 */
public class SubjectOneGuideActivity extends SuperActivity {

    private String content = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_one_guide);
        initUI();
    }

    private void initUI() {
        initTitleBack();
        setTitleText(R.string.roadguideInfo);
        initContent();
    }

    private void initContent() {
        // The guide text comes from the raw resource subject_one_guide. It is loaded on each
        // creation of the page and shown unchanged.
        content = SystemUtils.loadRaw(this, R.raw.subject_one_guide);
        TextView textView = (TextView) findViewById(R.id.subjectOneInfo);
        textView.setText(content);
    }
}
