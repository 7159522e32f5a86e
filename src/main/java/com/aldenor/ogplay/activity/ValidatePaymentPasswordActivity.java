/*
 * Asks for a payment password and, once it passes the required-field check, returns it to the
 * calling activity as the "payment_password" extra with RESULT_OK.
 */
package com.aldenor.ogplay.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.aldenor.ogplay.R;
import com.aldenor.ogplay.utility.Utility;

public class ValidatePaymentPasswordActivity extends BaseActivity {

    private EditText mActivationEd;

    @Override
    protected void initUi() {
        // The activity handles the click itself; BaseActivity's onClick runs first.
        findViewById(R.id.activate_tv).setOnClickListener(this);
        mActivationEd = (EditText) findViewById(R.id.activation_ed);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.activate_tv:
                if (isValidData()) {
                    Intent intent = new Intent();
                    intent.putExtra("payment_password", mActivationEd.getText().toString());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    private boolean isValidData() {
        String mUserName = mActivationEd.getText().toString().trim();
        // Utility.validateInputFields checks the trimmed text with the password_required message;
        // a false result keeps the screen open.
        return Utility.validateInputFields(mUserName, this, R.string.password_required);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_validate_payment_password;
    }
}
