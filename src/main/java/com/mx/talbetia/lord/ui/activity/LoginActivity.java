/*
 * Reads both fields when the login button is pressed, builds a LOGIN request with the mall id,
 * account and password, and runs LoginTask. Code 1000 saves the trimmed account and closes the
 * page. Every other code, and a failed task, shows the same failure toast, and the page stays open
 * for another try.
 */
package com.mx.talbetia.lord.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.LoginTask;
import com.mx.store55964.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs in with account and password. LoginTask fills Database.USER_MAP; the account is kept in
 * the "phone_account" preference, which the my-center page shows.
 */
public class LoginActivity extends Activity {
	private EditText login_account, login_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		((TextView) findViewById(R.id.title_name)).setText(R.string.the_login);
		login_account = (EditText) findViewById(R.id.login_account);
		login_password = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the account is trimmed; leading or trailing spaces in the password are sent
				// as typed.
				login(login_account.getText().toString().trim(), login_password.getText().toString());
			}
		});
	}

	/** 登录:成功后保存账号并关闭,否则提示失败 */
	private void login(final String account, String password) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("mid", Constant.MID);
		param.put("account", account);
		param.put("password", password);
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("request", "LOGIN");
		request.put("param", param);

		// The task and the account are final so the callback can read the task's code and save the
		// exact account that was sent.
		final LoginTask loginTask = new LoginTask("", this, JsonHelper.toJson(request));
		loginTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				if (loginTask.code == 1000) {
					// Relies on PreferenceHelper.init having run, which MainActivity does. commit
					// writes to disk before returning, so the account is stored before finish
					// closes the page.
					PreferenceHelper.getMyPreference().getSetting().edit().putString("phone_account", account).commit();
					finish();
				} else {
					// 1001:账号或密码错误
					Toast.makeText(LoginActivity.this, R.string.failure, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailed() {
				Toast.makeText(LoginActivity.this, R.string.failure, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
