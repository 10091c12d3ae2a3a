/*
 * Collects the profile details of a user who has just registered and sends them to the server
 * before opening the home screen. initView loads the shared UserObject, fills the form from any
 * values it already holds and sets defaults. Each picker writes its choice into that object and
 * into a label. submit checks the labels and radio groups, builds a JSON request from the object
 * plus an encoded avatar image, and posts it; on success the returned user replaces the app's
 * current user. The avatar takes two steps: SELECT_PHOTO starts the crop, and REQUEST_CROP stores
 * the cropped file path.
 */
package com.tallavia.work.ui.register;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tallavia.help.utils.AlertUtils;
import com.tallavia.help.utils.TimeUtil;
import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.utils.view.annotation.event.OnClick;
import com.tallavia.work.R;
import com.tallavia.work.base.BaseFragmentActivity;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.dao.HttpJsonData;
import com.tallavia.work.http.HttpBaseInter;
import com.tallavia.work.http.HttpBus;
import com.tallavia.work.http.StateException;
import com.tallavia.work.model.CircleObject;
import com.tallavia.work.model.CityModel;
import com.tallavia.work.model.UserObject;
import com.tallavia.work.ui.HomeActivity;
import com.tallavia.work.ui.LoginActivity;
import com.tallavia.work.ui.publish.PhotoSelect;
import com.tallavia.work.utils.HttpConfig;
import com.tallavia.work.utils.MethodUtil;
import com.tallavia.work.utils.PictureCutView_Share;
import com.tallavia.work.utils.ProgressDialogUtil;
import com.tallavia.work.view.datepicker.MyDatePickerDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class FillUsrInfoActivity extends BaseFragmentActivity {
	@ViewInject(R.id.txt_back)
	private TextView back;
	@ViewInject(R.id.txt_right)
	private TextView next;
	@ViewInject(R.id.txt_title)
	private TextView title;
	@ViewInject(R.id.avatar_ll)
	private LinearLayout avatar_ll;
	@ViewInject(R.id.avatar)
	private ImageView avatar;
	@ViewInject(R.id.hometown_tv)
	private TextView hometown_tv;
	@ViewInject(R.id.hometown_ll)
	private LinearLayout hometown_ll;
	@ViewInject(R.id.birthday_ll)
	private LinearLayout birthday_ll;
	@ViewInject(R.id.bir_tv)
	private TextView bir_tv;
	@ViewInject(R.id.usrname_ll)
	private LinearLayout usrname_ll;
	@ViewInject(R.id.circle_ll)
	private LinearLayout circle_ll;
	@ViewInject(R.id.circle_tv)
	private TextView circle_tv;
	@ViewInject(R.id.sex)
	private RadioGroup sex;
	@ViewInject(R.id.emotion)
	private RadioGroup emotion;

	@ViewInject(R.id.nickname_tv)
	private EditText nickname_tv;
	
	/**
	 * Created in initView. It owns the crop request and the Uri of the cropped image that
	 * onActivityResult reads back.
	 */
	private PictureCutView_Share pictureCutViewShare;
	/**
	 * Stays "" until a crop result arrives. submit treats an empty value as no local avatar
	 * chosen.
	 */
	private String headerPic = "";


	/**
	 * The shared current user from WorkApp. All pickers write into this same object, and submit
	 * reads its fields back, so the form is never copied into a separate model.
	 */
	private UserObject userObject;
	/**
	 * Holds the date the birthday dialog opens on. It is only created at the end of initView, so
	 * setBirthday depends on initView having run.
	 */
	private Calendar birthdayCal;
	/**
	 * Request codes that onActivityResult uses to tell the hometown, circle and photo pickers
	 * apart from PictureCutView_Share.REQUEST_CROP.
	 */
	private static final int SELECT_HOMETOWN = 10;
	private static final int SELECT_CIRCLE = 11;
	private static final int SELECT_PHOTO = 16;
	
	@OnClick({ R.id.txt_back, R.id.txt_right, R.id.avatar_ll, R.id.hometown_ll,
			R.id.birthday_ll, R.id.circle_ll })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_back:
			// Back returns to the login screen and finishes this activity, so the unfinished
			// profile is not kept on the stack.
			startActivity(new Intent(FillUsrInfoActivity.this,
					LoginActivity.class));
			finish();
			break;
		case R.id.txt_right:
			submit();
			break;
		case R.id.avatar_ll:
			setAvatar();
			break;

		case R.id.hometown_ll:
			setHometown();
			break;
		case R.id.birthday_ll:

			setBirthday();
			break;
		case R.id.circle_ll:
			setCircle();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The onResume and onPause analytics calls are paired so the session covers the time this
		// screen is visible.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	private void submit() {
		// Checks run in the order nickname, birthday, emotion, sex, hometown, circle, then avatar.
		// The first one that fails shows a toast and returns before any progress dialog or request
		// starts.
		JSONObject json = HttpJsonData.getJsonBase();
		JSONObject dataJson = new JSONObject();
		if (TextUtils.isEmpty(nickname_tv.getText().toString().trim())) {
			AlertUtils.showToast(FillUsrInfoActivity.this, "请设置用户名");
			return;
		}
		if (TextUtils.isEmpty(bir_tv.getText().toString().trim())) {
			AlertUtils.showToast(FillUsrInfoActivity.this, "请选择生日");
			return;
		}
		// The emotion and sex checks compare the checked id against both allowed buttons, so a
		// group with nothing checked (id -1) is rejected.
		if(emotion.getCheckedRadioButtonId()!=R.id.single && emotion.getCheckedRadioButtonId()!=R.id.loving){
			AlertUtils.showToast(FillUsrInfoActivity.this, "请选择情感状态");
			return;
		}
		if(sex.getCheckedRadioButtonId() != R.id.male && sex.getCheckedRadioButtonId() != R.id.female){
			AlertUtils.showToast(FillUsrInfoActivity.this, "请选择性别");
			return;
		}
		if (TextUtils.isEmpty(hometown_tv.getText().toString().trim())) {
			AlertUtils.showToast(FillUsrInfoActivity.this, "请选择家乡");
			return;
		}
		if (TextUtils.isEmpty(circle_tv.getText().toString().trim())) {
			AlertUtils.showToast(FillUsrInfoActivity.this, "请选择所在圈子");
			return;
		}
		try {
			json.put("userCode", userObject.getUserCode());
			json.put("token", userObject.getToken());
			// The trimmed nickname is written back into userObject and sent as both "nikename" and
			// "name".
			userObject.setName(nickname_tv.getText().toString().trim());
			dataJson.put("nikename", userObject.getName());
			dataJson.put("name", userObject.getName());
			dataJson.put("userDesc",userObject.getUserDesc());
			dataJson.put("sex",userObject.getSex());
		    dataJson.put("homeCityCode", userObject.getHometown());
		    dataJson.put("homeCityName", userObject.getHometownName());
		    dataJson.put("enterpriseCode",userObject.getEnterpriseCode());
		    dataJson.put("birtaday",userObject.getBirtaday());
		    dataJson.put("enterpriseName",userObject.getEnterpriseName());
		    dataJson.put("emotionStatus",userObject.getEmotionStatus());
		    // nowCityCode comes from the app's location model, not from this form.
		    dataJson.put("nowCityCode",WorkApp.locationModel.getLocalCityID());
		    try {
				// A headUrl starting with "http" is a server avatar loaded in initView, so its
				// bitmap must still be in the image cache. Any other non-null value is the local
				// crop path set in onActivityResult.
				if(userObject.getHeadUrl() != null && userObject.getHeadUrl().startsWith("http")){
					Bitmap bitmap =  WorkApp.finalBitmap.getBitmapFromCache(userObject.getHeadUrl());
					if(bitmap == null){
						AlertUtils.showToast(FillUsrInfoActivity.this, "请选择头像");
			            return;
					}else{
						dataJson.put("headImg", MethodUtil.bitmaptoString(bitmap));
					}
				}else{
					// The local branch needs both a crop path and a bitmap on the avatar view. It
					// compresses that bitmap, encodes it with MethodUtil.bitmaptoString, and keeps
					// it in the bitmap field so it can be recycled after success.
					if(TextUtils.isEmpty(headerPic)|| ((BitmapDrawable)avatar.getDrawable()).getBitmap()==null){
						AlertUtils.showToast(FillUsrInfoActivity.this, "请选择头像");
			            return;
					}else{
						if(bitmap!=null && !bitmap.isRecycled()){
			   		  		bitmap.recycle();
			   		  		}
						bitmap = MethodUtil.compressImage(((BitmapDrawable)avatar.getDrawable()).getBitmap());
			            dataJson.put("headImg", MethodUtil.bitmaptoString(bitmap));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		    json.put("data", dataJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ProgressDialogUtil.startProgress(FillUsrInfoActivity.this,getString(R.string.loading));
		new HttpBus().startHttp(HttpConfig.URL_UPDATE_USERINFO, json,
				new HttpBaseInter() {

					@Override
					public void onHttpBaseSuccess(int result,
							String resultDesc, String data)
							throws JSONException {
						AlertUtils.showToast(FillUsrInfoActivity.this,
								getString(R.string.success));
					    ProgressDialogUtil.stopProgress();
					    // The response data is parsed into a new UserObject that has no token of
					    // its own. The current token is copied onto it before it becomes the app
					    // user, so later requests stay signed in.
					    Gson gson = new Gson();
						UserObject userInfo = gson.fromJson(data,
								UserObject.class);
						userInfo.setToken(userObject.getToken());
						WorkApp.setUserMe(userInfo);
						// After a successful upload the compressed avatar bitmap is no longer
						// needed, so it is recycled before moving on to the home screen.
						if(bitmap!=null && !bitmap.isRecycled()){
			         		 bitmap.recycle();
			         	 }
						startActivity(new Intent(FillUsrInfoActivity.this,
								HomeActivity.class));
						finish();
					}

					@Override
					public void onHttpBaseFinished(int result,
							String resultDesc, String data) {
						AlertUtils.showToast(FillUsrInfoActivity.this,
								getString(R.string.nonetwork));
						ProgressDialogUtil.stopProgress();
					}

					@Override
					public void onFailure(StateException e, String msg) {
						AlertUtils.showToast(FillUsrInfoActivity.this,
								getString(R.string.nonetwork));
						ProgressDialogUtil.stopProgress();
					}
				});
	}

	private void setCircle() {
		MobclickAgent.onEvent(context, "rigster_circle");
		startActivityForResult(new Intent(FillUsrInfoActivity.this,
				SelectCircleActivity.class) {
			{
				// Passes the hometown code already held in userObject to the circle picker. Its
				// value depends on whether a hometown was loaded or picked first.
				putExtra("homeCityCode", userObject.getHometown());
			}
		}, SELECT_CIRCLE);
	}

	private void setHometown() {
		MobclickAgent.onEvent(context, "rigster_hometown");
		startActivityForResult(
				new Intent(FillUsrInfoActivity.this, SelectCityActivity.class),
				SELECT_HOMETOWN);
	}

	private void setBirthday() {
		MobclickAgent.onEvent(context, "rigster_birthday");
		// The dialog opens on birthdayCal, which starts at 1 January 1990 and afterwards holds the
		// last date picked.
		int year = birthdayCal.get(Calendar.YEAR);
		int month = birthdayCal.get(Calendar.MONTH);
		int day = birthdayCal.get(Calendar.DAY_OF_MONTH);
		new MyDatePickerDialog(FillUsrInfoActivity.this, new MyDatePickerDialog.DataChange() {

			@Override
			public void onDataChange(int year, int month, int day) {
				// Calendar months start at zero. Picking 5 March 2001 gives month 2, so the label
				// reads "2001-3-5" and the stored value is "2001-03-05".
				birthdayCal.set(year, month, day);
			        bir_tv.setText(year + "-" + (month + 1) + "-" + day);
			        userObject.setBirtaday(TimeUtil.toStrDateFromCalendarByFormat(birthdayCal, "yyyy-MM-dd"));
			}
		}, year, month, day).show();
	}

	private void setAvatar() {
		MobclickAgent.onEvent(context, "rigster_headimg");
        // Shows the pick dialog from PictureCutView_Share and then starts PhotoSelect. The path
        // PhotoSelect saves is read back under SELECT_PHOTO.
        initFileUri();
		Intent intent = new Intent(FillUsrInfoActivity.this, PhotoSelect.class);
		intent.putExtra("data", false);
		startActivityForResult(intent, SELECT_PHOTO);
	}

	private void initFileUri() {
		try {
			pictureCutViewShare.showPickDialog(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initView() {
		super.initView();
		userObject = WorkApp.getUserMe();
		pictureCutViewShare = new PictureCutView_Share(this);
		// The right title button submits the form.
		next.setText("完成");
		next.setVisibility(View.VISIBLE);
		back.setVisibility(View.VISIBLE);
		back.setText("填写资料");
		title.setText("填写资料");

		sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
			    // Sex is stored as 1 for male and 2 for female. Emotion below is stored as 1 for
			    // single and 2 for loving.
			    MobclickAgent.onEvent(context, "rigster_sex");
				switch (checkedId) {
				case R.id.male:
					userObject.setSex(1);
					break;
				case R.id.female:
					userObject.setSex(2);
					break;
				default:
					break;
				}

			}
		});
		
		nickname_tv.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					// Hides the keyboard when the nickname field loses focus.
					MethodUtil.hideInputMethodManager(FillUsrInfoActivity.this, nickname_tv);
				}
				
			}
		});
		
		userObject.setSex(2);
		emotion.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
			    MobclickAgent.onEvent(context, "rigster_emotion");
				switch (checkedId) {
				case R.id.single:
					userObject.setEmotionStatus(1);
					break;
				case R.id.loving:
					userObject.setEmotionStatus(2);
					break;
				default:
					break;
				}

			}
		});

		if (!TextUtils.isEmpty(userObject.getName())) {
			nickname_tv.setText(userObject.getName());
		}
		if (!TextUtils.isEmpty(userObject.getBirtaday())) {
			bir_tv.setText(userObject.getBirtaday());
		}
		// RadioGroup.check fires the listeners set above, so these defaults also write emotion 1
		// and sex 1 into userObject and log their events.
		emotion.check(R.id.single);
		userObject.setSex(1);
		sex.check(R.id.male);
		userObject.setSex(1);
		if (!TextUtils.isEmpty(userObject.getHometown())) {
			// The hometown label uses the same "province-city" form that the SELECT_HOMETOWN
			// result writes.
			hometown_tv.setText(userObject.getHomeProvinceName() + "-"
					+ userObject.getHometownName());
		}
		if (!TextUtils.isEmpty(userObject.getEnterpriseName())) {
			circle_tv.setText(userObject.getEnterpriseName());
		}
		if(!TextUtils.isEmpty(userObject.getHeadUrl())){
			// Shows a server avatar URL. In submit, that URL must then still be in the image
			// cache.
			WorkApp.finalBitmap.display(avatar, userObject.getHeadUrl());
		}

		birthdayCal = Calendar.getInstance();
		birthdayCal.set(1990, 0, 1);

	}

	Bitmap bitmap;
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled. A cancelled picker leaves both the form and userObject
		// unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 调用手机系统裁剪图片
			case PictureCutView_Share.REQUEST_CROP: {
				Uri uri = pictureCutViewShare.getImageUri();
				if (uri != null) {
					// The cropped file path goes into both headerPic and headUrl. Because it does
					// not start with "http", submit takes the local-bitmap branch for it.
					headerPic = uri.getPath();
					if (uri != null) {
						userObject.setHeadUrl(headerPic);
						WorkApp.finalBitmap.display(avatar, "file://" + uri.getPath());
					}
				}
				break;
			}
			case SELECT_HOMETOWN:
				// Both extras are needed: the province and city keys become codes in userObject,
				// and their values become names and the "province-city" label.
				CityModel province = (CityModel) data
						.getSerializableExtra("province");
				CityModel city = (CityModel) data
						.getSerializableExtra("city");
				userObject.setHomeProvince(province.key);
                userObject.setHomeProvinceName(province.value);
                userObject.setHometownName(city.value);
                userObject.setHometown(city.key);
				hometown_tv.setText(province.value + "-" + city.value);
				break;
			case SELECT_CIRCLE:
				CircleObject circleObject = (CircleObject) data
						.getSerializableExtra("circle");
				// The circle's community code and name are stored as the enterprise fields, which
				// submit sends.
				userObject.setEnterpriseCode(circleObject.getCommunityCode());
				userObject.setEnterpriseName(circleObject.getName());
				circle_tv.setText(circleObject.getName());
				break;
			case SELECT_PHOTO:
				try {
					// PhotoSelect.path is a static field. When it is non-empty, the chosen file is
					// handed to the crop step, whose result comes back as REQUEST_CROP.
					if(!TextUtils.isEmpty(PhotoSelect.path)){
						Uri uri =Uri.parse("file://"+PhotoSelect.path);
						pictureCutViewShare.startPhotoZoom(this,uri);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
                
			default:
				break;
			}
		}
	}

	@Override
	protected int getCotentView() {
		// The layout id supplied to the base activity.
		return R.layout.fill_usr_info_activity;
	}

}
