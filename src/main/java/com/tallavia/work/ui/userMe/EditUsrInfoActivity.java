/*
 * Edits the profile carried in the "data" extra and uploads it. initData fills each label from
 * that UserObject. Tapping a row opens a date picker, a choice dialog or a child activity, and
 * onActivityResult writes each result into both userMeEntity and the matching label. Avatar
 * changes go through a popup, then the camera or gallery, then cropping by PictureCutView_Share,
 * which leaves the file path in headerPic and the image in avatarImageView. Save builds JSON from
 * the labels and userMeEntity; on success the server's user replaces the shared one in WorkApp and
 * the screen closes.
 */
package com.tallavia.work.ui.userMe;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.tallavia.work.ui.register.SelectCircleActivity;
import com.tallavia.work.ui.register.SelectCityActivity;
import com.tallavia.work.utils.HttpConfig;
import com.tallavia.work.utils.MethodUtil;
import com.tallavia.work.utils.PictureCutView_Share;
import com.tallavia.work.utils.ProgressDialogUtil;
import com.tallavia.work.view.datepicker.MyDatePickerDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息设置
 */
public class EditUsrInfoActivity extends BaseFragmentActivity {
    /**
     * Request codes. onActivityResult branches on the code alone, so these must stay distinct from
     * each other and from PictureCutView_Share.REQUEST_CROP.
     */
    private int SHARE_MAKE_PHOTO = 3001;//拍照修改头像常量
    private int SHARE_CHOOSE_FILE = 3002;//从图库选择图片修改头像常量
    private int REQUEST_HOME = 20001;//设置家乡
    private int REQUEST_COMPANY = 2002;//设置工作单位
    private int EDIT_NAME = 2003;//编辑昵称
    private int EDIT_REMARK = 2004;//编辑备注

    private PictureCutView_Share pictureCutViewShare;
    /**
     * Location the camera is told to write its photo to; set in initData.
     */
    private Uri imageUri;
    /**
     * Working copy of the user; edits are written here and read back by submit.
     */
    private UserObject userMeEntity;
    private Calendar birthdayCal;
    /**
     * Compressed avatar made for upload, kept so it can be recycled before the next compression
     * and after a successful save.
     */
    Bitmap bitmap;

    @ViewInject(R.id.emotion_tv)
    private TextView emotionTextView;
    @ViewInject(R.id.sex_tv)
    private TextView sexTextView;
    @ViewInject(R.id.bir_tv)
    private TextView birthdayTextView;
    @ViewInject(R.id.label_tv)
    private TextView labelTextView;
    @ViewInject(R.id.avatar_ll)
    private RelativeLayout avatarRelativeLayout;
    @ViewInject(R.id.txt_back)
    private TextView txt_back;
    @ViewInject(R.id.txt_right)
    private TextView txt_right;
    @ViewInject(R.id.avatar)
    private ImageView avatarImageView;
    @ViewInject(R.id.hometown_tv)
    private TextView hometownTextView;
    @ViewInject(R.id.company_tv)
    private TextView companyTextView;
    @ViewInject(R.id.nickname_tv)
    private TextView nicknameTextView;

    @Override
    protected int getCotentView() {
        return R.layout.edit_usr_info;
    }

    @Override
    protected void initView() {
        super.initView();
        txt_back.setVisibility(View.VISIBLE);
        txt_back.setText("修改资料");
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setText("保存");
    }

