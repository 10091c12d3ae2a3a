/*
 * Starts RongImService on any broadcast it gets, but only when MethodUtil reports a network status
 * other than None_NetWork.
 */
package com.tallavia.work.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tallavia.work.utils.MethodUtil;

public class BootReceiver extends BroadcastReceiver
{

	public void onReceive(Context context, Intent intent)
	{
		if(MethodUtil.getCurNetworkStatus(context)!=MethodUtil.None_NetWork){
			Intent inte =new Intent(context,RongImService.class);
			context.startService(inte);
		}
	}
}
