/*
 * Shows the account registration form. onCreate creates the register and session helpers, sets the
 * layout and binds the views. On submit, the typed fields are trimmed and validated, then checked
 * against the agreement checkbox, and only then sent to the register helper. The rule text opens
 * the privacy policy page, and the back button closes the form.
 */
package com.lp.lpsdk.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lp.lpsdk.account.Register;
import com.lp.lpsdk.account.SessionLoginHandler;
import com.lp.lpsdk.activity.base.LPBaseActivity;
import com.lp.lpsdk.bean.LPData;
import com.lp.lpsdk.util.InputValidator;
import com.lp.lpsdk.util.MessageUtil;
import com.lp.lpsdk.util.ResourceUtil;
import com.lp.lpsdk.view.LPHintSizeEditText;
import com.lp.lpsdk.view.LPPasswordEditText;

/**
 * 帐号注册页
 *
 */
public class LPRegisterActivity extends LPBaseActivity implements View.OnClickListener {
    private Register registerHelper;
    private SessionLoginHandler platformAccountHelper;
    private ImageView backButton;
    private LPHintSizeEditText accountInput;
    private LPPasswordEditText passwordInput;
    private LPPasswordEditText repeatPasswordInput;
    private LPHintSizeEditText emailInput;
    private CheckBox agreeCheckBox;
    private TextView titleView;
    private TextView ruleView;
    private Button registerButton;

    /**
     * 初始化helper对象
     */
    private void initHelpers() {
        // Both helpers get this activity and are created before the layout is set.
        registerHelper = new Register(this);
        platformAccountHelper = new SessionLoginHandler(this);
    }

    /**
     * 初始化views
     */
    private void initViews() {
        backButton = (ImageView) findViewByName("lp_register_activity_back");
        titleView = (TextView) findViewByName("lp_register_activity_title");
        accountInput = (LPHintSizeEditText) findViewByName("lp_register_activity_account");
        passwordInput = (LPPasswordEditText) findViewByName("lp_register_activity_psw");
        repeatPasswordInput = (LPPasswordEditText) findViewByName("lp_register_activity_repsw");
        emailInput = (LPHintSizeEditText) findViewByName("lp_register_activity_email");
        agreeCheckBox = (CheckBox) findViewByName("lp_register_activity_chk_agree");
        ruleView = (TextView) findViewByName("lp_register_activity_rule");
        registerButton = (Button) findViewByName("lp_register_activity_register");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHelpers();
        setLayoutByName("lp_register_activity");
        // This must come after setLayoutByName, because views are looked up by name in that
        // layout.
        initViews();
    }

    @Override
    public void onClick(View view) {
        // Branches compare the clicked view by reference with the fields bound in initViews.
        if (view == backButton) {
            // 点击返回键
            finish();
        } else if (view == ruleView) {
            // 跳转到隐私政策页
            startActivity(new Intent(LPRegisterActivity.this, LPPrivacyPolicyActivity.class));
        } else if (view == registerButton) {
            // 开始註册
            submitRegister();
        }
    }
    /**
     * This collects the four fields, trimming each one, so surrounding spaces never reach
     * validation or the request.
     */
    private void submitRegister() {
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        String repeatPassword = repeatPasswordInput.getText().toString().trim();
        String email = emailInput.getText().toString().trim();

        // The validator runs first, so its message appears before the agreement check is ever
        // reached. Returning false sends nothing.
        if (!InputValidator.validateRegister(this, account, password, repeatPassword, email)) {
            return;
        } else if (!agreeCheckBox.isChecked()) {
            // This message comes from the string resource named here and is shown only when every
            // field is valid but the box is not checked.
            MessageUtil.showMessage(LPRegisterActivity.this, ResourceUtil.getString(this, "lp_register_code_agreerule"), false);
            return;
        }
        // The repeated password is passed as well, even though it was already checked against the
        // password.
        registerHelper.register(account, password, repeatPassword, email, true);
    }

    @Override
    public void onDataResult(int actionType, LPData lpData) {

    }
}
