/*
 * Shows one paged, searchable list of QR-code records whose server endpoint, title, search hint,
 * row layout, swipe menu and print behaviour are all picked by the integer openType passed in the
 * Intent. findViewByIDS reads the Intent and wires the header, search box, filter and refresh
 * controls, and initRecyclerView builds the adapter and the swipe menus on top of the views and
 * openType it set. getData posts the page at startIndex and either replaces or extends the shared
 * qrCombinInfos list, which the adapter, the print handlers and the delete calls all read by
 * position. Printing always starts BlueToothSetListActivity with type 3 and three parallel string
 * lists: typeName, code and codeName.
 */
package com.welleno.rubberhose.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.cosage.zzh.kotlin.BaseDialog;
import com.cosage.zzh.kotlin.EndlessRecyclerOnScrollListener;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.adapter.SwipeBaseAdapter;
import com.welleno.rubberhose.adapter.ViewHolder;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.bean.QrCombinInfo;
import com.welleno.rubberhose.network.ZsOkHttpCallBack;
import com.welleno.rubberhose.network.ZsOkHttpUtils;
import com.welleno.rubberhose.printer.activity.BlueToothSetListActivity;
import com.welleno.rubberhose.utils.DensityUtils;
import com.welleno.rubberhose.utils.HttpMap;
import com.welleno.rubberhose.view.ActionSheet;
import com.welleno.rubberhose.view.EmptyView;

import java.util.ArrayList;

import okhttp3.Call;

public class CombinActivity extends BaseActivity {
    private EditText et_search;
    private SwipeMenuRecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView top_tv_title;
    private TextView top_tv_confirm;
    private RelativeLayout top_rl_confirm;

    /**
     * Read from the "showSearch" extra, defaulting to true; it only decides whether the search row
     * is visible.
     */
    private boolean showSearch = true;

    /**
     * Offset of the next page to request; it moves in steps of pageSize and is reset to 0 by
     * refresh, search, filter results and onResume.
     */
    private int startIndex = 0;
    private int pageSize = 100;
    /**组合二维码*/
    public static final int COMBIN_CODE = 0;
    /**品牌二维码*/
    public static final int BRAND_CODE = 1;
    /**商品二维码*/
    public static final int GOOD_CODE = 2;
    /**已绑组合*/
    public static final int BINDING_CODE = 3;
    /**组合二维码详情*/
    public static final int COMBIN_DETAIL = 4;




    /**
     * Adapter over qrCombinInfos; every handler that edits the list must notify it so rows and
     * positions stay in step.
     */
    private SwipeBaseAdapter<QrCombinInfo> qrCombinInfoBaseAdapter;
    EmptyView emptyView;
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    /**
     * Accumulated rows of every page loaded so far; swipe actions and print-all handlers index
     * into it by adapter position.
     */
    ArrayList<QrCombinInfo> qrCombinInfos = new ArrayList<>();
    private ActionSheet.OnSheetItemClickListener onSheetItemClickListener;
    /**
     * Mode of the screen, taken from the "openType" extra, with COMBIN_CODE as the default.
     */
    private int openType=0;
    private RelativeLayout rl_search;
    /**
     * Filter values returned by ScreenActivity; they start empty, null results are turned into "",
     * and they are sent only in GOOD_CODE mode.
     */
    private String mBrandId="";
    private String minorCategoryId = "";
    private RelativeLayout rl_filter;
    /**
     * Set only in BINDING_CODE mode from the "productId" extra and sent when listing or unbinding
     * that product's combinations.
     */
    String productId;
    /**
     * Set only in COMBIN_DETAIL mode from the "combinationId" extra and sent when loading the
     * detail list.
     */
    String combinationId;

