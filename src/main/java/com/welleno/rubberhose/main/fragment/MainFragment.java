/*
 * Builds the home screen: it inflates the layout, asks the network layer for the ad list, fills
 * two grid adapters sized to the screen width and wires a scan button. The ad list comes back
 * through `handler`. On message code 1 it parses the "list" array into `bannerList`, passes each
 * picture path to `banner` through `GlideImageLoader`, and starts the carousel. A banner click
 * looks up the same `bannerList` entry and opens its url in `WebActivity`. The scan button opens
 * the scanner for a result, and `onActivityResult` parses the scanned text to choose a product,
 * customer or commodity-manager screen.
 */
package com.welleno.rubberhose.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoader;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.customer.activity.CustomerDetailActivity;
import com.welleno.rubberhose.main.activity.CommodityDetailActivity;
import com.welleno.rubberhose.main.activity.CommodityManagerActivity;
import com.welleno.rubberhose.main.activity.WebActivity;
import com.welleno.rubberhose.main.adapter.MainGridViewSixAdapter;
import com.welleno.rubberhose.main.adapter.MainGridViewThreeAdapter;
import com.welleno.rubberhose.model.BannerInfo;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.order.activity.SaoYiSaoActivity;
import com.welleno.rubberhose.permission.PermissionsActivity;
import com.welleno.rubberhose.permission.PermissionsChecker;
import com.welleno.rubberhose.utils.ImageLoaderUtils;
import com.welleno.rubberhose.utils.StringUtils;
import com.welleno.rubberhose.utils.Utils;
import com.welleno.rubberhose.view.GrapeGridView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.anko.ToastsKt;

public class MainFragment extends Fragment{

    private GrapeGridView gridView;
    private GrapeGridView gridSixView;
    private View main_view;
    private MainGridViewSixAdapter sixAdapter;
    private MainGridViewThreeAdapter threeAdapter;

    /**
     * Stays 0 until `getHightandWidth` copies the display's pixel width into it.
     */
    private int screenWidth = 0;
    private RelativeLayout saoYiSao;
    private Banner banner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        main_view=inflater.inflate(R.layout.fragment_main,container,false);
        //广告位
        getAdList();

