/*
 * Lets the user browse categories (styleType 1) or brands (any other styleType) level by level,
 * tick rows, and return the ticked ids to the caller. Three parallel stacks (idList, nameList,
 * typeList) record the path from the root. Opening a row pushes onto them, and the higher-level
 * button pops them and reloads the parent. Each load goes through NetworkUtils, whose reply
 * reaches handler, which replaces infoList and clears every tick through fillData. Confirm sorts
 * the ticked rows by type into comma-joined id strings, adds their names and the auto-inventory
 * flag, and finishes with result code 1.
 */
package com.welleno.rubberhose.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.main.adapter.ScreenAdapter;
import com.welleno.rubberhose.model.CategoryInfo;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.utils.StringUtils;
import com.welleno.rubberhose.utils.ToastUtils;
import com.welleno.rubberhose.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选页
 */
public class ScreenActivity extends BaseActivity {

    private int id = 0;
    private int type = 0;
    /**
     * Read from the styleType extra. A missing extra gives -1, which, like every value other than
     * 1, selects brand mode.
     */
    private int styleType = 0; // 1筛选类别 其他筛选品牌
    /**
     * These stacks are kept in step: index 0 is the root (id 0, type 0, name 全部类别), and the last
     * element is the level now shown. typeList is only pushed and popped in category mode, so in
     * brand mode it keeps just its root entry.
     */
    private List<Integer> typeList = new ArrayList<>();
    private List<Integer> idList = new ArrayList<>();
    private List<String> nameList = new ArrayList<>();

    private RecyclerView recyclerView;

    private ScreenAdapter adapter;

    private int mPosition = 0;

    private RelativeLayout rl_higherLevel;
    private RelativeLayout rl_allSearch;
    private ImageView iv_screen;
    private ClearEditText et_search;

    private RelativeLayout rl_check;
    private ImageView iv_check;
    /**
     * Tracks the select-all state. Both rl_check and rl_allSearch flip it through setCheck.
     */
    private boolean allCheck = false;

    private ImageView iv_auto;
    private TextView tv_confirm;
    private RelativeLayout rl_inventory;
    /**
     * Taken from the "type" extra (default 0), flipped by iv_auto, and returned to the caller as
     * the inventoryType extra.
     */
    private int inventoryType = 0;//是否需要自动打开盘点状态 0 关闭 1打开

    private TextView tv_title;//标题

    /**
     * Stored as a field, so it is also sent with every later category or brand request, not only
     * with the search itself, until the user searches again.
     */
    private String keyword;

    /**
     * Rows of the level now shown, replaced whole by each reply. It is null until the first reply
     * arrives, which is why the loops over it test for null. Its indices are the keys used in
     * adapter.checkMap.
     */
    List<CategoryInfo> infoList;

