/*
 * Checks login, registration and account-recovery input on the UI thread. Each check either passes
 * or shows one message from a string resource and returns false.
 */
package com.lp.lpsdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

/**
 * Each check stops at the first rule broken and shows its message.
 */
public class InputValidator {

    public static boolean validateLogin(Context context, String account, String pwd) {
        // Because && stops at the first false, an empty account shows only the account message,
        // even if the password is empty too.
        return checkAccount(context, account) && checkPassword(context, pwd);
    }

    /**
     * Order: account, password, password match, then email. Only the first failure is shown.
     */
    public static boolean validateRegister(Context context, String account, String pwd, String repwd, String email) {
        if (!checkAccount(context, account) || !checkPassword(context, pwd)) {
            return false;
        }
        // Safe to call on pwd because checkPassword has already rejected null and empty; a null
        // repwd counts as a mismatch.
        if (!pwd.equals(repwd)) {
            return fail(context, "lp_input_password_differ");
        }
        return checkEmail(context, email);
    }

    public static boolean validateUsernameAndEmail(Context context, String account, String email) {
        return checkAccount(context, account) && checkEmail(context, email);
    }

    private static boolean checkAccount(Context context, String account) {
        // Returns true, or shows the message and returns false, because fail always returns false.
        return !TextUtils.isEmpty(account) || fail(context, "lp_input_account_empty");
    }

    private static boolean checkPassword(Context context, String pwd) {
        return !TextUtils.isEmpty(pwd) || fail(context, "lp_input_password_empty");
    }

    private static boolean checkEmail(Context context, String email) {
        // A null email fails before matching. The whole string must match the address pattern, not
        // just a part of it.
        return (email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches())
                || fail(context, "lp_input_email_invalid");
    }

    /**
     * name is a string resource name looked up through ResourceUtil, not the message text itself.
     */
    private static boolean fail(Context context, String name) {
        MessageUtil.showMessage(context, ResourceUtil.getString(context, name), false);
        return false;
    }
}
