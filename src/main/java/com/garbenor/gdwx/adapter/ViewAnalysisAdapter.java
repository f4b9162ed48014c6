/*
 * Serves prebuilt views to a ViewPager and also handles taps on answer options within those pages.
 * Paging adds the view for a position on instantiate, removes it on destroy and matches pages by
 * identity, and no state is saved or restored. A tap turns the list position into an option letter
 * and records it on the question held by the tapped row's OptionsAdapter.ViewHolder.
 * Multiple-choice questions toggle the option in a map and rebuild the answer string from its
 * keys. Single-choice questions replace the previous option and restyle both.
 */
package com.garbenor.gdwx.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.garbenor.gdwx.model.Option;
import com.garbenor.gdwx.model.Question;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class ViewAnalysisAdapter extends PagerAdapter implements AdapterView.OnItemClickListener {
	public ArrayList<View> views;

	public ViewAnalysisAdapter(ArrayList<View> views) {
		this.views = views;
	}

	@Override
	public void destroyItem(ViewGroup collection, int position, Object object) {

		collection.removeView(views.get(position));

	}

	@Override
	public void finishUpdate(View arg0) {

	}

	@Override
	public int getCount() {

		return views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup collection, int position) {

		((ViewPager) collection).addView(views.get(position));

		// The view itself is the key object, which isViewFromObject then compares by reference.
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		return view == object;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {

	}

	@Override
	public Parcelable saveState() {

		return null;
	}

	@Override
	public void startUpdate(View arg0) {

	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 选项字母：A、B、C……
		int nSelect = 65 + position;
		String strSelect = "" + (char)(nSelect);
		
		OptionsAdapter.ViewHolder holder=(OptionsAdapter.ViewHolder) view.getTag();//取得当前对应的选项布局
		Question question = holder.getCurrentQuestion();
		Option option = new Option(holder.optionsView, strSelect, holder.optionsView);
		
		// Any type other than "1" is handled as multiple choice.
		if(!question.getmQuestionType().equals("1")){	//多选
			if(question.multipleOptionsMap.containsKey(option.getmOptionName()))//判断返回true表示对应的选项已被选中，返回false则反之。
			{
				
				holder.optionsView.setBackgroundResource(R.drawable.options_multiple_choice_normal);
				holder.optionsView.setTextColor(Color.GRAY);
				question.multipleOptionsMap.remove(option.getmOptionName());//从map集合中删除对应的选项
			}
			else//该选项没被选中，将它设置被选中的颜色
			{
				holder.optionsView.setBackgroundResource(R.drawable.options_multiple_choice_press);
				holder.optionsView.setTextColor(Color.WHITE);
				question.multipleOptionsMap.put(option.getmOptionName(), option);
			}
			StringBuffer StrMultipleOptionsBuffer = new StringBuffer(); 
			// The answer is each key followed by a comma, e.g. A and C selected give "A,C," in the
			// map's iteration order.
			for (Map.Entry<String, Option> entry : question.multipleOptionsMap.entrySet()) {
				StrMultipleOptionsBuffer.append(entry.getKey() + ",");
			}
			question.setmUserAnswer(StrMultipleOptionsBuffer + "");
		}else{	//单选
			Option tempOption = question.getmUserOption();
			// null means nothing was chosen yet, so there is no earlier option to restyle.
			if(tempOption != null){
				tempOption.getmOptionView().setBackgroundResource(R.drawable.options_normal);//改变上一个选项的颜色。
				tempOption.getmOptionTextView().setTextColor(Color.GRAY);//改变上一个选项的颜色。
			}
		question.setmUserAnswer(strSelect + "");
		holder.optionsView.setBackgroundResource(R.drawable.options_selected);
		holder.optionsView.setTextColor(Color.WHITE);
		// Stored so the next tap on this question can reset this option's look.
		question.setmUserSingleOption(option);
		}
			
		}
}
