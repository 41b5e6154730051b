/*
 * Collects and checks the applicant's details for a sign-up, then returns them to the caller. The
 * ID-card number is prefilled from app.user.cardNo, and the sex code is set by the radio group.
 * The submit button validates the fields in a fixed order and stops at the first failure with a
 * toast. On success it finishes with SignUpActivity.INFO_CODE and extras whose keys match what
 * SignUpActivity's INFO_CODE branch reads.
 */
package com.dormemex.leeanlian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.utils.IDCardUtil;
import com.dormemex.leeanlian.utils.PhoneNuUtils;

public class SignUpUserInfo extends SuperActivity {

    private TextView textViewUserIdNo;
    private EditText textViewUserName;
    private EditText textViewUserPhone;
    private EditText editTextAdd;

    private Button button;

    private RadioGroup sexRadiogroup;
    /**
     * Sex code: "1" for the man button and "2" for the woman button. It stays empty until one is
     * checked, and submit rejects it while empty.
     */
    private String sex = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_userinfo);

        initUI();
    }
    private void initUI(){
        setTitleText("填写报考信息");
        initTitleBack();
        textViewUserIdNo = (TextView) findViewById(R.id.textview_sign_up_user_id_no);
        textViewUserName = (EditText) findViewById(R.id.textview_sign_up_user_name);
        textViewUserPhone = (EditText) findViewById(R.id.textview_sign_up_user_phone);
        editTextAdd = (EditText) findViewById(R.id.textview_sign_up_user_address);
        // When app.user is null, the ID field keeps whatever text the layout gives it.
        if(app.user!=null){
            textViewUserIdNo.setText(app.user.cardNo);
        }

        button = (Button) findViewById(R.id.button_sign_up_user_info_submit);
        sexRadiogroup = (RadioGroup) findViewById(R.id.sexRadioGroup);
        button.setOnClickListener(this);

        sexRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.radioButtonMan:
                        sex="1";
                        break;
                    case R.id.radioButtonWomen:
                        sex="2";
                        break;
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_sign_up_user_info_submit:
                String userName = textViewUserName.getText().toString();
                String userId = textViewUserIdNo.getText().toString();
                String userPhone = textViewUserPhone.getText().toString();
                String userAddress = editTextAdd.getText().toString();
                // Checks run in this order: name, sex, address, phone presence, phone format, ID
                // presence, ID format. Only the first failure is reported.
                if(TextUtils.isEmpty(userName)){
                    Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                if(TextUtils.isEmpty(sex)){
                    Toast.makeText(this, "请选择性别", Toast.LENGTH_SHORT).show();
                    break;
                }
                if(TextUtils.isEmpty(userAddress)){
                    Toast.makeText(this, "地址不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                if(TextUtils.isEmpty(userPhone)){
                    Toast.makeText(this, "联系方式不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (!PhoneNuUtils.isMobile(userPhone)) {
                    Toast.makeText(this, "请填写正确的手机号", Toast.LENGTH_SHORT).show();
                    break;
                }
                if(TextUtils.isEmpty(userId)){
                    Toast.makeText(this, "身份证号不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                // IDCardValidate returning "" marks a valid number; any other result blocks
                // submission.
                if (IDCardUtil.IDCardValidate(userId) != "") {
                    Toast.makeText(this, "请填写正确的身份证号", Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent intent = new Intent();
                intent.putExtra("name", userName);
                intent.putExtra("id", userId);
                intent.putExtra("phone", userPhone);
                intent.putExtra("sex", sex);
                intent.putExtra("add", userAddress);
                // The extra keys must stay in step with SignUpActivity.onActivityResult, which
                // copies name, id, phone, sex and add into its static fields.
                this.setResult(SignUpActivity.INFO_CODE, intent);
                finish();
                break;
        }
    }
}
