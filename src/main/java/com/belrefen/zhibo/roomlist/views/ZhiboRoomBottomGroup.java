/*
 * Drives the chat input bar of a live room: a text box, a send button, a chat/question toggle, an
 * emoji panel, and a photo panel with camera and gallery actions. Child views are bound once on
 * the first layout pass. That pass also builds the emoji pages and slide animations, then reports
 * code 10 to the listener. Emojis come in 6x4 grids where each page holds 23 faces plus a delete
 * cell. Picking one inserts its name wrapped in "#[" and "]#" under an image span, and delete
 * removes a whole REGEX token. Sending text and photos goes through ZhiboController with the
 * RtmpController given to setBottomCtrl. A global-layout listener on the text box estimates
 * whether the keyboard is up and reports codes 6, 7 and 11.
 */
package com.belrefen.zhibo.roomlist.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.constant.AppConfig;
import com.belrefen.util.SystemUtils;
import com.belrefen.util.ui.adapter.IViewEventListener;
import com.belrefen.utils.GdwxUtils;
import com.belrefen.zhibo.bbb.librtmp.RtmpController;
import com.belrefen.zhibo.bbb.model.ChatMessage;
import com.belrefen.zhibo.bbb.player.face.FaceGVAdapter;
import com.belrefen.zhibo.bbb.player.face.FaceVPAdapter;
import com.belrefen.zhibo.bbb.player.face.MyEditText;
import com.belrefen.zhibo.roomlist.ZhiboController;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;
import com.garbenor.gdwx3.ZhiboRoomActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 底部聊天功能View
 */
public class ZhiboRoomBottomGroup extends LinearLayout implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener{
	private View fatherView;
	private View imgChoosePhoto;
	private ImageView imgChatOrQuestion;
	private ImageView imgOpenCamera;
	public LinearLayout llChatFace;
	private ImageView imgPlus;
	private MyEditText etChart;
	private ImageView image_face;
	private TextView btnSend;
	private IViewEventListener ivListener;
	private RtmpController rtmpCtrl;
	private View photoView;
	/**
	 * Starts as MSG_TYPE[0]. The chat button switches it between [0] and [2], and every sent text
	 * message carries it.
	 */
	private String msgType = ChatMessage.MSG_TYPE[0];
	private Context context;
	/**
	 * Set by takephoto and handed back to ZhiboController in activityResult for the camera case.
	 */
	private Uri outputFileUri;
	private File f;
	/**
	 * 用户名id
	 */
	private String userId = "";
	
	private TranslateAnimation animationFaceGone;
	private TranslateAnimation animationFaceVsb;
	// 表情的gridView列数
	private int columns=6;
	// 表情的gridView行数
	private int rows=4;
	//表情页面,包括Grid
	private List<View> faceViews=new ArrayList<View>();
	//表情列表
	public List<String> staticFacesList;
	// 表情的数量
	private static final int COUNT_EMOJI = 66;
	// 表情下面点的指示
	private LinearLayout mDotsLayout;
	private ViewPager mViewPager;
	// 判回退还是点击表情
	public static final String REGEX = "(\\#\\[face/png/emo_)\\d{1,3}(.png\\]\\#)";

