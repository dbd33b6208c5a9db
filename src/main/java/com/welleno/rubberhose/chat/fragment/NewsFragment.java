/*
 * Hosts a two-tab pager with an inbox page and an outbox page. onCreateView builds the views,
 * fills the parallel title and fragment lists, then binds them through NewsTabAdapter to the
 * ViewPager and TabLayout. Both lists must be filled before initTab runs.
 */
package com.welleno.rubberhose.chat.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.chat.adapter.NewsTabAdapter;
import com.welleno.rubberhose.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends Fragment {
	private TextView tv_createGroupChat;
	private ViewPager viewPager;
	private TabLayout tabLayout;
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private List<String> titleList = new ArrayList<String>();
	private NewsTabAdapter adapter;
	private View chat_view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		chat_view = inflater.inflate(R.layout.fragment_news, container, false);
		initViews(chat_view);
		addTitle();
		addFragment();
		initTab();
		return chat_view;
	}
	
	public static NewsFragment newInstance() {
		NewsFragment fragment = new NewsFragment();
		return fragment;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initViews(View view) {
		tv_createGroupChat = Utils.findViewsById(view, R.id.tv_createGroupChat);
		tv_createGroupChat.setVisibility(View.GONE);
		tabLayout = Utils.findViewsById(view, R.id.news_tablayout);
		viewPager = Utils.findViewsById(view, R.id.news_vp_viewpager);
		// A limit of 3 exceeds the two pages, so the page that is not shown is kept rather than
		// rebuilt on each switch.
		viewPager.setOffscreenPageLimit(3);
	}

	private void addTitle(){
		// Clearing first keeps a recreated view from doubling the titles, since these lists are
		// fields that outlive the view.
		titleList.clear();
		titleList.add("收件");
		titleList.add("发件");
	}

	private void addFragment(){
		fragmentList.clear();
		InboxFragment inbox = new InboxFragment();
		OutboxFragment outbox = new OutboxFragment();
		// Order must match titleList: index 0 is the inbox page and index 1 the outbox page.
		fragmentList.add(inbox);
		fragmentList.add(outbox);
	}

	private void initTab(){
		// The child fragment manager ties the two pages to this fragment's own lifecycle.
		adapter = new NewsTabAdapter(getChildFragmentManager(),fragmentList,titleList);
		tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
		// Reads titleList by index, so both titles must already be added.
		tabLayout.addTab(tabLayout.newTab().setText(titleList.get(0)));
		tabLayout.addTab(tabLayout.newTab().setText(titleList.get(1)));
		viewPager.setAdapter(adapter);
		tabLayout.setupWithViewPager(viewPager);
	}
}
