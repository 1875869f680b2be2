/*
 * Edits a company profile: it loads the company's data from the server, shows it in form fields
 * and choosers, checks the edits and saves them in one request. Choices for industry, property and
 * size live in view tags, the region in model.province, city and district, and the map position in
 * model.latitude and longitude with a "lat,lng" tag on the locate button. Photos are kept in
 * model.images, which ends with a null add slot until it holds MAX_IMAGE_COUNT pictures. Each new
 * photo is shown at once and then uploaded, and a tile's close button asks the server to delete
 * it. The camera, gallery and map screens report back through onActivityResult under request codes
 * 1, 2 and 6.
 */
package com.velsanix.zaipin.main.enterprise;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.velsanix.zaipin.R;
import com.velsanix.zaipin.base.AsyncRequest;
import com.velsanix.zaipin.base.BaseActivity;
import com.velsanix.zaipin.dialog.CityDialog;
import com.velsanix.zaipin.dialog.ListDialog;
import com.velsanix.zaipin.enums.CompanySizeType;
import com.velsanix.zaipin.enums.IndustryType;
import com.velsanix.zaipin.enums.PhotoType;
import com.velsanix.zaipin.enums.PropertyType;
import com.velsanix.zaipin.enums.UpdateType;
import com.velsanix.zaipin.inteface.DistrictInterface;
import com.velsanix.zaipin.inteface.SelectInterface;
import com.velsanix.zaipin.inteface.TRequestCallBack;
import com.velsanix.zaipin.main.CompanyPreviewActivity;
import com.velsanix.zaipin.model.CompanyDetail;
import com.velsanix.zaipin.model.District;
import com.velsanix.zaipin.model.PictureModel;
import com.velsanix.zaipin.model.UpdateTypeModel;
import com.velsanix.zaipin.readwrite.SDCardUtils;
import com.velsanix.zaipin.thirdparty.custom.NormalItemView;
import com.velsanix.zaipin.thirdparty.easypermissions.EasyPermissions;
import com.velsanix.zaipin.util.Const;
import com.velsanix.zaipin.util.ImageUtil;
import com.velsanix.zaipin.util.THandler;
import com.velsanix.zaipin.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnterpriseIntroduceActivity extends BaseActivity {
    private CityDialog cityDialog;
    private NormalItemView normal_industry, normal_property, normal_company_size, normal_company_address;
    private EditText et_company_name, et_simple_name, et_detail_address, et_welfare, et_company_description;
    private TextView tv_location_address, tv_preview, tv_images_tip;
    private ListDialog photoListDialog, listDialog;
    private LayoutInflater inflater;

    private LinearLayout linear_layout;
    private HorizontalScrollView horizontalScrollView;
    /**
     * Working copy of the company shown in the form; it is replaced by the parsed server reply on
     * load, and written back from the form fields only when previewing.
     */
    private CompanyDetail model = new CompanyDetail();
    /**
     * pictureModel is the photo added most recently, which the upload callback either fills with
     * its server id or removes; delPicModel is the one whose delete request is pending.
     */
    private PictureModel pictureModel, delPicModel;
    /**
     * True when model.images holds MAX_IMAGE_COUNT pictures and therefore no null add slot; the
     * add, delete and upload-failure paths keep the flag and the slot in step.
     */
    private boolean isFull = false;
    /**
     * Province ids for which the locate screen gets the province name as its city, as checked by
     * isMunicipalitiesIds.
     */
    private String[] municipalitiesIds = {"1", "2", "9", "22", "32", "33", "34"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_enterprise_intoduce);
        super.onCreate(savedInstanceState);
    }

    /**
     * onCreate 加载完之后执行的方法
     */
    @Override
    public void initViewAfterOnCreate() {
        inflater = LayoutInflater.from(mContext);
        linear_layout = findById(R.id.linear_layout);
        horizontalScrollView = findById(R.id.horizontalScrollView);
        et_company_name = findById(R.id.et_company_name);
        et_simple_name = findById(R.id.et_simple_name);
        et_detail_address = findById(R.id.et_detail_address);
        et_welfare = findById(R.id.et_welfare);
        et_company_description = findById(R.id.et_company_description);
        tv_images_tip = findById(R.id.tv_images_tip);

        normal_industry = findById(R.id.normal_industry);
        normal_property = findById(R.id.normal_property);
        normal_company_size = findById(R.id.normal_company_size);
        normal_company_address = findById(R.id.normal_company_address);
        tv_location_address = findById(R.id.tv_location_address);
        tv_preview = findById(R.id.tv_preview);
        normal_industry.setOnClickListener(this);
        normal_property.setOnClickListener(this);
        normal_company_size.setOnClickListener(this);
        normal_company_address.setOnClickListener(this);
        tv_preview.setOnClickListener(this);
        tv_location_address.setOnClickListener(this);
        // These two multi-line fields get the touch listener below, so their parent stops
        // intercepting drags while they are touched.
        et_simple_name.setOnTouchListener(onTouchListener);
        et_company_description.setOnTouchListener(onTouchListener);

        backWithTitile("企业介绍");
        // The save action for this title-bar button is handled in onClick under R.id.tv_right.
        getRightTV(R.string.save_text).setOnClickListener(this);
    }

    /**
     * onCreate 加载完之后执行的方法
     */
    @Override
    public void initDataAfterOnCreate() {
        cityDialog = new CityDialog(mContext, districtInterface);
        photoListDialog = new ListDialog(mContext);
        listDialog = new ListDialog(mContext);

        // Loads the current profile; infoRequestCallBack fills model and the form when the reply
        // arrives.
        requestData("company/my_company", "", infoRequestCallBack);

        // The camera permission is asked for up front; without it, the camera choice in the photo
        // picker only shows a message.
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            EasyPermissions.requestPermissions(this, "微步运动将要使用手机的拍照功能,添加企业图片", 0, Manifest.permission.CAMERA);
        }
    }

    /**
     * 展示网络数据
     */

    public void refreshData() {
        // Each chooser's tag gets the enum value and its label gets the text; save and preview
        // read the tags back, so a chooser left unset here counts as unselected.
        et_company_name.setText(model.name);
        et_simple_name.setText(model.simpleName);
        if (model.industry != null) {
            normal_industry.setTag(model.industry.getValue());
            normal_industry.setContentText(model.industry.getText());
        }

        if (model.property != null) {
            normal_property.setTag(model.property.getValue());
            normal_property.setContentText(model.property.getText());
        }
        if (model.companySize != null) {
            normal_company_size.setTag(model.companySize.getValue());
            normal_company_size.setContentText(model.companySize.getText());
        }
        normal_company_address.setContentText(getAddress());
        // Only a position with both coordinates above zero fills the locate button's tag;
        // otherwise the tag stays null and saving asks for a location first.
        if (model.latitude > 0.0 && model.longitude > 0.0) {
            tv_location_address.setTag(model.latitude + "," + model.longitude);
        }

        et_detail_address.setText(model.address);
        et_welfare.setText(model.welfareStr);
        et_company_description.setText(model.description);
        tv_images_tip.setText(getString(R.string.add_image_tip_args, MAX_IMAGE_COUNT));
        // Sets up the add-slot rule: a full list of MAX_IMAGE_COUNT pictures gets no slot, and any
        // shorter list gets a trailing null. Example: 4 server pictures become a list of 5 with
        // null last.
        if (model.images.size() == MAX_IMAGE_COUNT) {
            isFull = true;
        } else {
            model.images.add(null);
        }
        // false means the list is only drawn and nothing is uploaded.
        refreshPhotoViews(false);
    }

    private TRequestCallBack infoRequestCallBack = new TRequestCallBack() {
        @Override
        public void callBack(JSONObject jData, JSONArray jsonArray, String message, boolean status) {
            if (status) {
                // On failure the form is still drawn from the existing model, so the add slot and
                // empty fields appear.
                model = CompanyDetail.parse(jData);
            } else {
                toShow(message);
            }
            refreshData();
        }
    };
    private TRequestCallBack modifyRequestCallBack = new TRequestCallBack() {
        @Override
        public void callBack(JSONObject jData, JSONArray jsonArray, String message, boolean status) {
            if (status) {
                // On success an event asks other screens to query the user info again.
                eventBus.post(new UpdateTypeModel(false, UpdateType.REQUEST_RE_QUERY_USER_INFO));
                toShow("修改成功");
            } else {
                toShow(message);
            }
        }
    };
    private TRequestCallBack uploadRequestCallBack = new TRequestCallBack() {
        @Override
        public void callBack(JSONObject jData, JSONArray jsonArray, String message, boolean status) {
            if (status) {
                // The server id is stored on the new tile's model so its close button can later
                // send it as picture_id.
                pictureModel.pictureId = jData.optInt("picture_id");
            } else {
                toShow(message);
                // The tile of the photo that did not go up goes again, and a full list gets its
                // add slot back.
                model.images.remove(pictureModel);
                if (isFull) {
                    isFull = false;
                    model.images.add(null);
                }
                refreshPhotoViews(false);
            }
        }
    };
    private TRequestCallBack deleteRequestCallBack = new TRequestCallBack() {
        @Override
        public void callBack(JSONObject jData, JSONArray jsonArray, String message, boolean status) {
            if (status) {
                if (isFull) {
                    isFull = false;
                    // 列表已满时没有添加按钮，删除后补回
                    model.images.remove(delPicModel);
                    model.images.add(null);
                } else {
                    model.images.remove(delPicModel);
                }
                refreshPhotoViews(false);
            } else {
                toShow(message);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Save: the fields are checked in order, and the first missing one stops the save with
            // a message before any request value is set.
            case R.id.tv_right:
                String companyName = et_company_name.getText().toString();
                if (TextUtils.isEmpty(companyName)) {
                    toShow("请输入公司全称");
                    return;
                }
                String simpleName = et_simple_name.getText().toString();
                if (TextUtils.isEmpty(simpleName)) {
                    toShow("请输入公司简称");
                    return;
                }
                if (normal_industry.getTag() == null) {
                    toShow("请选择公司所属行业");
                    return;
                }
                if (TextUtils.isEmpty(normal_company_address.getContentText())) {
                    toShow("请选择公司地址");
                    return;
                }
                if (tv_location_address.getTag() == null) {
                    tv_location_address.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.shake_anim));
                    toShow("请定位公司经纬度");
                    return;
                }
                // addressChange is set when the region picker changes a level, and locationChange
                // is set when the map returns a different position; a changed region with no new
                // position blocks the save.
                if (model.addressChange && !model.locationChange) {
                    tv_location_address.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.shake_anim));
                    toShow("公司地址变更了，请重新定位");
                    return;
                }
                // Both flags are reset as soon as the location checks pass.
                model.addressChange = false;
                model.locationChange = false;


                String detailAddress = et_detail_address.getText().toString();
                if (TextUtils.isEmpty(detailAddress)) {
                    toShow("请输入公司详细地址");
                    return;
                }
                // With no pictures the list holds only the null add slot, of size 1, so one entry
                // or fewer means nothing was uploaded.
                if (model.images == null || model.images.size() <= 1) {
                    toShow("请上传公司照片");
                    return;
                }
                String welfare = et_welfare.getText().toString();
                String introduce = et_company_description.getText().toString();
                // Field values go into the inherited params object, not a local one, before
                // requestData is called.
                params.put("title", companyName);
                params.put("company_short_title", simpleName);
                params.put("body", introduce);
                params.put("company_attr_industry", normal_industry.getTag().toString());
                // Property and company size are optional and sent only when chosen.
                if (normal_property.getTag() != null) {
                    params.put("company_attr_property", normal_property.getTag().toString());
                }
                if (normal_company_size.getTag() != null) {
                    params.put("company_attr_companysize", normal_company_size.getTag().toString());
                }
                // city1 is sent from model.province whenever the save gets this far.
                params.put("city1", model.province.id);
                // City, district and welfare tags are sent only when set; one left out now must
                // not go out with an earlier save's value.
                params.remove("city2");
                params.remove("city3");
                params.remove("fuli_tags");
                if (model.city != null && !TextUtils.isEmpty(model.city.id)) {
                    params.put("city2", model.city.id);
                }
                if (model.district != null && !TextUtils.isEmpty(model.district.id)) {
                    params.put("city3", model.district.id);
                }

                params.put("address", detailAddress);
                // Sent as "lat,lng" from model, the same format as the locate button's tag.
                params.put("address_lat_lng", model.latitude + "," + model.longitude);
                if (!TextUtils.isEmpty(welfare)) {
                    // Full-width commas become ASCII commas; for example "a，b" is sent as "a,b".
                    params.put("fuli_tags", welfare.replace("，", ","));
                }
                requestData("company/save", getString(R.string.submit_ing), modifyRequestCallBack);


                break;
            case R.id.normal_industry:
                // Each chooser opens the shared list dialog with its type's options and is passed
                // the view that was tapped.
                listDialog.showDialog(mContext, IndustryType.getList(), normal_industry);
                break;
            case R.id.normal_property:
                listDialog.showDialog(mContext, PropertyType.getList(), normal_property);
                break;
            case R.id.normal_company_size:
                listDialog.showDialog(mContext, CompanySizeType.getList(), normal_company_size);
                break;
            case R.id.normal_company_address:
                // The region picker reports its choice back through districtInterface.
                cityDialog.showDialog(global.getProvinces());
                break;
            case R.id.tv_location_address:
                if (TextUtils.isEmpty(normal_company_address.getContentText())) {
                    normal_company_address.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.shake_anim));
                    toShow("请选择公司地址");
                    return;
                }

                Log.i("AAA", "原地址：" + getAddress());
                intent = new Intent(mContext, LocationToAddressActivity.class);
                //直辖市只取第一级城市
                if (isMunicipalitiesIds(model.province.id)) {
                    intent.putExtra("city", model.province.name);
                    if (model.district != null && !TextUtils.isEmpty(model.district.name)) {
                        intent.putExtra("ditrict", model.district.name);
                    }
                } else {
                    // Outside the listed municipality ids the city name is sent, and a district
                    // named 市辖区 is left out, as is a level that is not set.
                    if (model.city != null) {
                        intent.putExtra("city", model.city.name);
                    }
                    if (model.district != null && !"市辖区".equals(model.district.name)) {
                        intent.putExtra("ditrict", model.district.name);
                    }

                }

                // Request code 6 brings the chosen position back through onActivityResult.
                Utils.toLeftAnimForResult(mContext, intent, 6);
                break;
            case R.id.tv_preview:
                // Preview copies the form into model and passes it to the preview screen without
                // saving.
                intent = new Intent(mContext, CompanyPreviewActivity.class);
                intent.putExtra("preView", true);
                model.name = et_company_name.getText().toString();
                model.simpleName = et_simple_name.getText().toString();
                if (normal_industry.getTag() != null) {
                    // The tags hold the enum's value, so the value is parsed back to an int to
                    // look up the type.
                    model.industry = IndustryType.getType(Integer.valueOf(normal_industry.getTag().toString()));
                }
                if (normal_property.getTag() != null) {
                    model.property = PropertyType.getType(Integer.valueOf(normal_property.getTag().toString()));
                }
                if (normal_company_size.getTag() != null) {
                    model.companySize = CompanySizeType.getType(Integer.valueOf(normal_company_size.getTag().toString()));
                }
                // The address shown in the preview is the region text, not the detail address
                // field.
                model.address = normal_company_address.getContentText();
                model.description = et_company_description.getText().toString();
                String welfareStr = et_welfare.getText().toString();
                if (!TextUtils.isEmpty(welfareStr)) {
                    // The split uses ASCII commas when any are present and full-width ones
                    // otherwise; for example "a,b" and "a，b" both give [a, b], but "a,b，c" gives
                    // [a, b，c].
                    if (welfareStr.contains(",")) {
                        model.welfare = Arrays.asList(welfareStr.split(","));
                    } else {
                        model.welfare = Arrays.asList(welfareStr.split("，"));
                    }

                }
                intent.putExtra("data", model);
                Utils.toLeftAnim(mContext, intent, false);
                break;
        }
        super.onClick(v);
    }


    /**
     * Upper bound on the entries in model.images, counting the add slot while it is present.
     */
    private static final int MAX_IMAGE_COUNT = 10;
    /* 拍照路径 */
    private String photoPath;
    /* 处理后图片路径 */
    private String newPhotoPath;
    /**
     * Handles the photo source dialog: id 1 starts the camera and id 2 the gallery, and each is
     * started with its id as the request code that onActivityResult switches on.
     */
    private SelectInterface selectInterfacePhoto = new SelectInterface() {

        @Override
        public void select(int id, String name) {
            if (id == 1) {// 拍照
                if (!EasyPermissions.hasPermissions(mContext, Manifest.permission.CAMERA)) {
                    toShow("你还没有授权App拍照权限,无法修改头像");
                } else {
                    Intent photoAct = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes its full image to this file; case 1 of onActivityResult
                    // reads it back through this field.
                    photoPath = SDCardUtils.getHeadPortraitPath(mContext, String.valueOf(System.currentTimeMillis()));
                    photoAct.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
                    try {
                        photoAct.putExtra("return-data", false);
                        startActivityForResult(photoAct, 1);
                    } catch (ActivityNotFoundException anf) {
                        anf.printStackTrace();
                    }
                }
            } else if (id == 2) {// 相册
                Intent picutreAct = new Intent();
                picutreAct.setType("image/*");// 设置文件类型
                picutreAct.setAction(Intent.ACTION_PICK);
                startActivityForResult(picutreAct, 2);
            }

        }
    };
    /**
     * Scrolls the photo strip to its right end so the add slot or the newest picture is visible;
     * it runs from a queued message rather than inline, after the tiles have been added.
     */
    private THandler scrollTHandler = new THandler() {
        public void handleMessage(Message msg) {
            horizontalScrollView.smoothScrollTo(Integer.MAX_VALUE, 0);
            super.handleMessage(msg);
        }
    };

    /**
     * Stops the parent from intercepting the touch, so the multi-line field scrolls its own text;
     * returning false lets the field still handle the event.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        }
    };
    // / <summary>
    // / 从相册，拍照，返回后的结果
    // / </summary>
    // / <param name="requestCode">请求编号</param>
    // / <param name="resultCode">结果编号</param>
    // / <param name="data">返回数据</param>
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, and super is called only for RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case 1:
                    // The captured photo is decoded against screen_height and saved as a JPEG
                    // under a new name, and then the raw capture file is deleted.
                    newPhotoPath = SDCardUtils.getImgPath(mContext, String.valueOf(System.currentTimeMillis()));
                    Bitmap bitmap = ImageUtil.decodeBitmap(photoPath, screen_height);// 生成图片
                    ImageUtil.saveJPGE_After(bitmap, newPhotoPath);
                    pictureModel = new PictureModel(0, newPhotoPath);
                    // Adds the picture before the null slot; when the list is already at
                    // MAX_IMAGE_COUNT, the slot itself is replaced. Example: 9 pictures plus the
                    // slot (size 10) become 10 pictures with isFull set, while 3 pictures plus the
                    // slot (size 4) become 4 pictures plus the slot.
                    if (model.images.size() == MAX_IMAGE_COUNT) {
                        model.images.set(model.images.size() - 1, pictureModel);
                        isFull = true;
                    } else {
                        model.images.add(model.images.size() - 1, pictureModel);
                    }
                    try {
                        File file = new File(photoPath);
                        if (file != null && file.exists()) {
                            file.delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // true means the new tile is drawn and newPhotoPath is uploaded.
                    refreshPhotoViews(true);
                    break;
                case 2:
                    newPhotoPath = SDCardUtils.getImgPath(mContext, String.valueOf(System.currentTimeMillis()));
                    // The gallery item's content Uri is turned into a file path before decoding.
                    String filePath = Utils.getRealFilePath(mContext, data.getData());
                    Bitmap albumBitmap = ImageUtil.decodeBitmap(filePath, screen_height);
                    ImageUtil.saveJPGE_After(albumBitmap, newPhotoPath);
                    pictureModel = new PictureModel(0, newPhotoPath);
                    // Same slot handling as in case 1: the picture goes before the slot, or takes
                    // its place when the list is at MAX_IMAGE_COUNT.
                    if (model.images.size() == MAX_IMAGE_COUNT) {
                        model.images.set(model.images.size() - 1, pictureModel);
                        isFull = true;
                    } else {
                        model.images.add(model.images.size() - 1, pictureModel);
                    }
                    try {
                        File file = new File(photoPath);
                        if (file != null && file.exists()) {
                            file.delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    refreshPhotoViews(true);

                    break;
                case 6://地图定位
                    // A missing extra reads as 0.0, which leaves the tag untouched below.
                    double latitude = data.getDoubleExtra("latitude", 0.00);
                    double longitude = data.getDoubleExtra("longitude", 0.00);
                    // locationChange is true when either coordinate differs from the stored one,
                    // and that is what lets a save pass after the region has changed.
                    model.locationChange = (longitude != model.longitude || latitude != model.latitude);
                    model.latitude = latitude;
                    model.longitude = longitude;
                    if (model.latitude > 0.0 && model.longitude > 0.0) {
                        tv_location_address.setTag(model.latitude + "," + model.longitude);
                    }

                    break;

            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Rebuilds the whole photo strip from model.images, one 80dp tile per entry; when upload is
     * true it also posts newPhotoPath to the server, while the new tile is already on screen.
     */
    private void refreshPhotoViews(boolean upload) {
        linear_layout.removeAllViews();
        View view;
        for (final PictureModel picModel : model.images) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utils.dip2px(mContext, 80), Utils.dip2px(mContext, 80));
            layoutParams.setMargins(Utils.dip2px(mContext, 10), 0, 0, 0);
            view = inflater.inflate(R.layout.item_enterprise_img, null);

            ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);
            ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
            // The null entry is the add slot, and tapping it opens the photo source dialog.
            if (picModel == null) {
                iv_close.setVisibility(View.INVISIBLE);
                iv_img.setImageResource(R.drawable.add_img);
                iv_close.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        photoListDialog.showDialog(mContext, PhotoType.getList(), null, selectInterfacePhoto);
                    }
                });
            } else {
                iv_close.setVisibility(View.VISIBLE);
                if (Utils.isUri(picModel.url)) {
                    Glide.with(mContext).load(picModel.url).dontAnimate().placeholder(R.drawable.img_default).into(iv_img);
                } else {
                    Glide.with(mContext).load("file://" + picModel.url).dontAnimate().placeholder(R.drawable.img_default).into(iv_img);
                }
                iv_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Remembered so the delete callback knows which entry to take out of the
                        // list; the list changes only after the server confirms.
                        delPicModel = picModel;
                        params.put("picture_id", picModel.pictureId);
                        requestData("company/picture_del", getString(R.string.deleting_picture), deleteRequestCallBack);
                    }
                });
            }
            linear_layout.addView(view, layoutParams);
        }
        scrollTHandler.sendEmptyMessage(0);
        if (upload) {
            try {
                // A fresh RequestParams is used for the upload, separate from the inherited
                // params.
                RequestParams requestParams = Utils.addRequestParams(new HashMap<String, String>(), mContext);
                if (!TextUtils.isEmpty(newPhotoPath)) {//带文件
                    File file=new File(newPhotoPath);
                    if(file.exists()){
                        // The file goes in the picture field, named after newPhotoPath's name plus
                        // .jpg; if the file is missing, the request still goes out without it.
                        requestParams.put("picture", new FileInputStream(file), Utils.getName(newPhotoPath) + ".jpg", "multipart/form-data");
                    }
                }
                new AsyncRequest(mContext, Const.BASE_URL + "company/picture_add", requestParams, getString(R.string.upload_picture), uploadRequestCallBack).doWork();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Linear scan of municipalitiesIds; a null or unlisted id gives false.
     */
    private boolean isMunicipalitiesIds(String id) {
        boolean result = false;
        for (String idStr : municipalitiesIds) {
            if (idStr.equals(id)) {
                result = true;
            }
        }
        return result;
    }

    private DistrictInterface districtInterface = new DistrictInterface() {
        @Override
        public void callback(District province, District city, District district) {
            // A difference at any of the three levels marks the address as changed, which on save
            // demands a new map position, picked after this change. Picking the same levels again
            // keeps that demand.
            if (!(province.equals(model.province) && city.equals(model.city) && district.equals(model.district))) {
                model.addressChange = true;
                model.locationChange = false;
            }
            // All three levels are stored and the address label is redrawn, whether or not they
            // changed.
            model.province = province;
            model.city = city;
            model.district = district;
            normal_company_address.setContentText(getAddress());
        }
    };

    /**
     * Joins the province, city and district names with no separator and skips missing ones; for
     * example A, null, C gives "AC", and nothing set gives an empty string, which save and locate
     * treat as no address.
     */
    private String getAddress() {
        StringBuilder addressBuider = new StringBuilder();
        if (model.province != null && !TextUtils.isEmpty(model.province.name)) {
            addressBuider.append(model.province.name);
        }
        if (model.city != null && !TextUtils.isEmpty(model.city.name)) {
            addressBuider.append(model.city.name);
        }
        if (model.district != null && !TextUtils.isEmpty(model.district.name)) {
            addressBuider.append(model.district.name);
        }
        return addressBuider.toString();
    }

}
