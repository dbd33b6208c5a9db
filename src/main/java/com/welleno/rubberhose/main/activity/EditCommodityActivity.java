/*
 * Edits one product picked from a list handed over in the intent bundle, with previous and next
 * buttons that move an index through that list and refill the form from the chosen item. fillData
 * copies the item's face price, stock, store, prices, warning flag, unit limits and pictures into
 * the views. The user can pick a store, limit units and pictures, and confirming uploads any new
 * picture files before motifyCommodity sends every value to the server. bindEven and fillData use
 * views and the adapter created in findViewByIDS, so that must have run before onCreate calls
 * them. Server replies come back through the shared handler, which retitles the price columns and
 * shows messages.
 */
package com.welleno.rubberhose.main.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.cosage.zzh.kotlin.BaseAdapter;
import com.cosage.zzh.kotlin.BasePickerView;
import com.cosage.zzh.kotlin.ViewHolder;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.bean.UpLoadImageInfo;
import com.welleno.rubberhose.constant.Constants;
import com.welleno.rubberhose.model.AssistConfigs;
import com.welleno.rubberhose.model.MyPriceInfo;
import com.welleno.rubberhose.model.ProjectDetailInfo;
import com.welleno.rubberhose.model.stores;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.permission.PermissionsActivity;
import com.welleno.rubberhose.permission.PermissionsChecker;
import com.welleno.rubberhose.utils.ImageUploadUtil;
import com.welleno.rubberhose.utils.ImageUtil;
import com.welleno.rubberhose.utils.RetrofitUtils;
import com.welleno.rubberhose.utils.StringUtils;
import com.welleno.rubberhose.utils.ToastUtils;
import com.welleno.rubberhose.view.ActionSheet;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Implements the action-sheet item callback, so the picture source menu reports the user's choice
 * back to onClick(int).
 */