    @Override
    protected void initData() {
        super.initData();
        // Everything below needs the "data" extra; without it no label is filled.
        userMeEntity = (UserObject) getIntent().getSerializableExtra("data");
        if (userMeEntity != null) {
            pictureCutViewShare = new PictureCutView_Share(this);
            imageUri = Uri.parse("file:///sdcard/temp.jpg");//头像文件路径
            // A birthday that fails to parse defaults to 1990-01-01 (Calendar months start at 0).
            // This only sets the picker's starting date; the label still shows the raw birthday
            // string.
            birthdayCal = MethodUtil.strDate2Calendar(userMeEntity.getBirtaday(), "yyyy-MM-dd");
            if (birthdayCal == null) {
                birthdayCal = Calendar.getInstance();
                birthdayCal.set(1990, 0, 1);
            }
            labelTextView.setText(userMeEntity.getUserDesc());
            // Hometown reads "province-city", the same form onActivityResult writes after a
            // REQUEST_HOME result.
            hometownTextView.setText(userMeEntity.getHomeProvinceName() + "-" + userMeEntity.getHometownName());
            companyTextView.setText(userMeEntity.getCircleName());
            nicknameTextView.setText(userMeEntity.getName());
            // Status 1 or 2 shows entry status-1 of the emotion array, so 2 shows entry 1, and any
            // other value shows entry 0. setEmotionStatus stores index+1, which keeps this mapping
            // in step.
            switch (userMeEntity.getEmotionStatus()) {
                case 1:
                    emotionTextView
                            .setText(getResources()
                                    .getStringArray(R.array.emotion)[userMeEntity
                                    .getEmotionStatus() - 1]);
                    break;
                case 2:
                    emotionTextView
                            .setText(getResources()
                                    .getStringArray(R.array.emotion)[userMeEntity
                                    .getEmotionStatus() - 1]);
                    break;

                default:
                    emotionTextView.setText(getResources().getStringArray(
                            R.array.emotion)[0]);
                    break;
            }

            birthdayTextView.setText(userMeEntity.getBirtaday());

            // Sex code 2 shows the female label; any other value shows the male one.
            sexTextView.setText(userMeEntity.getSex() == 2 ? "女" : "男");
            // The avatar is loaded only for a non-empty head URL; otherwise the layout's image
            // stays.
            if (!TextUtils.isEmpty(userMeEntity.getHeadUrl())) {
                WorkApp.finalBitmap.display(avatarImageView,
                        userMeEntity.getHeadUrl());

            }
        }
    }

