/*
 * Binds a list of brand QR code entries to RecyclerView rows and turns each row's action button
 * into a buy, mail or download action. The button's current text doubles as its state: the click
 * listener compares the label to pick an action, and confirming the mail dialog switches the label
 * to "下载中" (downloading), which no branch handles. mFromTpye selects both the row layout variant
 * and which download request sendMail issues. Both download requests pass the shared handler
 * together with 2, and the handler's case 2 shows the server's info text in a toast.
 */
package com.welleno.rubberhose.brandQrCode.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.flyco.roundview.RoundTextView;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.brandQrCode.activity.BrandQrCodeListActivity;
import com.welleno.rubberhose.brandQrCode.activity.QrCodeOrderSubmitActivity;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.model.BrandQrcode;
import com.welleno.rubberhose.model.UserInfo;
import com.welleno.rubberhose.network.BrandQrCodeHttpUtils;
import com.welleno.rubberhose.utils.ImageLoaderUtils;
import com.welleno.rubberhose.utils.Utils;
import com.welleno.rubberhose.view.MyAlertDialog;

import java.math.BigDecimal;
import java.util.List;

public class BrandQrcodeAdapter extends RecyclerView.Adapter<BrandQrcodeAdapter.MyViewHolder>{

    /**
     * Stays null until the four-argument constructor or addList supplies it; getItemCount reports
     * 0 rows while it is null.
     */
    private List<BrandQrcode> list=null;
    private Context context;
    private OnItemClickListener onItemClickListener;
    private boolean isDownload=false;
    /**
     * 0 or 2 give each row a tappable "view minor categories" link; 1 hides the picture and flags
     * and shows the state text instead; 1 also makes sendMail request a minor-category download
     * rather than a brand download.
     */
    private int mFromTpye;
    /**
     * Loaded only by the four-argument constructor; the mail address, id and token used by
     * sendMail and the two download methods all come from here.
     */
    private UserInfo userInfo;
    private String companyId;

    public void setDownload(boolean download) {
        isDownload = download;
    }

    /**
     * Leaves list, companyId and userInfo unset, so no rows appear until addList is called.
     */
    public BrandQrcodeAdapter(Context context) {
        this.context = context;
    }


    public BrandQrcodeAdapter(Context context, List<BrandQrcode> list, String companyId,int fromType) {
        this.context = context;
        this.list = list;
        this.companyId=companyId;
        this.mFromTpye=fromType;
        userInfo= MyApplication.getInstance().readLoginUser();
    }

