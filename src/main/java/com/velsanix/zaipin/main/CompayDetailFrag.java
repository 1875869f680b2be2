/*
 * Shows one company's profile as a header above a pull-to-refresh list of its comments.
 * initDataAfterOnCreate reads the companyId argument and requests company/detail. The callback for
 * that request parses a CompanyDetail and fills the header and image pager through refreshData.
 * Pull gestures and SEND_COMMENT events load pages of comment/company_list into list. The fragment
 * stays registered on the event bus from initViewAfterOnCreate until onDestroy, and header clicks
 * open a walking route in the Baidu map app, the comment screen, or the login screen for guests.
 */
package com.velsanix.zaipin.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;
import com.bumptech.glide.Glide;
import com.velsanix.zaipin.R;
import com.velsanix.zaipin.adapter.ImagePagerAdapter;
import com.velsanix.zaipin.base.BaseFragment;
import com.velsanix.zaipin.dialog.CustomDialog;
import com.velsanix.zaipin.enums.UpdateType;
import com.velsanix.zaipin.inteface.CallBackInterface;
import com.velsanix.zaipin.inteface.JsonInterface;
import com.velsanix.zaipin.inteface.TRequestCallBack;
import com.velsanix.zaipin.main.account.LoginActivity;
import com.velsanix.zaipin.main.enterprise.Comment;
import com.velsanix.zaipin.main.enterprise.CommentAdapter;
import com.velsanix.zaipin.model.CompanyDetail;
import com.velsanix.zaipin.model.PictureModel;
import com.velsanix.zaipin.model.UpdateTypeModel;
import com.velsanix.zaipin.thirdparty.pullToRefresh.PullToRefreshBase;
import com.velsanix.zaipin.util.Utils;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 企业详情界面
 */
