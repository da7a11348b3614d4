/*
 * Shows a short Android toast from either a text string or an int resource id, using the given
 * context.
 */
package com.ht.server.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	
	public static void show(Context context,String info){
		Toast.makeText(context, info , Toast.LENGTH_SHORT).show();
	}
	public static void show(Context context,int info){
		Toast.makeText(context, info , Toast.LENGTH_SHORT).show();
	}

}
