/*
 * Handles edits on the personal profile screen on top of a base activity that supplies the views,
 * the pickers, the user object mUser and the upload request. onClick sends text fields to an
 * editor activity with request codes 100 to 600, and avatar changes to the camera (233) or the
 * gallery (244). onActivityResult writes the returned value into a view or into mUser and starts
 * an upload. The overridden callbacks then commit a successful change into Customer.me(), the
 * views and shared preferences, or roll it back on failure. A successful education or career
 * update may also trigger a medal and points award.
 */
package com.altetra.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.Global;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.utils.GdwxUtils;
import com.dorretia.bean.MedalResponse;
import com.dorretia.controller.MedalController;
import com.dorretia.util.MedalManager;
import com.altetra.bean.ScoreBean;
import com.altetra.bean.UpdateResponse;
import com.altetra.controller.UserController;
import com.altetra.request.IntegralGetRequest;
import com.altetra.utils.IntegralTestData;
import com.altetra.widget.TSnackbarUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.GdwxApplication;
import com.garbenor.gdwx3.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PersonalDataActivity extends PersonalDataActivityBaseNew implements INetEventListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_data);
        // The views and pickers come from initView and initData, so these run before setUserData
        // fills them from the cached user; that step is skipped when UserController has no user.
        initView();
        initData();
        if (UserController.getInstance().getUser() != null) {
            setUserData(UserController.getInstance().getUser());
        }
    }

    @Override
    public void onTaskBack(short which) {
        // Every id falls to the default branch and is ignored.
        switch (which) {
            default:
                break;
        }
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        // One editor intent is built per click and used only by the text-field branches; each
        // branch uses its own request code, which onActivityResult maps back to a field.
        Intent intent = new Intent(this, EditTextActivity.class);
        switch (view.getId()) {
            case R.id.activity_details_article_back://返回
                finish();
                break;
            case R.id.rl_changeAvatar://修改头像
                showPhotoBottom();
                break;
            case R.id.btn_nickName://修改昵称
                intent.putExtra("modify_title", "输入昵称");
                intent.putExtra("content", nickNameTv.getText().toString());
                startActivityForResult(intent, 100);
                break;
            case R.id.btn_sex://修改性别
                if (pvSexOptions != null) {
                    pvSexOptions.show();
                }
                break;
            case R.id.btn_birthday://修改生日
                if (pvTime != null) {
                    pvTime.show();
                }
                break;
            case R.id.btn_location://修改住址
                // The address picker opens only once isLoaded is set, so taps before then do
                // nothing.
                if (isLoaded) {
                    if (pvOptions != null) {
                        pvOptions.show();
                    }
                }
                break;
            case R.id.btn_currentState://修改当前状态
                if (pvCurrentOptions != null) {
                    pvCurrentOptions.show();
                }
                break;
            case R.id.btn_school://修改学校
                // changeItem tags which field mUserInfoTask later commits; the nickname tag is set
                // on return instead, and occupation, company and position keep whatever tag was
                // there before.
                changeItem = "btn_school_f";
                intent.putExtra("modify_title", "输入学校名称");
                intent.putExtra("content", schoolTv.getText().toString());
                intent.putExtra("length", 50);//设置字符串最大长度
                startActivityForResult(intent, 200);
                break;
            case R.id.btn_major://修改专业
                changeItem = "btn_major_f";
                intent.putExtra("modify_title", "输入专业名称");
                intent.putExtra("content", majorTv.getText().toString());
                startActivityForResult(intent, 300);
                break;
            case R.id.btn_Education: //修改学历
                if (pvEducationOptions != null) {
                    pvEducationOptions.show();
                }
                break;
            case R.id.btn_Enrollment_Year: //修改入学时间
                // Enrollment and graduation share one year picker, and isInDate tells it which of
                // the two is being edited.
                isInDate = true;
                if (yndTime != null) yndTime.show();
                break;
            case R.id.btn_Graduation_Year: //修改毕业时间
                isInDate = false;
                if (yndTime != null) yndTime.show();
                break;
            case R.id.btn_Occupation: //修改职业
                intent.putExtra("modify_title", "输入职业名称");
                intent.putExtra("content", occupationTv.getText().toString());
                startActivityForResult(intent, 400);
                break;
            case R.id.btn_company: //修改工作单位
                intent.putExtra("modify_title", "输入公司名称");
                intent.putExtra("content", companyTv.getText().toString());
                intent.putExtra("length", 50);//设置字符串最大长度
                startActivityForResult(intent, 500);
                break;
            case R.id.btn_position: //修改职位
                intent.putExtra("modify_title", "输入职位名称");
                intent.putExtra("content", positionTv.getText().toString());
                startActivityForResult(intent, 600);
                break;
            case R.id.tv_take_photo://相机拍照
                // The photo path is stored in mUser before the camera starts, because
                // onActivityResult reads it back from there for code 233.
                String mAvatarImgPath = GdwxApplication.localPath + GdwxUtils.getStudentId(this) + ".jpg";
                if (AppConfig.IS_DEBUGMODE){
                }
                mUser.setImg(mAvatarImgPath);
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File imageFile = new File(mAvatarImgPath);
                try {
                    // Any old file at this path is replaced by a new empty one for the camera to
                    // write into; a failure here is only printed, and the capture still starts.
                    if (imageFile.exists()) {
                        imageFile.delete();
                    }
                    imageFile.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Uri outputFileUri = Uri.fromFile(imageFile);
                i.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                startActivityForResult(i, 233);
                bottomPhotoDialog.dismiss();
                break;

            case R.id.tv_select_from_phone://手机相册选择
                Intent innerIntent = new Intent(Intent.ACTION_PICK);
                innerIntent.setType("image/*");
                startActivityForResult(innerIntent, 244);
                bottomPhotoDialog.dismiss();
                break;
            case R.id.tv_photo_cancel:
                bottomPhotoDialog.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK handles avatar results and only the custom code 8 handles editor results;
        // any other result code changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 233:
                    String filePath = mUser.getImg();
                    //通知相册更新
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(new File(filePath));
                    intent.setData(uri);
                    sendBroadcast(intent);
                    // A nonzero orientation means the bitmap is rotated by that degree and saved
                    // back over the same file before the upload, so the uploaded image matches the
                    // corrected file.
                    int degree = getBitmapDegree(filePath);
                    if (degree != 0) {
                        Bitmap bm = rotateBitmapByDegree(filePath, degree);
                        saveBitmapFile(bm, filePath);
                    }
                    mPersonalDataRequest.modifyUserHeadImageTask(mUser.getImg());
                    break;
                case 244:
                    try {
                        // A cancelled or empty pick returns early, so neither the upload nor any
                        // later step in this method runs.
                        if (data == null || data.getData() == null) {
                            return;
                        }
                        Uri choose_uri = data.getData();
                        String img_path;
                        String path = choose_uri.toString();
                        //如果是完整路径
                        if (path.startsWith("file:///")) {
                            img_path = path.substring(7);
                        } else {
                            img_path = getImagePath(choose_uri);
                        }
                        mUser.setImg(img_path);
                        SharderManager.put("userImg", img_path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The upload runs even if the path lookup threw, using whatever image path
                    // mUser already held.
                    mPersonalDataRequest.modifyUserHeadImageTask(mUser.getImg());
                    break;
                default:
                    break;
            }
            if (mUser == null) BackgroundManager.getInstance().resetTime(3, false);
        } else if (resultCode == 8) {
            // Code 8 is the editor's result; modify_data holds the edited text, which is shown at
            // once, before the upload confirms it.
            String modify_data = data.getStringExtra("modify_data");
            switch (requestCode) {
                case 100:
                    changeItem = "btn_nickName_f";
                    mUser.setNickName(modify_data);
                    nickNameTv.setText(modify_data);
                    // The argument groups the field being saved: -1 for the nickname, 1 for school
                    // and major, and 2 for occupation, company and position.
                    uploadUserData(-1);
                    break;
                case 200:
                    schoolTv.setText(modify_data);
                    uploadUserData(1);
                    break;
                case 300:
                    majorTv.setText(modify_data);
                    uploadUserData(1);
                    break;
                case 400:
                    occupationTv.setText(modify_data);
                    uploadUserData(2);
                    break;
                case 500:
                    companyTv.setText(modify_data);
                    uploadUserData(2);
                    break;
                case 600:
                    positionTv.setText(modify_data);
                    uploadUserData(2);
                    break;
            }
        }
    }

    @Override
    public void mUserInfoTask(int status, String descStr) {
        // Status 100 means success, and changeItem chooses which field is copied from mUser into
        // Customer.me(), its view and shared preferences.
        if (status == 100) {
            TSnackbarUtils.getInstance().show(viewRoot, descStr, TSnackbarUtils.hint_blue);
            switch (changeItem) {
                case "btn_nickName_f":
                    if (mUser != null) {
                        String name = mUser.getNickName();
                        Customer.me().setNickName(name);
                        nickNameTv.setText(name);
                        SharderManager.setSharedPreData(this, "name", name);
                    }
                    break;
                case "btn_birthday_f":
                    if (mUser != null) {
                        String birthday = mUser.getBirthday();
                        Customer.me().setBirthday(birthday);
                        birthdayTv.setText(birthday);
                        String year = "";
                        String month = "";
                        // A value of "0" or an empty value stores an empty year and month;
                        // otherwise the first four characters are the year and characters 5 to 6
                        // the month, e.g. "1990-05-12" gives "1990" and "05", so the value must be
                        // at least seven characters long.
                        if (!birthday.equals("0") && !birthday.equals("")) {
                            year = birthday.substring(0, 4);
                            month = birthday.substring(5, 7);
                        }
                        SharderManager.setSharedPreData(this, "birthyear", year);
                        SharderManager.setSharedPreData(this, "birthmonth", month);
                    }
                    break;
                case "btn_sex_f":
                    if (mUser != null) {
                        String sex = mUser.getSex();
                        Customer.me().setSex(sex);
                        // "2" shows female and "1" shows male; any other code is shown as it is.
                        if (sex.equals("2")) {
                            sexTv.setText(R.string.female);
                        } else if (sex.equals("1")) {
                            sexTv.setText(R.string.man);
                        } else {
                            sexTv.setText(sex);
                        }
                        SharderManager.setSharedPreData(this, "sexId", sex);
                    }
                    break;
                case "btn_currentState_f":
                    if (mUser != null) {
                        String workstatus = mUser.getWorkstatus();
                        Customer.me().setWorkstatus(workstatus);
                        showStatusTextViewData(currentStateTv, workstatus);
                        SharderManager.setSharedPreData(this, "stateId", workstatus);
                    }
                    break;
                case "btn_Education_f":
                    if (mUser != null) {
                        String education = mUser.getEducation();
                        Customer.me().setEducation(education);
                        showEducationTextViewData(educationTv, education);

                        SharderManager.setSharedPreData(this, "educationId", education);
                    }
                    break;
                default:
                    break;
            }
        } else if (mUser != null) {
            // On any other status, copy is called on mUser with the stored customer, and the
            // message is shown in red.
            mUser.copy(Customer.me());
            TSnackbarUtils.getInstance().show(viewRoot, descStr, TSnackbarUtils.hint_red);
        }
    }

    @Override
    public void mAvatarTask() {
        if (mUser != null) {
            String filepath = "file://" + mUser.getImg();
            SharderManager.put("userImg", filepath);
            ImageLoader.getInstance().displayImage(filepath, iv_avatar);
            updateSuccess();
        }
    }

    @Override
    public void infoReq(Customer user) {
        if (user != null) {
            // The new user is saved first; projectList is then rebuilt from Global.keProjects and
            // published back through Global only when that source exists, and a null user changes
            // nothing.
            Customer.me().saveUser(user);
            projectList = new ArrayList<>();
            if (Global.keProjects != null) {
                projectList.addAll(Global.keProjects);
                Global.projectList = projectList;
            }
            setUserData(user);
        }
    }

    @Override
    public void newUserInfo(UpdateResponse response) {
        if (response != null) {
            if (response.status == 0) {
                // Status 0 is success, and mType picks the saved group; type 0 commits the
                // nickname text into Customer.me().
                if (mType == 0) {
                    Customer.me().setNickName(nickNameTv.getText().toString());
                    updateSuccess();
                } else if (mType == 1) {
                    if (isEdu && !isEduInte) {//存在教育经历，且没有成功请求过积分
                        request(30, "eventeduprofile");
                    } else {
                        updateSuccess();
                    }
                } else if (mType == 2) {
                    if (isCareer && !isCareerInte) {//存在工作经历，且没有成功请求过积分
                        request(31, "eventcareerprofile");
                    } else {
                        updateSuccess();
                    }

                }
            } else {
                // On failure only a nickname edit is rolled back, restoring oldUserName in the
                // customer, the view and the preferences; other groups just show the red message.
                if (mType == 0) {
                    Customer.me().setNickName(oldUserName);

                    nickNameTv.setText(oldUserName);
                    SharderManager.setSharedPreData(this, "name", oldUserName);
                }
                TSnackbarUtils.getInstance().show(viewRoot, response.info, TSnackbarUtils.hint_red);
            }
        }
    }

    /**
     * 个人信息勋章,积分赠送规则
     */
    private void request(int eventId, String eventName) {
        // The profile medal (event 29) is requested first, and the points event passed in is
        // requested only in its success callback, so a failed medal request only logs and awards
        // nothing.
        MedalController.getInstance().requestMedal(29, "eventprofile").setmOnMedalDataListener(new MedalController.OnMedalDataListener() {
            @Override
            public void onMedalData(List<MedalResponse.Medal> medalList) {
                IntegralGetRequest.getInstance().requestGetEvent(eventId, eventName).setmOnIntegralDataListener(new IntegralGetRequest.OnIntegralDataListener() {
                    @Override
                    public void onIntegralData(String score) {
                        // Setting the flag makes newUserInfo skip the award on later saves of the
                        // same group.
                        if (eventId == 30) {//教育经历&勋章
                            isEduInte = true;
                        } else if (eventId == 31) {//工作经历&勋章
                            isCareerInte = true;
                        }
                        // The points shown come from IntegralTestData for this event, not from the
                        // score string the callback receives.
                        ScoreBean scoreBean = IntegralTestData.getScoreData(eventId, 1);
                        TSnackbarUtils.getInstance().show(viewRoot, "恭喜，您获得了" + scoreBean.score + "积分", TSnackbarUtils.hint_orange);
                        // The medal dialog appears only when the medal request returned at least
                        // one medal.
                        if (medalList != null && medalList.size() > 0) {
                            MedalManager.getIntence().setMedalList(medalList);

                            MedalManager.getIntence().show(PersonalDataActivity.this);
                        }
                    }
                });
            }

            @Override
            public void onFailure() {
                MyLog.e("个人信息勋章预测失败");
            }

        });

    }

    private void updateSuccess() {

        TSnackbarUtils.getInstance().show(viewRoot, "修改成功", TSnackbarUtils.hint_green);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The snackbar and both singleton requests are stopped here, because their callbacks refer
        // to this activity and its views.
        TSnackbarUtils.getInstance().dismiss();
        // 停止个人信息的勋章&积分数据请求
        MedalController.getInstance().cancle();
        IntegralGetRequest.getInstance().cancel();
    }
}
