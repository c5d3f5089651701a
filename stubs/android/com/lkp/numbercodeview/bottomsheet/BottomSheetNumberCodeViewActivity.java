// Stands in for NumberCodeView's com.lkp.numbercodeview.bottomsheet.BottomSheetNumberCodeViewActivity: a sheet at the
// bottom of the screen asking for a 6-digit code (shown as dots when it is a password). The sixth digit finishes it
// with RESULT_OK and the digits under KEY_DATA_NUMBER; "取消" or back finishes it with RESULT_CANCELED.
package com.lkp.numbercodeview.bottomsheet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;

import com.evratia.R;

public class BottomSheetNumberCodeViewActivity extends Activity {
    public static final String KEY_DATA_NUMBER = "KeyDataNumber";
    private static final String KEY_IS_PASSWORD = "KeyIsPassword";
    private static final int LENGTH = 6;

    public static void show(Activity activity, ActivityResultLauncher<Intent> launcher, boolean isPassword) {
        launcher.launch(new Intent(activity, BottomSheetNumberCodeViewActivity.class).putExtra(KEY_IS_PASSWORD, isPassword));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isPassword = getIntent().getBooleanExtra(KEY_IS_PASSWORD, false);
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);

        LinearLayout sheet = new LinearLayout(this);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        sheet.setPadding(pad, pad, pad, pad);

        TextView cancel = new TextView(this);
        cancel.setId(R.id.number_code_cancel);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> finish());
        sheet.addView(cancel);

        TextView title = new TextView(this);
        title.setText(isPassword ? "请输入支付密码" : "请输入验证码");
        title.setGravity(Gravity.CENTER);
        title.setTextSize(18);
        sheet.addView(title);

        EditText input = new EditText(this);
        input.setId(R.id.number_code_input);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | (isPassword ? InputType.TYPE_NUMBER_VARIATION_PASSWORD : 0));
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        input.setGravity(Gravity.CENTER);
        input.setLetterSpacing(1f);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() < LENGTH || isFinishing()) return;
                setResult(RESULT_OK, new Intent().putExtra(KEY_DATA_NUMBER, s.toString()));
                finish();
            }
        });
        sheet.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(sheet);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        input.requestFocus();
    }
}
