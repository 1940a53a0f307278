/*
 * Runs ResetPwdActivity with mAction set to 1, assigned before the parent's onCreate runs.
 */
package com.torderix.metro.usermanager.business.resetpwd.views;

import android.os.Bundle;

/**
 * 修改密码
 *
 */
public class ModifyPwdActivity extends ResetPwdActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mAction = 1;
		super.onCreate(savedInstanceState);
	}
}
