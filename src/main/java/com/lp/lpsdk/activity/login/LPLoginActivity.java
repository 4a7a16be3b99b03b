/*
 * First-login page: behaves as LPLoginSwitchActivity but hides its enter view.
 */
package com.lp.lpsdk.activity.login;

import android.os.Bundle;
import android.view.View;

/**
 * 首次登录页：没有本地用户时显示，与切换登录页相同但没有进入游戏按钮
 */
public class LPLoginActivity extends LPLoginSwitchActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // GONE rather than INVISIBLE, so the hidden view takes no layout space.
        findViewByName("lp_login_switch_activity_enter").setVisibility(View.GONE);
    }
}
