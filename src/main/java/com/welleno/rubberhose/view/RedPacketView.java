/*
 * Shows a full-window popup that dims the host activity while open. When its get button is tapped,
 * it closes and opens TradeActivity with the stored group, order and wholesaler details. initView
 * wires the close and get buttons, and both end in dismiss, which restores full window opacity and
 * then calls the optional dismiss listener. The context must be an Activity, because showing and
 * dismissing cast it to one to change the window alpha.
 */
package com.welleno.rubberhose.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.cosage.zzh.kotlin.BasePopupWindow;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.main.activity.TradeActivity;

import org.jetbrains.annotations.NotNull;

public class RedPacketView extends BasePopupWindow {

    private Context mContext;
    String groupId;
    String orderNumber;
    String wholesaleName;
    Integer orderId;
    OnRedPacketPopEven onRedPacketPopEven;

    public RedPacketView(@NotNull Context context, String groupId, String orderNumber, String wholesaleName, Integer orderId, OnRedPacketPopEven onRedPacketPop) {
        super(context, R.layout.pop_red_packet, -1, -1, true, 0);
        this.mContext = context;
        this.groupId = groupId;
        this.orderNumber = orderNumber;
        this.wholesaleName = wholesaleName;
        this.orderId = orderId;
        this.onRedPacketPopEven = onRedPacketPop;
    }

    @Override
    public void initView(@NotNull View view) {
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        view.findViewById(R.id.ll_get).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first, so the window alpha is restored and the listener has run before
                // the trade screen is launched.
                dismiss();
                Intent intent = new Intent(mContext, TradeActivity.class);
                intent.putExtra("groupId", groupId);
                intent.putExtra("orderNumber", orderNumber);
                intent.putExtra("wholesaleName", wholesaleName);
                // The Integer argument resolves to the Serializable overload of putExtra, so a
                // null orderId is stored rather than unboxed.
                intent.putExtra("orderId", orderId);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Dims the activity to half opacity behind the popup once it is shown; dismiss sets it
        // back to 1.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = 0.5f;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Restores full opacity before notifying the listener, which may be null and is then
        // skipped.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = 1f;
        ((Activity) mContext).getWindow().setAttributes(lp);
        if (onRedPacketPopEven != null) {
            onRedPacketPopEven.onDismiss();
        }
    }

    public interface OnRedPacketPopEven {
        void onDismiss();
    }
}
