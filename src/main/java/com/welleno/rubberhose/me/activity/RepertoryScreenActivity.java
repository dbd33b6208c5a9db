/*
 * Lets the user narrow a stock listing by category and by warehouse, then hands the choices back
 * to the screen that opened it. Launch extras seed the category ids and name, the stored warehouse
 * ids and the auto-input flag. findViewByIDS builds the views and a three-column grid adapter, and
 * onCreate requests the warehouse list, whose reply arrives on handler where entries named in
 * storeId are pre-selected. A category picked in ScreenActivity comes back through
 * onActivityResult, and the confirm button returns all ids plus the selected warehouses with
 * result code 1.
 */
package com.welleno.rubberhose.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.main.activity.ScreenActivity;
import com.welleno.rubberhose.me.adapter.RepertoryScreenAdapter;
import com.welleno.rubberhose.model.CategoryList;
import com.welleno.rubberhose.model.RepertoryInfo;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.utils.DividerGridItemDecoration;
import com.welleno.rubberhose.utils.StringUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 仓库筛选
 */
public class RepertoryScreenActivity extends BaseActivity{
	/**仓库列表*/
	private List<RepertoryInfo> list = new ArrayList<RepertoryInfo>();
	/**清除，确认*/
	private RelativeLayout rl_reset,rl_confirm;
	/**类别Id*/
	private String categoryId;
	/**小类Id*/
	private String minorCategoryId;
	/**品牌Id*/
	private String brandId;
	/**仓库Id*/
	private String storeId;
	/**商品类别名称*/
	private String categoryName;
	/**筛选适配器*/
	private RepertoryScreenAdapter adapter;
	/**类别选择*/
	private RelativeLayout rl_chooseScreen;
	/**标题*/
	private TextView tv_title;
	/**类别名称，仓库名称*/
	private TextView tv_categoryName,tv_brand;
	/**recycleView*/
	private RecyclerView recyclerView;
	/**类别*/
	private List<CategoryList> categoryList = new ArrayList<CategoryList>();
	/**
	 * Toggle image for the auto-input flag; its icon is kept in step with type.
	 */
	private ImageView iv_auto;
	private int categoryType = 0;
	/**
	 * Screen width in pixels, handed to the adapter by getHightandWidth.
	 */
	private int screenWidth;
	//拼接仓库名称
	StringBuffer brandStringBuffer = new StringBuffer();
	//是否自动输入
	private int type = 0;
	@Override
	protected void findViewByIDS() {
		// Any extra may be absent: the string fields then stay null and type falls back to 0, the
		// off state.
		categoryName = getIntent().getStringExtra("categoryName");
		type = getIntent().getIntExtra("type", 0);
		minorCategoryId = getIntent().getStringExtra("minorCategoryId");
		brandId = getIntent().getStringExtra("brandId");
		categoryId = getIntent().getStringExtra("categoryId");
		storeId = getIntent().getStringExtra("storeId");
		iv_auto = (ImageView) findViewsById(R.id.is_auto_input_iv);
		// The icon shows the starting flag: 0 shows no_icon_03, any other value yes_icon_03.
		if(type == 0){
			iv_auto.setImageResource(R.drawable.no_icon_03);
		}else{
			iv_auto.setImageResource(R.drawable.yes_icon_03);
		}
	   iv_auto.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(android.view.View view) {
			// Flips type between 0 and 1 and swaps the icon to match, so the value returned on
			// confirm is the one last shown.
			if(type == 0){
				type = 1;
				iv_auto.setImageResource(R.drawable.yes_icon_03);
			}else{
				type = 0;
				iv_auto.setImageResource(R.drawable.no_icon_03);
			}
		}
	});
		rl_reset = (RelativeLayout) findViewsById(R.id.repertory_screen_rl_reset);
		rl_reset.setVisibility(View.VISIBLE);
		rl_confirm = (RelativeLayout) findViewsById(R.id.repertory_screen_rl_confirm);
		rl_confirm.setVisibility(View.VISIBLE);
		tv_categoryName = (TextView) findViewsById(R.id.repertory_screen_tv_catetory);
		rl_chooseScreen = (RelativeLayout) findViewsById(R.id.repertory_screen_rl_categoryChoose);
		tv_title = (TextView) findViewsById(R.id.top_tv_title);
		tv_title.setText("筛选");
		tv_brand = (TextView) findViewsById(R.id.repertory_screen_tv_pinpai);
		adapter = new RepertoryScreenAdapter(RepertoryScreenActivity.this);
		recyclerView = (RecyclerView)findViewsById(R.id.repertory_screen_sv_pinpai);
		// Three warehouses per row, separated by the grid divider decoration.
		recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
		DividerGridItemDecoration dividerGridItemDecoration = new 
				DividerGridItemDecoration(RepertoryScreenActivity.this);
        recyclerView.addItemDecoration(dividerGridItemDecoration);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setAdapter(adapter);
		// Must follow the adapter's creation above, since the width is stored on the adapter.
		getHightandWidth();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repertory_screen);
		// The list comes back through handler rather than as a return value, so the grid stays
		// empty until that reply is handled.
		getStoreList();
	
		// bindEven and fillData use views assigned in findViewByIDS, so that method must already
		// have run.
		bindEven();
		fillData();
	}
	
	private void fillData(){
		tv_categoryName.setText(categoryName);
	}
	
	/**
	 * 绑定事件
	 */
	private void bindEven(){
		rl_chooseScreen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RepertoryScreenActivity.this,ScreenActivity.class);
				intent.putExtra("showOpen", false);
				intent.putExtra("styleType", 1);
				// Request code 1; the reply is read in onActivityResult, which checks only the
				// result code.
				startActivityForResult(intent, 1);
			}
		});
		
		rl_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Collects ids of warehouses flagged selected in the most recently parsed list;
				// with none selected the list is empty.
				ArrayList<Integer> storeList = new ArrayList<Integer>();
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).isSelector()) {
						storeList.add(list.get(i).getId());	
					}
				}
				Intent intent = new Intent();
				intent.putExtra("categoryId", categoryId);
				intent.putExtra("minorCategoryId", minorCategoryId);
				intent.putExtra("brandId", brandId);
				// Ids are joined with the "," separator, the same form the handler splits storeId
				// by when the screen is reopened with it.
				intent.putExtra("storeId", StringUtils.join(storeList, ",")); 
				intent.putExtra("categoryName", categoryName); 
				intent.putExtra("type", type); 
				setResult(1, intent);
				finish();
				
			}
		});
		
		rl_reset.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reset turns the auto-input flag off and clears the adapter's selected names.
				type = 0;
				iv_auto.setImageResource(R.drawable.no_icon_03);
				adapter.selectorName.clear();
				// Emptying storeId before reloading means the freshly loaded list arrives with
				// nothing pre-selected.
				storeId = "";
				getStoreList();
				//清除仓库和类别
				tv_brand.setText("全部仓库");
				categoryId = "";
				minorCategoryId = "";
				brandId = "";
				categoryName = "全部类别";
				tv_categoryName.setText("全部类别");
				
			}
		});
	}

