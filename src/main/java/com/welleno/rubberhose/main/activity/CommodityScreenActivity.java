/*
 * Builds a commodity filter screen that loads brands, warehouses and categories from the server
 * and shows brands and warehouses in two three-column grids. It returns the chosen category id and
 * the selected brand and warehouse ids to the caller. onCreate sets the layout, requests the
 * filter data for categoryId -1 and wires the click handlers. The reply arrives through handler
 * message 666, which replaces brandList, storeList and categoryList and passes the first two to
 * the adapters. Picking a category or pressing reset clears both adapters' selections and requests
 * the data again, while confirm reads the selection flags back from brandList and storeList.
 */
package com.welleno.rubberhose.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.main.adapter.CommodityPinPaiScreenAdapter;
import com.welleno.rubberhose.main.adapter.CommodityScreenAdapter;
import com.welleno.rubberhose.me.activity.ChooseCategoryActivity;
import com.welleno.rubberhose.model.BrandInfo;
import com.welleno.rubberhose.model.CategoryList;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.utils.DividerGridItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommodityScreenActivity extends BaseActivity {
    private RelativeLayout rl_chooseScreen,rl_confirm,rl_reset;
    private RecyclerView rv_pinpai,rv_repertory;
    private TextView tv_categoryName,tv_pinpai,tv_repertory,tv_title,tv_confirm;
    private CommodityScreenAdapter repertoryAdapter;
    private CommodityPinPaiScreenAdapter pinpaiAdapter;
    /**
     * Each server reply replaces these lists with new ones; confirm reads the selection flags from
     * whichever lists were stored last.
     */
    private List<BrandInfo>brandList=new ArrayList<>();
    private List<BrandInfo>storeList=new ArrayList<>();
    private List<CategoryList>categoryList=new ArrayList<>();

    /**
     * -1 means no category is chosen: it is the start value, the value reset restores, and the
     * default when the category screen returns no id.
     */
    private int categoryId=-1;
    private String categoryName;
    @Override
    protected void findViewByIDS() {
        tv_categoryName= (TextView) findViewsById(R.id.repertory_screen_tv_catetory);
        rl_confirm= (RelativeLayout) findViewsById(R.id.top_rl_confirm);
        rl_confirm.setVisibility(View.VISIBLE);
        tv_title= (TextView) findViewsById(R.id.top_tv_title);
        tv_title.setText("筛选");
        rl_reset= (RelativeLayout) findViewsById(R.id.top_rl_reset);
        rl_reset.setVisibility(View.VISIBLE);
        tv_confirm= (TextView) findViewsById(R.id.top_tv_confirm);
        tv_confirm.setText("确定");
        tv_repertory= (TextView) findViewsById(R.id.repertory_screen_tv_repertory);
        tv_pinpai= (TextView) findViewsById(R.id.repertory_screen_tv_pinpai);
        rv_repertory = (RecyclerView) findViewsById(R.id.repertory_screen_sv_repertory);
        rv_pinpai = (RecyclerView) findViewsById(R.id.repertory_screen_sv_pinpai);
        // Both grids use three columns with the same divider and animator. The adapters are
        // created here, so they exist before any server reply calls addList on them.
        rv_repertory.setLayoutManager(new GridLayoutManager(this, 3));
        rv_repertory.addItemDecoration(new DividerGridItemDecoration(this));
        rv_repertory.setItemAnimator(new DefaultItemAnimator());
        rv_pinpai.setLayoutManager(new GridLayoutManager(this, 3));
        rv_pinpai.addItemDecoration(new DividerGridItemDecoration(this));
        rv_pinpai.setItemAnimator(new DefaultItemAnimator());
        repertoryAdapter=new CommodityScreenAdapter(this);
        pinpaiAdapter=new CommodityPinPaiScreenAdapter(this);
        rv_repertory.setAdapter(repertoryAdapter);
        rv_pinpai.setAdapter(pinpaiAdapter);
        rl_chooseScreen = (RelativeLayout) findViewsById(R.id.repertory_screen_rl_categoryChoose);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_screen);
        // Requests filter data for every category. The views and adapters from findViewByIDS must
        // already be assigned, because the reply calls addList on the adapters and bindEven sets
        // listeners on the layouts.
        getBrandList(categoryId);
        bindEven();
    }
    private void getBrandList(int categoryId){
        // The reply comes back to handler as message 666; the fourth argument is -1 for every
        // request made here.
        NetworkUtils.filterParams(this,loginuser,categoryId,-1,handler);
    }
    private void bindEven() {
       rl_chooseScreen.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent intent=new Intent(CommodityScreenActivity.this, ChooseCategoryActivity.class);
               Bundle bundle = new Bundle();
               // Hands over the categories from the last server reply; when the result comes back,
               // only the result code is checked, not request code 2.
               bundle.putSerializable("categoryList", (Serializable) categoryList);
               intent.putExtras(bundle);
               startActivityForResult(intent,2);
           }
       });
        rl_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset restores the start state: no brand or warehouse selection, category -1,
                // all three labels back to "all", and a new request so the grids show the full
                // lists again.
                pinpaiAdapter.selectorName.clear();
                repertoryAdapter.selectorName.clear();
                categoryId=-1;
                getBrandList(categoryId);
                tv_pinpai.setText("全部品牌");
                tv_repertory.setText("全部仓库");
                tv_categoryName.setText("全部类别");
            }
        });
        rl_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each selected id is followed by a comma, so ids 3 and 5 give "3,5," and no
                // selection gives an empty string. The caller gets result code 1 with categoryId,
                // brandId and storeId.
                StringBuffer brandBuffer=new StringBuffer();
                for (int i=0;i<brandList.size();i++){
                    if (brandList.get(i).isSelector()){
                        brandBuffer.append(brandList.get(i).getId()+",");
                    }
                }
                StringBuffer repertoryBuffer=new StringBuffer();
                for (int i=0;i<storeList.size();i++){
                    if (storeList.get(i).isSelector()){
                        repertoryBuffer.append(storeList.get(i).getId()+",");
                    }
                }
                Intent intent=new Intent();
                intent.putExtra("categoryId",categoryId);
                intent.putExtra("brandId",brandBuffer.toString());
                intent.putExtra("storeId",repertoryBuffer.toString());
                setResult(1,intent);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is acted on; categoryId defaults to -1 if absent. A new category
        // resets both labels and both selections before refetching, because the grids are reloaded
        // for that category.
        if (resultCode==1){
            categoryName=data.getStringExtra("name");
            tv_categoryName.setText(categoryName);
            categoryId=data.getIntExtra("categoryId",-1);
            tv_pinpai.setText("全部品牌");
            tv_repertory.setText("全部仓库");
            pinpaiAdapter.selectorName.clear();
            repertoryAdapter.selectorName.clear();
            getBrandList(categoryId);
        }
    }

    StringBuffer brandStringBuffer=new StringBuffer();
    /**
     * Joins the names with the "、" separator and shows them in the brand label. For example, names
     * A, B and C give "A、B、C", one name gives just that name, and an empty list clears the label.
     * The buffer is a field reused across calls, so setLength(0) first discards the previous text.
     */
    public void reflashBrand(List<BrandInfo> name) {
        brandStringBuffer.setLength(0);
        for (int i=0;i<name.size();i++){
            if (i<name.size()-1){
                brandStringBuffer.append(name.get(i).getName()+"、");
            }else{
                brandStringBuffer.append(name.get(i).getName());
            }
        }
        tv_pinpai.setText(brandStringBuffer.toString());
    }
    StringBuffer repertoryStringBuffer=new StringBuffer();
    /**
     * Works the same way as reflashBrand, but shows the joined names in the warehouse label
     * instead.
     */
    public void reflashRepertory(List<BrandInfo> name) {
        repertoryStringBuffer.setLength(0);
        for (int i=0;i<name.size();i++){
            if (i<name.size()-1){
                repertoryStringBuffer.append(name.get(i).getName()+"、");
            }else{
                repertoryStringBuffer.append(name.get(i).getName());
            }
        }
        tv_repertory.setText(repertoryStringBuffer.toString());
    }

    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only message 666 is handled, and its result string is a JSON object with brandList,
            // storeList and categoryList arrays. Any other message code is ignored.
            switch (msg.what){
                case 666:
                    String result=msg.getData().getString("result");
                    Log.e("result",result);
                    JSONObject jsonObject= JSON.parseObject(result);
                    brandList=JSONArray.parseArray(jsonObject.getString("brandList"),BrandInfo.class);
                    storeList=JSONArray.parseArray(jsonObject.getString("storeList"),BrandInfo.class);
                    categoryList=JSONArray.parseArray(jsonObject.getString("categoryList"),CategoryList.class);
                    repertoryAdapter.addList(storeList);
                    pinpaiAdapter.addList(brandList);
                    break;
            }
        }
    };
}
