// Stand-in for the com.cosage.zzh.kotlin helper library: a confirm dialog shown as soon as it is
// created, with a title, a message, a confirm button and (when asked) a cancel button.
package com.cosage.zzh.kotlin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public abstract class BaseDialog {
    private final AlertDialog dialog;

    public BaseDialog(Context context, String title, boolean showCancel, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        onConfirm();
                    }
                });
        if (showCancel) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    onCancel();
                }
            });
        }
        dialog = builder.create();
        dialog.show();
    }

    public abstract void onConfirm();

    public abstract void onCancel();
}
