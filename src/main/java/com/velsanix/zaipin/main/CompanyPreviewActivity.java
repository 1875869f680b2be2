/*
 * Shows a company's details: name, industry, property, size, address, description, welfare tags
 * and an image pager. When the "preView" extra is true, it displays the CompanyDetail passed as
 * the "data" extra. Otherwise it requests company/detail for the "companyId" extra and parses the
 * reply with CompanyDetail.parse. Both paths end in refreshData, which fills every view from
 * model, so model must be set before that call.
 */
package com.velsanix.zaipin.main;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velsanix.zaipin.R;
import com.velsanix.zaipin.adapter.ImagePagerAdapter;
import com.velsanix.zaipin.base.BaseActivity;
import com.velsanix.zaipin.inteface.TRequestCallBack;
import com.velsanix.zaipin.model.CompanyDetail;
import com.velsanix.zaipin.model.PictureModel;
import com.velsanix.zaipin.thirdparty.custom.AutoLineFeedLayout;
import com.velsanix.zaipin.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公司详情预览界面
 */
public class CompanyPreviewActivity extends BaseActivity {

    private LayoutInflater inflater;
    private View linear_welfare, view_img_parent;
    private ViewPager viewPager;
    private AutoLineFeedLayout linear_wrap_layout;
    private ImagePagerAdapter pagerAdapter;

    /**
     * Holds one ImageView per image; refreshData only appends to it, and the whole list goes to
     * ImagePagerAdapter.
     */
    private List<ImageView> imageViews = new ArrayList<>();
    private TextView tv_count,tv_address,tv_description,tv_standard,
    tv_company_name,tv_industry,tv_company_category;
    private ImageView iv_location;
    private CompanyDetail model;
    private boolean preView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_company_preview);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViewAfterOnCreate() {
        inflater = LayoutInflater.from(mContext);

        linear_welfare = findById(R.id.linear_welfare);
        linear_wrap_layout = findById(R.id.linear_wrap_layout);
        viewPager = findById(R.id.viewPager);
        view_img_parent = findById(R.id.view_img_parent);

        tv_company_name = findById(R.id.tv_job_name);
        tv_industry = findById(R.id.tv_industry);
        tv_company_category = findById(R.id.tv_company_category);
        tv_standard = findById(R.id.tv_standard);
        tv_address = findById(R.id.tv_address);
        tv_description = findById(R.id.tv_description);
        tv_count = findById(R.id.tv_count);

        iv_location = findById(R.id.iv_location);
        // The location icon is always hidden on this screen.
        iv_location.setVisibility(View.GONE);

        // This class defines no onClick, so taps on the image area go to the inherited handler.
        view_img_parent.setOnClickListener(this);
    }

    @Override
    public void initDataAfterOnCreate() {

        // The image area is sized from screen_width with factor 0.6 through Utils.getParamL_H
        // before the pager is filled.
        view_img_parent.setLayoutParams(Utils.getParamL_H(view_img_parent,screen_width,0.6d));

        // The adapter is attached empty; refreshData supplies its pages later.
        pagerAdapter = new ImagePagerAdapter(mContext);
        viewPager.setAdapter(pagerAdapter);

        // preView defaults to false, so without the extra the screen always loads from the server.
        if(intent.getBooleanExtra("preView",false)){
            model = (CompanyDetail) intent.getSerializableExtra("data");
            // The last image entry is dropped before display when it is the empty add slot; a
            // full list has none. This changes the passed-in model's list.
            if(model.images!=null && model.images.size()>0 && model.images.get(model.images.size()-1)==null){
                model.images.remove(model.images.size()-1);
            }
            backWithTitile("公司详情预览");
            refreshData();
        }else{
            backWithTitile("公司详情");
            // company_id is taken from the "companyId" extra and put into params before
            // requestData, and the reply arrives in companyRequestCallBack.
            params.put("company_id", intent.getStringExtra("companyId"));
            requestData("company/detail", "", companyRequestCallBack );
        }

    }

    /**
     * On success the JSON is parsed into model and shown; on failure msg is shown and the views
     * keep their layout defaults.
     */
    private TRequestCallBack companyRequestCallBack = new TRequestCallBack() {
        @Override
        public void callBack(JSONObject jData, JSONArray jArray, String msg, boolean flag) {
            if (flag) {
                model = CompanyDetail.parse(jData);
                refreshData();
            } else {
                toShow(msg);
            }
        }
    };


    /**
     * Requires model and model.welfare to be non-null, since the loop reads the list directly;
     * industry, property and companySize are optional.
     */
    private void refreshData(){

        linear_welfare.setVisibility(View.VISIBLE);
        // Old tags are removed first so the row matches the model exactly; each label gets a
        // freshly inflated item_job_tag TextView.
        linear_wrap_layout.removeAllViews();
        for(String label : model.welfare){
            TextView textView = (TextView) inflater.inflate(R.layout.item_job_tag,null);
            textView.setText(label);
            linear_wrap_layout.addView(textView);
        }

        tv_company_name.setText(model.name);
        // When one of these fields is null, its TextView keeps whatever text the layout gave it.
        if(model.industry!=null){
            tv_industry.setText(model.industry.getText());
        }

        if(model.property!=null){
            tv_company_category.setText(model.property.getText());
        }

        // 公司规模
        if(model.companySize!=null){
            tv_standard.setText(model.companySize.getText());
        }

        tv_address.setText(model.address);
        tv_description.setText(model.description);


        // 图片轮播
        if(model.images!=null && model.images.size()>0){
            tv_count.setVisibility(View.VISIBLE);
            tv_count.setText(String.valueOf(model.images.size()));
            for(PictureModel pictureModel : model.images){
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageViews.add(imageView);
                if(Utils.isUri(pictureModel.url)){
                    Glide.with(mContext).load(pictureModel.url)
                            .dontAnimate().placeholder(R.drawable.img_default).into(imageView);
                }else{
                    Glide.with(mContext).load("file://" + pictureModel.url)
                            .dontAnimate().placeholder(R.drawable.img_default).into(imageView);
                }
            }

            // The adapter receives the full list once, after every image has been queued for
            // loading.
            pagerAdapter.refreshData(imageViews);
        }
    }

}
