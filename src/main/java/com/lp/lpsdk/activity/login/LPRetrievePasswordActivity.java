/*
 * Shows the password retrieval form. onCreate sets the layout, creates the recovery helper and
 * binds the views. The submit button sends the trimmed account and email to the helper, and the
 * back button closes the page.
 */
package com.lp.lpsdk.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lp.lpsdk.account.PasswordRecovery;
import com.lp.lpsdk.activity.base.LPBaseActivity;
import com.lp.lpsdk.view.LPHintSizeEditText;

/**
 * 密碼找回页
 *
 */
public class LPRetrievePasswordActivity extends LPBaseActivity implements View.OnClickListener {
    private PasswordRecovery passwordHelper;
    private ImageView backButton;
    private LPHintSizeEditText accountInput;
    private LPHintSizeEditText emailInput;
    private Button submitButton;
    private TextView titleView;

    /**
     * 初始化helper對象
     */
    private void initHelpers() {
        passwordHelper = new PasswordRecovery(this);
    }

    /**
     * 初始化views
     */
    private void initViews() {
        backButton = (ImageView) findViewByName("lp_retrieve_password_activity_back");
        titleView = (TextView) findViewByName("lp_platform_login_activity_title");
        accountInput = (LPHintSizeEditText) findViewByName("lp_retrieve_password_activity_account");
        emailInput = (LPHintSizeEditText) findViewByName("lp_retrieve_password_activity_email");
        submitButton = (Button) findViewByName("lp_retrieve_password_activity_getpassword");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper does not depend on views, but the views must be bound after this layout is
        // set.
        setLayoutByName("lp_retrieve_password_activity");
        initHelpers();
        initViews();
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            finish();
        } else if (view == submitButton) {
            // Nothing is validated here: trimmed values, including empty strings, go straight to
            // requestPasswordReset with true.
            String account = accountInput.getText().toString().trim();
            String email = emailInput.getText().toString().trim();
            passwordHelper.requestPasswordReset(account, email, true);
        }
    }

}
