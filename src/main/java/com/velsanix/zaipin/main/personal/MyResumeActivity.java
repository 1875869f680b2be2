/*
 * Shows and edits the signed-in user's resume. On startup it requests "user/profile" with the user
 * id, parses the reply into a ResumeModel and copies it into the views through refreshView. Gender
 * and birth date write straight into the model. Education, experience and birth also keep their
 * chosen value as the item's tag, and onClick reads those tags when it builds the "user/save"
 * parameters or the preview model. A new portrait comes through a chain of activity results: the
 * camera (request 1) or the gallery (request 2) leads to a crop (request 3), whose image is shown
 * and uploaded to "user/picture". A successful save or upload posts a re-query event on the event
 * bus.
 */
package com.velsanix.zaipin.main.personal;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.velsanix.zaipin.R;
import com.velsanix.zaipin.base.AsyncRequest;
import com.velsanix.zaipin.base.BaseActivity;
import com.velsanix.zaipin.dialog.ListDialog;
import com.velsanix.zaipin.enums.EducationType;
import com.velsanix.zaipin.enums.ExperienceType;
import com.velsanix.zaipin.enums.GenderType;
import com.velsanix.zaipin.enums.PhotoType;
import com.velsanix.zaipin.enums.UpdateType;
import com.velsanix.zaipin.inteface.SelectInterface;
import com.velsanix.zaipin.inteface.TRequestCallBack;
import com.velsanix.zaipin.main.enterprise.ResumePreViewActivity;
import com.velsanix.zaipin.model.UpdateTypeModel;
import com.velsanix.zaipin.readwrite.ResumeModel;
import com.velsanix.zaipin.readwrite.SDCardUtils;
import com.velsanix.zaipin.thirdparty.custom.NormalItemView;
import com.velsanix.zaipin.thirdparty.easypermissions.EasyPermissions;
import com.velsanix.zaipin.util.Const;
import com.velsanix.zaipin.util.GlideRoundTransform;
import com.velsanix.zaipin.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人简历
 */

public class MyResumeActivity extends BaseActivity {
    private ImageView iv_portrait;
    private NormalItemView normal_nickname, normal_birth, normal_experience, normal_phone, normal_name, normal_education;
    private EditText et_info;
    private TextView tv_text_count, tv_male, tv_female, tv_preview;

    /**
     * Path the camera writes to. It is set just before the camera is launched, read again when
     * request 1 returns (to crop it) and when request 3 returns (to delete it).
     */
    private String photoPath;
    /**
     * Handed to Utils.doCrop as a StringBuilder, and read after request 3 as the path of the
     * cropped image to show, upload and preview; this class never writes to it itself.
     */
    private StringBuilder lastPathBuilder = new StringBuilder();
    /**
     * Records whether the crop came from the camera, so that only the camera's capture file is
     * deleted after cropping and a gallery image is left in place.
     */
    private boolean from_camera = false;

    private ListDialog photoListDialog, listDialog;
    private DatePickerDialog datePickerDialog;