    @Override
    protected void findViewByIDS() {
        styleType = getIntent().getIntExtra("styleType",-1);
        inventoryType = getIntent().getIntExtra("type",0);

        rl_check = findViewsById(R.id.rl_check);
        iv_check = findViewsById(R.id.iv_check);
        rl_inventory = findViewsById(R.id.setting_rl_inventory);
        // The inventory row is shown unless the caller passes showOpen as false.
        boolean isShown = getIntent().getBooleanExtra("showOpen",true);
        rl_inventory.setVisibility(isShown?View.VISIBLE:View.GONE);

        iv_auto = findViewsById(R.id.is_auto_input_iv);
        // The icon starts from the inventoryType passed in by the caller, and the click handler
        // below keeps it matched to the field.
        if (inventoryType == 0) {
            iv_auto.setImageResource(R.drawable.no_icon_03);
        } else {
            iv_auto.setImageResource(R.drawable.yes_icon_03);
        }

        iv_auto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inventoryType == 0) {
                    inventoryType = 1;
                    iv_auto.setImageResource(R.drawable.yes_icon_03);
                } else {
                    inventoryType = 0;
                    iv_auto.setImageResource(R.drawable.no_icon_03);
                }
            }
        });


        tv_title = findViewsById(R.id.top_tv_title);
        tv_title.setText("筛选");

        rl_higherLevel = findViewsById(R.id.screen_rl_higherLevel);
        rl_allSearch = findViewsById(R.id.screen_rl_allSearch);
        iv_screen = findViewsById(R.id.screen_iv_search);
        et_search = findViewsById(R.id.screen_cet_input);

        recyclerView = findViewsById(R.id.screen_rv_search);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new ScreenAdapter(this);
        recyclerView.setAdapter(adapter);

        // Seeds the stacks with the root level. With only this entry present, the higher-level
        // button knows it is already at the top.
        typeList.add(0);
        idList.add(0);
        nameList.add("全部类别");

        tv_confirm = findViewsById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> categoryId = new ArrayList<>();
                        ArrayList<String> minorCategoryId = new ArrayList<>();
                        ArrayList<String> brandId = new ArrayList<>();
                        ArrayList<String> names = new ArrayList<>();

                        int position = -1;
                        // Collects every ticked row. position ends as the last ticked index, or
                        // stays -1 when nothing is ticked or no list has loaded yet.
                        for (int i = 0; infoList != null && i < infoList.size(); i++){
                            if (adapter.checkMap.get(i)!= null){
                                if (adapter.checkMap.get(i)){
                                    position = i;

                                    // Type 0 or a null type goes to categoryId, type 1 to brandId
                                    // and type 2 to minorCategoryId. Any other type adds only its
                                    // name. For example, ticked rows (type 0, id 5), (type 1, id
                                    // 9) and (type 0, id 7) give categoryId joined from "5" and
                                    // "7", and brandId "9".
                                    if (null != infoList.get(i).getType()){
                                        switch (infoList.get(i).getType()){
                                            case 0:
                                                categoryId.add(infoList.get(i).getId()+"");
                                                break;
                                            case 1:
                                                brandId.add(infoList.get(i).getId()+"");
                                                break;
                                            case 2:
                                                minorCategoryId.add(infoList.get(i).getId()+"");
                                                break;
                                        }
                                    }else {
                                        categoryId.add(infoList.get(i).getId()+"");
                                    }

                                    names.add(infoList.get(i).getName());

                                }
                            }
                        }

                        if (-1 == position){
                            ToastUtils.shortToast(ScreenActivity.this,"请先选择类别");
                        }else{
                            // Both modes return the same extras under result code 1, so a caller
                            // reads categoryId, minorCategoryId, brandId, name and inventoryType
                            // whatever styleType was.
                            if (styleType == 1){
                                Intent intent = new Intent();
                                intent.putExtra("categoryId", StringUtils.join(categoryId,","));
                                intent.putExtra("minorCategoryId", StringUtils.join(minorCategoryId,","));
                                intent.putExtra("brandId", StringUtils.join(brandId,","));
                                intent.putExtra("name", StringUtils.join(names,","));

                                intent.putExtra("inventoryType", inventoryType);
                                setResult(1,intent);
                                finish();
                            }else {
                                Intent intent = new Intent();
                                intent.putExtra("categoryId", StringUtils.join(categoryId, ","));
                                intent.putExtra("minorCategoryId", StringUtils.join(minorCategoryId, ","));
                                intent.putExtra("brandId", StringUtils.join(brandId, ","));
                                intent.putExtra("name", StringUtils.join(names, ","));

                                intent.putExtra("inventoryType", inventoryType);

                                setResult(1, intent);
                                finish();
                            }
                        }
                    }
                }
        );

        rl_check.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!allCheck){
                            setCheck(true);
                        }else {
                            setCheck(false);
                        }
                    }
                }
        );
    }

    /**
     * Sets allCheck and the matching icon. It then writes the same value into adapter.checkMap for
     * every index of the current infoList and redraws all rows. With no list loaded, only the flag
     * and the icon change.
     */
    public void setCheck(boolean f){
        allCheck = f;
        if(f){
            iv_check.setImageResource(R.drawable.gx_icon2_06);
        }else {
            iv_check.setImageResource(R.drawable.gx_icon1_03);
        }

        for (int i = 0; infoList != null && i < infoList.size();i++){
            adapter.checkMap.put(i,f);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen);

        // First load of the root level, since id and type are still 0 here. This relies on
        // styleType having already been read in findViewByIDS.
        if (styleType == 1){
            getCategoryList(id, type);
        }else {
            getBrandList(id);
        }

        bindEven();

    }

    /**
     * Wires up search, navigation, select-all and row clicks. It uses views assigned in
     * findViewByIDS, so those must be set before it runs.
     */
    private void bindEven() {
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                // The keyboard is hidden on any editor action, even one that does not start a
                // search.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);

                // Only the search action or the Enter key starts a search. Returning false for
                // other actions leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    keyword = et_search.getText().toString();
                    // A search always reloads the category list from the root with the typed
                    // keyword, whatever styleType is. The navigation stacks are left as they are.
                    getCategoryList(0, 0);
                    handled = true;
                }
                return handled;
            }
        });

        rl_higherLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single entry means only the root is on the stack.
                if (idList.size() == 1){
                    ToastUtils.shortToast(ScreenActivity.this,"已经是第一级了");
                }else {
                    // Drops the current level, then reloads the new top of the stacks. For
                    // example, with idList [0, 12, 30] this pops 30 and requests level 12.
                    nameList.remove(nameList.size()-1);
                    idList.remove(idList.size()-1);

                    if (styleType == 1){
                        typeList.remove(typeList.size()-1);
                        getCategoryList(idList.get(idList.size()-1),typeList.get(typeList.size()-1));
                    }else {
                        getBrandList(idList.get(idList.size()-1));
                    }
                }
            }
        });

        rl_allSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!allCheck){
                    setCheck(true);
                }else {
                    setCheck(false);
                }
            }
        });

        iv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyword = et_search.getText().toString();
                getCategoryList(0, 0);
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A row whose isLeaf is 1 opens as a new level. Any other value toggles that row's
                // selection in the adapter and redraws only that row.
                if (1 == infoList.get(position).getIsLeaf()){
                    if (styleType == 1){
                        id = infoList.get(position).getId();
                        // A null type is stored as 0, so typeList holds no nulls and the back
                        // button can unbox its entries.
                        type = infoList.get(position).getType() == null ? 0 : infoList.get(position).getType();
                        String name = infoList.get(position).getName();
                        Log.e("name",name);
                        typeList.add(type);
                        idList.add(id);
                        nameList.add(name);
                        getCategoryList(id,type);
                    }else {
                        id = infoList.get(position).getId();
                        Log.e("id", id + "");
                        String name = infoList.get(position).getName();
                        Log.e("name",name);
                        nameList.add(name);
                        idList.add(id);
                        getBrandList(id);
                    }
                }else {
                    adapter.choosePosition(position);
                    adapter.notifyItemChanged(position);
                }
            }
        });
    }

    /**
     * 获取类别全集
     * @param type
     */
    private void getCategoryList(int id, int type) {
        NetworkUtils.getCategoryList(this, loginuser, id, type, keyword, handler);
    }


    /**
     * 获取品牌全集
     * @param id
     */
    private void getBrandList(int id) {
        NetworkUtils.getBrandList(this, loginuser, id, keyword, handler);
    }

    /**
     * 填充后台返回数据
     */
    private void fillData() {
        // infoList already holds the new rows here, so setCheck clears a tick for each of them and
        // resets the select-all icon before the list is passed to the adapter.
        setCheck(false);
        adapter.addList(infoList);
    }

    /**
     * Receives the replies to the NetworkUtils calls. It parses the result string from the message
     * data before checking what. Codes 666 and 4 are handled the same way: the list field becomes
     * the new infoList, the rows are refilled, and the confirm and select-all controls are shown.
     * Case 4 simply falls into default, which only breaks, and other codes change nothing on
     * screen.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("result");
            Log.e("类别列表", result);
            JSONObject jsonObject = JSON.parseObject(result);

            switch (msg.what) {
                case 666:
                    infoList = JSONArray.parseArray(jsonObject.getString("list"), CategoryInfo.class);
                    fillData();
                    tv_confirm.setVisibility(View.VISIBLE);
                    rl_allSearch.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    infoList = JSONArray.parseArray(jsonObject.getString("list"), CategoryInfo.class);
                    fillData();
                    tv_confirm.setVisibility(View.VISIBLE);
                    rl_allSearch.setVisibility(View.VISIBLE);
                default:
                    break;
            }
        }
    };
}
