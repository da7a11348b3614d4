/*
 * Logs in either a boss or a waiter. The radio group picks the role, stores it as "isboss" in
 * preferences and refills the form with the credentials saved for that role. doLogin reads the
 * flag back, checks the fields and posts T_MernoLogin or T_MernoLoginWaiter through the base
 * activity's doPost. onResponse then stores the token and identity fields in preferences and opens
 * TabManagerActivity. Preferences are the only state shared with other screens; for example,
 * "dinnername" becomes the merchant id that later requests send.
 */
package com.ht.server.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ht.server.main.base.BaseTitleActivity;
import com.ht.server.util.AlertUtils;
import com.ht.server.util.LogUtil;
import com.ht.server.util.PreferenceUtils;
import com.ht.server.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseTitleActivity implements View.OnClickListener {
	private EditText etUsername, etPassword;
	private EditText etDinerName;
	private RadioButton rbZ, rbL;
	private RadioGroup rGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_login);
		bindView();
	}

	/**
	 * The fields are first filled with the waiter credentials and are overwritten further down
	 * when the saved role is boss.
	 */
	private void bindView() {
		setTitle("登录");
		etUsername = (EditText) findViewById(R.id.et_username);
		String username = PreferenceUtils.getString("username");
		etUsername.setText(username);
		etPassword = (EditText) findViewById(R.id.et_password);
		String password = PreferenceUtils.getString("password");
		etPassword.setText(password);
		etDinerName = (EditText) findViewById(R.id.et_dinnername);
		String dinnername = PreferenceUtils.getString("dinnername");
		etDinerName.setText(dinnername);
		findViewById(R.id.btn_login).setOnClickListener(this);
		rGroup = (RadioGroup) findViewById(R.id.radiogroup);
		// The listener is attached before the buttons are checked, so the setChecked calls in the
		// branches below can also run OnCheckLisenter, which writes the same role back to
		// preferences.
		rGroup.setOnCheckedChangeListener(new OnCheckLisenter());
		rbZ = (RadioButton) findViewById(R.id.rb_z);
		rbL = (RadioButton) findViewById(R.id.rb_l);
		// The role defaults to waiter when no flag has been stored yet.
		boolean isBoss = PreferenceUtils.getBoolean("isboss", false);
		if (isBoss) {
			rbZ.setChecked(false);
			rbL.setChecked(true);
			etDinerName.setVisibility(View.GONE);
			String bname = PreferenceUtils.getString("bossname");
			etUsername.setText(bname);
			String bpwd = PreferenceUtils.getString("bosspwd");
			etPassword.setText(bpwd);
		} else {
			rbZ.setChecked(true);
			rbL.setChecked(false);
			etDinerName.setVisibility(View.VISIBLE);
			String name = PreferenceUtils.getString("username");
			String pwd = PreferenceUtils.getString("password");
			String dname = PreferenceUtils.getString("dinnername");
			etDinerName.setText(dname);
			etUsername.setText(name);
			etPassword.setText(pwd);
		}
	}

	private void doLogin() {
		// The role comes from the stored flag rather than from the radio buttons; the two agree
		// because OnCheckLisenter writes the flag on every change.
		boolean isBoss = PreferenceUtils.getBoolean("isboss", false);
		String dinnername = etDinerName.getText().toString();
		// A boss has no separate merchant name, so this empty check applies only to waiters; for a
		// boss the username itself is sent as merno_id.
		if (!isBoss && TextUtils.isEmpty(dinnername)) {
			ToastUtil.show(this, "商家名不能为空");
			return;
		}
		String username = etUsername.getText().toString();
		if (TextUtils.isEmpty(username)) {
			ToastUtil.show(this, "用户名不能为空");
			return;
		}

		String password = etPassword.getText().toString();
		if (TextUtils.isEmpty(password)) {
			ToastUtil.show(this, "密码不能为空");
			return;
		}

		// The loading dialog is dismissed at the end of onResponse.
		AlertUtils.showLoadingDialog(this, R.string.loading_login);
		if (isBoss) {//老板
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("trxcode", "T_MernoLogin");
				jsonObject.put("merno_id", username);
				jsonObject.put("password", password);
				doPost(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// These writes happen as soon as the request is handed to doPost, before any reply, so
			// the form refills with the last typed values even after a rejected login.
			// "dinnername" is set to the boss id so that screens sending it as merno_id use the
			// boss's merchant.
			PreferenceUtils.putString("bossname", username);
			PreferenceUtils.putString("bosspwd", password);
			PreferenceUtils.putString("dinnername", username);
		} else {//店员
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("trxcode", "T_MernoLoginWaiter");
				jsonObject.put("merno_id", dinnername);
				jsonObject.put("password", password);
				jsonObject.put("waiter_id", username);
				doPost(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// As in the boss branch, the waiter's typed values are saved before the reply, under
			// the keys that bindView and OnCheckLisenter read back for the waiter form.
			PreferenceUtils.putString("dinnername", dinnername);
			PreferenceUtils.putString("username", username);
			PreferenceUtils.putString("password", password);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_login:
				doLogin();
				break;
		}
	}

	@Override
	public void onResponse(String response, String url) {
		super.onResponse(response, url);
		try {
			JSONObject jsonObject = new JSONObject(response);
			String resCode = jsonObject.getString("resCode");
			String trxcode = jsonObject.getString("trxcode");
			if (resCode.equals("0000")) {
				if (trxcode.equals("T_MernoLoginWaiter")) {

					ToastUtil.show(this, "登录成功");
					String username = etUsername.getText().toString();
					PreferenceUtils.putString("username", username);
					String password = etPassword.getText().toString();
					PreferenceUtils.putString("password", password);
					String dinername = etDinerName.getText().toString();
					PreferenceUtils.putString("dinnername", dinername);

					JSONObject jsonBody = jsonObject.getJSONObject("resBody");
					String token = jsonBody.getString("token");
					PreferenceUtils.putString("token", token);
					String GUID = jsonBody.getString("GUID");
					PreferenceUtils.putString("guid", GUID);
					// "wait_id" is first set to the typed username and then replaced a few lines
					// down by the waiter_id the server returns, so the server value is the one
					// that stays stored.
					PreferenceUtils.putString("wait_id", username);
					// "merno_type" records the role for later screens: "employee" here, "boss" in
					// the other branch.
					PreferenceUtils.putString("merno_type", "employee");

					String waiter_id = jsonBody.getString("waiter_id");
					PreferenceUtils.putString("wait_id", waiter_id);
					String name = jsonBody.getString("name");
					PreferenceUtils.putString("merno_name", name);
					Intent intent = new Intent();
					intent.setClass(this, TabManagerActivity.class);
					startActivity(intent);
					finish();

				} else {
					LogUtil.e("老板登录成功");
					// The boss path also stores the typed id under "username", the key the waiter
					// form reads, so switching to waiter afterwards shows the boss id.
					String username = etUsername.getText().toString();
					PreferenceUtils.putString("username", username);
					String password = etPassword.getText().toString();
					PreferenceUtils.putString("bosspwd", password);
					PreferenceUtils.putString("dinnername", username);

					JSONObject jsonBody = jsonObject.getJSONObject("resBody");
					String token = jsonBody.getString("token");
					PreferenceUtils.putString("token", token);
					PreferenceUtils.putString("merno_type", "boss");

					Intent intent = new Intent();
					intent.setClass(this, TabManagerActivity.class);
					// The empty "wait" extra is added only on the boss path; the waiter path
					// starts the same activity without it.
					intent.putExtra("wait", "");
					startActivity(intent);
					finish();
				}

			} else {
				String resMessage = jsonObject.getString("resMessage");
				ToastUtil.show(this, resMessage);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This sits outside the try, so it runs after success, after a rejected login and after a
		// JSON parse error alike; on success finish() has already been called, but the dialog is
		// still closed here.
		AlertUtils.dismissLoadingDialog();
	}

	/**
	 * Keeps the form in step with the chosen role. Boss hides the merchant-name field and loads
	 * bossname and bosspwd; waiter shows the field and loads the three waiter keys. Each change
	 * persists "isboss" for doLogin.
	 */
	class OnCheckLisenter implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == R.id.rb_l) {
				rbZ.setChecked(false);
				rbL.setChecked(true);
				etDinerName.setVisibility(View.GONE);
				String bname = PreferenceUtils.getString("bossname");
				etUsername.setText(bname);
				String bpwd = PreferenceUtils.getString("bosspwd");
				etPassword.setText(bpwd);
				PreferenceUtils.putBoolean("isboss", true);
			} else if (checkedId == R.id.rb_z) {
				rbZ.setChecked(true);
				rbL.setChecked(false);
				etDinerName.setVisibility(View.VISIBLE);
				String name = PreferenceUtils.getString("username");
				String pwd = PreferenceUtils.getString("password");
				String dname = PreferenceUtils.getString("dinnername");
				etDinerName.setText(dname);
				etUsername.setText(name);
				etPassword.setText(pwd);
				PreferenceUtils.putBoolean("isboss", false);
			}
		}
	}
}