    @OnClick({R.id.avatar_ll, R.id.bir_ll, R.id.label_ll, R.id.nickname_ll, R.id.sex_ll, R.id.emotion_ll, R.id.hometown_ll, R.id.company_ll,
            R.id.txt_back, R.id.txt_right})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_back://返回按钮
                // Back closes without saving, so edits made here are not uploaded.
                finish();
                break;
            case R.id.txt_right://保存按钮
                EditUsrInfoActivity.this.submit();
                break;
            case R.id.avatar_ll://修改头像
                EditUsrInfoActivity.this.setAvatar();
                break;
            case R.id.label_ll: // 修改签名
                EditUsrInfoActivity.this.setRemark();
                break;
            case R.id.nickname_ll: // 修改昵称
                EditUsrInfoActivity.this.setNickName();
                break;
            case R.id.bir_ll: // 修改生日
                EditUsrInfoActivity.this.setBirthday();
                break;
            case R.id.emotion_ll: // 设置情感状态
                EditUsrInfoActivity.this.setEmotionStatus();
                break;
            case R.id.hometown_ll: // 设置家乡
                EditUsrInfoActivity.this.setHometown();
                break;
            case R.id.company_ll: // 设置工作单位
                EditUsrInfoActivity.this.setCompany();
                break;
            default:
                break;
        }
    }

    /**
     * 修改生日，通过日期选择控件获取结果
     */
    private void setBirthday() {
        // The picker opens at birthdayCal. On change, both the label and userMeEntity get
        // "yyyy-MM-dd" text. The month is 0-based, so picking March 5, 1992 arrives as month 2 and
        // prints "1992-03-05".
        int year = birthdayCal.get(Calendar.YEAR);
        int month = birthdayCal.get(Calendar.MONTH);
        int day = birthdayCal.get(Calendar.DAY_OF_MONTH);
        new MyDatePickerDialog(this, new MyDatePickerDialog.DataChange() {
            @Override
            public void onDataChange(int year, int month, int day) {
                Calendar cal = Calendar.getInstance();
                cal.set(year, month, day);
                birthdayTextView.setText(TimeUtil.toStrDateFromCalendarByFormat(
                        cal, "yyyy-MM-dd"));
                birthdayCal.set(year, month, day);
                userMeEntity.setBirtaday(MethodUtil.date2StrDate(
                        birthdayCal.getTime(), "yyyy-MM-dd"));
            }
        }, year, month, day).show();
    }

    /**
     * 提交修改的用户资料
     */
    private void submit() {

        // Nickname and signature come from the labels, which child activities update. Sex,
        // emotion, codes and birthday come from userMeEntity.
        JSONObject json = HttpJsonData.getJsonBase();
        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("nikename", nicknameTextView.getText());
            dataJson.put("sex", userMeEntity.getSex());
            dataJson.put("emotionStatus", userMeEntity.getEmotionStatus());
            // 现居市县地区
            dataJson.put("nowCityCode", userMeEntity.getNowtown());
            // 家乡市县地区
            dataJson.put("homeCityCode", userMeEntity.getHometown());
            // 单位地区
            dataJson.put("enterpriseCode", userMeEntity.getEnterpriseCode());
            // 生日
            dataJson.put("birtaday", userMeEntity.getBirtaday());
            // 签名部分
            dataJson.put("userDesc", labelTextView.getText().toString());
            // 头像资料
            try {
                // headImg is added only after a new avatar has set headerPic. Any error while
                // reading or compressing the drawable is logged, and the request goes out without
                // it.
                if (!TextUtils.isEmpty(headerPic) && ((BitmapDrawable) avatarImageView.getDrawable()).getBitmap() != null) {
                    // The previous upload bitmap is recycled before it is replaced.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    bitmap = MethodUtil.compressImage(((BitmapDrawable) avatarImageView.getDrawable()).getBitmap());
                    dataJson.put("headImg", MethodUtil.bitmaptoString(bitmap));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            json.put("data", dataJson);
        } catch (JSONException e) {
            // A JSONException is only logged; the request below is still sent with whatever fields
            // were added.
            e.printStackTrace();
        }
        // Every commitNetListener callback closes this dialog.
        ProgressDialogUtil.startProgress(this, "正在提交");
        new HttpBus().startHttp(HttpConfig.URL_UPDATE_USERINFO, json,
                this.commitNetListener);
    }

    /**
     * 重置昵称
     */
    private void setNickName() {
        // Passes the working user under "data"; the new nickname comes back as a "data" string for
        // EDIT_NAME.
        Intent intent = new Intent();
        intent.putExtra("data", userMeEntity);
        intent.setClass(this, NickNameEditActivity.class);
        startActivityForResult(intent, EDIT_NAME);
    }

    /**
     * 设置备注标签内容
     */
    private void setRemark() {
        // ContentEditActivity returns the new signature as a "data" string, which onActivityResult
        // puts in labelTextView for EDIT_REMARK.
        Intent intent = new Intent();
        intent.putExtra("data", userMeEntity);
        intent.setClass(this, ContentEditActivity.class);
        startActivityForResult(intent, EDIT_REMARK);
    }

    /**
     * 修改工作单位
     */
    private void setCompany() {
        // No extras are sent; the result must carry a CircleObject under "circle".
        Intent intent = new Intent();
        intent.setClass(this, SelectCircleActivity.class);
        startActivityForResult(intent, REQUEST_COMPANY);
    }

    /**
     * 修改家乡
     */
    private void setHometown() {
        // No extras are sent; the picked place is read back in onActivityResult under
        // REQUEST_HOME.
        Intent intent = new Intent();
        intent.setClass(this, SelectCityActivity.class);
        startActivityForResult(intent, REQUEST_HOME);
    }

    /**
     * 修改情感状态
     */
    private void setEmotionStatus() {
        final String[] emotions = getResources().getStringArray(
                R.array.emotion);
        showDialog("请选择情感状态", null, -1, emotions,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the 0-based item index. The status is stored as which+1, so the
                        // first entry saves 1.
                        emotionTextView.setText(emotions[which]);
                        userMeEntity.setEmotionStatus(which + 1);
                    }
                });
    }

    /**
     * 修改性别
     */
    private void setSex() {
        final String[] sexItems = getResources().getStringArray(R.array.sex);
        showDialog("请选择性别", null, -1, sexItems, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Same 0-based index; the sex code saved is which+1.
                sexTextView.setText(sexItems[which]);
                userMeEntity.setSex(which + 1);

            }
        });
    }

    /**
     * 设置头像
     */
    private void setAvatar() {
        // The popup shows itself from its constructor, so no reference to it is kept.
        new PopupWindows(this, avatarRelativeLayout);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * 初始化文件存储路径
     */
    private void initFileUri() {
        // Called before each camera or gallery launch; any exception from the helper is only
        // logged.
        try {
            pictureCutViewShare.showPickDialog(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Path of the newest avatar file. Empty means no new avatar, so submit leaves out headImg.
     */
    private String headerPic = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result must carry CityModel "province" and "city" extras. Each
        // key is stored as the code and each value as the display name.
        if (RESULT_OK == resultCode && data != null && requestCode == REQUEST_HOME) {
            CityModel province = (CityModel) data
                    .getSerializableExtra("province");
            CityModel city = (CityModel) data.getSerializableExtra("city");
            userMeEntity.setHomeProvince(province.key);
            userMeEntity.setHomeProvinceName(province.value);
            userMeEntity.setHometownName(city.value);
            userMeEntity.setHometown(city.key);
            hometownTextView.setText(province.value + "-" + city.value);
        }
        // "circle" holds the picked CircleObject; its community code is saved as the enterprise
        // code that submit sends.
        if (RESULT_OK == resultCode && data != null && requestCode == REQUEST_COMPANY) {
            CircleObject circleObject = (CircleObject) data.getSerializableExtra("circle");
            userMeEntity.setEnterpriseCode(circleObject.getCommunityCode());
            userMeEntity.setEnterpriseName(circleObject.getName());
            companyTextView.setText(circleObject.getName());
        }

        // The branches below check only resultCode, so the name and signature results must carry
        // data.
        if (resultCode == RESULT_OK) {
            if (requestCode == EDIT_NAME) {
                nicknameTextView.setText(data.getStringExtra("data"));
            }
            if (requestCode == EDIT_REMARK) {
                labelTextView.setText(data.getStringExtra("data"));
            }
            if (requestCode == SHARE_CHOOSE_FILE) {// 图库选择图片返回
                try {
                    // Gallery result: the picked image URI from data goes to cropping. headerPic
                    // is not set until the crop returns.
                    Uri uri = data.getData();
                    System.out.println("data.getData()------>>>>"
                            + uri.toString());
                    pictureCutViewShare.startPhotoZoom(this, uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == SHARE_MAKE_PHOTO) {// 拍照选择图片返回

                try {
                    // Camera result: the photo is read from imageUri, where EXTRA_OUTPUT told the
                    // camera to write it, not from data. headerPic points there before cropping.
                    Uri uri = imageUri;
                    headerPic = uri.getPath();
                    pictureCutViewShare.startPhotoZoom(this, uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (PictureCutView_Share.REQUEST_CROP == requestCode) {// 裁剪图片返回
                    Uri uri = pictureCutViewShare.getImageUri();
                    if (uri != null) {
                        headerPic = uri.getPath();
                        // 更新文件图片
                        WorkApp.finalBitmap.display(avatarImageView,
                                "file://" + headerPic);
                    }
                }
                // super runs only in this branch, that is, for successful results other than
                // gallery and camera.
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void showDialog(String title, String message, int icon,
                            String[] items, DialogInterface.OnClickListener listener) {
        // A null title or message and an icon of -1 are skipped; tapping an item passes its index
        // to listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        if (icon != -1) {
            builder.setIcon(icon);
        }
        builder.setItems(items, listener);

        builder.show();
    }

    private class PopupWindows extends PopupWindow {

        public PopupWindows(Context mContext, View parent) {

            // Builds a full-screen, focusable popup anchored at the bottom with a slide-in
            // animation.
            View view = View.inflate(mContext, R.layout.edit_avatar_popupwindows, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.push_bottom_in));
            setAnimationStyle(R.style.AnimBottom);
            setWidth(LayoutParams.FILL_PARENT);
            setHeight(LayoutParams.FILL_PARENT);
            // The popup needs a non-null background to close on outside touches or back.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();
            Button btnCamera = (Button) view.findViewById(R.id.btn1);
            Button btnGallery = (Button) view.findViewById(R.id.btn2);
            Button btnCancel = (Button) view.findViewById(R.id.cancel);
            btnCamera.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // 拍照提取图片
                    initFileUri();
                    // EXTRA_OUTPUT makes the camera write the full photo to imageUri, which the
                    // SHARE_MAKE_PHOTO branch reads.
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent, SHARE_MAKE_PHOTO);
                    dismiss();
                }
            });
            btnGallery.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // 图库提取图片
                    initFileUri();
                    // Picks from external image storage; the chosen URI returns in data for
                    // SHARE_CHOOSE_FILE.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, SHARE_CHOOSE_FILE);
                    dismiss();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });

        }

    }

    /**
     * 提交更新用户信息
     */
    private HttpBaseInter commitNetListener = new HttpBaseInter() {

        @Override
        public void onHttpBaseSuccess(int code, String msg, String reponse)
                throws JSONException {
            ProgressDialogUtil.stopProgress();
            AlertUtils.showToast(EditUsrInfoActivity.this, msg);
            Gson gson = new Gson();
            // The response body is parsed as a full UserObject and replaces the shared WorkApp
            // user.
            UserObject userInfo = gson.fromJson(reponse, UserObject.class);
            WorkApp.setUserMe(userInfo);
            // The compressed bitmap was only needed for the upload string, so it is freed before
            // closing.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

            finish();
        }

        // The failure paths only close the dialog and show a toast, keeping the screen and its
        // edits for another save.
        @Override
        public void onFailure(StateException rootException, String localMsg) {
            ProgressDialogUtil.stopProgress();
            AlertUtils.showToast(EditUsrInfoActivity.this, localMsg);
        }

        @Override
        public void onHttpBaseFinished(int code, String msg, String reponse) {
            ProgressDialogUtil.stopProgress();
            AlertUtils.showToast(EditUsrInfoActivity.this, msg);
        }
    };

    /**
     * Paired with onPause for the analytics agent's per-screen timing.
     */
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