    /**
     * Starts empty so that refreshView can run before the profile reply arrives;
     * resumeRequestCallBack replaces it wholesale.
     */
    private ResumeModel model = new ResumeModel();
    /**
     * Handles the choice from photoListDialog: position 1 opens the camera, 2 opens the image
     * picker, and any other position does nothing. Which entry is which follows the order of
     * PhotoType.getList.
     */
    private SelectInterface selectInterfacePhoto = new SelectInterface() {
        @Override
        public void select(int position, String value) {
            if (position == 1) {
                // Camera permission is checked again at tap time, because the request made in
                // initDataAfterOnCreate may have been refused.
                if (!EasyPermissions.hasPermissions(mContext, Manifest.permission.CAMERA)) {
                    toShow("你还没有授权App拍照权限,无法修改头像");
                } else {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 根据文件地址创建文件
                    photoPath = SDCardUtils.getHeadPortraitPath(mContext, String.valueOf(System.currentTimeMillis()));
                    File file = new File(photoPath);
                    // 把文件地址转换成Uri格式
                    Uri uri = Uri.fromFile(file);

                    // 设置系统相机拍摄照片完成后图片文件的存放地址
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    try {
                        // If no app can take the picture, ActivityNotFoundException is caught and
                        // only printed, so the tap has no visible effect.
                        intent.putExtra("return-data", false);
                        startActivityForResult(intent, 1);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            } else if (position == 2) {
                // The gallery path needs no camera permission and no capture file; the picked
                // image's Uri comes back in the result data as request 2.
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                startActivityForResult(intent, 2);
            }
        }
    };


    private Calendar calendar;
    /**
     * Keeps the counter in "length/600" form, for example 125 characters shows "125/600". Empty
     * text gives "0/600", the same as length 0.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s)) {
                tv_text_count.setText("0/600");
            } else {
                tv_text_count.setText(s.length() + "/600");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate; the lookups in initViewAfterOnCreate need it to
        // be in place.
        setContentView(R.layout.act_my_resume);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViewAfterOnCreate() {
        iv_portrait = findById(R.id.iv_portrait);
        normal_name = findById(R.id.normal_name);
        normal_nickname = findById(R.id.normal_nickname);
        tv_male = findById(R.id.tv_male);
        tv_female = findById(R.id.tv_female);
        normal_birth = findById(R.id.normal_birth);
        normal_education = findById(R.id.normal_education);
        normal_experience = findById(R.id.normal_experience);
        normal_phone = findById(R.id.normal_phone);
        et_info = findById(R.id.et_info);
        tv_text_count = findById(R.id.tv_text_count);
        tv_preview = findById(R.id.tv_preview);

        // This activity handles all of these clicks in onClick, dispatched by view id. Name,
        // nickname and phone are not registered because they are edited in place and read back at
        // save time.
        registerOnClickListenter(MyResumeActivity.this, iv_portrait, tv_male, tv_female, normal_birth, normal_education,
                normal_experience, tv_preview);
        et_info.addTextChangedListener(textWatcher);

        // Lets the multi-line introduction scroll inside its scrolling parent.
        et_info.setOnTouchListener(onTouchListener);
        backWithTitile("我的简历");
        // The right-hand title button is the save action, handled as R.id.tv_right in onClick.
        getRightTV(R.string.save_text).setOnClickListener(this);

    }

    @Override
    public void initDataAfterOnCreate() {
        // Starts at the current date, which is also the date the picker opens on.
        calendar = Calendar.getInstance();

        // Shows the current avatar from the global user info, rounded with radius 3, with a
        // default image while loading or on failure.
        Glide.with(mContext).load(global.userInfo().avatar).dontAnimate().placeholder(R.drawable.person).transform(new GlideRoundTransform(mContext, 3)).into(iv_portrait);
        photoListDialog = new ListDialog(mContext);
        listDialog = new ListDialog(mContext);

        // Each chosen date is written three ways: formatted text for display, a date string in the
        // tag (sent as born_year on save) and milliseconds in the model (used by the preview).
        datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(year, monthOfYear, dayOfMonth);
                normal_birth.setContentText(Utils.getDateCnStr(calendar.getTimeInMillis()));
                normal_birth.setTag(Utils.getDateStr(calendar.getTimeInMillis()));
                model.borth_time = calendar.getTimeInMillis();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        // Puts uid into the shared params before the request that uses them.
        params.put("uid", global.userId());
        requestData("user/profile", "", resumeRequestCallBack);

        // Runs once on the still-empty model so the views start in a known state; with genderType
        // still null, the female button ends up selected.
        refreshView();
        if (!EasyPermissions.hasPermissions(MyResumeActivity.this, Manifest.permission.CAMERA)) {
            EasyPermissions.requestPermissions(MyResumeActivity.this, "微步运动将要使用手机的拍照功能,用于修头像", 0, Manifest.permission.CAMERA);
        }
    }

    /**
     * Copies the model into the views. Only fields that are present (non-empty text, a birth time
     * above 0, non-null enums) overwrite a view, so a missing field leaves the view's current
     * content. Any gender other than MALE, including null, selects female.
     */
    private void refreshView() {
        if (!TextUtils.isEmpty(model.real_name)) {
            normal_name.setContentText(model.real_name);
        }
        if (!TextUtils.isEmpty(model.nickname)) {
            normal_nickname.setContentText(model.nickname);
        }
        if (model.genderType == GenderType.MALE) {
            tv_male.setSelected(true);
            tv_female.setSelected(false);
        } else {
            tv_male.setSelected(false);
            tv_female.setSelected(true);
        }

        if (model.borth_time > 0) {
            calendar.setTimeInMillis(model.borth_time);
            normal_birth.setTag(Utils.getDateStr(model.borth_time));
            normal_birth.setContentText(Utils.getDateCnStr(model.borth_time));
        }

        // The tag holds the enum's value; save sends it as "xueli" and the preview parses it back
        // with Integer.valueOf.
        if (model.educationType != null) {
            normal_education.setContentText(model.educationType.getText());
            normal_education.setTag(model.educationType.getValue());
        }

        if (model.experienceType != null) {
            normal_experience.setContentText(model.experienceType.getText());
            normal_experience.setTag(model.experienceType.getValue());
        }

        if (!TextUtils.isEmpty(model.phone)) {
            normal_phone.setContentText(model.phone);
        }

        if (!TextUtils.isEmpty(model.self_introduction)) {
            et_info.setText(model.self_introduction);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored entirely, including the call to super.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    from_camera = true;
                    // The crop result comes back as case 3 below, which is why 3 is passed here
                    // and in the gallery branch.
                    Utils.doCrop(photoPath, lastPathBuilder, null, mContext, 3);
                    break;
                case 2:
                    from_camera = false;
                    Utils.doCrop(null, lastPathBuilder, data.getData(), mContext, 3);
                    break;
                case 3:
                    if (from_camera)
                        new File(photoPath).delete();
                    try {
                        Glide.with(mContext).load("file://" + lastPathBuilder.toString()).dontAnimate().transform(new GlideRoundTransform(mContext, 3)).placeholder(R.drawable.person).into(iv_portrait);
                        String url = Const.BASE_URL + "user/picture";
                        // Builds the request's base parameters from an empty map.
                        RequestParams requestParams = Utils.addRequestParams(new HashMap<String, List<String>>(), mContext);
                        // If the path is empty or the file is missing, the upload is still sent,
                        // only without a picture part.
                        if (!TextUtils.isEmpty(lastPathBuilder)) {
                            File file = new File(lastPathBuilder.toString());
                            if (file.exists()) {
                                // The part's file name is taken from the cropped path plus ".jpg".
                                requestParams.put("picture", new FileInputStream(file), Utils.getName(lastPathBuilder.toString()) + ".jpg", "multipart/form-data");
                            }
                        }
                        AsyncRequest mRequest = new AsyncRequest(mContext, url, requestParams, getString(R.string.upload_portrait), modifyPortraitTRequestCallBack);
                        mRequest.doWork();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
            // Reached only for RESULT_OK, whatever the request code.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_portrait:
                // Storage permission is required before the source dialog is shown at all; the
                // camera permission is checked later, only for the camera choice.
                if (!EasyPermissions.hasPermissions(MyResumeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    toShow("你还没有授权App存储权限,无法修改头像");
                    return;
                } else {
                    photoListDialog.showDialog(mContext, PhotoType.getList(), null, selectInterfacePhoto);
                }
                break;
            case R.id.tv_male:
                // Gender is held only in the model, and save sends it through getValue.
                model.genderType = GenderType.MALE;
                tv_male.setSelected(true);
                tv_female.setSelected(false);
                break;
            case R.id.tv_female:
                model.genderType = GenderType.FEMALE;
                tv_male.setSelected(false);
                tv_female.setSelected(true);
                break;
            case R.id.normal_birth:
                datePickerDialog.show();
                break;
            case R.id.normal_education:
                // The dialog is given the target item, and later code reads the chosen value back
                // from that item's tag.
                listDialog.showDialog(mContext, EducationType.getList(), normal_education);
                break;
            case R.id.normal_experience:
                listDialog.showDialog(mContext, ExperienceType.getList(), normal_experience);
                break;
            case R.id.tv_right:
                // Save first copies the typed name and nickname into the model. An empty real name
                // stops here with a message, and no request is sent.
                model.real_name = normal_name.getContentText();
                model.nickname = normal_nickname.getContentText();

                if (TextUtils.isEmpty(model.real_name)) {
                    toShow("请输入昵称");
                    return;
                } else {
                    params.put("fullname", model.real_name);
                }

                params.put("nickname", model.nickname);

                params.put("sex", model.genderType.getValue());


                // Education, experience and birth year are sent only when a value has been loaded
                // or chosen, so an unset field is left out rather than sent empty.
                if (normal_education.getTag() != null) {
                    params.put("xueli", normal_education.getTag().toString());
                }

                if (normal_experience.getTag() != null) {
                    params.put("jingyan", normal_experience.getTag().toString());
                }

                if (normal_birth.getTag() != null) {
                    params.put("born_year", normal_birth.getTag().toString());
                }

                // Phone and description are always sent, even when empty.
                params.put("phone", normal_phone.getContentText());
                params.put("description", et_info.getText().toString());

                requestData("user/save", getString(R.string.submit_ing), requestCallBack);
                break;
            case R.id.tv_preview:
                // Preview shows the current screen without saving. Gender and birth time are
                // already in the model, set by their handlers, so only the edited fields are
                // copied here.
                model.real_name = normal_name.getContentText();
                model.self_introduction = et_info.getText().toString();

                if (normal_education.getTag() != null) {
                    model.educationType = EducationType.getType(Integer.valueOf(normal_education.getTag().toString()));
                }

                if (normal_experience.getTag() != null) {
                    model.experienceType = ExperienceType.getType(Integer.valueOf(normal_experience.getTag().toString()));
                }
                model.phone = normal_phone.getContentText();

                // A newly cropped local image replaces the portrait URL only in the preview model.
                if (!TextUtils.isEmpty(lastPathBuilder)) {
                    model.portrait_url = lastPathBuilder.toString();
                }
                intent = new Intent(mContext, ResumePreViewActivity.class);
                // The whole model travels as the "data" extra, with "forPreview" set for the
                // preview screen.
                intent.putExtra("data", model);
                intent.putExtra("forPreview", true);
                Utils.toLeftAnim(mContext, intent, false);
                break;

            default:
                break;
        }
        // Failed checks return before this, so super.onClick runs only when a case finishes
        // normally.
        super.onClick(v);
    }

    /**
     * Asks the parent not to intercept touches on the introduction field, so scrolling inside it
     * is not taken over by the outer scroll. Returning false still lets the EditText handle the
     * event.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        }
    };

    /**
     * Result of the portrait upload. On success it posts a re-query event; on failure it shows the
     * server message.
     */
    private TRequestCallBack modifyPortraitTRequestCallBack = new TRequestCallBack() {
        @Override
        public void callBack(JSONObject jData, JSONArray jArray, String msg, boolean isSuccess) {
            if (isSuccess) {
                //通知重新获取用户信息
                eventBus.post(new UpdateTypeModel(false, UpdateType.REQUEST_RE_QUERY_USER_INFO));
                toShow("头像修改成功");
            } else {
                toShow(msg);
            }
        }
    };

    /**
     * Result of "user/save": it posts the same re-query event as the portrait upload, so other
     * screens fetch the updated user info.
     */
    private TRequestCallBack requestCallBack = new TRequestCallBack() {
        @Override
        public void callBack(JSONObject jData, JSONArray jArray, String msg, boolean isSuccess) {
            if (isSuccess) {
                eventBus.post(new UpdateTypeModel(false, UpdateType.REQUEST_RE_QUERY_USER_INFO));
                toShow("个人信息保存成功");
            } else {
                toShow(msg);
            }
        }
    };

    /**
     * On success it replaces the model with the parsed profile and refreshes the views; on failure
     * it only shows the message, and the empty model stays.
     */
    private TRequestCallBack resumeRequestCallBack = new TRequestCallBack() {
        @Override
        public void callBack(JSONObject jData, JSONArray jArray, String msg, boolean isSuccess) {
            if (isSuccess) {
                model = ResumeModel.parse(jData);
                refreshView();
            } else {
                toShow(msg);
            }
        }
    };


}
