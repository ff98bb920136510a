/*
 * Sends app-wide broadcasts whose action is the command's filter, with the payload under "object"
 * and the command itself under "opcode". Receivers must register for the same filter and read
 * these two keys.
 */
package com.zenravel.client.android.mobyk.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.zenravel.client.android.mobyk.enums.AppCommand;

import java.util.ArrayList;

public class BroadcastUtils {
	
	
	public static void doBroadcastParcelables(Context context, AppCommand command, Parcelable[] values){
		
		Intent intent = new Intent(command.getFilter());
	    ArrayList<Parcelable> list = new ArrayList<Parcelable>();
	    // A null array becomes an empty list, so receivers get an empty "object" list instead of a
	    // missing extra.
	    if(values != null)
		    for(int i = 0; i < values.length; i++)
		    	list.add(values[i]);
	    intent.putParcelableArrayListExtra("object", list);
	    intent.putExtra("opcode", command);
	    context.sendBroadcast(intent);
	}
	
	public static void doBroadcastString(Context context, AppCommand command, String value){
		
		Intent intent = new Intent(command.getFilter());
	    intent.putExtra("object", value);
	    intent.putExtra("opcode", command);
	    context.sendBroadcast(intent);
	}
}
