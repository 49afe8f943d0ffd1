/*
 * Lists the events of one category, fetching them from a server page by page in chunks of pageSize
 * and showing them in a pull-to-refresh list. Loading starts on a background thread as soon as the
 * view is built. The HTTP reply goes to EventResponseCallback, which fills events, sets noMoreData
 * and calls showList, showEmpty or showError. Those methods post runnables to the main thread,
 * which switch between the list, progress, error and empty views. The helper listener and runnable
 * classes read and write the fields here directly, so these fields hold the shared state for the
 * whole load cycle.
 */
package com.weldevo.train.event;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldevo.train.BaseFragment;
import com.weldevo.train.R;
import com.weldevo.train.constants.AppConfig;
import com.weldevo.train.model.EventModel;
import com.weldevo.train.platform.util.StringUtils;
import com.weldevo.train.ui.pulltorefresh.PullToRefreshBase;
import com.weldevo.train.ui.pulltorefresh.PullToRefreshListView;
import com.weldevo.train.util.ImageLoader;
import com.weldevo.train.util.UiUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EventFragment extends BaseFragment {

	ImageLoader imageLoader;
	EventListAdapter adapter;
	PullToRefreshListView eventList;
	List<EventModel> events = new ArrayList<EventModel>();
	String responseJson;
	/**
	 * The page to fetch next, counted from 1; the listeners change it before calling loadEvents.
	 */
	int page = 1;
	/**
	 * The page of the latest request; the callback clears events only when this is 1.
	 */
	int requestedPage = 1;
	int pageSize = 6;
	/**
	 * Set by the callback when a page returns fewer than pageSize items; while it is set, a
	 * pull-up does not move on to a further page.
	 */
	boolean noMoreData = false;
	final PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new ListRefreshListener(this);
	AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.event_fragment, container, false);
		initView();
		return view;
	}

	@Override
	protected void initData(Bundle bundle) {
		updatePageName(getClass().getSimpleName().toLowerCase(Locale.getDefault()));
	}

	private void initView() {
		imageLoader = new ImageLoader();
		// The first load starts as soon as the view exists, using the starting page 1.
		new Thread(new LoadEventsTask()).start();
		view.findViewById(R.id.refresh_page).setOnClickListener(new RefreshClickListener(this));
	}

	/**
	 * These three methods may be called on the HTTP callback thread, so each posts its view
	 * changes to the main thread.
	 */
	final void showError() {
		UiUtils.runOnMainThread(new ShowErrorRunnable(this));
	}

	final void showEmpty() {
		UiUtils.runOnMainThread(new ShowEmptyRunnable(this));
	}

	final void showList() {
		UiUtils.runOnMainThread(new UpdateListRunnable(this));
	}

	final void loadEvents() {
		if (page < 1) {
			page = 1;
		}
		requestedPage = page;
		// Further loads start only while fewer than 500 events are held; beyond that the call does
		// nothing.
		if (events.size() < 500) {
			new Thread(new LoadEventsTask()).start();
		}
	}

	class LoadEventsTask implements Runnable {

		final EventFragment fragment = EventFragment.this;

		@Override
		public void run() {
			// Locks a class object shared by the whole process, so request setup from any task
			// runs one at a time.
			synchronized (String.class) {
				// The offset is read from page when the task runs: page 3 with pageSize 6 asks for
				// 6 items starting at offset 12. The category id comes from the arguments the
				// pager adapter attached.
				OkHttpUtils.post()
						.url("http://www.api-host.example/api/user/getActivityListByCategoryByPage")
						.addParams("categoryId",
								getArguments().getInt("categoryId") + "")
						.addParams("appId",
								AppConfig.APP_ID)
						.addParams("offset", pageSize * (page - 1) + "")
						.addParams("number", pageSize + "").build()
						.execute(new EventResponseCallback(this));
			}
		}
	}

	class EventListAdapter extends BaseAdapter {

		public EventListAdapter(Context context) {
			this.context = context;
		}

		private Context context;

		@Override
		public int getCount() {
			return events.size();
		}

		@Override
		public Object getItem(int position) {
			return events.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates the row and caches its child views only for a new row; a recycled row
			// reuses the holder stored in its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.event_item, null);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.event_icon);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.address = (TextView) convertView
						.findViewById(R.id.address);
				holder.divider = convertView
						.findViewById(R.id.event_divider);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			EventModel event = events.get(position);
			if (event != null) {
				// With a cover, the image is shown and the three texts stretch to full width.
				if (StringUtils.isNotEmpty(event.getCover())) {
					holder.icon.setVisibility(View.VISIBLE);
					com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(event.getCover(), holder.icon);// 显示
					// a recycled row may have wrapped its texts for an event without a cover
					holder.title.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
					holder.time.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
					holder.address.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
					holder.title.requestLayout();
				} else {
					// Without a cover, the image is removed and the three texts shrink to the
					// width of their content.
					holder.icon.setVisibility(View.GONE);
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.title
							.getLayoutParams();
					params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
					holder.title.setLayoutParams(params);
					params = (RelativeLayout.LayoutParams) holder.time
							.getLayoutParams();
					params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
					holder.time.setLayoutParams(params);
					params = (RelativeLayout.LayoutParams) holder.address
							.getLayoutParams();
					params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
					holder.address.setLayoutParams(params);
				}
				holder.time.setText("时间  " + event.getTime());
				holder.title.setText(event.getTitle());
				holder.address.setText("地点  " + event.getLocation());
				// The divider is first reset to visible because a recycled row may have been the
				// last one; only the final row hides it.
				holder.divider.setVisibility(View.VISIBLE);
				if (position == events.size() - 1) {
					holder.divider.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		private class ViewHolder {
			TextView title;
			ImageView icon;
			TextView time;
			TextView address;
			View divider;
		}
	}
}
