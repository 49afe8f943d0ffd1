/*
 * Builds the home screen: a rotating image banner, three tab buttons for video, activity and
 * article categories, a horizontal recommendation list and a newest-items list, all filled from
 * POST requests that send the app id. createView inflates and wires the views and registers
 * HomeReceiver; initData then calls onFragmentResume, which runs onRefresh while needsRefresh is
 * set. onRefresh clears the shared lists and sends six requests whose callbacks refill those lists
 * and show or hide each section. Taps on banner, recommendation or newest items fetch that
 * entity's details, and the detail callbacks open the matching activity.
 */
package com.weldevo.train.home;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.weldevo.train.BaseFragment;
import com.weldevo.train.R;
import com.weldevo.train.TrainAppContext;
import com.weldevo.train.constants.AppConfig;
import com.weldevo.train.constants.BroadcastActions;
import com.weldevo.train.event.EventActivity;
import com.weldevo.train.info.InfoActivity;
import com.weldevo.train.model.BannerModel;
import com.weldevo.train.model.CategoryModel;
import com.weldevo.train.model.NewestModel;
import com.weldevo.train.model.RecommendModel;
import com.weldevo.train.platform.util.StringUtils;
import com.weldevo.train.ui.HorizontalListView;
import com.weldevo.train.ui.pulltorefresh.PullToRefreshBase;
import com.weldevo.train.ui.pulltorefresh.PullToRefreshScrollView;
import com.weldevo.train.util.DataHelper;
import com.weldevo.train.util.UiUtils;
import com.weldevo.train.video.VideoActivity;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.ServerImageDownloader;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements View.OnClickListener,
		com.bigkoo.convenientbanner.listener.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ScrollView> {

	// 广告图片信息
	private ConvenientBanner banner;

	/**
	 * Image URLs handed to the banner as its pages; parseBanners fills this in step with
	 * bannerList, so index i in both names the same banner.
	 */
	private List<String> bannerImageUrls = new ArrayList<>();
	
	/**
	 * Package-visible because NewestCallback appends to newestList and the click listeners read
	 * both lists by row position; onRefresh clears both before it requests them again.
	 */
	List<RecommendModel> recommendList = new ArrayList<>();
	List<NewestModel> newestList = new ArrayList<>();
	
	// 视频,活动,资讯 tab
	private ImageButton videoTabButton, activityTabButton, informationTabButton;

	// 专家推荐
	private HorizontalListView horizontalList;
	private RecommendAdapter recommendAdapter;

	// 最新动态
	ListView newestListView;
	NewestAdapter newestAdapter;

	// 滑动刷新scrollview
	private PullToRefreshScrollView refreshScrollView;

	private ProgressDialog progressDialog;
	DataHelper dataHelper;

	private BroadcastReceiver receiver;

	/**
	 * Category lists that parseCategoryList fills and onClick passes whole to the tab activities;
	 * while a list is empty its tab shows a toast instead.
	 */
	private List<CategoryModel> videoCategories = new ArrayList<>();
	private List<CategoryModel> articleCategories = new ArrayList<>();
	private List<CategoryModel> activityCategories = new ArrayList<>();
	private List<BannerModel> bannerList = new ArrayList<>();

	/**
	 * Starts true so the first onFragmentResume loads data; it is cleared after each load and set
	 * again only by HomeReceiver.
	 */
	boolean needsRefresh = true;

	@Override
	protected View createView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.home_fragment, container, false);
		initViews();
		// Registered here and removed in onDestroy, so refresh broadcasts are heard for the whole
		// life of the fragment, including while it is hidden.
		registerLocalReceiver();
		return view;
	}

	private void registerLocalReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BroadcastActions.ACTION_REFRESH_HOME);
		receiver = new HomeReceiver(this);
		// Uses the application's LocalBroadcastManager instance; onDestroy unregisters from the
		// same instance so the removal matches.
		LocalBroadcastManager.getInstance(TrainAppContext.getInstance())
				.registerReceiver(receiver, intentFilter);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding does nothing; showing again reloads only if a refresh broadcast set needsRefresh
		// in the meantime.
		if (!hidden) {
			onFragmentResume();
		}
	}

	@Override
	public void onFragmentResume() {
		// The dialog is kept in progressDialog so that onRefresh can dismiss it.
		if (needsRefresh) {
			progressDialog = UiUtils.showProgressDialog(activity, "",
					activity.getString(R.string.dlg_msg_wait), null);
			triggerRefresh();
			needsRefresh = false;
		}
	}

	private void triggerRefresh() {
		// Calls onRefresh directly, the same method a pull gesture reaches, so manual and
		// programmatic reloads share one path.
		onRefresh(refreshScrollView);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(TrainAppContext.getInstance())
				.unregisterReceiver(receiver);
	}

	/**
	 * 初始化各视图组件
	 */
	private void initViews() {
		dataHelper = new DataHelper();

		// 下拉刷新
		refreshScrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.home_refresh_scrollview);
		// Pulling the scroll view down calls onRefresh on this fragment.
		refreshScrollView.setOnRefreshListener(this);

		// 专家推荐模块
		horizontalList = (HorizontalListView) view
				.findViewById(R.id.Horizontal_ListView);
		recommendAdapter = new RecommendAdapter(appContext);
		horizontalList.setAdapter(recommendAdapter);
		horizontalList.setOnItemClickListener(recommendItemClickListener);

		// 视频,资讯,活动模块
		videoTabButton = (ImageButton) view.findViewById(R.id.tab_video_img);
		activityTabButton = (ImageButton) view
				.findViewById(R.id.tab_activity_img);
		informationTabButton = (ImageButton) view
				.findViewById(R.id.tab_information_img);

		// 自动轮播广告图
		banner = (ConvenientBanner) view.findViewById(R.id.convenientBanner);

		videoTabButton.setOnClickListener(this);
		activityTabButton.setOnClickListener(this);
		informationTabButton.setOnClickListener(this);

		// before any image is shown; initBanner's later call only warns
		initImageLoader();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// 请求版块分类的url
		videoCategories.clear();
		activityCategories.clear();
		articleCategories.clear();
		// Each request appends into the list passed to it, so the clears above keep a repeat
		// refresh from doubling the categories.
		loadCategoryList("getVideoCategoryList", videoCategories);
		loadCategoryList("getActivityCategoryList", activityCategories);
		loadCategoryList("getArticleCategoryList", articleCategories);
		
		//加载广告栏
		bannerList.clear();
		// Both banner lists are cleared together so parseBanners can keep their indexes aligned.
		bannerImageUrls.clear();
		loadBanners();
		
		//加载专家推荐
		recommendList.clear();
		loadEditorRecommend();
		
		//加载最新动态
		newestList.clear();
		loadNewest();
		
		// This runs right after the six requests are queued; their callbacks arrive later and
		// refill the sections.
		UiUtils.dismissDialog(progressDialog);
		refreshScrollView.onRefreshComplete();
	}

	/**
	 * 初始化图片加载器并设置广告轮播图
	 */
	final void initBanner() {

		initImageLoader();

		// Pages are backed by bannerImageUrls (image URLs). The indicator array holds the unselected
		// drawable first and the focused one second.
		banner.setPages(new BannerHolderCreator(this), bannerImageUrls)
				.setPageIndicator(new int[] { R.drawable.ic_page_indicator,
						R.drawable.ic_page_indicator_focused })
				.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
				.setOnItemClickListener(this);

	}

	private void initImageLoader() {
		// Shows the test drawable while an image loads and caches each image in memory and on
		// disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.test)
				.cacheInMemory(true).cacheOnDisk(true).build();
		// NORM_PRIORITY - 2 is 3, below normal priority; LIFO loads the most recently requested
		// image first, so rows just scrolled into view load before ones scrolled past. Disk cache
		// file names are MD5 hashes, and only one decoded size per URL is kept in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(appContext)
				.defaultDisplayImageOptions(options)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
				.imageDownloader(new ServerImageDownloader(appContext))
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// Configures the shared ImageLoader singleton that both adapters reach through
		// getInstance.
		ImageLoader.getInstance().init(config);
	}

	// 点击按钮事件
	@Override
	public void onClick(View v) {
		Bundle bundle;
		Intent intent;
		// Each tab hands its whole category list to its activity as a Serializable under
		// "categoryList". An empty list, as before the category request has answered, shows the
		// R.string.empty toast instead.
		switch (v.getId()) {

		case R.id.tab_information_img:

			if (articleCategories != null && articleCategories.size() > 0) {

				bundle = new Bundle();
				// The cast holds because each category field is an ArrayList, which is
				// Serializable, and is never reassigned.
				bundle.putSerializable("categoryList", (Serializable) articleCategories);
				intent = new Intent(getActivity(), InfoActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);

			} else {
				UiUtils.showShortToast(appContext, R.string.empty);
			}

			break;
		case R.id.tab_video_img:

			if (videoCategories != null && videoCategories.size() > 0) {

				bundle = new Bundle();
				bundle.putSerializable("categoryList", (Serializable) videoCategories);
				intent = new Intent(getActivity(), VideoActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);

			} else {
				UiUtils.showShortToast(appContext, R.string.empty);
			}

			break;
		case R.id.tab_activity_img:
			
			if (activityCategories != null && activityCategories.size() > 0) {

				bundle = new Bundle();
				bundle.putSerializable("categoryList", (Serializable) activityCategories);
				intent = new Intent(getActivity(), EventActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);

			} else {
				UiUtils.showShortToast(appContext, R.string.empty);
			}

			break;

		}
	}

	@Override
	protected void initData(final Bundle savedInstanceState) {
		// The page name is the lowercased simple class name, "homefragment"; onFragmentResume then
		// does the first load.
		updatePageName(getClass().getSimpleName().toLowerCase(Locale.getDefault()));
		onFragmentResume();
	}

	// 广告项点击事件
	@Override
	public void onItemClick(int position) {
		// position indexes bannerList directly, so it relies on bannerList and bannerImageUrls being
		// filled in the same order. Unknown types do nothing.
		BannerModel model = bannerList.get(position);
		switch (model.getType()) {
		case "activity":
			loadActivityDetail(model.getEntityId());
			break;
		case "video":
			loadVideoDetail(model.getEntityId());
			break;
		case "article":
			loadArticleDetail(model.getEntityId());
			break;

		default:
			break;
		}
	}

	// 推荐项点击事件
	private AdapterView.OnItemClickListener recommendItemClickListener = new RecommendItemClickListener(this);

	// 新消息点击事件
	AdapterView.OnItemClickListener newestItemClickListener = new NewestItemClickListener(this);

	/**
	 * Reads newestList directly, so the list needs notifyDataSetChanged after it changes;
	 * ShowNewestTask makes that call.
	 */
	class NewestAdapter extends BaseAdapter {

		private Context context;

		public NewestAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return newestList.size();
		}

		@Override
		public Object getItem(int position) {
			return newestList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			NewestViewHolder holder = null;

			// Rows are recycled: a new row inflates newest_item and keeps its child views in a
			// holder stored as the tag, and a recycled row reuses that holder, so the values set
			// below overwrite the previous item's.
			if (convertView == null) {
				holder = new NewestViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.newest_item,
						null);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.icon = (ImageView) convertView.findViewById(R.id.newest_icon);
				holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
				holder.type = (TextView) convertView.findViewById(R.id.type);
				holder.deliveryTime = (TextView) convertView.findViewById(R.id.delivery_time);
				holder.divider = convertView.findViewById(R.id.newest_divider);
				convertView.setTag(holder);
			} else {
				holder = (NewestViewHolder) convertView.getTag();
			}
			NewestModel model = newestList.get(position);
			if (model != null) {
				
				if (StringUtils.isNotEmpty(model.getCover())) {
					holder.icon.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(model.getCover(), holder.icon);
					// a recycled row may have wrapped its texts for an item without a cover
					holder.title.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
					holder.subtitle.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
					holder.title.requestLayout();
				} else {
					// Without a cover the icon is gone and title and subtitle shrink to their text
					// width; the branch above restores MATCH_PARENT for recycled rows.
					holder.icon.setVisibility(View.GONE);
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.title.getLayoutParams();
					params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
					holder.title.setLayoutParams(params);
					
					params = (RelativeLayout.LayoutParams) holder.subtitle.getLayoutParams();
					params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
					holder.subtitle.setLayoutParams(params);
					
				}
				
				// createTime is epoch milliseconds held as a string and is formatted in the
				// device's default time zone, e.g. "3600000" is one hour after the epoch. A value
				// that is not a number throws NumberFormatException.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String sd = sdf.format(Long.parseLong(model.getCreateTime()));  
				
				holder.deliveryTime.setText("时间  " + sd);
				holder.title.setText(model.getTitle());
				holder.subtitle.setText(model.getIntroduction());
				holder.divider.setVisibility(View.VISIBLE);
				switch (model.getType()) {
				case "activity":
					holder.type.setText("活动");
					holder.type.setTextColor(getResources().getColor(R.color.purple));
					break;
				case "article":
					holder.type.setText("资讯");
					holder.type.setTextColor(getResources().getColor(R.color.orange));
					break;
				case "video":
					holder.type.setText("视频");
					holder.type.setTextColor(getResources().getColor(R.color.c6));
					break;
				default:
					break;
				}
				
				// The last row drops its divider; the VISIBLE set above undoes this when the row
				// is recycled for another position.
				if (position == (newestList.size() -1)) {
					holder.divider.setVisibility(View.GONE);
				}
			}

			return convertView;
		}

		
		private class NewestViewHolder {
			private TextView title, subtitle, type, deliveryTime;
			private ImageView icon;
			private View divider;
		}
	}

	/**
	 * Uses the same row-recycling scheme as NewestAdapter, over recommendList; showEditorRecommend
	 * calls notifyDataSetChanged after that list changes.
	 */
	class RecommendAdapter extends BaseAdapter {

		private Context context;

		public RecommendAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return recommendList.size();
		}

		@Override
		public Object getItem(int position) {
			return recommendList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			RecommendViewHolder holder = null;

			if (convertView == null) {
				holder = new RecommendViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.recommend_item,
						null);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.icon = (ImageView) convertView.findViewById(R.id.recommend_icon);
				convertView.setTag(holder);
			} else {
				holder = (RecommendViewHolder) convertView.getTag();
			}
			RecommendModel model = recommendList.get(position);
			if (model != null) {
				
				if (StringUtils.isNotEmpty(model.getCover())) {
					holder.icon.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(model.getCover(), holder.icon);
				} else {
					// as a new row shows it, not a recycled row's image
					holder.icon.setImageResource(R.drawable.test);
				}
				holder.title.setText(model.getTitle());
			}

			return convertView;
		}

		private class RecommendViewHolder {
			private TextView title;
			private ImageView icon;
		}
	}

	/**
	 * POSTs the app id and the id as a decimal string (42 becomes "42"); on success
	 * VideoDetailCallback opens VideoDetailActivity.
	 */
	final void loadVideoDetail(int videoId) {
		String url = "http://www.training.example/api/user/getVideo";
		OkHttpUtils.post().url(url).addParams("appId", AppConfig.APP_ID)
		.addParams("id", videoId + "").build().execute(new VideoDetailCallback(this));
	}

	/**
	 * Same request shape as loadVideoDetail; EventDetailCallback opens EventDetailActivity with
	 * the result.
	 */
	final void loadActivityDetail(int activityId) {
		String url = "http://www.training.example/api/user/getActivity";
		OkHttpUtils.post().url(url).addParams("appId", AppConfig.APP_ID)
		.addParams("id", activityId + "").build().execute(new EventDetailCallback(this));
	}

	/**
	 * Same request shape as loadVideoDetail; the response goes to OpenInfoCallback.
	 */
	final void loadArticleDetail(int articleId) {
		String url = "http://www.training.example/api/user/getArticle";
		OkHttpUtils.post().url(url).addParams("appId", AppConfig.APP_ID)
		.addParams("id", articleId + "").build().execute(new OpenInfoCallback(this));
	}

	@Override
	public void onResume() {
		// The banner advances every 2500 ms while the fragment is resumed, and onPause stops it.
		super.onResume();
		// 开始自动翻页
		banner.startTurning(2500L);
	}

	// 停止自动翻页
	@Override
	public void onPause() {
		super.onPause();
		// 停止翻页
		banner.stopTurning();
	}

	/**
	 * POSTs to the given path under the user API base, e.g. "getVideoCategoryList"; the callback
	 * receives the target list, so one method serves all three categories.
	 */
	private void loadCategoryList(String path, final List<CategoryModel> categories) {
		// 请求服务器版块分类的url
		String url = "http://www.training.example/api/user/" + path;
		OkHttpUtils.post().url(url).addParams("appId", AppConfig.APP_ID).build()
				.execute(new HomeListCallback(this, categories));
	}

	/**
	 * On status 1 it appends a CategoryModel for each object in "obj". A missing or empty array
	 * shows the server-error toast, another status shows "errorMes", and bad JSON shows the
	 * server-error toast. Nothing is cleared here; onRefresh clears the list first.
	 */
	final void parseCategoryList(String result, List<CategoryModel> categories) {
		try {
			JSONObject jo = new JSONObject(result);
			if (jo.optInt("status") == 1) {
				JSONArray array = jo.optJSONArray("obj");
				if (array != null && array.length() >= 1) {
					// 解析json
					int size = array.length();
					for (int i = 0; i < size; i++) {
						// getJSONObject throws JSONException for an element that is not an object,
						// which ends the loop with the items added so far kept.
						JSONObject itemJson = array.getJSONObject(i);
						if (itemJson != null) {
							categories.add(new CategoryModel(itemJson));
						}
					}

				} else {
					UiUtils.showShortToast(getActivity(), "服务器出错，请原谅！");
					return;
				}

			} else {
				UiUtils.showShortToast(getActivity(), jo.optString("errorMes"));
			}
		} catch (JSONException e) {
			UiUtils.showShortToast(getActivity(), "服务器出错，请原谅！");
		}

	}

	private void loadBanners() {
		// 请求服务器广告栏的url
		String url = "http://www.training.example/api/user/getCarouselList";
		OkHttpUtils.post().url(url).addParams("appId", AppConfig.APP_ID).build()
		.execute(new HomeResponseCallback(this));
	}

	/**
	 * Follows the same status and array rules as parseCategoryList, but fills bannerList and
	 * bannerImageUrls together.
	 */
	final void parseBanners(String result) {
		try {
			JSONObject jo = new JSONObject(result);
			if (jo.optInt("status") == 1) {
				JSONArray array = jo.optJSONArray("obj");
				if (array != null && array.length() >= 1) {
					// 解析json
					int size = array.length();
					for (int i = 0; i < size; i++) {
						JSONObject itemJson = array.getJSONObject(i);
						if (itemJson != null) {
							BannerModel bannerModel = new BannerModel(itemJson);
							bannerList.add(bannerModel);
							bannerImageUrls.add(bannerModel.getImgUrl());
						}
					}
					
					// Banner setup runs through runOnMainThread after the loop, once the full URL
					// list is in place.
					UiUtils.runOnMainThread(new InitBannerTask(this));
				} else {
					UiUtils.showShortToast(getActivity(), "服务器出错，请原谅！");
					return;
				}

			} else {
				UiUtils.showShortToast(getActivity(), jo.optString("errorMes"));
			}
		} catch (JSONException e) {
			UiUtils.showShortToast(getActivity(), "服务器出错，请原谅！");
		}

	}
	
	private void loadEditorRecommend() {
		// 请求服务器专家推荐的url
		String url = "http://www.training.example/api/user/getEditorRecommendList";
		OkHttpUtils.post().url(url).addParams("appId", AppConfig.APP_ID).build()
				.execute(new RecommendCallback(this));

	}

	final void hideEditorRecommend() {
		// Changes the view directly, so it must run on the main thread, whereas hideNewestList
		// posts its work.
		view.findViewById(R.id.ll_editorRecommend).setVisibility(View.GONE);
	}

	final void showEditorRecommend() {
		// An empty list hides the section; otherwise the section is shown and the horizontal list
		// redraws from recommendList.
		if (recommendList == null || recommendList.size() < 1) {
			hideEditorRecommend();
		} else {
			view.findViewById(R.id.ll_editorRecommend).setVisibility(View.VISIBLE);
			recommendAdapter.notifyDataSetChanged();
		}
	}
	
	private void loadNewest() {
		// 请求服务器最新动态的url
		String url = "http://www.training.example/api/user/getNewestList";
		OkHttpUtils.post().url(url).addParams("appId", AppConfig.APP_ID).build().execute(
				new NewestCallback(this));

	}

	/**
	 * Both post a task through runOnMainThread, so they can be called from network callbacks such
	 * as NewestCallback.
	 */
	final void hideNewestList() {
		UiUtils.runOnMainThread(new HideNewestTask(this));
	}

	final void showNewestList() {
		UiUtils.runOnMainThread(new ShowNewestTask(this));
	}

}
