/*
 * Lets the student pick subject 2 or 3 as the filter that the coach list and coach details read.
 * On opening, it checks the radio button that matches the saved "subjectFilter". Each change in
 * the group saves "2" or "3" at once, with no confirm step.
 */
package com.dormemex.leeanlian.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.utils.SPUtils;

/**
 * 选择科目页面
 */
public class SubjectChoiceActivity extends SuperActivity implements
        RadioGroup.OnCheckedChangeListener {
    RadioButton subjectTwo;
    RadioButton subjectThree;
    RadioGroup group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_choice);
        initUI();
    }

    private void initUI() {
        initTitleBack();
        setTitleText("选择科目");
        initButton();
    }

    private void initButton() {
        subjectTwo = (RadioButton) findViewById(R.id.subjectTwo);
        subjectThree = (RadioButton) findViewById(R.id.subjectThree);
        group = (RadioGroup) findViewById(R.id.subjectGroup);
        // The listener is attached before the saved value is applied, so setChecked below also
        // fires onCheckedChanged and writes back the same value.
        group.setOnCheckedChangeListener(this);

        String subject = SPUtils.readString(this, "subjectFilter");
        // Any saved value other than "2" or "3" leaves both buttons unchecked.
        if (subject.equals("2") || subject == "2") {
            subjectTwo.setChecked(true);
        } else if (subject.equals("3") || subject == "3") {
            subjectThree.setChecked(true);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            // The stored strings must stay "2" and "3", because the coach list request and the
            // price display compare against exactly these values.
            case R.id.subjectTwo:
                SPUtils.saveString(this, "subjectFilter", "2");
                Log.i("筛选的科目是", SPUtils.readString(this, "subjectFilter"));
                break;
            case R.id.subjectThree:
                SPUtils.saveString(this, "subjectFilter", "3");
                Log.i("筛选的科目是", SPUtils.readString(this, "subjectFilter"));
                break;
        }

    }
}