        initView(main_view);
        return main_view;
    }

    private void initView(View view) {
        //广告
        banner = (Banner) Utils.findViewsById(view,R.id.banner);
        //底部三个按钮 和 六个按钮
        sixAdapter = new MainGridViewSixAdapter(getActivity());
        // Both adapters must exist before `getHightandWidth` runs, because that method calls
        // `setScreenwidth` on each of them.
        threeAdapter = new MainGridViewThreeAdapter(getActivity());
        //分辨率
        getHightandWidth();
        gridView= (GrapeGridView) Utils.findViewsById(view,R.id.fragment_main_gv);
        threeAdapter.setScreenwidth(screenWidth);
        gridView.setAdapter(threeAdapter);

        gridSixView= (GrapeGridView) Utils.findViewsById(view,R.id.fragment_main_gv_bottom);
        sixAdapter.setScreenwidth(screenWidth);
        gridSixView.setAdapter(sixAdapter);

        saoYiSao = (RelativeLayout) Utils.findViewsById(view,R.id.sys_icon);
        saoYiSao .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without the camera permission, the permission screen opens under request code
                // 1222 and the scanner is not started on this click.
                if(new PermissionsChecker(getActivity()).lacksPermissions("android.permission.CAMERA")){
                    PermissionsActivity.startActivityForResult(getActivity(), 1222, "android.permission.CAMERA");
                }else {
                    Intent intent = new Intent(getActivity(),SaoYiSaoActivity.class);
                    // Started from the fragment rather than the activity, so the scanner's result
                    // comes back to this fragment's `onActivityResult`.
                    startActivityForResult(intent, 4);
                }
            }
        });
        bindEven();
    }
    //设置屏幕分辨率
    private void getHightandWidth() {
        //从屏幕管理获取分辨率
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        threeAdapter.setScreenwidth(screenWidth);
        sixAdapter.setScreenwidth(screenWidth);
        Log.d("屏幕宽度",screenWidth+"");
    }
    /**
     * Filled only by the handler when an ad-list reply with code 1 arrives, and null before that;
     * its order matches the image order given to the banner.
     */
    List<BannerInfo> bannerList;
    private void bindEven() {
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                Log.e("广告页点击","...");

                // Click positions are treated as counting from 1, so a click on the first slide
                // (position 1) reads `bannerList` index 0.
                BannerInfo bannerInfo = bannerList.get(position - 1);
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", bannerInfo.getUrl());
                startActivity(intent);
            }
        });
    }

    //获取广告列表收据
    private void getAdList() {
        NetworkUtils.getAdList(getActivity(),handler);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The reply text is read from the message bundle under "result" and parsed before the
            // message code is checked.
            String result = msg.getData().getString("result");
            JSONObject jsonObject = JSON.parseObject(result);
            switch (msg.what) {
                case 1:
                    Log.e("销售单",result);
                    List<String> stringList = new ArrayList<>();
                    // Pictures are added in list order, so the image at banner index i belongs to
                    // `bannerList` entry i.
                    bannerList = JSONArray.parseArray(jsonObject.getString("list"), BannerInfo.class);
                    for (int i=0;i<bannerList.size();i++) {
                        stringList.add(bannerList.get(i).getPic());
                    }
                    // The loader and image list must be set before `start()`, which begins showing
                    // and cycling them.
                    banner.setImageLoader(new GlideImageLoader());
                    banner.setImages(stringList);
                    banner.start();
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * The banner hands each image path as an Object; it is cast to String and loaded by
     * `ImageLoaderUtils` with `defalut_icon` as its placeholder drawable.
     */
    public class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            ImageLoaderUtils.initImage(context,(String) path,imageView,R.drawable.defalut_icon);
        }
    }

    /**
     * 扫描结果,进入对应页面,错误二维码识别失败
     * @param requestCode 回调码
     * @param resultCode 结果码
     * @param data 获取结果字符串
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routing is by result code, not request code: only a return with result code 4 is
        // handled, and any other code does nothing.
        switch (resultCode) {
            case 4://扫一扫二维码 返回结果

                String result = data.getStringExtra("result");
                if (StringUtils.isEmpty(result)) {
                    Toast.makeText(getActivity(), "请选择正确的二维码图片扫描", Toast.LENGTH_SHORT).show();
                } else {
                    //获取结果字符串  http 格式 是一个完整的URL
                    if(result.contains("product-detail")) {
                        // The id is everything after the first '='. For example,
                        // "…product-detail?id=42" gives "42", which opens detail for product 42. A
                        // non-numeric tail shows a toast, and the `break` leaves the outer switch
                        // without starting anything.
                        String  productId= result.substring(result.indexOf("=") + 1 ,result.length());
                        Intent intent = new Intent(getActivity(),CommodityDetailActivity.class);
                        try {
                        intent.putExtra("productId",Integer.valueOf(productId));
                        } catch (NumberFormatException e) {
                            ToastsKt.toast(MyApplication.getContext(), "无法识别二维码");
                            break;
                        }
                        startActivity(intent);
                    } else {
                        //获取结果字符串
                        String[] split = result.split("#");
                        int type = 0;
                        try {
                            String tStr = split[0];
                            if (tStr.contains("=")) {
                                // A part that ends in "=" (for example "t=") splits to a single
                                // element, so index 1 throws `ArrayIndexOutOfBoundsException`,
                                // which is caught below and shown as the unreadable-code toast.
                                tStr = tStr.split("=")[1];
                            }
                            type = Integer.valueOf(tStr);
                        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                            ToastsKt.toast(MyApplication.getContext(), "无法识别二维码");
                            break;
                        }
                        // split[1] is passed as a String except for types 1 and 5, which are sent
                        // as Integer ids. Types outside 1 to 6 do nothing.
                        try {
                        // A text with no "#" has no `split[1]`, so types 1, 3, 4, 5 and 6 throw
                        // `ArrayIndexOutOfBoundsException` and fall to the toast below. Type 2
                        // never reads `split[1]`.
                        switch (type) {
                            case 1:
                                //扫描个人分享页面 并跳转
                                Intent intent = new Intent(getActivity(), CustomerDetailActivity.class);
                                // `Integer.valueOf` throws `NumberFormatException` for a
                                // non-numeric id, and the handler below turns that into the
                                // unreadable-code toast.
                                intent.putExtra("referUserId", Integer.valueOf(split[1]));
                                startActivity(intent);
                                break;
                            case 2:
                                //扫描的素材不需要处理
                                Toast.makeText(getActivity(), "请选择正确的二维码图片扫描", Toast.LENGTH_SHORT).show();
                                break;
                            case 3:
                                //跳转商品管理   brandId
                                Intent intent3 = new Intent(getActivity(), CommodityManagerActivity.class);
                                intent3.putExtra("brandId", split[1]);
                                startActivity(intent3);
                                break;
                            case 4:
                                //minorCategoryId 跳转商品管理
                                Intent intent1 = new Intent(getActivity(), CommodityManagerActivity.class);
                                intent1.putExtra("minorCategoryId", split[1]);
                                startActivity(intent1);
                                break;
                            case 5:
                                //productId 跳转商品详情
                                Intent intent2 = new Intent(getActivity(), CommodityDetailActivity.class);
                                intent2.putExtra("productId", Integer.valueOf(split[1]));
                                startActivity(intent2);
                                break;
                            case 6:
                                //跳转商品管理   combinationId
                                Intent intent4 = new Intent(getActivity(), CommodityManagerActivity.class);
                                intent4.putExtra("combinationId", split[1]);
                                startActivity(intent4);
                                break;
                        }
                        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                            ToastsKt.toast(MyApplication.getContext(), "无法识别二维码");
                        }
                    }
                }
                break;
        }
    }
}
