/*
 * Collects a feedback message and posts it to the suggestion endpoint. Input length is measured in
 * weighted units: characters with codes 1 to 126 count half, and all others count one. After every
 * edit, a text watcher trims the text back to the limit and refreshes the remaining-count label.
 * Tapping the right title button sends the trimmed text as data.content, with a progress dialog
 * shown. The activity closes when the server reports success.
 */
package com.tallavia.work.ui.userMe;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.tallavia.work.utils.HttpConfig;
import com.tallavia.work.utils.ProgressDialogUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 *================================================
 * 意见反馈
 *================================================
 */
public class FeedbackActivity extends BaseFragmentActivity  {


	/**
	 * The limit is in calculateLength units, so 280 ASCII characters (280 × 0.5 = 140) fit, but
	 * 281 round to 141 and get trimmed.
	 */
	private static final int MAX_COUNT = 140;
	@ViewInject(R.id.edit_content)
	private EditText mEditText;
	
	@ViewInject(R.id.txt_count)
	private TextView mTextView;

	@ViewInject(R.id.txt_back)
	private TextView txt_back;
	
	@ViewInject(R.id.txt_right)
	private TextView txt_right;
	
	@OnClick({R.id.txt_back,R.id.txt_right})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.txt_back:
			onBackPressed();
			break;
		case R.id.txt_right:
			startComment();
			break;

		default:
			break;
		}
	}

	@Override
	protected int getCotentView() {
		return R.layout.activity_feedback;
	}
	
	@Override
	protected void initData() {
		super.initData();
		txt_back.setVisibility(View.VISIBLE);
		txt_back.setText("意见反馈");
		txt_right.setVisibility(View.VISIBLE);
		txt_right.setText("提交");
		mEditText.addTextChangedListener(mTextWatcher);

		// 将光标置于内容末尾
		mEditText.setSelection(mEditText.length());
		// Shows the remaining count for any text already present before the first edit fires the
		// watcher.
		setLeftCount();
	}
	
	/**
	 * 提交意见反馈
	 */
	private void startComment() {
		// The text is trimmed first, so whitespace-only input counts as empty and is rejected with
		// a toast.
		String edit_content = mEditText.getText().toString().trim();
        if(TextUtils.isEmpty(edit_content)){
        	AlertUtils.showToast(FeedbackActivity.this, "请输入意见反馈内容");
        	return;
        }
		JSONObject json = HttpJsonData.getJsonBase();
		JSONObject param = new JSONObject();
		// A failure while building the JSON is only printed, and the request is still sent.
		try {
			param.put("content", edit_content);
			json.put("data", param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The dialog is shared state: each of the three callbacks must call stopProgress so it
		// does not stay on screen.
		ProgressDialogUtil.startProgress(this, getResources().getString(R.string.loading_tips));
		HttpBus httpBus = new HttpBus();
		httpBus.startHttp(HttpConfig.URL_SUGGESTION, json, new HttpBaseInter() {

			@Override
			public void onFailure(StateException e, String msg) {
				ProgressDialogUtil.stopProgress();
				AlertUtils.showToast(FeedbackActivity.this,"网络不稳，请稍后重试");
			}

			@Override
			public void onHttpBaseSuccess(int result, String resultDesc, String data) {
				// On success the activity is finished, so the user returns to the previous screen.
				AlertUtils.showToast(FeedbackActivity.this,"提交成功！");
				ProgressDialogUtil.stopProgress();
				finish();
			}

			@Override
			public void onHttpBaseFinished(int result, String resultDesc, String data) {
				// Shows the server's description with the numeric result code appended directly
				// after it.
				AlertUtils.showToast(FeedbackActivity.this,resultDesc+result);
				ProgressDialogUtil.stopProgress();
			}
		});
	}

	private TextWatcher mTextWatcher = new TextWatcher() {
		private int editStart;
		private int editEnd;

		public void afterTextChanged(Editable s) {
			 // The selection is captured before any deletion, so trimming starts at the cursor,
			 // not at the end of the text.
			 editStart = mEditText.getSelectionStart();
			 editEnd = mEditText.getSelectionEnd();
			// 先去掉监听器，否则会出现栈溢出
			mEditText.removeTextChangedListener(mTextWatcher);

			// 注意这里只能每次都对整个EditText的内容求长度，不能对删除的单个字符求长度
			// 因为是中英文混合，单个字符而言，calculateLength函数都会返回1
			while (calculateLength(s.toString()) > MAX_COUNT) { // 当输入字符个数超过限制的大小时，进行截断操作
				// Each pass removes the character before the cursor (plus any selected range) and
				// moves both bounds back by one, until the whole text fits. For example, with 141
				// non-ASCII characters and the cursor at the end, one pass deletes index 140 and
				// the length becomes 140.
				s.delete(editStart - 1, editEnd);
				editStart--;
				editEnd--;
			}
			// Puts the cursor where the last deleted character was, so typing continues at the
			// same spot.
			mEditText.setSelection(editStart);

			// 恢复监听器
			mEditText.addTextChangedListener(mTextWatcher);

			setLeftCount();
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
	};

	/**
	 * 计算输入内容的长度
	 */
	private long calculateLength(CharSequence c) {
		// Half units are summed as a double and rounded half up: "a" gives 0.5 and rounds to 1,
		// "ab" gives 1, and "abc" gives 1.5 and rounds to 2.
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}

	/**
	 * 刷新剩余输入字数
	 */
	private void setLeftCount() {
		mTextView.setText(String.valueOf((MAX_COUNT - getInputCount())));
	}

	/**
	 * 获取用户输入内容的字数
	 */
	private long getInputCount() {
		return calculateLength(mEditText.getText().toString());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session timing is paired with onPause below.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
