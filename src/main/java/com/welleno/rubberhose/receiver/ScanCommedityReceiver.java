/*
 * Broadcast receiver whose handler looks up the "name" string among the incoming intent's extras.
 */
package com.welleno.rubberhose.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ScanCommedityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        bundle.getString("name");
    }
}
