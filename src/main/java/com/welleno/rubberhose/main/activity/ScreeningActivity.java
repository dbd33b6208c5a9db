/*
 * Runs a drill-down picker for product categories or brands; the caller chooses which with the
 * "styleType" extra, where 1 means categories. Each level's list is fetched over the network and
 * returned through the handler. The handler parses it into infoList and passes it to the adapter.
 * Three parallel stacks record the path from the root "全部类别" entry: a tapped item is pushed and
 * its children are loaded, "higher level" pops one entry and reloads the parent, and a search
 * resets to the root. Confirm returns the checked items of the current list, and "all search"
 * returns the current path, both as an activity result with code 1.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.main.adapter.ScreeningAdapter;
import com.welleno.rubberhose.model.CategoryInfo;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.network.NetworkUtilsHYY;
import com.welleno.rubberhose.utils.StringUtils;
import com.welleno.rubberhose.utils.ToastUtils;
import com.welleno.rubberhose.view.ClearEditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScreeningActivity extends BaseActivity {

    private ImageView iv_screen;//搜索
    private ClearEditText et_search;
    private RelativeLayout rl_higherLevel;
    private RelativeLayout rl_allSearch;
    private TextView tv_title;

    private RecyclerView recyclerView;
    private ScreeningAdapter adapter;

    /**
     * Id and type of the item most recently drilled into; they are overwritten on each tap and are
     * also the first request's arguments (both 0, the root).
     */
    private int id = 0;//默认
    private int type = 0;//默认
    private int styleType = 0;
    /**
     * typeList, idList and nameList move in step as one path stack; index 0 is always the root
     * (type 0, id 0, "全部类别"), so each list keeps the same size and never drops below one entry.
     */
    private List<Integer> typeList = new ArrayList<>();
    private List<Integer> idList = new ArrayList<>();
    private List<String> nameList = new ArrayList<>();
    /**
     * Items of the level currently shown, replaced by each response; it stays null until the first
     * response arrives.
     */
    List<CategoryInfo> infoList;
    private int mPosition = 0;
    private String keyword;
    private TextView tv_confirm;
    private int inventoryType = 0;
    private ImageView iv_auto;

    @Override
    protected void findViewByIDS() {
        // styleType falls back to -1 when the extra is absent, and any value other than 1 takes
        // the brand branches below.
        styleType = getIntent().getIntExtra("styleType",-1);
        // The caller's "type" extra only seeds the inventory toggle and is returned as
        // "inventoryType"; it is unrelated to the per-item type values.
        inventoryType = getIntent().getIntExtra("type", 0);

        iv_auto = (ImageView) findViewsById(R.id.is_auto_input_iv);
        if(inventoryType == 0){
            iv_auto.setImageResource(R.drawable.no_icon_03);
        }else{
            iv_auto.setImageResource(R.drawable.yes_icon_03);
        }

        iv_auto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips between 0 and 1 and swaps the icon to match, so the icon always mirrors
                // the value that will be returned.
                if(inventoryType == 0){
                    inventoryType = 1;
                    iv_auto.setImageResource(R.drawable.yes_icon_03);
                }else{
                    inventoryType = 0;
                    iv_auto.setImageResource(R.drawable.no_icon_03);
                }
            }
        });

        tv_title = (TextView) findViewsById(R.id.top_tv_title);
        tv_title.setText("筛选");
        rl_higherLevel = (RelativeLayout) findViewsById(R.id.screen_rl_higherLevel);
        rl_allSearch = (RelativeLayout) findViewsById(R.id.screen_rl_allSearch);
        iv_screen = (ImageView) findViewsById(R.id.screen_iv_search);
        et_search = (ClearEditText) findViewsById(R.id.screen_cet_input);
        //分类列表
        recyclerView = (RecyclerView) findViewsById(R.id.screen_rv_search);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new  ScreeningAdapter(this);
        recyclerView.setAdapter(adapter);
        // Seeds the root of the path stacks; the back, all-search and search handlers all assume
        // this entry exists.
        typeList.add(0);
        idList.add(0);
        nameList.add("全部类别");

        tv_confirm = (TextView) findViewsById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    ArrayList<String> ids = new ArrayList<>();
                    ArrayList<String> ids2 = new ArrayList<>();
                    ArrayList<String> names = new ArrayList<>();

                    // Ends as the index of the last checked item, or -1 if nothing is checked;
                    // only that last item's type is returned in the category result.
                    int position = -1;
                    for(int i=0;infoList != null && i<infoList.size();i++){
                        // A missing map entry is treated as unchecked, which also skips rows the
                        // adapter never recorded.
                        if(adapter.checkMap.get(i) != null){
                            if(adapter.checkMap.get(i)){
                                position = i;
                                names.add(infoList.get(i).getName());
                                // Items are split by type: type 0 ids go to ids2 ("categoryIds")
                                // and all others to ids ("id"). Example: checked rows 0 (type 0,
                                // id 5) and 2 (type 1, id 9) give ids "9", ids2 "5" and position
                                // 2.
                                if (infoList.get(i).getType() == 0) {
                                    ids2.add(infoList.get(i).getId()+"");
                                }else{
                                    ids.add(infoList.get(i).getId() + "");
                                }
                            }
                        }
                    }
                    if (-1 == position) {
                        ToastUtils.shortToast(ScreeningActivity.this,"请先选择");
                    } else {
                        // The category result carries type and inventoryType but no categoryIds,
                        // so type-0 ids are collected yet not returned on this branch.
                        if(styleType == 1){
                            Intent intent = new Intent();
                            intent.putExtra("id", StringUtils.join(ids, ","));
                            intent.putExtra("type",infoList.get(position).getType());
                            intent.putExtra("name",StringUtils.join(names,","));
                            intent.putExtra("inventoryType",inventoryType);
                            setResult(1, intent);
                            finish();
                        }else {
                            Intent intent = new Intent();
                            intent.putExtra("id", StringUtils.join(ids, ","));
                            intent.putExtra("categoryIds", StringUtils.join(ids2, ","));
                            intent.putExtra("name",StringUtils.join(names,","));
                            setResult(1, intent);
                            finish();
                        }

                    }

            }
        });

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screening);
        if(styleType == 1){
            getCategoryList(id, type);
        }else{
            getBrandList(id, type);
        }

        // Depends on the views and adapter from findViewByIDS already being set, since it attaches
        // listeners to them.
        bindEven();

    }

    private void bindEven() {
        rl_higherLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //上一级没有了
                if(idList.size() == 1){
                    // Only the root is left, so there is no parent level to reload.
                    ToastUtils.shortToast(ScreeningActivity.this,"已经是第一级了");
                }else{
                    // Pops the current level from all three stacks and reloads the new top.
                    // Example: idList [0,12,30] becomes [0,12] and the list for id 12 is
                    // requested.
                    nameList.remove(nameList.size()-1);
                    idList.remove(idList.size()-1);
                    //一定要有条件分支 因为品牌和分类接口请求不一样
                    if(styleType == 1){
                        typeList.remove(typeList.size()-1);
                        getCategoryList(idList.get(idList.size()-1), typeList.get(typeList.size()-1));
                    }else{
                        typeList.remove(typeList.size()-1);
                        getBrandList(idList.get(idList.size()-1), typeList.get(typeList.size()-1));
                    }

                }
            }
        });
        rl_allSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //全部类别
                if(styleType == 1){
                    StringBuffer stringBuffer = new StringBuffer();
                    //从0开始这样就是真实的选择  如果集合大小为1 就选 "全部类别"
                    if(nameList.size() != 1){
                        nameList.remove(0);
                    }
                    // Joins the path with "-"; for example ["Tools","Hoses"] becomes
                    // "Tools-Hoses", and a single entry is returned without a separator.
                    for (int i = 0; i < nameList.size(); i++) {
                        if(i != nameList.size()-1){
                            stringBuffer.append(nameList.get(i)+"-");

                        }else{
                            stringBuffer.append(nameList.get(i));

                        }
                    }

                    Intent intent = new Intent();
                    // Returns the deepest level on the path (top of the stacks) instead of any
                    // checked items.
                    intent.putExtra("id",(Serializable) idList.get(idList.size()-1));
                    intent.putExtra("name",stringBuffer.toString());
                    intent.putExtra("type",(Serializable) typeList.get(typeList.size()-1));
                    intent.putExtra("inventoryType",inventoryType);
                    setResult(1, intent);
                    finish();
                }else{//品牌
                    StringBuffer stringBuffer = new StringBuffer();
                    //从0开始这样就是真实的选择  如果集合大小为1 就选 "全部类别"
                    if(nameList.size() != 1){
                        nameList.remove(0);
                    }
                    for (int i = 0; i < nameList.size(); i++) {
                        if(i != nameList.size()-1){
                            stringBuffer.append(nameList.get(i)+"-");
                        }else{
                            stringBuffer.append(nameList.get(i));
                        }
                    }

                    // The brand branch always answers "all categories" with empty id strings,
                    // whatever level is open.
                    Intent intent = new Intent();
                    intent.putExtra("id","");
                    intent.putExtra("name","全部类别");
                    intent.putExtra("categoryIds","");
                    setResult(1, intent);
                    finish();
                }

            }
        });
        iv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyword stays in the field, so later drill-down and back requests keep
                // filtering by it until another search replaces it.
                keyword = et_search.getText().toString();
                // Truncates every stack back to the root entry, because search results are always
                // fetched from the top level.
                typeList.subList(1, typeList.size()).clear();
                idList.subList(1, idList.size()).clear();
                nameList.subList(1, nameList.size()).clear();
                if(styleType == 1){
                    getCategoryList(0,0);
                }else{
                    getBrandList(0,0);
                }
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A value of 1 opens the item's children; any other value stops here with a "no
                // next level" toast.
                if(infoList.get(position).getIsLeaf() == 1){
                    if(styleType == 1){
                        id = infoList.get(position).getId();
                        // A null type is stored as 0, so the int stack and the request never
                        // receive null.
                        type = infoList.get(position).getType() == null ? 0 : infoList.get(position).getType();
                        String name = infoList.get(position).getName();
                        Log.e("name",name);
                        typeList.add(type);
                        idList.add(id);
                        nameList.add(name);
                        // Pushes the item onto the path before requesting its children, so a later
                        // back press pops exactly this level.
                        getCategoryList(id, type);
                    }else {
                        //品牌
                        id = infoList.get(position).getId();
                        Log.e("id",id+"");
                        type = infoList.get(position).getType() == null ? 0 : infoList.get(position).getType();
                        String name = infoList.get(position).getName();
                        Log.e("name",name);

                        nameList.add(name);
                        idList.add(id);
                        typeList.add(type);
                        getBrandList(id, type);
                    }
                }else{
                    ToastUtils.shortToast(ScreeningActivity.this,"没有下一级了");
                }
            }
        });

    }
    //获取产品类别列表
    private void getCategoryList(int id, int type){
        // The category request also sends the logged-in user and the current keyword, and it
        // answers through handler.
        NetworkUtils.getCategoryList(ScreeningActivity.this, loginuser, id, type, keyword, handler);
    }
    //获取品牌类别列表
    private void getBrandList(int id, int type){
        // Passes 4 as the reply code, which the handler's case 4 matches.
        NetworkUtilsHYY.httpGetBrandScreen(ScreeningActivity.this,loginuser.getId(),loginuser.getToken(),id,type,keyword,4,handler);
    }

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Expects a "result" string holding a JSON object with a "list" array; both reply
            // codes are parsed the same way into CategoryInfo items.
            Bundle data = msg.getData();
            String result = data.getString("result");
            Log.e("类别列表",result);
            JSONObject jsonObject = JSON.parseObject(result);
            // Message codes other than 4 and 666 are ignored, so infoList keeps its previous
            // contents.
            switch (msg.what) {

                case 4://品牌
                    infoList = JSONArray.parseArray(jsonObject.getString("list"),
                            CategoryInfo.class);
                    fillData();
                    break;
                case 666:
                    infoList = JSONArray.parseArray(jsonObject.getString("list"),
                            CategoryInfo.class);
                    fillData();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Passes the freshly parsed level to the adapter so the list shows only the items just
     * received.
     */
    private void fillData() {
        if(infoList.size() == 0){
        }
        adapter.addList(infoList);
    }

}
