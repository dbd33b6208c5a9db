/*
 * Shows the logged-in user's profile screen: a grid sized to the screen width, an avatar and
 * header image, two name labels and a member badge. The view is built once in onCreateView. The
 * user record is read again from MyApplication on every onResume and pushed into the labels and
 * images, so the screen follows whatever user the application holds at that moment. Taps on the
 * settings row and the edit icon open their activities, and a tap on the avatar opens a zoomable
 * full-screen dialog of the same picture.
 */
package com.welleno.rubberhose.me.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.me.activity.EditDataActivity;
import com.welleno.rubberhose.me.activity.SettingActivity;
import com.welleno.rubberhose.me.adapter.MineGridViewAdapter;
import com.welleno.rubberhose.model.UserInfo;
import com.welleno.rubberhose.utils.ImageLoaderUtils;
import com.welleno.rubberhose.utils.Utils;
import com.welleno.rubberhose.view.GrapeGridView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URLDecoder;

import uk.co.senab.photoview.PhotoView;

public class MeFragment extends Fragment implements View.OnClickListener {
    private MineGridViewAdapter adapter;
    private GrapeGridView gridView;
    private CircleImageView civ_head;
    private TextView tv_nickName, tv_name;
    /**
     * Kept as the inflated root so onResume can look up the member badge after onCreateView has
     * returned.
     */
    private View me_view;
    private ImageView iv_bg_head;
    /**
     * Width in pixels of the default display, filled in by getHightandWidth before the adapter is
     * attached to the grid; it is 0 only before that call.
     */
    private int screenWidth = 0;
    /**
     * Loaded in onResume, not onCreateView, and read later by fillData and the avatar click
     * handler, so both use the most recently loaded user.
     */
    private UserInfo userInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        me_view = inflater.inflate(R.layout.fragment_me, container, false);
        initView(me_view);
        bindEven();
        return me_view;
    }


    private void initView(View view) {
        // The adapter must exist before getHightandWidth runs, because that method passes the
        // width to it.
        adapter = new MineGridViewAdapter(this.getActivity());

        getHightandWidth();
        gridView = (GrapeGridView) Utils.findViewsById(view, R.id.fragment_mine_gv);
        adapter.setScreenwidth(screenWidth);
        gridView.setAdapter(adapter);

        view.findViewById(R.id.me_rl_setting).setOnClickListener(this);

        civ_head = (CircleImageView) Utils.findViewsById(view, R.id.me_civ_head);
        tv_name = (TextView) Utils.findViewsById(view, R.id.me_tv_name);
        tv_nickName = (TextView) Utils.findViewsById(view, R.id.me_tv_nickname);

        view.findViewById(R.id.me_iv_editinfo).setOnClickListener(this);

        iv_bg_head = (ImageView) Utils.findViewsById(view, R.id.me_iv_bg);
    }

    @Override
    public void onResume() {
        super.onResume();
        //       加载个人信息
        userInfo = MyApplication.getInstance().readLoginUser();
        // fillData and the badge check both work from the same freshly read userInfo.
        fillData();
        //        判断是否是会员
        if ("1".equals(userInfo.getMember())) {
            me_view.findViewById(R.id.confirm_vip_pic).setVisibility(View.VISIBLE);
        } else {
            me_view.findViewById(R.id.confirm_vip_pic).setVisibility(View.GONE);
        }

    }

    private void bindEven() {


        civ_head.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picture URL is read at click time, so the dialog shows the user loaded by
                // the latest onResume.
                photoViewDialog(userInfo.getPic());

            }
        });
    }

    private void fillData() {

        // The same picture URL fills both the round avatar and the header background, each given
        // the default icon drawable as its fallback argument.
        ImageLoaderUtils.initImage(this.getActivity(), userInfo.getPic(), civ_head, R.drawable.defalut_icon);

        ImageLoaderUtils.initImage(this.getActivity(), userInfo.getPic(), iv_bg_head, R.drawable.defalut_icon);

        // Both values are URL-decoded before display, so "a%20b" or "a+b" becomes "a b"; the
        // decoded wholesale name goes into tv_name and the decoded name into tv_nickName.
        String newName = URLDecoder.decode(userInfo.getName());
        String newNickName = URLDecoder.decode(userInfo.getWholesaleName());
        tv_name.setText(newNickName);
        tv_nickName.setText(newName);

    }


    private void getHightandWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        // Reads the display metrics through the hosting activity, so the fragment must be
        // attached; widthPixels is the full display width, not the fragment's own width.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        adapter.setScreenwidth(screenWidth);
        Log.d("屏幕宽度", "" + screenWidth);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.me_iv_editinfo:
                Intent intent = new Intent(this.getActivity(), EditDataActivity.class);
                startActivity(intent);
                break;
            case R.id.me_rl_setting:
                Intent intent1 = new Intent(this.getActivity(), SettingActivity.class);
                startActivity(intent1);
                break;
            default:
                break;
        }

    }
    public void photoViewDialog(String url) {
        // dialog is final so the close button's anonymous listener can dismiss it.
        final Dialog dialog = new Dialog(getActivity(), R.style.MyPhotoViewDialog);
        // Inflated with no parent; the view gets its container when setContentView attaches it to
        // the dialog.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_photoview, null);
        PhotoView imageView = (PhotoView) view.findViewById(R.id.photoview_pv_image);
        ImageView closeImageView = (ImageView) view.findViewById(R.id.photoview_iv_close);

        ImageLoaderUtils.loadImage(getActivity(),url,imageView);

        dialog.setContentView(view);
        // Touching outside the content dismisses the viewer as well as the close button.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