    @Override
    protected void findViewByIDS() {
        // The Intent is read first because openType decides every label, hint and visibility set
        // below.
        Intent intent = getIntent();
        showSearch = intent.getBooleanExtra("showSearch", true);
        openType=intent.getIntExtra("openType",COMBIN_CODE);
        top_rl_confirm = (RelativeLayout) findViewsById(R.id.top_rl_confirm);
        top_tv_confirm = (TextView) findViewsById(R.id.top_tv_confirm);
        String rightName="操作";
        String titleName="";
        // The filter row starts hidden and is shown only in GOOD_CODE mode by the switch.
        rl_filter = (RelativeLayout) findViewsById(R.id.commodity_manager_rl_screen);
        rl_filter.setVisibility(View.GONE);
        et_search = (EditText) findViewsById(R.id.invitemember_cet_input);
        switch (openType){
            case COMBIN_CODE:
                rightName="操作";
                titleName="组合二维码";
                et_search.setHint("搜索组合二维码");
                break;
            case BRAND_CODE:
                rightName="打印全部";
                titleName="品牌二维码";
                et_search.setHint("搜索品牌二维码");
                break;
            case GOOD_CODE:
                rightName="打印全部";
                titleName="商品二维码";
                et_search.setHint("搜索商品名称");
                rl_filter.setVisibility(View.VISIBLE);
                break;
            case BINDING_CODE:
                rightName="绑定";
                titleName="已绑组合";
                productId = intent.getStringExtra("productId");
                break;
            case COMBIN_DETAIL:
                rightName="打印全部";
                titleName="组合二维码详情";
                combinationId = intent.getStringExtra("combinationId");
                et_search.setHint("搜索商品");
                break;
            default:break;
        }
        top_tv_confirm.setText(rightName);
        top_rl_confirm.setVisibility(View.VISIBLE);
        top_rl_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CombinActivity.this,GoCombinActivity.class);
                intent.putExtra("productId", productId);
                startActivity(intent);
            }
        });
        top_tv_title = (TextView) findViewsById(R.id.top_tv_title);
        top_tv_title.setText(titleName);
        rl_search = (RelativeLayout) findViewsById(R.id.rl_search);
        if (showSearch) {
            rl_search.setVisibility(View.VISIBLE);
        } else {
            rl_search.setVisibility(View.GONE);
        }
        // Handles choices from the action sheet built for COMBIN_CODE mode: case 1 sends every
        // loaded combination to the printer list, and case 2 opens NewCombinActivity to create a
        // new one.
        onSheetItemClickListener=new ActionSheet.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                switch (which){
                    case 1:
                        Intent intent = new Intent(CombinActivity.this,BlueToothSetListActivity.class);
                        intent.putExtra("type",3);
                        ArrayList<String> typeNames = new ArrayList<>();
                        ArrayList<String> codes = new ArrayList<>();
                        ArrayList<String> codeNames = new ArrayList<>();
                        // Builds three lists of equal length, one entry per loaded row; with 3
                        // rows each list holds 3 strings, and typeName repeats the same label each
                        // time.
                        for (int i = 0; i < qrCombinInfos.size(); i++) {
                            typeNames.add("组合二维码");
                            codes.add(qrCombinInfos.get(i).getCodeInfo());
                            codeNames.add(qrCombinInfos.get(i).getName());
                        }
                        intent.putExtra("typeName",typeNames);
                        intent.putExtra("code",codes);
                        intent.putExtra("codeName",codeNames);
                        startActivity(intent);
                        break;
                    case 2:
                        Intent intent1 = new Intent(CombinActivity.this,NewCombinActivity.class);
                        startActivity(intent1);
                        break;
                }
            }
        };
        top_rl_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses the header action by mode: BINDING_CODE binds another combination to the
                // product, GOOD_CODE, BRAND_CODE and COMBIN_DETAIL print every loaded row, and any
                // other mode shows the action sheet.
                if(openType==BINDING_CODE){
                    Intent intent = new Intent(CombinActivity.this,GoCombinActivity.class);
                    intent.putExtra("productId", productId);
                    startActivity(intent);
                }else if(openType==GOOD_CODE){
                    Intent intent = new Intent(CombinActivity.this,BlueToothSetListActivity.class);
                    intent.putExtra("type",3);
                    ArrayList<String> typeNames = new ArrayList<>();
                    ArrayList<String> codes = new ArrayList<>();
                    ArrayList<String> codeNames = new ArrayList<>();
                    // Product rows use the product name as the printed caption rather than the
                    // record name.
                    for (int i = 0; i < qrCombinInfos.size(); i++) {
                        typeNames.add("商品二维码");
                        codes.add(qrCombinInfos.get(i).getCodeInfo());
                        codeNames.add(qrCombinInfos.get(i).getProductName());
                    }
                    intent.putExtra("typeName",typeNames);
                    intent.putExtra("code",codes);
                    intent.putExtra("codeName",codeNames);
                    startActivity(intent);
                }else if(openType==BRAND_CODE||openType==COMBIN_DETAIL){
                    Intent intent = new Intent(CombinActivity.this,BlueToothSetListActivity.class);
                    intent.putExtra("type",3);
                    ArrayList<String> typeNames = new ArrayList<>();
                    ArrayList<String> codes = new ArrayList<>();
                    ArrayList<String> codeNames = new ArrayList<>();
                    // Brand mode labels and captions each code with the brand name; detail mode
                    // uses the combination label with the product name.
                    for (int i = 0; i < qrCombinInfos.size(); i++) {

                        if (openType==BRAND_CODE){
                            typeNames.add("品牌二维码");
                        }else if (openType==COMBIN_DETAIL){
                            typeNames.add("组合二维码");
                        }

                        codes.add(qrCombinInfos.get(i).getCodeInfo());
                        if (openType==BRAND_CODE){
                            codeNames.add(qrCombinInfos.get(i).getName());
                        }else if (openType==COMBIN_DETAIL){
                            codeNames.add(qrCombinInfos.get(i).getProductName());
                        }
                    }
                    intent.putExtra("typeName",typeNames);
                    intent.putExtra("code",codes);
                    intent.putExtra("codeName",codeNames);
                    startActivity(intent);
                }else if(openType!=GOOD_CODE&&(openType!=BRAND_CODE&&openType!=COMBIN_DETAIL)){
                    ActionSheet actionSheet = new ActionSheet(CombinActivity.this);
                    actionSheet.builder().setCancelable(false).setCanceledOnTouchOutside(true);
                    actionSheet.addSheetItem("打印全部", ActionSheet.SheetItemColor.Blue, onSheetItemClickListener);
                    actionSheet.addSheetItem("新增",ActionSheet.SheetItemColor.Blue, onSheetItemClickListener);
                    actionSheet.show();
                }
            }
        });
        recyclerView = (SwipeMenuRecyclerView) findViewsById(R.id.recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewsById(R.id.swipeRefreshLayout);
        // Pull-to-refresh reloads from offset 0; clearing the endless-scroll listener resets its
        // own page tracking so that it can trigger load-more again.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startIndex = 0;
                endlessRecyclerOnScrollListener.clear();
                getData();
            }
        });
        emptyView = new EmptyView(this);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard is hidden on every editor action, even one that does not start a
                // search.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                // Only the search action or an Enter key press reloads the list from the first
                // page with the current keyword; returning false for anything else leaves the
                // event to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    endlessRecyclerOnScrollListener.clear();
                    startIndex = 0;
                    getData();
                    return true;
                }
                return false;
            }
        });
        // Opens the brand and category filter; its answer comes back in onActivityResult, and
        // request code 1 is used here.
        rl_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CombinActivity.this, ScreenActivity.class);
                intent.putExtra("styleType", 1);
                intent.putExtra("showOpen",false);//品牌筛选把上下架按钮屏蔽
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Depends on recyclerView and openType having been set by findViewByIDS, and on qrCombinInfos
     * already being the list object that getData fills.
     */
    private void initRecyclerView() {
        qrCombinInfoBaseAdapter = new SwipeBaseAdapter<QrCombinInfo>(this, R.layout.item_combin, qrCombinInfos) {
            @Override
            public void convert(ViewHolder holder, int position, QrCombinInfo qrCombinInfo) {
                // Product-based modes show the product picture, name and brand; combination and
                // brand modes show the QR image, the name and how many product QR codes the entry
                // yields.
                if(openType==GOOD_CODE||openType==COMBIN_DETAIL){
                    Glide.with(CombinActivity.this).load(qrCombinInfo.getPic()).into((ImageView) holder.getView(R.id.iv_pic));
                    ((TextView)holder.getView(R.id.tv_name)).setText(qrCombinInfo.getProductName());
                    ((TextView)holder.getView(R.id.tv_brand)).setText(qrCombinInfo.getBrandName());
                }else if(openType==BRAND_CODE||openType==COMBIN_CODE||openType==BINDING_CODE){
                    Glide.with(CombinActivity.this).load(qrCombinInfo.getQrCode()).into((ImageView) holder.getView(R.id.iv_pic));
                    ((TextView)holder.getView(R.id.tv_name)).setText(qrCombinInfo.getName());
                    ((TextView)holder.getView(R.id.tv_brand)).setText("可获得"+qrCombinInfo.getSumNum()+"张商品二维码");
                }
                // In COMBIN_CODE mode a tap on a row opens this same activity in COMBIN_DETAIL
                // mode for that combination, so the detail list reuses all of this code.
                if(openType==COMBIN_CODE||openType==COMBIN_DETAIL){
                if(openType==COMBIN_CODE) {
                    holder.getView(R.id.ll_all).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(CombinActivity.this, CombinActivity.class);
                            intent.putExtra("openType", COMBIN_DETAIL);
                            intent.putExtra("combinationId", qrCombinInfo.getId());
                            startActivity(intent);
                        }
                    });
                }
                // Prints the single code of this row: the same three-list contract as print-all,
                // but each list has one element; combination rows use their name, detail rows the
                // product name.
                holder.getView(R.id.tv_print).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(CombinActivity.this,BlueToothSetListActivity.class);
                        intent.putExtra("type",3);
                        if(openType==COMBIN_CODE){
                        intent.putExtra("typeName",new ArrayList<String>(){{add("组合二维码");}});}else{
                            intent.putExtra("typeName",new ArrayList<String>(){{add("商品二维码");}});
                        }
                        intent.putExtra("code",new ArrayList<String>(){{add(qrCombinInfo.getCodeInfo());}});
                        if(openType==COMBIN_CODE){
                        intent.putExtra("codeName",new ArrayList<String>(){{add(qrCombinInfo.getName());}});}else{
                            intent.putExtra("codeName",new ArrayList<String>(){{add(qrCombinInfo.getProductName());}});
                        }
                        startActivity(intent);
                    }
                });
                }else if(openType==BRAND_CODE){
                    // Brand rows print their code captioned with the brand name.
                    holder.getView(R.id.tv_print).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(CombinActivity.this,BlueToothSetListActivity.class);
                            intent.putExtra("type",3);
                            intent.putExtra("typeName",new ArrayList<String>(){{add("品牌二维码");}});
                            intent.putExtra("code",new ArrayList<String>(){{add(qrCombinInfo.getCodeInfo());}});
                            intent.putExtra("codeName",new ArrayList<String>(){{add(qrCombinInfo.getName());}});
                            startActivity(intent);
                        }
                    });
                }else if(openType==GOOD_CODE){
                    // Product rows print their code captioned with the product name.
                    holder.getView(R.id.tv_print).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(CombinActivity.this,BlueToothSetListActivity.class);
                            intent.putExtra("type",3);
                            intent.putExtra("typeName",new ArrayList<String>(){{add("商品二维码");}});
                            intent.putExtra("code",new ArrayList<String>(){{add(qrCombinInfo.getCodeInfo());}});
                            intent.putExtra("codeName",new ArrayList<String>(){{add(qrCombinInfo.getProductName());}});
                            startActivity(intent);
                        }
                    });
                }else if(openType==BINDING_CODE){
                    // Rows of bound combinations have no print action, so the button is hidden.
                    holder.getView(R.id.tv_print).setVisibility(View.GONE);
                }
            }
        };
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(qrCombinInfoBaseAdapter);
        // When the list scrolls near its end, the offset moves one page forward and the next page
        // is fetched; with pageSize 100 the third load asks for offset 200.
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                startIndex += pageSize;
                getData();
            }
        };
        recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);
        // Only BINDING_CODE and COMBIN_CODE get swipe menus; the other modes show rows without
        // them.
        if (openType == BINDING_CODE){
            recyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
            // In BINDING_CODE mode the menu holds just the delete item, so any menu click asks to
            // unbind the row at adapterPosition.
            recyclerView.setSwipeMenuItemClickListener(new OnSwipeMenuItemClickListener() {
                @Override
                public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
                    Log.i("test","adap=" + adapterPosition);
                    new BaseDialog(CombinActivity.this,"提示",true,"是否删除") {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            unbindShop(adapterPosition);
                        }
                    };
                }
            });
        } else if (openType == COMBIN_CODE) {
            recyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
            recyclerView.setSwipeMenuItemClickListener(new OnSwipeMenuItemClickListener() {
                @Override
                public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
                    Log.i("test","adap=" + adapterPosition);
                    // In COMBIN_CODE mode the creator adds "edit" first and "delete" second, so
                    // menuPosition 1 is delete and 0 is edit.
                    if (menuPosition == 1) {
                        new BaseDialog(CombinActivity.this,"提示",true,"是否删除") {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm() {
                                DelCombin(adapterPosition);
                            }
                        };
                    }else {
                        // Edit passes the combination's id, name and code to NewCombinActivity and
                        // then closes the open swipe menu.
                        Intent intent = new Intent(CombinActivity.this, NewCombinActivity.class);
                        intent.putExtra("combinId", qrCombinInfos.get(adapterPosition).getId());
                        intent.putExtra("name", qrCombinInfos.get(adapterPosition).getName());
                        intent.putExtra("code",qrCombinInfos.get(adapterPosition).getCombinationCode());
                        startActivity(intent);
                        recyclerView.smoothCloseMenu();
                    }
                }
            });
        }
    }

    /**
     * Deletes the combination at position on the server and removes the row locally only if the
     * response reports success; the position is read again when the response arrives, so it must
     * still point at the same row.
     */
    private void DelCombin(final int position){
        ZsOkHttpUtils.doPost("https://admin.qrcode-server.example/api/v3/combination/del-combination", new HttpMap() {{
            putLogin(loginuser);
            put("id", qrCombinInfos.get(position).getId());
        }}, new ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                // notifyItemRemoved instead of a full refresh animates the single row away and
                // shifts the positions of later rows down by one.
                if (result.getBoolean("success")){
                    qrCombinInfos.remove(position);
                    qrCombinInfoBaseAdapter.notifyItemRemoved(position);
                    checkEmpty();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }
    /**
     * Unbinds the row's combination from productId; as with DelCombin, the local row is removed
     * only when the response reports success.
     */
    private void unbindShop(final int position) {
        ZsOkHttpUtils.doPost("https://admin.qrcode-server.example/api/v3/combination/unsave-product-combination", new HttpMap() {{
            putLogin(loginuser);
            put("productId", productId);
            put("combinationId", qrCombinInfos.get(position).getId());
            if(openType==COMBIN_DETAIL){
                put("combinationId", combinationId);
            }
            if(openType==BINDING_CODE) {
                put("productId", productId);
            }
        }}, new ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (result.getBoolean("success")){
                  qrCombinInfos.remove(position);
                  qrCombinInfoBaseAdapter.notifyItemRemoved(position);
                  checkEmpty();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * Builds the right-hand swipe menu: an 80 dp edit item, added only in COMBIN_CODE mode,
     * followed by an 80 dp delete item, so the delete item sits at index 1 or 0 depending on the
     * mode.
     */
    SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            if(openType==COMBIN_CODE) {
                // A height of -1 equals MATCH_PARENT, so each button fills the row height.
                SwipeMenuItem deleteItem = new SwipeMenuItem(mContext)
                        .setWidth(DensityUtils.dp2px(CombinActivity.this, 80))
                        .setBackgroundDrawable(R.color.colorYellow)
                        .setText("编辑")
                        .setHeight(-1)
                        .setTextColor(getResources().getColor(R.color.colorWhite));
                rightMenu.addMenuItem(deleteItem);
            }
            SwipeMenuItem deleteItem = new SwipeMenuItem(mContext)
                    .setWidth(DensityUtils.dp2px(CombinActivity.this,80))
                    .setBackgroundDrawable(R.color.colorRed)
                    .setText("删除")
                    .setHeight(-1)
                    .setTextColor(getResources().getColor(R.color.colorWhite));
            rightMenu.addMenuItem(deleteItem);// 添加一个按钮到右侧菜单。
        }
    };

    /**
     * initRecyclerView runs after setContentView; the views it uses come from findViewByIDS, which
     * has to have run by this point.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_combin);
        initRecyclerView();
    }

    /**
     * Each return to the screen reloads the first page, so rows added, edited or bound on other
     * screens show up; the list itself is cleared only when the response arrives.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startIndex = 0;
        getData();
    }

    /**
     * Picks the endpoint for openType, posts the page at startIndex with the search keyword, and
     * merges the reply into qrCombinInfos.
     */
    private void getData(){
        String postUrl = "";
        if (openType == COMBIN_CODE) {
            postUrl = "https://admin.qrcode-server.example/api/v3/combination/qr-combination-list";
        } else if (openType == BRAND_CODE) {
            postUrl = "https://admin.qrcode-server.example/api/v3/brand/qr-brand-list";
        } else if (openType == GOOD_CODE) {
            postUrl = "https://admin.qrcode-server.example/api/v3/product/qr-product-list";
        } else if (openType == COMBIN_DETAIL) {
            postUrl = "https://admin.qrcode-server.example/api/v3/combination/detail-combination";
        } else if (openType == BINDING_CODE) {
            postUrl = "https://admin.qrcode-server.example/api/v3/combination/exist-combination";
            }
        // Copies startIndex so that the callback knows which page it answers, even if scrolling or
        // a refresh has changed startIndex since.
        final int start = startIndex;
        ZsOkHttpUtils.doPost(postUrl, new HttpMap() {{
            putLogin(loginuser);
            putPage(start, pageSize);
            put("keyword", et_search.getText().toString());
            // Mode-specific parameters: the combination for the detail list, the product for its
            // bound combinations, and the brand and category filters for products.
            if(openType==COMBIN_DETAIL){
                put("combinationId", combinationId);
            }
            if (openType == BINDING_CODE) {
                put("productId", productId);
            }
            if(openType==GOOD_CODE){
                put("brandIds", mBrandId);
                put("minorCategoryId", minorCategoryId);
            }
        }}, new ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                // A first-page reply replaces the list and resets the endless-scroll state; any
                // later page is appended after the rows already loaded.
                if(start == 0) {
                    if (endlessRecyclerOnScrollListener != null)
                        endlessRecyclerOnScrollListener.clear();
                    qrCombinInfos.clear();
                }
                // The reply's "list" field is parsed as a JSON array of QrCombinInfo.
                qrCombinInfos.addAll(JSONObject.parseArray(result.getString("list"), QrCombinInfo.class));
                checkEmpty();
                qrCombinInfoBaseAdapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                swipeRefreshLayout.setRefreshing(false);
                // If a load-more fails, the offset moves back one page so the next scroll asks for
                // it again; with start 200 it goes back to 100, but only when no other load has
                // moved startIndex in the meantime.
                if (start > 0 && startIndex == start) {
                    startIndex -= pageSize;
                }
            }
        });
    }
    /**
     * Shows the empty-state notice when no rows are loaded and hides it otherwise; it is called
     * after every load and every removal.
     */
    private void checkEmpty() {
        if (qrCombinInfos.size() == 0) {
            emptyView.setNotify("暂无数据~");
        } else {
            emptyView.setEmptyViewGone();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with resultCode 1 and non-null data changes the filter; requestCode is not
        // checked.
        if (data != null&&resultCode==1) {
            this.mBrandId = data.getStringExtra("brandId") == null ? "" : data.getStringExtra("brandId"); //品牌id
            this.minorCategoryId = data.getStringExtra("minorCategoryId") == null ? "" : data.getStringExtra("minorCategoryId");//分类id
            // A new filter reloads from the first page with the endless-scroll state reset, as
            // refresh and search do.
            startIndex = 0;
            endlessRecyclerOnScrollListener.clear();
            getData();
        }
    }
}