    /**
     * Replaces the whole list rather than appending, then redraws every row.
     */
    public void addList(List<BrandQrcode> list){
        this.list=list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context).
                inflate(R.layout.item_brand_qrcode,parent,false),onItemClickListener);
        return holder;
    }

    /**
     * The label is chosen in two steps: a positive price with state text "未购买" (not bought) makes
     * it "购买" (buy) and shows the price, e.g. 12.50 shows "12.50". Otherwise getState() picks the
     * label: 0 gives the mail label, 1 to 3 give "下载", 5 gives "下载中", and any other value leaves
     * whatever text the view already had.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.brandName.setText(list.get(position).getName());
        holder.sumNum.setText("二维码张数*"+list.get(position).getSumNum());
        final BigDecimal bigPrice=list.get(position).getBigPrice();
        // floatValue() > 0 sends a null or zero price to the state switch even when the item is
        // not bought.
        if(bigPrice!=null&&bigPrice.floatValue()>0&&list.get(position).getStateStr().equals("未购买")){
            holder.purchaseBtn.setText("购买");
            holder.goMiniType.setText(list.get(position).getBigPrice().toString());
        }else{
            switch (list.get(position).getState()){
                case  0:
                    holder.purchaseBtn.setText("二维码发送至邮箱");
                    break;
                case  1:
                    holder.purchaseBtn.setText("下载");
                    break;
                case  2:
                    holder.purchaseBtn.setText("下载");
                    break;
                case  3:
                    holder.purchaseBtn.setText("下载");
                    break;
                case  5:
                    holder.purchaseBtn.setText("下载中");
                    break;
            }
            holder.goMiniType.setText("查看小类");
        }
        // The state text is shown as a tag only when it is non-empty.
        if (!TextUtils.isEmpty(list.get(position).getStateStr())) {
            holder.tv_flagFree.setVisibility(View.VISIBLE);
            holder.tv_flagFree.setText(list.get(position).getStateStr());
        }
        ImageLoaderUtils.initImage(context,list.get(position).getPic(),holder.brandPicImg,R.drawable.defalut_icon);
        // The purchase condition is rechecked inside the click handler, so an unbought priced row
        // shows its price here but is not clickable through to the list.
        if(mFromTpye==2||mFromTpye==0){
            holder.goMiniType.setVisibility(View.VISIBLE);
            holder.goMiniType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Items that still have to be bought do not open the minor category list
                    if (!(bigPrice != null && bigPrice.floatValue() > 0 && list.get(position).getStateStr().equals("未购买"))) {
                        Intent intent = new Intent(context, BrandQrCodeListActivity.class);
                        // fromType 1 opens the list in minor-category mode, which makes its own
                        // rows download by minor category through sendMail.
                        intent.putExtra("fromType",1);
                        Log.i("test","brandId="+list.get(position).getId());
                        intent.putExtra("companyId",companyId);
                        intent.putExtra("brandId",""+list.get(position).getId());
                        context.startActivity(intent);
                    }
                }
            });
        }else if(mFromTpye==1){
            // In this mode the picture and both flags are hidden, and goMiniType becomes a
            // borderless label holding the state text.
            holder.tv_flagFree.setVisibility(View.GONE);
            holder.tv_flagDownloaded.setVisibility(View.GONE);
            holder.brandPicImg.setVisibility(View.GONE);
            holder.goMiniType.setVisibility(View.VISIBLE);
            holder.goMiniType.getDelegate().setStrokeWidth(0);
            holder.goMiniType.setText(list.get(position).getStateStr());
        }
        // The action is read back from the label set above: mail and download both go to sendMail,
        // buy opens order submission with the item as an extra, and "下载中" matches nothing, so taps
        // are ignored while a download runs.
        holder.purchaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(holder.purchaseBtn.getText().toString().equals("二维码发送至邮箱")
                        ||holder.purchaseBtn.getText().toString().equals("下载")){
                    sendMail(list.get(position).getId(),userInfo.getMail(),holder);
                }else if(holder.purchaseBtn.getText().toString().equals("购买")){
                    Intent intent=new Intent(context, QrCodeOrderSubmitActivity.class);
                    intent.putExtra("brandQrcode", list.get(position));
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Shows a confirm dialog naming the mail address; cancel does nothing. Confirm sends the
     * request and relabels only this bound holder as downloading, so the next rebind restores the
     * label from the item's state.
     */
    public void sendMail(final int brandId, String mail, final MyViewHolder holder) {
        MyAlertDialog logoutDialog=new MyAlertDialog(context);
        logoutDialog.builder()
                .setTitle("二维码")
                .setMsg("将品牌二维码发送至" + mail + "\n大约等待5分钟左右自动下载完成，可到您的邮箱内将二维码文档打印出来。")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }).setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mFromTpye == 1) {
                    downLoadMinorCategoryId(brandId);
                } else {
                    downLoadQrCode(brandId);
                }
                holder.purchaseBtn.setText("下载中");
            }
        }).show();
    }

    /**
     * Sends the user id and token from userInfo, the brand id as text, companyId and an empty
     * string.
     */
    public void downLoadQrCode(int brandId){
        BrandQrCodeHttpUtils.qrCodeDownloadV2(context, userInfo.getId()+"", userInfo.getToken(), brandId+"", companyId, "", handler, 2);
    }

    /**
     * The argument order differs from downLoadQrCode: companyId comes before the minor category id
     * here.
     */
    public void downLoadMinorCategoryId(int minorCategoryId) {
        BrandQrCodeHttpUtils.qrCodeDownload(context, userInfo.getId()+"", userInfo.getToken(), companyId, minorCategoryId + "", handler, 2);
    }

    @Override
    public int getItemCount() {
        return list == null || list.size() == 0 ? 0 : list.size();
    }

    /**
     * Row views plus a whole-row click that reports the adapter position. The listener is captured
     * when the holder is created, so calling setOnItemClickListener later does not reach holders
     * that already exist.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView brandName;
        private TextView sumNum;
        private TextView price;
        private TextView tv_flagDownloaded;
        private TextView tv_flagFree;
        private RoundTextView purchaseBtn;
        private ImageView brandPicImg;
        private RoundTextView goMiniType;
        private OnItemClickListener mOnItemClickListener;

        public MyViewHolder(View itemView,OnItemClickListener onItemClickListener) {
            super(itemView);
            this.mOnItemClickListener=onItemClickListener;
            itemView.setOnClickListener(this);
            brandName=(TextView)Utils.findViewsById(itemView,R.id.brand_name);
            sumNum=(TextView)Utils.findViewsById(itemView,R.id.sum_num);
            price=(TextView)Utils.findViewsById(itemView,R.id.price_tv);
            brandPicImg=(ImageView)Utils.findViewsById(itemView,R.id.brand_pic_img);
            purchaseBtn=(RoundTextView)Utils.findViewsById(itemView,R.id.purchaseBtn);
            tv_flagDownloaded = (TextView) Utils.findViewsById(itemView, R.id.tv_flag_downloaded);
            tv_flagFree = (TextView) Utils.findViewsById(itemView, R.id.tv_flag_free);
            goMiniType= (RoundTextView) Utils.findViewsById(itemView, R.id.goMiniType);
        }

        @Override
        public void onClick(View view) {
            if (mOnItemClickListener!=null){
                // getAdapterPosition() returns RecyclerView.NO_POSITION (-1) while the row's
                // position is pending a layout.
                mOnItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }

    /**
     * Reads the "result" string from the message bundle and parses it as JSON before switching on
     * msg.what.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle=msg.getData();
            String  result=bundle.getString("result");
            JSONObject jsonObject= JSON.parseObject(result);
            switch (msg.what){
                // Code 11 shows a toast only when success is false; no request in this adapter
                // passes 11.
                case 11:
                    boolean success11=jsonObject.getBoolean("success");
                    if(!success11){
                        Toast.makeText(context,jsonObject.getString("info"),Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Both branches show the info text, so the toast appears whether or not the
                // request succeeded.
                case 2:
                    boolean success2=jsonObject.getBoolean("success");
                    if(!success2){
                        Toast.makeText(context,jsonObject.getString("info"),Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(context,jsonObject.getString("info"),Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };
}
