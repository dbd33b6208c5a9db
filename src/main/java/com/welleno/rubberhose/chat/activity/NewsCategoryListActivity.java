/*
 * Shows one category of messages as a paged list with pull-to-refresh, where the category comes
 * from the "type" intent extra. getNewsList asks NetworkUtils for a page starting at startIndex
 * and sized by pageSize, and the reply comes back to handler as message 666, carrying JSON under
 * "result". The handler merges the parsed items into list and passes the whole list to the
 * adapter. The refresh and scroll listeners change startIndex and isRequestData before they
 * request the next page.
 */
package com.welleno.rubberhose.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.chat.adapter.NewsListAdapter;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.model.NewsInfo;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class NewsCategoryListActivity extends BaseActivity {

	private TextView tv_title;
	private SwipeRefreshLayout swipe_refresh;
	private RecyclerView recyclerView;
	private NewsListAdapter adapter;
	private int startIndex = 0;
	/**
	 * One more item is requested than is kept, so the extra item shows that a further page exists.
	 * For example, a reply of 11 items drops the last one and shows 10.
	 */
	private int pageSize = 11;
	/**
	 * Set by onScrolled and read when scrolling stops, to tell whether the last row is visible.
	 */
	private int lastVisibleItemPosition;
	private int type;
	/**
	 * Starts true so the first page can be followed by more; cleared while a page load is pending
	 * and set again by the reply handler.
	 */
	private boolean isRequestData = true;
	List<NewsInfo> list = new ArrayList<>();

	@Override
	protected void findViewByIDS() {
		// Defaults to -1 when the extra is absent; any value other than 1 gets the second title.
		type = getIntent().getIntExtra("type", -1);
		tv_title = (TextView) findViewsById(R.id.top_tv_title);
		if (type == 1) {
			tv_title.setText("系统消息");
		} else {
			tv_title.setText("销售小助手");
		}
		swipe_refresh = (SwipeRefreshLayout) Utils.findViewsById(NewsCategoryListActivity.this, R.id.swipe_refresh);
		recyclerView = (RecyclerView) Utils.findViewsById(NewsCategoryListActivity.this, R.id.news_category_rv);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		adapter = new NewsListAdapter(NewsCategoryListActivity.this, false);
		recyclerView.setAdapter(adapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_category_list);
		bindEven();
		getNewsList();
	}

	private void getNewsList() {
		NetworkUtils.getSysMessageList(NewsCategoryListActivity.this, loginuser, type, startIndex, pageSize, handler);
	}

	private void bindEven() {
		adapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// Marks the item as read locally and redraws the list before the detail screen
				// opens.
				list.get(position).setIsRead(1);
				adapter.notifyDataSetChanged();
				Intent intent = new Intent(NewsCategoryListActivity.this, InboxDetailActivity.class);
				intent.putExtra("isFromSys", true);
				intent.putExtra("messageId", list.get(position).getId());
				intent.putExtra("orderId", list.get(position).getOrderId());
				intent.putExtra("mtype", type);
				intent.putExtra("ssistant", true);
				startActivity(intent);
			}
		});

		swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				swipe_refresh.setRefreshing(true);
				// Resetting to 0 makes the handler clear the list, so the reply replaces it
				// instead of being appended.
				startIndex = 0;
				getNewsList();
			}
		});

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
				int visibleItemCount = layoutManager.getChildCount();
				int totalItemCount = layoutManager.getItemCount();
				// Skips the check while no rows are laid out.
				if (visibleItemCount > 0) {
					if (newState == RecyclerView.SCROLL_STATE_IDLE
							&& lastVisibleItemPosition == totalItemCount - 1 && isRequestData) {
						// Advances by pageSize - 1, the number of items kept from a full page: 0,
						// then 10, then 20. Clearing isRequestData blocks repeat loads until the
						// reply arrives.
						startIndex += pageSize - 1;
						isRequestData = false;
						getNewsList();
					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
				// 获取最后一个可见的ItemPosition
				lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
			}
		});
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 666: {
				Bundle bundle = msg.getData();
				String result = bundle.getString("result");
				Log.e("发件列表", result);
				JSONObject jsonObject = JSON.parseObject(result);
				List<NewsInfo> infoList = JSONArray.parseArray(jsonObject.getString("list"), NewsInfo.class);
				// A start of 0 means a first load or a refresh, so old items are dropped.
				if (startIndex == 0) {
					list.clear();
				}
				// An empty or missing list, or a short one, marks the last page. Scroll loads then
				// stay off until a later reply returns a full page.
				if (infoList == null || infoList.size() == 0) {
					isRequestData = false;
				} else {
					if (infoList.size() < pageSize) {
						list.addAll(infoList);
						isRequestData = false;
					} else {
						// Removes the extra look-ahead item so it shows up only as the first item
						// of the next page.
						infoList.remove(infoList.size() - 1);
						list.addAll(infoList);
						isRequestData = true;
					}
				}
				changeData();
				// Hides the refresh spinner one second after each reply.
				swipe_refresh.postDelayed(new Runnable() {
					@Override
					public void run() {
						swipe_refresh.setRefreshing(false);
					}
				}, 1000);
			}
				break;
			default:
				break;
			}
		}
	};

	private void changeData() {
		// Hands over the full accumulated list each time, not just the new page.
		adapter.addList(list);
		adapter.notifyDataSetChanged();
	}
}
