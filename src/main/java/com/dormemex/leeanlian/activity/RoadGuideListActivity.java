/*
 * Menu of four subject guides. initButton makes this activity the click listener of each entry,
 * and onClick opens the guide screen for whichever entry matched by identity.
 */
package com.dormemex.leeanlian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormemex.leeanlian.R;

/**
 * <p>模块说明：选择道路指南</p>
 */
public class RoadGuideListActivity extends SuperActivity implements View.OnClickListener {

    /**
     * 科目一
     */
    private TextView subjectOne;
    /**
     * 科目二
     */
    private TextView subjectTwo;
    /**
     * 科目三
     */
    private TextView subjectThree;
    /**
     * 科目四
     */
    private TextView subjectFour;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_road_guide_list);

        initUI();
    }

    /**
     * 初始化所有组件
     */
    private void initUI() {
        initTitleBack();
        setTitleText(R.string.roadguide);
        initButton();
    }

    /**
     * 初始化按钮
     */
    private void initButton() {
        subjectOne = (TextView) findViewById(R.id.subjectOne_textview);
        subjectOne.setOnClickListener(this);
        subjectTwo = (TextView) findViewById(R.id.subjectTwo_textview);
        subjectTwo.setOnClickListener(this);
        subjectThree = (TextView) findViewById(R.id.subjectThree_textview);
        subjectThree.setOnClickListener(this);
        subjectFour = (TextView) findViewById(R.id.subjectFour_textview);
        subjectFour.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Separate checks rather than else-if; a view equals at most one field, so a click opens
        // at most one screen.
        if (v == subjectOne) {
            changeActivity(SubjectOneGuideActivity.class);
        }
        if (v == subjectTwo) {
            changeActivity(SubjectTwoGuideActivity.class);
        }
        if (v == subjectThree) {
            changeActivity(SubjectThreeGuideActivity.class);
        }
        if (v == subjectFour) {
            changeActivity(SubjectFourGuideActivity.class);
        }
    }
}