public class CompayDetailFrag extends BaseFragment implements
		View.OnClickListener, PullToRefreshBase.OnPullRefreshListener {
	/**
	 * Comment rows; a lone null element stands for the no-comments state, set before the first
	 * load and again whenever a loaded page leaves the list empty.
	 */
	private List<Comment> list = new ArrayList<Comment>();
	private CommentAdapter adapter;
	private TextView tv_company_name, tv_industry, tv_company_category,
			tv_standard, tv_address, tv_description, tv_count,
			tv_comment_title, tv_to_comment;
	private ImageView iv_location;
	private CompanyDetail model;
	private View view_img_parent;
	private ViewPager viewPager;
	private ImagePagerAdapter pagerAdapter;
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	/**
	 * Page currently shown in the image pager, kept up to date by pageChangeListener so that a
	 * tapped image opens the browser at that position.
	 */
	private int index;
	/**
	 * Read from the fragment arguments and used both as the company_id request parameter and as
	 * the extra handed to SendCommentActivity.
	 */
	private int companyId;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The layout is chosen before super.onCreate runs, the same order the activities in this
		// package use with setContentView.
		setContentLayout(R.layout.frag_company_detail);
		super.onCreate(savedInstanceState);

	}

	@Override
	public void initViewAfterOnCreate() {
		refresh_list = findById(R.id.refresh_list);
		Utils.initListView(refresh_list, screen_width, mContext, true);
		refresh_list.setOnRefreshListener(this);
		// Registered here and unregistered in onDestroy, so onEvent receives comment updates only
		// while the fragment exists.
		eventBus.register(this);

	}

	@Override
	public void initDataAfterOnCreate() {
		companyId = getArguments().getInt("companyId");
		// The company id goes into the shared params before the detail request is made.
		params.put("company_id", companyId);
		requestData("company/detail", "", companyRequestCallBack);
		// Seeds the null placeholder so the list is not empty before any comments arrive.
		list.add(null);
		adapter = new CommentAdapter(mContext, list);
		// The header goes in before the adapter, which older systems require.
		refresh_list.getRefreshableView().addHeaderView(headerView());
		refresh_list.setAdapter(adapter);
		refresh_list.setRefreshing();

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		pull_down = true;
		// With pull_down true, requestCallBack clears the list before adding the first page.
		requestFirstData("comment/company_list", requestCallBack);

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		pull_down = false;
		// With pull_down false, existing comments are kept and the next page is appended after
		// them.
		requestMoreData("comment/company_list", requestCallBack);

	}

	@Override
	public void onDestroy() {
		eventBus.unregister(this);
		super.onDestroy();
	}

	@Subscribe
	public void onEvent(UpdateTypeModel updateTypeModel) {
		// Only SEND_COMMENT events matter: the first page of comments is reloaded so a newly sent
		// comment appears, and other update types are ignored.
		if (updateTypeModel.updateType == UpdateType.SEND_COMMENT) {
			pull_down = true;
			requestFirstData("comment/company_list", requestCallBack);
		}
	}

	/**
	 * 头部view
	 */
	private View headerView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.header_compnay, null);
		tv_company_name = (TextView) view.findViewById(R.id.tv_job_name);
		view_img_parent = view.findViewById(R.id.view_img_parent);
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		tv_industry = (TextView) view.findViewById(R.id.tv_industry);
		tv_company_category = (TextView) view
				.findViewById(R.id.tv_company_category);
		tv_standard = (TextView) view.findViewById(R.id.tv_standard);
		tv_address = (TextView) view.findViewById(R.id.tv_address);
		tv_description = (TextView) view.findViewById(R.id.tv_description);
		iv_location = (ImageView) view.findViewById(R.id.iv_location);
		tv_count = (TextView) view.findViewById(R.id.tv_count);
		tv_comment_title = (TextView) view.findViewById(R.id.tv_comment_title);
		tv_to_comment = (TextView) view.findViewById(R.id.tv_to_comment);

		iv_location.setOnClickListener(this);
		tv_to_comment.setOnClickListener(this);
		// Enterprise accounts get no comment button; the view is removed from the layout rather
		// than disabled.
		if (global.isEnterprise()) {
			tv_to_comment.setVisibility(View.GONE);
		}
		viewPager.addOnPageChangeListener(pageChangeListener);
		// The image area's size is derived from the screen width with a 0.6 factor.
		view_img_parent.setLayoutParams(Utils.getParamL_H(view_img_parent,
				screen_width, 0.6));
		pagerAdapter = new ImagePagerAdapter(mContext);
		viewPager.setAdapter(pagerAdapter);

		return view;
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			index = position;
			super.onPageSelected(position);
		}

	};

	// - - - - - - - - - - - - - - - - - - - - - -网络回调- - - - - - - - - - - - -
	private TRequestCallBack companyRequestCallBack = new TRequestCallBack() {

		@Override
		public void callBack(JSONObject jData, JSONArray jArray, String msg,
				boolean success) {
			if (success) {
				// Kept in model so onClick can later check its coordinates and city; refreshData
				// then copies it into the header views.
				model = CompanyDetail.parse(jData);
				refreshData();
			} else
				toShow(msg);
		}
	};

	private TRequestCallBack requestCallBack = new TRequestCallBack() {

		@Override
		public void callBack(JSONObject jData, JSONArray jArray, String msg,
				boolean success) {
			if (success) {
				if (pull_down)
					list.clear();
				// Each element of the list array is parsed into a Comment and appended, and the
				// returned flag, judged against records_of_page, is kept in has_more for later
				// pull-ups.
				has_more = Utils.JSonArray(jData.optJSONArray("list"),
						records_of_page, new JsonInterface() {

							@Override
							public void parse(JSONObject jData, int index) {
								list.add(Comment.parse(jData));
							}
						});

				// An empty result, such as a fresh reload that finds zero comments, leaves just
				// the null placeholder.
				if (list.size() == 0)
					list.add(null);
				// The title shows the server's totalnum, not the number of rows loaded, so it can
				// read 评论(23) while only one page is listed.
				tv_comment_title.setText("评论(" + jData.optInt("totalnum") + ")");
				adapter.refreshData(list);
			} else
				toShow(msg);
			// Sent after both success and failure, so whatever the base handler does for message 0
			// also runs after a failed load.
			handler.sendEmptyMessage(0);
		}
	};

	// - - - - - - - - - - - - - - - - - - - - - - - 刷新- - - - - - - - - - - -
	private void refreshData() {
		tv_company_name.setText(model.name);
		tv_industry.setText(model.industry.getText());
		tv_company_category.setText(model.property.getText());
		tv_standard.setText(model.companySize.getText());

		// Province, city, district and street address are joined with no separator between them.
		tv_address.setText(model.province.name + model.city.name
				+ model.district.name + model.address);
		tv_description.setText(Html.fromHtml(model.description));

		// The count label and the pager are filled only when the company has at least one image;
		// otherwise they keep their layout defaults.
		if (model.images != null && model.images.size() > 0) {
			tv_count.setVisibility(View.VISIBLE);
			tv_count.setText(String.valueOf(model.images.size()));
			for (PictureModel pictureModel : model.images) {
				ImageView imageView = new ImageView(mContext);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageViews.add(imageView);

				Glide.with(mContext).load(pictureModel.url).dontAnimate()
						.placeholder(R.drawable.img_default).into(imageView);
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Checks model again at click time, stores every image path globally and
						// opens the browser at the pager's current index rather than at this
						// image's own position.
						if (model.images != null && model.images.size() > 0) {
							global.setImgPaths(Utils
									.getPathList(model.images));
							intent = new Intent(mContext,
									ImageBrowserActivity.class);
							intent.putExtra("index", index);
							Utils.toLeftAnim(mContext, intent, false);
						}
					}
				});
			}
			pagerAdapter.refreshData(imageViews);
		}

	}

	// - - - - - - - - - - - - - - - - - - - - - 监听- - - - - - - - - - - - - -
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_location:
			try {
				// Both coordinates must be positive. A company at zero or negative latitude or
				// longitude gets no route, and so does one whose detail has not come.
				if (model != null && model.longitude > 0 && model.latitude > 0) {
					// The route starts from the location kept in global and ends at the company's
					// coordinates, labelled with its city name.
					BDLocation bdLocation = global.getLocation();
					LatLng selfPoint = new LatLng(bdLocation.getLatitude(),
							bdLocation.getLongitude());
					RouteParaOption para = new RouteParaOption()
							.startPoint(selfPoint)

							.endPoint(
									new LatLng(model.latitude, model.longitude))
							.endName(model.city.name);
					try {
						BaiduMapRoutePlan.openBaiduMapWalkingRoute(para,
								mContext);
					} catch (BaiduMapAppNotSupportNaviException e) {
						// Handed on to the offer to install the map app below.
						throw e;
					} catch (Exception e) {
						// Any other failure to open the route is only logged, and no dialog is
						// shown.
						e.printStackTrace();
					}
				}
			} catch (BaiduMapAppNotSupportNaviException e) {
				new CustomDialog.Builder(mContext).setTitle("温馨提示")
						.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？")
						.callBack(new CallBackInterface() {

							@Override
							public void callback(boolean result) {
								// Only a confirmed dialog leads to the install page for the map
								// app.
								if (result) {
									OpenClientUtil
											.getLatestBaiduMapApp(mContext);
								}

							}
						}).createDialog().show();

			}
			break;
		case R.id.tv_reward:
			new CustomDialog.Builder(mContext).setTitle("温馨提示")
					.setMessage("请详细查看悬赏协议")
					.callBack(new CallBackInterface() {

						// The reward notice ignores the user's choice.
						@Override
						public void callback(boolean result) {

						}
					}).createDialog().show();

			break;
		case R.id.tv_to_comment:
			// Guests are told they are not logged in and sent to LoginActivity; logged-in users
			// open SendCommentActivity for this company.
			if (!global.isLogin()) {
				toShow("您还没有登录");
				Utils.bottomToCurrent(mContext, new Intent(mContext,
						LoginActivity.class));
			} else {
				intent = new Intent(mContext, SendCommentActivity.class);
				intent.putExtra("companyId", companyId);
				Utils.toLeftAnim(mContext, intent, false);
			}
			break;
		default:
			break;
		}
	}

}
