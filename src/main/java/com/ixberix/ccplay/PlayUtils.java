/*
 * Packs a lesson's vid, name and id plus its group and child positions into an Intent and hands it
 * with MediaPlayActivity to GdwxUtils.startAty; isLocalPlay is true only for a DClassHour.
 */
package com.ixberix.ccplay;

import android.content.Context;
import android.content.Intent;

import com.belrefen.db.greendao.DClassHour;
import com.belrefen.course.model.ClassHour;
import com.garbenor.utils.GdwxUtils;

public class PlayUtils {

	public static void playVideo(Object obj,Context context,int groupPosition,int childPosition){
		Intent intent=new Intent();
		// obj must be a ClassHour or DClassHour: any other type fails the cast below, and null
		// skips this branch and then throws on getVid.
		if(obj instanceof ClassHour){
			ClassHour hour=(ClassHour)obj;
			intent.putExtra("vid", hour.getVid());
			intent.putExtra("videoName", hour.getName());
			intent.putExtra("classHourId", hour.getId());
			intent.putExtra("isLocalPlay", false);
		}else{
			DClassHour hour=(DClassHour)obj;
			intent.putExtra("vid", hour.getVid());
			intent.putExtra("videoName", hour.getName());
			intent.putExtra("classHourId", hour.getId());
			intent.putExtra("isLocalPlay", true);
		}
		intent.putExtra("groupPosition", groupPosition);
		intent.putExtra("childPosition", childPosition);
		GdwxUtils.startAty(context, MediaPlayActivity.class, intent);
	
	}
}