	public ZhiboRoomBottomGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// imgPlus works as the bound-once marker. Order matters: initStaticFaces fills the list
		// that InitViewPager pages through, and mViewPager and mDotsLayout must be bound before
		// InitViewPager runs.
		if (imgPlus == null) {
			imgPlus = (ImageView)findViewById(R.id.img_plus);
			imgPlus.setOnClickListener(this);
			imgChoosePhoto = findViewById(R.id.img_choose_photo);
			imgChoosePhoto.setOnClickListener(this);
			imgChatOrQuestion = (ImageView)findViewById(R.id.img_chat);
			imgChatOrQuestion.setOnClickListener(this);
			imgOpenCamera = (ImageView)findViewById(R.id.img_open_camera);
			imgOpenCamera.setOnClickListener(this);
			etChart = (MyEditText)findViewById(R.id.et_chart);
			etChart.setOnClickListener(this);
			// onGlobalLayout then runs on each layout of the text box's view tree, which is how
			// keyboard changes are noticed.
			etChart.getViewTreeObserver().addOnGlobalLayoutListener(this);
			photoView = findViewById(R.id.ll_photo_view);
			image_face = (ImageView)findViewById(R.id.image_face);
			image_face.setOnClickListener(this);
			btnSend = (TextView)findViewById(R.id.btn_send);
			btnSend.setTextSize(12);
			btnSend.setOnClickListener(this);
			initStaticFaces();					//初始化表情
			//装载各个表情的页面
			llChatFace = (LinearLayout)findViewById(R.id.view_chat_face);
			llChatFace.setVisibility(View.GONE);
			//加入表情界面
			 mViewPager=(ViewPager)findViewById(R.id.face_viewpager);
			 mDotsLayout =(LinearLayout)findViewById(R.id.face_dots_container);
			 //实例化表情页面
			 InitViewPager();
			 initAnimation();
			if (ivListener != null) {
				ivListener.onUpdate(null, 10);
			}
		}
	}
	/**
	 * 设置父FrameLayout
	 * @param parent
	 */
	public final void setFatherGroupView(View parent) {
		fatherView = parent;
	}
	/**
	 * 设置点击事件监听
	 */
	public final void setBottomListener(IViewEventListener l) {
		ivListener = l;
	}
	/**
	 * 设置底部控制
	 * @param ctrl
	 */
	public final void setBottomCtrl(RtmpController ctrl) {
		rtmpCtrl = ctrl;
	}
	/**
	 * Names the picture after the current millisecond time in the external storage root. It keeps
	 * the File and Uri for activityResult and starts the camera with request code 1. context must
	 * be an Activity.
	 */
	private void takephoto() {
		Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File sdcardTempFile=Environment.getExternalStorageDirectory();
		String string=sdcardTempFile.getAbsolutePath();
		String str=Long.toString(System.currentTimeMillis());
		str=string+"/"+str+".jpg";
		f=new File(str);
		outputFileUri=Uri.fromFile(f);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		((Activity)context).startActivityForResult(intent, 1);
	}
	
	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch (v.getId()) {
		case R.id.btn_send:
			// 发送
			String sendText = etChart.getText().toString();
			sendText = sendText.trim();
			ZhiboController.combinationMsg(sendText, etChart, rtmpCtrl, 
					ZhiboController.getMsg(rtmpCtrl, GdwxUtils.getNickName(context), userId, msgType));
			break;
		case R.id.img_open_camera:
			takephoto();
			// Toggles the photo panel after launching the action, closing it if it is open.
			showOrHiddenView(photoView);
			break;
		case R.id.img_choose_photo:
			ZhiboController.choosephoto((Activity)context);
			showOrHiddenView(photoView);
			break;
		case R.id.img_chat:
			// Switches between MSG_TYPE[2] and MSG_TYPE[0]. Any value other than [2] goes to [2].
			if (msgType.equals(ChatMessage.MSG_TYPE[2])) {
				// 提问
				msgType = ChatMessage.MSG_TYPE[0];
				imgChatOrQuestion.setBackgroundResource(R.drawable.img_chart);
			} else  {
				msgType = ChatMessage.MSG_TYPE[2];
				imgChatOrQuestion.setBackgroundResource(R.drawable.img_question);
			}
			break;
		case R.id.image_face:
			// 底部更多表情
			ivListener.onUpdate(null, 8);
			showOrHiddenView(llChatFace);
			hidView(findViewById(R.id.ll_photo_view));
			break;
		case R.id.img_plus:
			// 更多功能
			ZhiboRoomActivity.isStop = false;
			ivListener.onUpdate(null, 8);
			showOrHiddenView(photoView);
			hidView(llChatFace);
			break;
		case R.id.et_chart:
			// 编辑输入框弹出键盘
			if (llChatFace.getVisibility() == View.VISIBLE) {
				llChatFace.setVisibility(View.GONE);
				}
				hidView(findViewById(R.id.ll_photo_view));
			break;
		default:
			break;
		}
	}
	/**
	 * 初始化表情面板的显示/隐藏动画
	 */
	private void initAnimation() {
		Rect rect = new Rect();
		image_face.getWindowVisibleDisplayFrame(rect);
		// The slide distance is the emoji panel's height, and the same pair of animations is used
		// for the photo panel.
		Point pl = SystemUtils.getViewSize(llChatFace);
		// 下面部分
		animationFaceGone = new TranslateAnimation(0f, 0f, 0f, pl.y);
		animationFaceGone.setDuration(400);
		animationFaceVsb = new TranslateAnimation(0f, 0f, pl.y, 0f);
		animationFaceVsb.setDuration(400);
	}
	/**
	 * Acts only on a shown view, so hiding an already-hidden panel does not replay the slide.
	 */
	private void hidView(View v) {
		if (v.isShown()) {
			v.setVisibility(View.GONE);
			v.startAnimation(animationFaceGone);
		}
	}
	private void showOrHiddenView(View v) {
		if (v.isShown()) {
			v.setVisibility(View.GONE);
			v.startAnimation(animationFaceGone);
		} else {
			v.setVisibility(View.VISIBLE);
			v.startAnimation(animationFaceVsb);
		}
	}
	/**
	 * 选择图片或拍照后调用
	 * @param data
	 */
	public final void activityResult(int requestCode, int resultCode, Intent data, String zhiboId) {
		
		// Does nothing until setBottomCtrl has been called. The message type is forced to
		// MSG_TYPE[0] whatever the current mode, and the saved camera File and Uri are passed
		// along.
		if (rtmpCtrl != null) {
			ChatMessage msg = ZhiboController.getMsg(rtmpCtrl, GdwxUtils.getNickName(context), userId, msgType);
			msg.msgType = ChatMessage.MSG_TYPE[0];
			ZhiboController.getActivityResultPhotoString(requestCode, resultCode, data, outputFileUri, f,
					zhiboId, msg, rtmpCtrl, (Activity)context);
		}
	}
	/**
	 * 隐藏表情和发送文件面板
	 */
	public final void setFacePhotoViewGone() {
		// Hides both panels at once without animation.
		if (llChatFace.getVisibility() == View.VISIBLE) {
			llChatFace.setVisibility(View.GONE);
		}
		if (photoView.isShown()) {
			photoView.setVisibility(View.GONE);
		}
	}
	/**
	 * 键盘是否弹出监听
	 */
	@Override
	public void onGlobalLayout() {
		// Needs setFatherGroupView first, since the root height comes from fatherView. Example: a
		// root of 1920 px and a visible frame from 0 to 1900 give 20, which is at most 100, so
		// code 7 is sent if both panels are hidden. A keyboard taking 800 px gives 800 and code 6.
		if (ivListener != null) {
			Rect r = new Rect();
			image_face.getWindowVisibleDisplayFrame(r);
			int screenHeight = fatherView.getRootView().getHeight();
			int heightDifference = screenHeight - (r.bottom - r.top);
			// 调用关闭键盘
			if (heightDifference <= 100 && (!llChatFace.isShown()) && (!photoView.isShown())) {
				ivListener.onUpdate(null, 7);
			} else {
				ivListener.onUpdate(null, 6);
			}
			String text = etChart.getText().toString();
			// Send is enabled for any non-empty text, even all spaces, which the send path trims.
			btnSend.setEnabled(text.length() > 0);
			// Code 11 is sent only while the room activity's shared flag is set. A tap on the
			// slide control area clears that flag.
			if (ZhiboRoomActivity.isTouchGlobalLayout) {
				ivListener.onUpdate(null, 11);
			}
		}
	}
	class PageChange implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
		
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Clears every dot, then selects the one at the page index. Dot i belongs to page i
			// because InitViewPager adds them in step.
			for(int i=0;i<mDotsLayout.getChildCount();i++){
				mDotsLayout.getChildAt(i).setSelected(false);
			}
			mDotsLayout.getChildAt(position).setSelected(true);
			
		}
		
	}
	public View viewPagerItem(int position){
		LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		GridView gridview = (GridView) inflater.inflate(R.layout.face_gridview, null).findViewById(R.id.chart_face_gv);
		//初始化所有表情
		List<String> subList = new ArrayList<String>();
		// Each page takes 23 faces (6*4-1), leaving the last grid cell for delete. With 66 faces,
		// page 0 gets indices 0..22 and page 1 gets 23..45. Page 2 gets 46..65 because its end is
		// clamped to the list size.
		subList.addAll(staticFacesList.subList(position * (columns * rows - 1), 
				(columns * rows - 1) * (position + 1) > staticFacesList.size() ? staticFacesList.size():(columns * rows - 1) * (position + 1)));
		// The delete cell is recognised later by this name.
		subList.add("emotion_del_normal.png");	//添加删除按钮资源
		FaceGVAdapter mGvAdapter = new FaceGVAdapter(subList, context);
		gridview.setAdapter(mGvAdapter);
		gridview.setNumColumns(columns);
		// 单击表情执行的操作
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		         
		         @SensorsDataInstrumented
				@Override
		        public void onItemClick(AdapterView<?> parent,View view,
		                 int position, long id) {
					SensorsDataAutoTrackHelper.trackListView(parent, view, position);
					
					try {
			 			//转换为static表情的文件名
						String png=((TextView)(((LinearLayout)view).getChildAt(1))).getText().toString();
			 			if(!png.contains("emotion_del_normal")){//如果不是删除图标
	                        insert(getFace(png));
			 		    }else{
			 		    	//如果是删除图标
			 		    	delete();
			 		    }	
					}catch (Exception e) {
						e.printStackTrace();
					}
		     }

		});
		return gridview;
	}

	/**
	 * 添加表情
	 * @param png
	 * @return
	 */
	private SpannableStringBuilder getFace(String png) {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		try {
            // The token is the name wrapped in "#[" and "]#", with an ImageSpan over the whole
            // token. The index is the text between the first '_' and the last four characters, so
            // "emo_12.png" gives 12. If that fails, the token is returned as plain text with no
            // span.
            String tempText = "#[" + png + "]#";
            sb.append(tempText);
            int emojiIndex = png.indexOf('_') + 1;
            emojiIndex = Integer.parseInt(png.substring(emojiIndex, png.length() - 4));
            Bitmap b = ZhiboController.getEmojiImage(emojiIndex, context);
            ImageSpan imgSp = new ImageSpan(context, b);
            sb.setSpan(imgSp, sb.length() - tempText.length(), sb.length(),
            		Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }catch (Exception e) {
            if (AppConfig.IS_DEBUGMODE) {
				e.printStackTrace();
			}
        }
		return sb;
	}
	/**
	 * 插入表情
	 * @param text
	 */
	private void insert(CharSequence text) {
		// Removes any selection first, then inserts at the cursor. The end is read again after the
		// replace, so it points at the collapsed cursor.
		int iCursorStart = Selection.getSelectionStart(etChart.getText());
		int iCursorEnd = Selection.getSelectionEnd(etChart.getText());
		if (iCursorStart != iCursorEnd) {
			etChart.getText().replace(iCursorStart, iCursorEnd, "");
		}
		int iCursor = Selection.getSelectionEnd(etChart.getText());
		etChart.getText().insert(iCursor, text);
	}
	/**
	 * 删除表情
	 */
	private void delete() {
		Editable eText = etChart.getText();
        if (eText.length() == 0) {
            return;
        }
        int iCursorEnd = Selection.getSelectionEnd(etChart.getText());
        int iCursorStart = Selection.getSelectionStart(etChart.getText());
        // Nothing happens when the cursor is at 0. With no selection, a face ending at the cursor
        // is deleted whole, otherwise one character; a selection is deleted as a whole.
        if (iCursorEnd > 0) {
            if (iCursorEnd == iCursorStart) {
                // Searches only the text before the cursor and keeps the last match. That match is
                // deleted whole only if it ends exactly at the cursor; otherwise one character is
                // removed.
                String content = etChart.getText().toString().substring(0, iCursorEnd);
                Pattern p = Pattern.compile(REGEX);
                Matcher m = p.matcher(content);
                if (m.find()) {
                    // 取光标前最后一个表情
                    String face = m.group();
                    while (m.find()) {
                        face = m.group();
                    }
                    if (content.endsWith(face)) {
                        etChart.getText().delete(
                                iCursorEnd - face.length(), iCursorEnd);
                    } else {
                        etChart.getText().delete(iCursorEnd - 1, iCursorEnd);
                    }
                } else {
                    etChart.getText().delete(iCursorEnd - 1, iCursorEnd);
                }
            } else {
            	etChart.getText().delete(iCursorStart, iCursorEnd);
            }

        }
	}
	/**
	 * 实例化ViewPager
	 */
	private void InitViewPager(){
		// 获取页数
		for(int i = 0;i < getPagerCount(); i++){
			// Each page is built together with a 16x16 px dot at the same index.
			faceViews.add(viewPagerItem(i));
      	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(16,
      			16);
          mDotsLayout.addView(dotsItem(i), params);
		}
		FaceVPAdapter mVpAdapter = new FaceVPAdapter(faceViews);
		mViewPager.setAdapter(mVpAdapter);
		mViewPager.setOnPageChangeListener(new PageChange());
		// 设置第一个点选中
		if (mDotsLayout != null && mDotsLayout.getChildAt(0) != null) {
			mDotsLayout.getChildAt(0).setSelected(true);
		}
	}
	private ImageView dotsItem(int position){
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		View layout = inflater.inflate(R.layout.dot_image, null);
		ImageView iv = (ImageView) layout.findViewById(R.id.face_dot);
		// The dot's view id is set to its page index.
		iv.setId(position);
		return iv;
	}
    /**
     * 获取表情的页数
     * @return
     */
    private int getPagerCount(){
	    int count = staticFacesList.size();
	    // Ceiling of count/23: 66 faces give 2 full pages plus 20 left over, so 3 pages.
	    return count%(columns*rows-1)==0?count/(columns*rows-1):count/(columns*rows-1)+1;
   }
    private final List<String> initStaticFaces(){
		staticFacesList = new ArrayList<String>();
		// Fills emo_1.png through emo_66.png, numbering from 1.
		for(int i=0; i< COUNT_EMOJI; i++){
			staticFacesList.add("emo_" + (i+1) + ".png");
		}
		return staticFacesList;
	}
}