@Override
protected void onActivityResult(int requestCode, int resultCode,Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Only result code 1 with data is applied, so a cancelled pick keeps the current category. The
	// name arrives as "name" but is returned to the caller as "categoryName".
	if (resultCode == 1 && data != null) {
		categoryName = data.getStringExtra("name");
		tv_categoryName.setText(categoryName);
		categoryId = data.getStringExtra("categoryId");
		minorCategoryId = data.getStringExtra("minorCategoryId");
		brandId = data.getStringExtra("brandId");
	}
};
    /**
     * Shows the given warehouses' names in tv_brand joined by "、" with none after the last: A, B,
     * C give "A、B、C", an empty list gives an empty label. The buffer is cleared first so earlier
     * names are not kept, and the joined text is URL-decoded before display.
     */
    public void reflashStore(List<RepertoryInfo> name) {
    	brandStringBuffer.setLength(0);
    	for (int i = 0; i < name.size(); i++) {
    		if (i < name.size() - 1) {
				brandStringBuffer.append(name.get(i).getName() + "、");
			}else {
				brandStringBuffer.append(name.get(i).getName());
			}
		}
		tv_brand.setText(URLDecoder.decode(brandStringBuffer.toString()));
	};
    private void getHightandWidth() {
    	DisplayMetrics dm = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(dm);
    	screenWidth = dm.widthPixels;
    	adapter.setScreenWidth(screenWidth);
    	Log.d("屏幕宽度", screenWidth+"");
    }
    
	/**
	 * Built in a field initializer, so it is bound to the looper of the thread constructing the
	 * activity, and handleMessage runs there.
	 */
	Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			// Case 666 carries the warehouse reply as JSON under the "result" key of the message
			// bundle.
			case 666:
				String result = msg.getData().getString("result");
				Log.e("result", result);
				JSONObject jsonObject = JSON.parseObject(result);
				// Replaces list with a new list parsed from the "list" array; the confirm handler
				// reads selection from this list.
				list = JSONArray.parseArray(jsonObject.getString("list"), RepertoryInfo.class);
				// Pre-selects warehouses whose id, as text, is among the comma-separated storeId
				// values: storeId "3,7" marks ids 3 and 7 only. An empty or null storeId selects
				// nothing.
				if (StringUtils.isNotEmpty(storeId)) {
					String[] ids = storeId.split(",");
					  List<String> strList = Arrays.asList(ids);
					for (int i = 0; i < list.size(); i++) {
						if (strList.contains(list.get(i).getId()+"")
								) {
							list.get(i).setSelector(true);
						}
					}
				}
				adapter.addList(list);
				break;

			default:
				break;
			}
    	};
    };
    private void getStoreList () {
    	// The reply is expected at handler, whose case 666 parses it.
    	NetworkUtils.getRepertoryList(RepertoryScreenActivity.this, loginuser, handler);
    }
}
