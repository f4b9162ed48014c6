/*
 * Builds course cards for a list backed by the listviewanimations ArrayAdapter. Each card shows
 * the course name, price lines, a rating bar, a teacher label and an image sized from the screen
 * width. A recycled card's ViewHolder comes from its tag. A phone-only badge is shown or hidden
 * from the course's isApp flag.
 */
package com.garbenor.gdwx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.haarman.listviewanimations.ArrayAdapter;
import com.belrefen.db.greendao.Course;
import com.garbenor.gdwx3.GdwxApplication;
import com.garbenor.gdwx3.R;

public class ReadyPayAdapter extends  ArrayAdapter<Course> {


	private Context mContext;
	
	public ReadyPayAdapter(Context context){
		this.mContext=context;
		
	}
	
	
	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		final ViewHolder holder;
		if(view==null){
			// Passing the parent with attachToRoot false lets the row keep the layout params from
			// its XML without adding it to the list early.
			view=LayoutInflater.from(mContext).inflate(R.layout.item_lv_ready_pay, viewGroup,false);
			holder=new ViewHolder();
			holder.textView=(TextView)view.findViewById(R.id.textview_name);
			holder.tvNewPrice=(TextView)view.findViewById(R.id.tv_new_price);
			holder.tvOldPrice=(TextView)view.findViewById(R.id.tv_old_price);
			holder.tvTeacherName=(TextView)view.findViewById(R.id.tv_teacher_name);
			holder.progressRating=(ProgressBar)view.findViewById(R.id.progress_rating);
			view.setTag(holder);
			
			// These lookups come after setTag but fill the same holder object, so the stored tag
			// sees them.
			holder.imageView = ((ImageView) view.findViewById(R.id.activity_googlecards_card_imageview));
			holder.imgPhoneOnly=(ImageView)view.findViewById(R.id.img_phone_only);
			holder.imgFree=(ImageView)view.findViewById(R.id.img_free);
		}else{
			holder=(ViewHolder)view.getTag();
		}

		Course c=getItem(position);
		holder.textView.setText(c.getCourseName());
		holder.progressRating.setProgress(2);
		holder.tvTeacherName.setText("示例名师 示例名师 示例名师");
		holder.tvOldPrice.setText("原价 ：￥"+c.getPrice());
		holder.tvNewPrice.setText("现价 ：￥"+c.getPrice());
		
		
		//设置图片高度
		RelativeLayout.LayoutParams ll=new RelativeLayout.LayoutParams(GdwxApplication.getScreemWidth()/2,GdwxApplication.getScreemWidth()/3);
		// The image is half the screen width wide and a third of it tall, so a 1080 pixel wide
		// screen gives 540 by 360. New params are built on every bind.
		holder.imageView.setLayoutParams(ll);
		
		// Only "1" shows the badge. Both branches set visibility because cards are recycled.
		if(c.getIsApp().equals("1")){
			holder.imgPhoneOnly.setVisibility(View.VISIBLE);
		} else{
			holder.imgPhoneOnly.setVisibility(View.GONE);
		}
		return view;
	}
	private class ViewHolder {
		private TextView textView,tvTeacherName,tvOldPrice,tvNewPrice;
		private ImageView imageView,imgPhoneOnly,imgFree;
		private ProgressBar progressRating;
	}


}
