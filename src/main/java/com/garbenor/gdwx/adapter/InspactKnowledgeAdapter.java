/*
 * Lists knowledge-point strings from SetBaseAdapter, giving the first row a grey background
 * drawable and every other row the background its view had when first inflated.
 */
package com.garbenor.gdwx.adapter;

import com.belrefen.util.ui.adapter.SetBaseAdapter;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garbenor.gdwx3.R;

public class InspactKnowledgeAdapter extends SetBaseAdapter<String> {  
    private Context mContext; 
    public InspactKnowledgeAdapter(Context context) {  
        super();  
        this.mContext = context;  
    }  
    public View getView(int position, View convertView, ViewGroup parent) {  
    	// ViewHolder is built once per inflated view and then read back from the tag when the view
    	// is recycled.
    	ViewHolder viewHolder=null;
        if(convertView==null){
        	viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_knowledge, null);
            viewHolder.mTVKnowledge=((TextView)convertView.findViewById(R.id.mTVKnowledge));
            viewHolder.mView=convertView.findViewById(R.id.mView);
            // Saves the inflated background so that a recycled view that was once row 0 can get
            // its original look back.
            viewHolder.mDefaultBackground=viewHolder.mView.getBackground();
            convertView.setTag(viewHolder);
        }else{
        	viewHolder=(ViewHolder) convertView.getTag();
        }
        String knowledge=getItem(position);
        viewHolder.mTVKnowledge.setText(knowledge);
        // Both branches set a background, because a recycled view may still carry the grey
        // drawable from an earlier row 0.
        if(position==0){
        	viewHolder.mView.setBackgroundResource(R.drawable.shap_form_gary);
        }else{
        	viewHolder.mView.setBackgroundDrawable(viewHolder.mDefaultBackground);
        }
        return convertView;  
    }   
    private class ViewHolder{
    	public TextView mTVKnowledge,mTVMyScore,mTVTotalScore,mTVRightTotal,mTVScoreProbability;
    	public View mView;
    	public Drawable mDefaultBackground;
    }
}
