/*
 * Edits the remark name shown for one friend. initData reads the friend as a UserObject from the
 * intent extra "data" and prefills the field with that friend's name. The submit button sends the
 * text and the friend's code to the update endpoint while a progress dialog is shown. On success
 * the new text goes back to the caller as "data" with RESULT_OK, and the screen closes. initData
 * must run before submit, because submit reads the friend's code from the model that initData
 * loads.
 */
package com.tallavia.work.ui.userMe;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tallavia.help.utils.AlertUtils;
import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.utils.view.annotation.event.OnClick;
import com.tallavia.work.R;
import com.tallavia.work.base.BaseFragmentActivity;
import com.tallavia.work.dao.HttpJsonData;
import com.tallavia.work.http.HttpBaseInter;
import com.tallavia.work.http.HttpBus;
import com.tallavia.work.http.StateException;
import com.tallavia.work.model.UserObject;
import com.tallavia.work.utils.HttpConfig;
import com.tallavia.work.utils.ProgressDialogUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 修改备注名
 */

public class RemarkEditActivity extends BaseFragmentActivity {
 
	private UserObject userInfoModel;
	@ViewInject(R.id.txt_back)
	private TextView txt_back;
	@ViewInject(R.id.txt_right)
	private TextView txt_right;
	@ViewInject(R.id.edit_content)
	private EditText mEditText;
	@ViewInject(R.id.txt_count)
	private TextView mTextView;

	@Override
	protected int getCotentView() {
		return R.layout.activity_setting_remark;
	}

	@OnClick({ R.id.txt_back, R.id.txt_right })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.txt_back:
			onBackPressed();
			break;
		case R.id.txt_right:
			// Only a zero-length field is refused here. Text made only of spaces still passes
			// TextUtils.isEmpty and is sent.
			if (TextUtils.isEmpty(mEditText.getText().toString())) {
				AlertUtils.showToast(this, "请填写备注名");
			}else {
				submit(mEditText.getText().toString());
			}
			break;
		
		default:
			break;
		}
	}

	private void submit(String remark) {
		JSONObject json = HttpJsonData.getJsonBase();
		JSONObject dataJson = new JSONObject();
		try {
			dataJson.put("backupName", remark);
			// userInfoModel is the friend passed in by the caller, so friendCode names whose
			// remark changes.
			dataJson.put("friendCode", userInfoModel.getUserCode());
			json.put("data", dataJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ProgressDialogUtil.startProgress(this, "正在提交");
		HttpBus httpBus = new HttpBus();
		httpBus.startHttp(HttpConfig.URL_UPDATE_FRIEND, json, commitNetListener);
	}

	/**
	 * One listener is shared by every submit. Each of its callbacks closes the progress dialog
	 * opened in submit.
	 */
	private HttpBaseInter commitNetListener = new HttpBaseInter() {
		@Override
		public void onFailure(StateException e, String msg) {
			ProgressDialogUtil.stopProgress();
			AlertUtils.showToast(RemarkEditActivity.this, msg);
		}

		@Override
		public void onHttpBaseSuccess(int result, String resultDesc, String data) throws JSONException {
			ProgressDialogUtil.stopProgress();
			AlertUtils.showToast(RemarkEditActivity.this, resultDesc);
			Intent intent = new Intent();
			// This reads the field again when the reply arrives, so the caller gets whatever text
			// the field holds at that moment.
			intent.putExtra("data", mEditText.getText().toString());
			setResult(RESULT_OK, intent);
			finish();
		}

		@Override
		public void onHttpBaseFinished(int result, String resultDesc, String data) {
			ProgressDialogUtil.stopProgress();
			AlertUtils.showToast(RemarkEditActivity.this, resultDesc);
		}
	};

	@Override
	protected void initData() {
		super.initData();
		// The caller must put a Serializable UserObject under "data". Without any extras,
		// getExtras returns null and this line throws.
		userInfoModel = (UserObject) getIntent().getExtras().getSerializable("data");
		mEditText.setText(userInfoModel.getName());
		// Puts the cursor after the prefilled name, so typing continues at the end.
		mEditText.setSelection(mEditText.length());
		txt_back.setVisibility(View.VISIBLE);
		txt_back.setText("更改备注名");
		txt_right.setVisibility(View.VISIBLE);
		txt_right.setText("提交");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	
	
	
	

}
