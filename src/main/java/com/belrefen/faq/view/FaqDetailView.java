/*
 * Fills one FAQ detail row, either the asker's question or a reply, from the Faq and FaqReply
 * models, and handles taps on it. initView() must run after the layout is inflated and before
 * either setItemContent overload, because both use the views it looks up. The setIsShow* flags
 * must be set before setItemContent(FaqReply), which reads them. Both overloads put the row's
 * images into the adapter and the static FaqControl.currentList. The follow-up buttons carry the
 * reply as their view tag, and onClick reads that tag to open the ask screen.
 */
package com.belrefen.faq.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.faq.adapter.FaqControl;
import com.belrefen.faq.adapter.ImgAskAdapter;
import com.belrefen.faq.model.Faq;
import com.belrefen.faq.model.FaqReply;
import com.belrefen.faq.model.ImageItem;
import com.belrefen.tiku.view.MyGridView;
import com.belrefen.util.Global;
import com.belrefen.util.SystemUtils;
import com.belrefen.utils.GdwxUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.FAQActivity;
import com.garbenor.gdwx3.R;

import java.util.List;

public class FaqDetailView extends LinearLayout implements View.OnClickListener,
		AdapterView.OnItemClickListener{

	private TextView tv_user_name, tv_teacher_tag, tv_faq_time, tv_faq_content,
			tv_faq_supply,tv_faq_supply_txt,tv_hint_again_ask;
	private Button btn_goon_ask,btn_no_zhuiwen;
	private MyGridView gv_imgs;
	private View zhuiwen_line,look_hint_line;
	private LinearLayout ll_look_hint;
	private ImageView iv_zhuiwen_hint_close_open;
	private Context context;
	private ImgAskAdapter adapter;
	/**
	 * Not read anywhere in this class.
	 */
	float x1 = 0;
	float x2 = 0;
	float y1 = 0;
	float y2 = 0;
	/**
	 * Open/closed state of the hint panel, flipped by each tap on ll_look_hint; it starts false,
	 * so the first tap opens it.
	 */
	private boolean flag;
	private boolean isShow;

	private boolean isShowLine;
	private boolean isShowFaqClose;
	/**
	 * Running total of "[quote]" occurrences, built up by stringNum; it must be reset to 0 before
	 * each count.
	 */
	private int count = 0;
	private RelativeLayout rlTeacherEvalute;
	 
	
	public FaqDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void initView() {
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_teacher_tag = (TextView) findViewById(R.id.tv_teacher_tag);
		tv_faq_time = (TextView) findViewById(R.id.tv_faq_time);
		tv_faq_content = (TextView) findViewById(R.id.tv_faq_content);
		tv_faq_supply = (TextView) findViewById(R.id.tv_faq_supply);
		tv_faq_supply_txt = (TextView) findViewById(R.id.tv_faq_supply_txt);
		gv_imgs = (MyGridView) findViewById(R.id.gv_imgs);
		gv_imgs.setOnItemClickListener(this);
		btn_goon_ask = (Button) findViewById(R.id.btn_goon_ask);
		btn_goon_ask.setOnClickListener(this);
		look_hint_line = findViewById(R.id.look_hint_line);
		
		ll_look_hint = (LinearLayout) findViewById(R.id.ll_look_hint);
		ll_look_hint.setOnClickListener(this);
		iv_zhuiwen_hint_close_open = (ImageView) findViewById(R.id.iv_zhuiwen_hint_close_open);
		tv_hint_again_ask = (TextView) findViewById(R.id.tv_hint_again_ask);
		btn_no_zhuiwen = (Button) findViewById(R.id.btn_no_zhuiwen);
		btn_no_zhuiwen.setOnClickListener(this);
		zhuiwen_line = findViewById(R.id.zhuiwen_line);
	}

	/**
	 * When both arguments are non-null, the reply is applied second, so its time, name, content
	 * and images replace the question's.
	 */
	public void setItemContent(Faq faq, FaqReply faqReply) {
		if (faq != null) {// 第一个问题
			tv_faq_time.setText(FaqControl.setFaqTime(faq.getAskTime(), context));
			tv_user_name.setText(faq.getNickNname());
			tv_faq_content.setText(SystemUtils.filterHtml(faq.getContent()));
			if (faq.imageItems != null) {
				adapter = new ImgAskAdapter(faq.imageItems, context,
						R.layout.item_checked_img);
				// currentList is shared and static, so it now holds this row's images and replaces
				// whatever another row put there.
				FaqControl.currentList.clear();
				FaqControl.currentList.addAll(faq.imageItems);
				gv_imgs.setAdapter(adapter);
				gv_imgs.setVisibility(View.VISIBLE);
			} else {
				gv_imgs.setVisibility(View.GONE);
			}
			btn_goon_ask.setVisibility(View.GONE);
		}
		/**老师的回答*/
		if (faqReply != null) {
			tv_faq_time.setText(FaqControl.setFaqTime(faqReply.getRegDate(), context));
			tv_user_name.setText(faqReply.getName());
			if (faqReply.getAccept() == 1) {
				tv_teacher_tag.setVisibility(View.VISIBLE);
			} else {
				tv_teacher_tag.setVisibility(View.GONE);
			}
			// Splits quoted supplement text from the answer; for example
			// "[quote]a[/quote][quote]b[/quote]c" shows "c" as the answer and "a\nb" as the
			// supplement.
			String faqContent = faqReply.getContent().trim();
			if(faqContent.contains("[quote]") && faqContent.contains("[/quote]")){
				//老师回答内容
				String teacherAnswer = faqContent.substring(faqContent.lastIndexOf("[/quote]") +8);
				tv_faq_content.setText(SystemUtils.filterHtml(teacherAnswer));
				//补充类容
				StringBuffer supplyAnswer = new StringBuffer();
				count = 0;
				// The return value is ignored; the total is read from the count field.
				stringNum(faqContent);
				// With one "[quote]", the supplement runs from just after it (7 is the tag length)
				// up to the last "[/quote]".
				if(count ==1){
				int begin = faqContent.indexOf("[quote]")+7;
				int end = faqContent.lastIndexOf("[/quote]");
				supplyAnswer.append(faqContent.substring(begin, end));
				}else{
					int bIndex = 0,eIndex;
					// Pairs each "[quote]" with the next "[/quote]" after it and puts a newline
					// between pieces. In the example, pass 1 takes index 7 to 8 ("a") and pass 2
					// takes 23 to 24 ("b"). The loop stops early if a closing tag is missing.
					for(int i = 1; i <= count; i++){
						bIndex = faqContent.indexOf("[quote]", bIndex)+7;
						eIndex = faqContent.indexOf("[/quote]", bIndex);
						if(eIndex < 0) break;
						if(i==count){
							supplyAnswer.append(faqContent.substring(bIndex,eIndex));
						}else{
							supplyAnswer.append(faqContent.substring(bIndex,eIndex)+"\n");
						}
					}
					
				}
				tv_faq_supply_txt.setVisibility(View.VISIBLE);
				tv_faq_supply.setVisibility(View.VISIBLE);
				tv_faq_supply.setText(supplyAnswer);
				
			}else{
				tv_faq_supply_txt.setVisibility(View.GONE);
				tv_faq_supply.setVisibility(View.GONE);
				tv_faq_content.setText(SystemUtils.filterHtml(faqContent));
			}
			
			
			if (faqReply.imageItems != null) {
				adapter = new ImgAskAdapter(faqReply.imageItems, context,
						R.layout.item_checked_img);
				FaqControl.currentList.clear();
				FaqControl.currentList.addAll(faqReply.imageItems);
				gv_imgs.setAdapter(adapter);
				gv_imgs.setVisibility(View.VISIBLE);
			} else {
				gv_imgs.setVisibility(View.GONE);
			}
			
			
			// Offers the follow-up button only for a follow-up reply with no follow-ups yet; the
			// tag gives onClick the reply to pass on.
			if (1 == faqReply.getIsZhui()) {
				if (faqReply.zhuiWens == null || faqReply.zhuiWens.size() < 1) {
					zhuiwen_line.setVisibility(View.VISIBLE);
					btn_no_zhuiwen.setVisibility(View.VISIBLE);
					btn_no_zhuiwen.setTag(faqReply);
				} else {
					btn_no_zhuiwen.setVisibility(View.GONE);
					btn_no_zhuiwen.setTag(null);
				}
			} else {
				btn_goon_ask.setVisibility(View.GONE);
				btn_no_zhuiwen.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Counts "[quote]" occurrences by recursing on the text after each match and adding 1 to the
	 * count field for each match. For "[quote]a[quote]b" the field rises by 2.
	 */
	private int stringNum(String s) {
		int i = 0;
		if (s.indexOf("[quote]") != -1) {
			if (s.indexOf("[quote]") != -1) {
				count++;
				stringNum(s.substring(s.indexOf("[quote]") + 7));
				i = count;
			}
		}
		return i;
	}
	/**
	 * Renders a reply in the follow-up list layout, with fixed paddings and a 3-column image grid
	 * 250 scaled pixels wide. The visibility of its lines, buttons and hint comes from the flags
	 * set through setIsShowBtn, setIsShowLine and setIsShowFaqClose.
	 */
	public void setItemContent(FaqReply faqReply) {
		if (faqReply != null) {
			tv_faq_time.setText(FaqControl.setFaqTime(faqReply.getRegDate(), context));
			tv_faq_time.setPadding(0, 0, (int)(5 * Global.DeviceScale), 0);
			tv_user_name.setText(faqReply.getName());
			if (faqReply.getIsteacher() == 1) {
				tv_teacher_tag.setVisibility(View.VISIBLE);
			} else {
				tv_teacher_tag.setVisibility(View.GONE);
			}
			String content = faqReply.getContent();
			// This overload needs both tags present, as does the two-argument one.
			if(content.contains("[quote]") && content.contains("[/quote]")){
				StringBuffer supply = new StringBuffer();
				int begin = content.indexOf("[quote]");
				int end;
				// Takes each "[quote]" with the next "[/quote]" after it and joins the pieces with
				// newlines. Scanning resumes after the closing tag (8 characters), and an opening
				// tag with no closing tag ends the loop.
				while (begin != -1 && (end = content.indexOf("[/quote]", begin + 7)) != -1) {
					if (supply.length() > 0) supply.append("\n");
					supply.append(content.substring(begin + 7, end));
					begin = content.indexOf("[quote]", end + 8);
				}
				tv_faq_supply.setText(supply);
				// The shown content becomes only the text after the last closing tag.
				content = content.substring(content.lastIndexOf("[/quote]") +8);
				tv_faq_supply.setVisibility(View.VISIBLE);
				tv_faq_supply_txt.setVisibility(View.VISIBLE);
			}else{
				tv_faq_supply.setVisibility(View.GONE);
				tv_faq_supply_txt.setVisibility(View.GONE);
			}
			
			tv_faq_content.setText(SystemUtils.filterHtml(content));
			tv_faq_content.setPadding(0, 0, (int)(13*Global.DeviceScale), 0);
			if (faqReply.imageItems != null) {
				adapter = new ImgAskAdapter(faqReply.imageItems, context,
						R.layout.item_checked_img);
				FaqControl.currentList.clear();
				FaqControl.currentList.addAll(faqReply.imageItems);
				gv_imgs.setLayoutParams(new LinearLayout.LayoutParams((int)(250 * Global.DeviceScale),
						LayoutParams.WRAP_CONTENT));
				gv_imgs.setNumColumns(3);
				gv_imgs.setAdapter(adapter);
				gv_imgs.setVisibility(View.VISIBLE);
			} else {
				gv_imgs.setVisibility(View.GONE);
			}
			
			if (isShowLine) {
				zhuiwen_line.setVisibility(View.VISIBLE);
			} else {
				zhuiwen_line.setVisibility(View.GONE);
			}
			// Runs after the isShowLine check, so for a follow-up reply with isShow set, the line
			// is shown whatever isShowLine says.
			if (1 == faqReply.getIsZhui()) {
				if (isShow) {
					zhuiwen_line.setVisibility(View.VISIBLE);
					btn_goon_ask.setVisibility(View.VISIBLE);
					btn_goon_ask.setTag(faqReply);
				} else {
					btn_goon_ask.setVisibility(View.GONE);
				}
			}
			
			if (isShowFaqClose) {
				ll_look_hint.setVisibility(View.VISIBLE);
				look_hint_line.setVisibility(View.VISIBLE);
			} else {
				ll_look_hint.setVisibility(View.GONE);
				look_hint_line.setVisibility(View.GONE);
			}
			// This layout never offers the no-follow-up button, so a tag left on it by the other
			// overload cannot be tapped here.
			btn_no_zhuiwen.setVisibility(View.GONE);
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch (v.getId()) {
		case R.id.btn_no_zhuiwen:
			setNextActParameter(v);
			break;
		case R.id.ll_look_hint:
			// Each tap swaps the arrow icon and shows or hides the hint text.
			if (!flag) {
				flag = true;
				iv_zhuiwen_hint_close_open.setImageResource(R.drawable.ic_zhuiwen_hint_open);
				tv_hint_again_ask.setVisibility(View.VISIBLE);
			} else {
				flag = false;
				iv_zhuiwen_hint_close_open.setImageResource(R.drawable.ic_zhuiwen_hint_close);
				tv_hint_again_ask.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_goon_ask:
			setNextActParameter(v);
			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing unless the tapped view's tag holds a FaqReply, as set by setItemContent. It
	 * marks the reply with tag 2, passes it through the FaqControl singleton, and opens
	 * FAQActivity on the ask-question screen titled with the follow-up string.
	 */
	private void setNextActParameter(View v) {
		Object obj = v.getTag();
		if (obj != null && obj instanceof FaqReply) {
			FaqReply fy = (FaqReply) obj;
			if (fy != null) {
				Intent intent = new Intent();
				intent.putExtra("title", getContext().getString(R.string.zhui_wen));
				fy.setTag(2);
				FaqControl.getFaqCtrl().faqReplay = fy;
				intent.putExtra("TO", FAQActivity.FM_ASK_QUESTION);
				GdwxUtils.startAty(getContext(), FAQActivity.class, intent);
			}
		}
	}

	public void setIsShowBtn(boolean isShow) {
		this.isShow = isShow;
	}

	public void setIsShowLine(boolean isShowLine) {
		this.isShowLine = isShowLine;
	}

	public void setIsShowFaqClose(boolean isShowFaqClose) {
		this.isShowFaqClose = isShowFaqClose;
	}

	@Override
	@SensorsDataInstrumented
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
		// Uses the adapter from the last setItemContent call and copies its images into the shared
		// list again, because another row may have replaced them. The viewer then opens at the
		// tapped position.
		List<ImageItem> imageItems = adapter.getImageItems();
		if (imageItems != null && imageItems.size() > 0) {
			FaqControl.currentList.clear();
			FaqControl.currentList.addAll(imageItems);
			Intent intent = new Intent();
			intent.putExtra("position", position);
			intent.putExtra("TO", FAQActivity.FM_LOOK_DEL_IMG);
			GdwxUtils.startAty(getContext(), FAQActivity.class, intent);
		}
	}
}
