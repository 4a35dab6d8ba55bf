/*
 * Responds to any broadcast it receives by calling Utils.initService, but only when
 * Utils.isConnect returns true.
 */
package org.tordabex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.tordabex.other.Utils;

public class ReceiverMyBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Utils.isConnect(context)) Utils.initService(context);
    }


}