public class EditCommodityActivity extends BaseActivity implements
        ActionSheet.OnSheetItemClickListener {

    /**
     * Index of the shown item in projectDetailInfoList; read from the intent, then moved by the
     * previous and next buttons, which stop at 0 and at size minus one.
     */
    private int position = 0;
    private List<ProjectDetailInfo> projectDetailInfoList = new ArrayList<>();
    private RelativeLayout nextOneRelayout;
    private RelativeLayout preOneRelayout;
    /**
     * Always the element at position; fillData reads from it and may also insert a default unit
     * into its unit list.
     */
    private ProjectDetailInfo projectDetailInfo;
    private RelativeLayout rlConfirmRelayout;
    private RelativeLayout rl_chooseRespertory;
    private TextView tv_goodName, tv_storeName;
    private EditText tv_facePrice;
    private TextView tv_priceTitle1, tv_priceTitle2, tv_priceTitle3, tv_priceTitle4;
    private EditText et_price1, et_price2, et_price3, et_price4, et_inputPrice, et_kucun, et_upLimit, et_downLimit;
    private TextView tv_upLimit, tv_downLimit;
    private RelativeLayout rl_upLimit, rl_downLimit;
    private ImageView iv_auto;
    private TextView tv_title;

    private BasePickerView pickView0;

    private BasePickerView pickView1;
    private ImageView iv_upLoad;
    /**
     * Menu labels, added to the action sheet in this order by showActionSheetDialog.
     */
    private String[] items = new String[]{"拍照", "我的相册"};
    private RecyclerView recyclerView;
    private BaseAdapter adapter;
    private final int TAKE_PHOTO=1, CHOOSE_PHOTO=2,SAVE_IMAGE_SUCCESS=3;//拍照,选择照片,保存图片成功的标志
    private Uri imageUri;
    private File imageFile;
    private String saveFileName="";

    private RelativeLayout rl_pics;
    private LinearLayout ll_price,ll_warning;
    /**
     * Display mode from the intent; fillData hides the warning section for NORMAL and the price
     * section for INVENTORY.
     */
    private int type;
    private final int REQUEST_CODE = 0;
    /**
     * Set from the item's first store, 0 when it has none, and replaced by the id the store
     * chooser returns.
     */
    private int storeId;//仓库id
    private String storeName;
    private int productId;//商品id

    /**
     * Mixed list: String entries are pictures already on the server, File entries are new local
     * pictures that are uploaded on confirm.
     */
    private ArrayList infoList = new ArrayList();
    /**
     * Unit names shown by both limit pickers; the picked index is later used directly as an index
     * into the item's assistConfigs.
     */
    private ArrayList<String> data0 = new ArrayList<>();
    /**
     * Picked unit indexes for the upper and lower limits, reset by fillData for each item.
     */
    private int pickViewPosition0=0;
    private int pickViewPosition1=0;
    /**
     * Warning switch kept as a string: "1" on, "0" off, or "" when the item had none; only "1"
     * shows the on icon.
     */
    private String isWarn="0";

    private PermissionsChecker mPermissionsChecker; // 权限检测器

    private MyPriceInfo myPriceInfo;

    @Override
    protected void findViewByIDS() {
        rl_pics = findViewsById(R.id.rl_goods_pic);
        ll_price = findViewsById(R.id.ll_price);
        ll_warning = findViewsById(R.id.ll_warning);
        et_upLimit = findViewsById(R.id.et_upLimit);
        et_downLimit = findViewsById(R.id.et_downLimit);
        tv_upLimit = findViewsById(R.id.tv_upLimit);
        tv_downLimit = findViewsById(R.id.tv_downLimit);
        rl_upLimit = findViewsById(R.id.rl_upLimit);
        rl_downLimit = findViewsById(R.id.rl_downLimit);
        iv_auto = findViewsById(R.id.is_auto_input_iv);
        tv_facePrice = findViewsById(R.id.edit_commodity_et_facePrice);
        // Flips the warning flag between "1" and "0" and swaps the icon to match; the value is
        // sent as is by motifyCommodity.
        iv_auto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isWarn.equals("1")) {
                    iv_auto.setImageResource(R.drawable.no_icon_03);
                    isWarn = "0";
                } else {
                    iv_auto.setImageResource(R.drawable.yes_icon_03);
                    isWarn = "1";
                }
            }
        });
        type = getIntent().getIntExtra("type", 0);
        position = getIntent().getIntExtra("position", 0);

        // The bundle must hold the list under "list", and position must be inside it, or
        // get(position) throws.
        projectDetailInfoList = (List<ProjectDetailInfo>) getBundle().getSerializable("list");
        projectDetailInfo = projectDetailInfoList.get(position);
        tv_title = findViewsById(R.id.top_tv_title);
        tv_title.setText("编辑商品");
        rlConfirmRelayout = findViewsById(R.id.rl_confirm_relayout);
        tv_priceTitle1 = findViewsById(R.id.edit_commodity_tv_price1_title);
        tv_priceTitle2 = findViewsById(R.id.edit_commodity_tv_price2_title);
        tv_priceTitle3= findViewsById(R.id.edit_commodity_tv_price3_title);
        tv_priceTitle4 = findViewsById(R.id.edit_commodity_tv_price4_title);
        tv_goodName = findViewsById(R.id.edit_commodity_tv_priceName);
        rl_chooseRespertory = findViewsById(R.id.edit_commodity_rl_chooseRepertory);
        et_kucun = findViewsById(R.id.edit_commodity_et_inventory);
        et_inputPrice = findViewsById(R.id.edit_commodity_et_stock);
        et_price1 = findViewsById(R.id.edit_commodity_et_price1);
        et_price2 = findViewsById(R.id.edit_commodity_et_price2);
        et_price3 = findViewsById(R.id.edit_commodity_et_price3);
        et_price4 = findViewsById(R.id.edit_commodity_et_price4);
        tv_storeName = findViewsById(R.id.edit_commodity_tv_repertory);
        preOneRelayout = findViewsById(R.id.pre_one_relayout);
        nextOneRelayout = findViewsById(R.id.next_one_relayout);

        et_upLimit.setText(projectDetailInfo.getUpNum());
        et_downLimit.setText(projectDetailInfo.getDownNum());

        isWarn = projectDetailInfo.getIsWarn();
        // A missing flag becomes "", so the equals calls below and in the toggle cannot throw.
        isWarn = isWarn == null ? "" : isWarn;
        if (isWarn.equals("1")) {
            iv_auto.setImageResource(R.drawable.yes_icon_03);
        } else {
            iv_auto.setImageResource(R.drawable.no_icon_03);
        }

        iv_upLoad = findViewsById(R.id.edit_commodity_pic);
        iv_upLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Missing camera or storage permission opens the permission screen with the
                // PERMISSIONS list; otherwise the picture source menu opens.
                mPermissionsChecker = new PermissionsChecker(EditCommodityActivity.this);
                // 缺少权限时, 进入权限配置页面
                if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                    PermissionsActivity.startActivityForResult(EditCommodityActivity.this, 999, PERMISSIONS);
                } else {
                    showActionSheetDialog();
                }

            }
        });

        recyclerView = findViewsById(R.id.edit_commodity_recyclerView);


        // Grid adapter over infoList; each cell shows one picture with a delete button.
        adapter = new BaseAdapter(EditCommodityActivity.this, R.layout.item_good_pic, infoList) {
            @Override
            public void convert(ViewHolder holder, final int position, Object s) {

                Log.i("test3", "" + (s instanceof File));
                // Glide gets a File for new local pictures and a String for existing ones,
                // matching the two kinds of entry held in infoList.
                Glide.
                        with(EditCommodityActivity.this).
                        load(s instanceof File ? (File) s : (String) s).
                        into((ImageView) holder.getView(R.id.item_commmodity_detail_iv_pic));
                holder.getView(R.id.iv_del).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the entry from the adapter's list, which fillData sets to
                        // infoList, so the confirm upload no longer sees that picture.
                        adapter.getInfoList().remove(position);
                        notifyDataSetChanged();
                    }
                });
            }
        };


        // Pictures are laid out three per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);


        rl_upLimit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Picker over the unit names; the picked name is shown and its index kept for
                // motifyCommodity. The lower-limit picker below works the same way with its own
                // index.
                pickView0 = new BasePickerView()
                        .init(EditCommodityActivity.this)
                        .setData(data0)
                        .start(new BasePickerView.PickerListener() {
                            @Override
                            public void onPicked(int options1, int option2, int options3) {
                                tv_upLimit.setText(data0.get(options1));
                                pickViewPosition0=options1;
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                pickView0.show();
            }
        });

        rl_downLimit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pickView1 = new BasePickerView()
                        .init(EditCommodityActivity.this)
                        .setData(data0)
                        .start(new BasePickerView.PickerListener() {
                            @Override
                            public void onPicked(int options1, int option2, int options3) {
                                tv_downLimit.setText(data0.get(options1));
                                pickViewPosition1=options1;
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                pickView1.show();
            }
        });
    }

    /**
     * Builds a menu that is not cancelable but closes on an outside touch, with one blue entry per
     * label in items; the choice comes back through onClick(int).
     */
    public void showActionSheetDialog() {
        ActionSheet actionSheet = new ActionSheet(this)
                .builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);
        for (int i = 0; i < items.length; i++) {
            actionSheet.addSheetItem(items[i],
                    ActionSheet.SheetItemColor.Blue, this);
        }
        actionSheet.show();
    }

    @Override
    public void onClick(int position) {
        // Case 1 creates an empty target file and opens the camera with request code 11, case 2
        // opens the image chooser with request code 12; onActivityResult turns either result into
        // a File in the grid.
        switch (position) {
            case 1:

                //拿到文件形参
                imageFile = ImageUploadUtil.createImageFile(
                        ImageUploadUtil.CAMERA_SAVEDIR2,
                        ImageUploadUtil.createImageName(infoList.size() + ""));

                startActivityForResult(ImageUploadUtil.intentImageCapture(imageFile),
                        11);
                break;


            case 2:
                startActivityForResult(ImageUtil.intentChooseImg(),
                        12);
                break;
        }
    }

    /**
     * 填充数据
     */
    private void fillData() {
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0
        // Face price is editable only when the product's owner id is not "0" and equals the
        // logged-in user's id, e.g. owner "15" with user 15; any other case locks it.
        if (!"0".equals(projectDetailInfo.getProductUserId())
                && (loginuser.getId() + "").equals(projectDetailInfo.getProductUserId())) {
            tv_facePrice.setEnabled(true);
        } else {
            tv_facePrice.setEnabled(false);
        }
        // Two decimals with zero padding, so 12.5 shows as "12.50" and 3 as "3.00".
        tv_facePrice.setText(df.format(projectDetailInfo.getFacePrice()) + "");

        tv_goodName.setText(projectDetailInfo.getProductName());
        // Stock and store name come from the first store only.
        if (projectDetailInfo.getStores().size() > 0) {
            et_kucun.setText(projectDetailInfo.getStores().get(0).getSumNum() + "");
        } else {
            et_kucun.setText("null");
        }
        et_inputPrice.setText("" + projectDetailInfo.getBigPrice0());
        et_price1.setText("" + projectDetailInfo.getBigPrice1());
        et_price2.setText("" + projectDetailInfo.getBigPrice2());
        et_price3.setText("" + projectDetailInfo.getBigPrice3());
        et_price4.setText("" + projectDetailInfo.getBigPrice4());
        if (projectDetailInfo.getStores().size() > 0) {
            tv_storeName.setText(projectDetailInfo.getStores().get(0).getName());
        } else {
            tv_storeName.setText("null");
        }
        // data0 is refilled from scratch so unit names from the previous item do not linger in the
        // pickers.
        data0.clear();
        boolean isBasic = false;
        // Both selections go back to entry 0, or to the basic unit found below, because the newly
        // shown item may have fewer units than the previous one.
        pickViewPosition0=0;
        pickViewPosition1=0;


        for (AssistConfigs it : projectDetailInfo.getAssistConfigs()) {
            if (null == it) {
                continue;
            }
            // A basic unit's index is taken before its name is added, so it equals its place in
            // data0; with units A, B (basic), C, both selections become 1 and both labels show B.
            if (it.getIsBasic() != null && it.getIsBasic() == 1) {
                isBasic = true;
                pickViewPosition0=data0.size();
                pickViewPosition1=data0.size();

                tv_upLimit.setText(it.getName());
                tv_downLimit.setText(it.getName());
            }
            data0.add(it.getName());
        }
        // With no basic unit, a default one goes to index 0 of both the item's unit list and
        // data0; the selections were reset to 0, so they land on it. The insertion changes the
        // shared item, so revisiting it later finds a basic unit and adds no second one.
        if (!isBasic) {
            AssistConfigs a = new AssistConfigs();
            a.setIsBasic(1);
            a.setName("个");
            a.setId(3019);
            projectDetailInfo.getAssistConfigs().add(0, a);
            // keep picker entries aligned with the unit list
            data0.add(0, "个");

            tv_upLimit.setText("个");
            tv_downLimit.setText("个");
        }
        // The picture section uses the same owner test as the face price, so only the owner sees
        // it.
        if (!"0".equals(projectDetailInfo.getProductUserId())
                && (loginuser.getId() + "").equals(projectDetailInfo.getProductUserId())) {
            rl_pics.setVisibility(View.VISIBLE);
        } else {
            rl_pics.setVisibility(View.GONE);
        }
        // Sections are only hidden here and nothing in this class shows them again, which holds
        // because type stays fixed for the whole screen.
        if (type == Constants.GoodDetailType.NORMAL) {
            ll_warning.setVisibility(View.GONE);
        }
        if (type == Constants.GoodDetailType.INVENTORY) {
            ll_price.setVisibility(View.GONE);
        }
        if (projectDetailInfo.getStores().size() > 0) {
            storeId = projectDetailInfo.getStores().get(0).getId();
        } else {
            storeId = 0;
        }
        productId = projectDetailInfo.getId();
        isWarn= projectDetailInfo.getIsWarn();
        isWarn = isWarn == null ? "" : isWarn;
        if (isWarn.equals("1")) {
            iv_auto.setImageResource(R.drawable.yes_icon_03);
        } else {
            iv_auto.setImageResource(R.drawable.no_icon_03);
        }
        et_downLimit.setText(projectDetailInfo.getDownNum());
        et_upLimit.setText(projectDetailInfo.getUpNum());
        // infoList is rebuilt from the item's picture list, dropping pictures added or removed for
        // the previous item that were not yet confirmed.
        infoList.clear();
        for (int i = 0; i < projectDetailInfo.getPicList().size(); i++) {
            infoList.add(projectDetailInfo.getPicList().get(i));
        }
        adapter.setInfoList(infoList);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_commodity);
        // The price-names request is started before the form is filled; its reply comes back
        // through handler.
        NetworkUtils.getMyPrice(this, loginuser, handler);
        bindEven();
        fillData();
    }

    private void bindEven() {
        // Each price field clears a zero value, "0", "0.0" or "0.00", when it gains focus, so the
        // user can type a new price without deleting the zero first; any other value is kept.
        et_inputPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && (et_inputPrice.getText().toString().equals("0.00") || et_inputPrice.getText().toString().equals("0.0") || et_inputPrice.getText().toString().equals("0"))) {
                    et_inputPrice.setText("");
                }
            }
        });

        et_price1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && (et_price1.getText().toString().equals("0.00") || et_price1.getText().toString().equals("0.0") || et_price1.getText().toString().equals("0"))) {
                    et_price1.setText("");
                }
            }
        });

        et_price2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && (et_price2.getText().toString().equals("0.00") || et_price2.getText().toString().equals("0.0") || et_price2.getText().toString().equals("0"))) {
                    et_price2.setText("");
                }
            }
        });

        et_price3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && (et_price3.getText().toString().equals("0.00") || et_price3.getText().toString().equals("0.0") || et_price3.getText().toString().equals("0"))) {
                    et_price3.setText("");
                }
            }
        });

        et_price4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && (et_price4.getText().toString().equals("0.00") || et_price4.getText().toString().equals("0.0") || et_price4.getText().toString().equals("0"))) {
                    et_price4.setText("");
                }
            }
        });


        rlConfirmRelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Names are added from two threads, kept server pictures inside filter on the io
                // scheduler and uploaded names in onNext on the main thread, so the list is
                // synchronized.
                final List<String> answerList=Collections.synchronizedList(new ArrayList<String>());

                // Emits the current picture list once and completes; the flatMap then splits it
                // into single entries.
                Flowable.create(new FlowableOnSubscribe<ArrayList>() {
                    @Override
                    public void subscribe(@NonNull FlowableEmitter<ArrayList> e) throws Exception {
                        e.onNext(adapter.getInfoList());
                        e.onComplete();

                    }
                }, BackpressureStrategy.BUFFER)
                .flatMap(new Function<ArrayList, Publisher<?>>() {
                    @Override
                    public Publisher<?> apply(@NonNull ArrayList s) throws Exception {
                        return Flowable.fromIterable(s);
                    }
                })
                .filter(new Predicate<Object>() {
                    @Override
                    public boolean test(@NonNull Object o) throws Exception {
                        // Local files pass on to upload; an existing picture is kept by its last
                        // path segment, e.g. "pics/7/a.jpg" adds "a.jpg", and leaves the stream.
                        if(o instanceof File){
                            return true;
                        }else{
                            String[] url=((String)o).split("\\/");
                            answerList.add(url[url.length-1]);
                            return false;
                        }
                    }
                })
                .flatMap(new Function<Object, Publisher<UpLoadImageInfo>>() {
                    @Override
                    public Publisher<UpLoadImageInfo> apply(@NonNull Object o) throws Exception {
                        // Each file is sent as the multipart map from getFile; only the save name
                        // from the reply is kept.
                        return RetrofitUtils.apiService().upLoadFlowable(getFile((File) o));
                    }
                })
                .map(new Function<UpLoadImageInfo, String>() {
                    @Override
                    public String apply(@NonNull UpLoadImageInfo upLoadImageInfo) throws Exception {
                        return upLoadImageInfo.getSaveName();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // Requests every item up front so no result is held back.
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(String s) {
                        Log.i("test3","onNext"+s);
                        answerList.add(s);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // On any failure only a toast is shown and onComplete does not run, so
                        // motifyCommodity is not called and nothing is saved.
                        Log.i("test3","错误");
                        ToastUtils.shortToast(EditCommodityActivity.this, "图片上传失败");
                    }

                    @Override
                    public void onComplete() {
                        // Joins every collected name with commas and no trailing comma, e.g.
                        // "a.jpg" and "b.jpg" give "a.jpg,b.jpg"; an empty list gives "".
                        String s="";
                        for(int i=0;i<answerList.size();i++){
                            if(i!=answerList.size()-1){
                                s+=answerList.get(i)+",";
                            }else{
                                s+=answerList.get(i);
                            }
                        }
                        Log.i("test3",s);
                        motifyCommodity(s);
                    }
                });


            }
        });


        rl_chooseRespertory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store chooser with the item's stores under request code 1; its answer
                // is read in onActivityResult by result code 1.
                Intent intent = new Intent(EditCommodityActivity.this, ChooseRepertoryActivity.class);
                intent.putExtra("stores", (Serializable) projectDetailInfo.getStores());
                startActivityForResult(intent, 1);
            }
        });

        preOneRelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At either end of the list a toast is shown and the index stays put; otherwise
                // the neighbour item is shown through fillData.
                if (position == 0) {
                    Toast.makeText(EditCommodityActivity.this, "没有上一个了", Toast.LENGTH_SHORT).show();
                } else {
                    position--;
                    projectDetailInfo = projectDetailInfoList.get(position);

                    fillData();
                }
            }
        });

        nextOneRelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == projectDetailInfoList.size() - 1) {
                    Toast.makeText(EditCommodityActivity.this, "没有下一个了", Toast.LENGTH_SHORT).show();
                } else {
                    position++;
                    projectDetailInfo = projectDetailInfoList.get(position);

                    fillData();
                }
            }
        });
    }


    //通过文件形参得到文件实参
    public HashMap<String,RequestBody> getFile(File file){

        // The key carries the file name: for a.jpg it is file"; filename="a.jpg, so a part header
        // written as name="<key>" reads name="file"; filename="a.jpg". The body is the whole file
        // with media type multipart/form-data.
        HashMap<String, RequestBody> map = new HashMap<>();

        map.put("file"+"\"; filename=\"" + file.getName(), RequestBody
                .create(MediaType.parse("multipart/form-data"), file));        return map;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 carries the chosen store's id, name and stock count; storeId falls back to
        // -1 and stock to 0 when those extras are absent.
        if (resultCode == 1) {
            storeId = data.getIntExtra("id", -1);
            storeName = data.getStringExtra("name");
            tv_storeName.setText(storeName);
            et_kucun.setText(data.getIntExtra("sumNum", 0) + "");
            Log.e("storeId", storeId + "");
        }
        switch (requestCode) {
            // Camera result: the file created in onClick(int) is processed by ImageUtil and then
            // added to the grid as a new local picture.
            case 11:
                if (resultCode != RESULT_CANCELED) {
                    ImageUtil.paizhaocreateImagefile(this,imageFile);

                    if(imageFile==null){
                        ToastUtils.shortToast(this,"图片太大无法上传");
                    }else{
                        adapter.getInfoList().add(imageFile);
                        adapter.notifyDataSetChanged();
                    }

                }
                break;
            case 12:
                // Gallery result: the picked content URI is turned into a File sized against the
                // view width and height, then added to the grid the same way.
                if (resultCode != RESULT_CANCELED) {
                    imageUri = data.getData();
                    imageFile =  MyApplication.getInstance().createimagefile(imageUri,getVmWidth(),getVmHeight());
                    if (imageFile== null) {
                        ToastUtils.shortToast(EditCommodityActivity.this, "imageFile为空2");
                    } else {

                        adapter.getInfoList().add(imageFile);
                        adapter.notifyDataSetChanged();

                    }

                }
                break;

        }
    }

    /**
     * Reads the form, adds the chosen unit id to each limit and sends the update; picStr is the
     * comma list built by the confirm flow.
     */
    private void motifyCommodity(String picStr){
        String kucun = et_kucun.getText().toString();//库存

        String inputPrice = et_inputPrice.getText().toString();//进货价

        String price1 = et_price1.getText().toString();

        String price2 = et_price2.getText().toString();
        String price3 = et_price3.getText().toString();

        String price4 = et_price4.getText().toString();
        // Each limit is sent as text, comma, unit id: limit 50 with the picked unit's id 7 becomes
        // "50,7", and an empty limit gives ",7".
        String upLimit = et_upLimit.getText().toString()+","+projectDetailInfo.getAssistConfigs().get(pickViewPosition0).getId();
        String downLimit = et_downLimit.getText().toString()+","+projectDetailInfo.getAssistConfigs().get(pickViewPosition1).getId();

        // Stock is checked first, then purchase price; the request goes out only when both are
        // non-empty, while the four other prices may be empty.
        if (StringUtils.isEmpty(kucun)) {
            ToastUtils.shortToast(this, "请输入库存量");
        } else if (StringUtils.isEmpty(inputPrice)) {
            ToastUtils.shortToast(this, "请输入进货价");
        } else {
            NetworkUtils.modifyProduct(this, loginuser, picStr, storeId, productId, inputPrice, price1, price2, price3, price4, kucun, isWarn, upLimit, downLimit, tv_facePrice.getText().toString(), handler);
        }

    }

    /**
     * Checked before the picture menu opens and passed to the permission screen when
     * lacksPermissions reports a gap.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Each message is read as a JSON string under "result" and parsed before the switch. what 666
     * shows the reply's "info" text; what 2 reads "myPrice" and sets the four price column titles.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("result");
            JSONObject jsonObject = JSON.parseObject(result);
            switch (msg.what) {
                case 666:
                    ToastUtils.shortToast(EditCommodityActivity.this, jsonObject.getString("info"));
                    break;
                case 2:
                    Log.e("我的价格分类列表", result);
                    myPriceInfo = jsonObject.getObject("myPrice", MyPriceInfo.class);
                    // Titles arrive percent-encoded and are decoded before display, e.g.
                    // "Price%201" becomes "Price 1".
                    tv_priceTitle1.setText(URLDecoder.decode(myPriceInfo.getName1()));
                    tv_priceTitle2.setText(URLDecoder.decode(myPriceInfo.getName2()));
                    tv_priceTitle3.setText(URLDecoder.decode(myPriceInfo.getName3()));
                    tv_priceTitle4.setText(URLDecoder.decode(myPriceInfo.getName4()));
                    break;
            }
        }
    };


}
