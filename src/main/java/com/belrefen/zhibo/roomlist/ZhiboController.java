/*
 * Drives a live-class screen: chat sending with inline emoji tags, image upload from the gallery
 * or camera, choosing what a tap on a live entry opens, and creating an order to buy one. Two
 * lazily created shared controllers exist. Callers that buy use the pay instance, which holds the
 * OrderBean; the look instance holds the selected Zhibo. jumpActivity and setLookZb must store
 * that Zhibo before requestClick is called. The photo flow goes choosephoto, then the activity
 * result, then getActivityResultPhotoString, then postImage. When the upload succeeds, its URL is
 * sent as a chat message through the same sendMsg path that text uses. Emoji bitmaps come from
 * assets and are cached in a static array scaled by device density.
 */
package com.belrefen.zhibo.roomlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.course.model.Project;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.media.videoplayer.VideoCtrl;
import com.belrefen.option.adapter.WebControl;
import com.belrefen.option.model.WebInfo;
import com.belrefen.pay.OrderControl;
import com.belrefen.pay.model.OrderBean;
import com.belrefen.util.Global;
import com.belrefen.util.SystemUtils;
import com.belrefen.util.network.GdwxTaskPost;
import com.belrefen.util.pub.Utils;
import com.belrefen.util.ui.ImageUtils;
import com.belrefen.util.ui.dialog.iCustDialogListener;
import com.belrefen.utils.GdwxUtils;
import com.belrefen.zhibo.bbb.librtmp.RtmpController;
import com.belrefen.zhibo.bbb.model.ChatMessage;
import com.belrefen.zhibo.bbb.player.face.Emotion;
import com.belrefen.zhibo.roomlist.activity.LiveDetailsActivity;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.belrefen.zhibo.roomlist.request.LiveInfoReq;
import com.ta.utdid2.android.utils.Base64;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.R;
import com.garbenor.gdwx3.SmoothImageActivity;
import com.garbenor.gdwx3.WebViewActivity;
import com.garbenor.gdwx3.ZhiboRoomActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class ZhiboController {
	public static final byte	JUMP_CHOOSE_PROJECT	= 0x19;
	public static final byte	JUMP_ZHIBO_DETAILS	= 0x1a;
	public static final byte	JUMP_ORDER_SUBMIT	= 0x1b;

	public static final short	REQ_LIVE_INFO		= 0x1b;
	public static final short	REQ_LIVE_QRCODE		= 0x21;
	public static final short REQ_ORDER_LIVE = 0x1d;
	
	public static final int		TAKE_PHOTO			= 1;
	public static final int		SELECT_PIC			= 2;

	public static final short	DIVISION_PORT_VERSION	= 0x26;

	/**
	 * Two independent shared instances, each created on its first request, so the look state and
	 * the pay state never overwrite each other's fields.
	 */
	private static ZhiboController lookZbControl;
	public static ZhiboController payZbControl;
	
	// /////////////////////////表情图片////////////////////////////
	private static final int		COUNT_EMOJIMOD		= 72;
	/**
	 * Cache of scaled emoji bitmaps indexed by emoji number; the array of COUNT_EMOJIMOD slots is
	 * allocated on the first getEmojiImage call.
	 */
	private static Bitmap[] imgEmojis;
	/**
	 * Static and shared by both instances; it is recomputed whenever either instance is
	 * constructed.
	 */
	private static float						scale				= 1f;

	private static final String	defFaceUrl			= "face/png/emo_4.png";

	public static final int		EMOJIMOD_BACKSPACE	= 0x47;
	public static final int		EMOJIMOD_FLOWER		= 0x46;

	public LiveInfoReq liveReq;
	public List<Zhibo> zbSeriesList;
	public List<Zhibo> zbDownList;
	private Zhibo lookZb;
	private OrderBean order;
	public Project project;
	/**
	 * Returns the existing pay instance or creates it once; jumpActivity always stores new orders
	 * here, whichever instance it was called on.
	 */
	public static final ZhiboController getPayInstance() {
		if (payZbControl != null) {
			return payZbControl;
		}
		payZbControl = new ZhiboController();
		return payZbControl;
	}
	public static final ZhiboController getLookInstance() {
		if (lookZbControl != null) {
			return lookZbControl;
		}
		lookZbControl = new ZhiboController();
		return lookZbControl;
	}
	
	/**
	 * Derives the emoji scale from device density, e.g. a DeviceScale of 2.0 gives 0.667, so a 60
	 * px asset becomes 40 px wide.
	 */
	private ZhiboController() {
		scale = Global.DeviceScale / 3.0f;
	}

	
	public OrderBean getOrderBean() {
		return order;
	}

	public void setOrderBean(OrderBean order) {
		this.order = order;
		
	}
	
	/**
	 * Every play state reaches the same branch, so the text always shows countBespeak through the
	 * class_people_seeing string.
	 */
	public static final void changeTvText(TextView tv, Zhibo zb) {
		switch (zb.getPlayState()) {
		case 2:
		default:
			tv.setText(tv.getContext()
					.getString(R.string.class_people_seeing, String.valueOf(zb.countBespeak)));
			break;
		}
	}
	
	//筛选list
	public static final List<ChatMessage> filterList(String type,List<ChatMessage> srclist){
		// Keeps source order and returns a new list; a null type throws, and an empty source gives
		// an empty list.
		List<ChatMessage> filterList = new ArrayList<ChatMessage>();
		for(int i=0;i<srclist.size();i++){
			ChatMessage c = srclist.get(i);
			if(type.equals(c.msgType)){
				filterList.add(c);
			}
		}
		return filterList;
	}
	
	/**
	 * Hides the view only when it is currently shown on screen; it does nothing otherwise.
	 */
	public void setViewVisiable(View v){
		if(v.isShown()){
			v.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Makes the view VISIBLE only when it is not currently shown.
	 */
	public void setViewGone(View v){
		if(!v.isShown()){
			v.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Empty content sends nothing and leaves the edit box untouched.
	 */
	public static void combinationMsg(String content,EditText etChart, RtmpController rtmpCtrl, ChatMessage cmsg){
		if(content.length()>0){
            // Matches emoji tags of the form #[face/png/emo_N.png]# with a one- to three-digit N;
            // each tag is removed from the text and recorded as an Emotion with its id and
            // position.
            Pattern p = Pattern.compile("(\\#\\[face/png/emo_)\\d{1,3}(.png\\]\\#)");
            Matcher m = p.matcher(content);
            List<Emotion> emoList = new ArrayList<Emotion>();
            int tempFaceLen = 0;
            String msgContent = content;
            while(m.find()){
                String tempText = m.group();
                tempFaceLen += tempText.length();
                // Position of the tag in the text with all tags so far removed, plus 2. For
                // "ab#[face/png/emo_5.png]#cd" the 22-character tag ends at 24, so 24 - 22 + 2 =
                // 4.
                int index = m.end()-tempFaceLen+2;
                tempText = tempText.replace("#[face/png/emo_","");
                tempText = tempText.replace(".png]#", "");
                String faceId = tempText;
                Emotion emo = new Emotion();
                emo.setId(faceId);
                emo.setIndex(index);
                emoList.add(emo);
                // Removes every copy of the matched tag at once. The matcher still scans the
                // original content, so a repeated tag still yields one Emotion per occurrence.
                msgContent = msgContent.replace(m.group(), "");
            }
            cmsg.msg = msgContent;
            cmsg.eList = emoList;
			//send message
			sendMsg(rtmpCtrl, cmsg, etChart);
		}
	}
	
	/**
	 * Clears the input box only when one is given; postImage passes null because image messages
	 * are not typed.
	 */
	private static final void sendMsg(RtmpController rtmpCtrl,ChatMessage cmsg,EditText etChart){
		Map<String, String> o = cmsg.getSendMsg();
		rtmpCtrl.sendChatMsg(o);
		if (etChart != null) {
			etChart.setText("");
		}	
	}
	
	/**
	 * Handles only the TAKE_PHOTO and SELECT_PIC request codes. A result other than RESULT_OK
	 * leaves img_path null, so nothing is uploaded.
	 */
	public static final void getActivityResultPhotoString(int requestCode,int resultCode,Intent intent,Uri uritempFile
			,File outFile,String liveId,ChatMessage msg, RtmpController rtmpCtrl,Activity aty){
				if(requestCode == TAKE_PHOTO || requestCode == SELECT_PIC){
						Bitmap btmap;
						String img_path = null;
				if (resultCode == Activity.RESULT_OK) {
					// The gallery path is resolved through MediaStore's DATA column. Missing
					// intent data or a null cursor returns early.
					if (requestCode == SELECT_PIC) {
						if (intent != null) {
							if (intent.getData() != null) {
								String s = intent.getData().toString();
								Uri uri = Uri.parse(s);
								String[] proj = { MediaStore.Images.Media.DATA };
								Cursor actualimagecursor = aty.managedQuery(uri,
										proj, null, null, null);
								if (actualimagecursor == null) {
									return;
								} else {
									int actual_image_column_index = actualimagecursor
											.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
									actualimagecursor.moveToFirst();
									img_path = actualimagecursor
											.getString(actual_image_column_index);
								}
							} else{
								return;
							}
						} else {
							return;
						}
					} else if (requestCode == TAKE_PHOTO) {
						// The camera writes to the caller's outFile, so that file's path is used
						// directly.
						img_path = outFile.toString();
					}
				}
				if(img_path != null){
					btmap = ImageUtils.getSmallBitmap(img_path);
					File file = new File(img_path);
					InputStream in = null;
					try {
					    in = new FileInputStream(file);
					    byte[] data;
					    data = new byte[in.available()];
					    in.read(data);
					} catch (IOException e) {
					    e.printStackTrace();
					} finally {
					    if (in != null) {
					        try {
					            in.close();
					        } catch (IOException e) {
					            e.printStackTrace();
					        }
					    }
					}
					
			        Map<String,String> m = new HashMap<String,String>();
					m.put("name", msg.fromUsername);
					m.put("id", liveId);
					m.put("uid", msg.fromUserID);
					// The upload sends the downsized bitmap from ImageUtils.getSmallBitmap as
					// Base64 JPEG, not the raw file bytes.
					m.put("image",bitmapToBase64(btmap));
					// The request key is the MD5 of a fixed prefix followed by the live id.
					m.put("key", Utils.getMD5Str("SALT_PLACEHOLDER"+liveId));
					
					postImage(m, msg, rtmpCtrl);
				}
			}
		}
	
	/**
	 * Returns an empty string for a null bitmap or when compression fails. Otherwise it returns
	 * the JPEG at quality 90 encoded in Base64 with flag 0.
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		String result = "";
		ByteArrayOutputStream bos = null;
		try {
			if (bitmap != null) {
				bos = new ByteArrayOutputStream();// 将bitmap放入字节数组流中
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);// 将bitmap压缩成90的jpg.
				bos.flush();// 将bos流缓存在内存中的数据全部输出，清空缓存
				// Closing a ByteArrayOutputStream has no effect on its buffer, so toByteArray
				// still returns the written bytes.
				bos.close();
				// 将bitmap放入字节数组中
				byte[] bitmapByte = bos.toByteArray();
				result = Base64.encodeToString(bitmapByte, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (bos != null)
					bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	private static void postImage(Map<String,String> m,ChatMessage msg,RtmpController rtmpCtrl){
		new AsyncTask<Void,Void,String>(){
			@Override
			protected String doInBackground(Void... params) {
				// Runs the upload POST off the main thread; onPostExecute then runs on the main
				// thread, where sending the chat message happens.
				return GdwxTaskPost.getJsonPrintLog(m, "http://v.app.example/Live/getLiveUploadPic");
			}
			@Override
	    	protected void onPostExecute(String result) {
				JSONObject js;
				if(result != null){
					
					try {
						js = new JSONObject(result);
						int ret = js.getInt("ret");
						// Only ret 0 sends a message, with msg.msg replaced by a tagged URL built
						// from the returned picurl. Any other ret, a null result, or unparsable
						// JSON drops the image silently.
						switch(ret){
						case 0:
							String url = "[belrefen_upload]v.app.example"+js.getString("picurl");
							msg.msg = url;
							sendMsg(rtmpCtrl, msg, null);
							break;
						default:
							break;
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute((Void) null);
	}
	
	public static final void showImage(View v,Activity aty){
		Intent intent = new Intent(aty,SmoothImageActivity.class);
		// The view's tag must hold the image URL. Its on-screen position and size are passed along
		// with it.
		String url = (String) v.getTag();
		intent.putExtra("imageUrl", url);
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		intent.putExtra("locationX", location[0]);
		intent.putExtra("locationY", location[1]);
		intent.putExtra("width", v.getWidth());
		intent.putExtra("height", v.getHeight());
		aty.startActivity(intent);
		// Zero animation resources turn off the default activity transition.
		aty.overridePendingTransition(0, 0);
	}
	
	public static final void choosephoto(Activity aty){
		Intent innerIntent;
		if (Build.VERSION.SDK_INT == 19) {
			innerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		} else {
			innerIntent = new Intent(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
			innerIntent.setType("image/*");
		}
		aty.startActivityForResult(innerIntent, SELECT_PIC);
	}
	public static final ChatMessage getMsg(RtmpController rtmpCtrl,String userName,String userId,String msgType){//用户发送消息时
		// The sender's role is read from the meeting's value slot 8.
		String role = rtmpCtrl.meeting.getMeetValue(8);
		ChatMessage msg = new ChatMessage("", userId, "msgType", userName, role, ""+new Date().getTime());
		// Any type other than MSG_TYPE[2] or MSG_TYPE[1] falls back to MSG_TYPE[0], so the literal
		// passed to the constructor is always overwritten.
		if(msgType.equals(ChatMessage.MSG_TYPE[2])){
			msg.msgType = ChatMessage.MSG_TYPE[2];
		}else if(msgType.equals(ChatMessage.MSG_TYPE[1])){
			msg.msgType = ChatMessage.MSG_TYPE[1];
		}else{
			msg.msgType = ChatMessage.MSG_TYPE[0];
		}
		return msg;
	}
	
	/**
	 * The context is cast to Activity in both handled cases, so it must be one; other codes do
	 * nothing.
	 */
	public void jumpActivity(byte bt, Context context, Zhibo zb) {
		switch (bt) {
		case ZhiboController.JUMP_ZHIBO_DETAILS:
			lookZb = zb;
			// Overwrites the entry's projectId with the saved "projectIdZhibo" preference, which
			// defaults to "1".
			zb.projectId = SharderManager
					.getSharedPreData(context, "projectIdZhibo", "1");

			LiveDetailsActivity. startActivity((Activity)context);
			break;
		case ZhiboController.JUMP_ORDER_SUBMIT:
			OrderControl orderCtrl = new OrderControl();
			OrderBean order = new OrderBean();
			order.setType(1);
			order.setCourseTitle(zb.title);
			order.setAppPrice(zb.price + "");
			order.setTeacherName(zb.tName);
			order.setPicUrl(zb.imgUrl);
			order.setLiveId(zb.id);
			order.setFrom(0);
			order.projectId = zb.projectId;
			order.subjectId = zb.subjectId;
			// The order is stored on the pay instance before createOrder runs, so later payment
			// steps can read it through getOrderBean.
			getPayInstance().setOrderBean(order);
			CustDialogActivity. showWaitAnim((Activity)context, 0);
			orderCtrl.createOrder(order, context);
			if (AppConfig.IS_DEBUGMODE) {
				System.err.println("receive order ::\n"
						+ order.getCourseId() + " # " + order.getCourseTitle()
						+ " # " + order.getAppPrice());
			}
			break;
		default:
			break;
		}
	}
	
	
	public final static void showZhiboDialog(iCustDialogListener l,Activity act){
		CustDialogActivity.showConfirm(act, act.getString(R.string.hint_buy_live),
				null, act.getString(R.string.zb_once_buy));
		CustDialogActivity.setListener(l);
	}
	
	public void requestClick(Context ctx, List<Zhibo> zbs) {
		if (lookZb == null) {
			return;
		}

		Intent i = new Intent();
		// Chooses by list state. State 2 is live: type 0 opens the web page, any other type opens
		// the room. State 3 replays by vid if present, else by genseeUrl. States 4, 0 and 1 show
		// toasts, and other values do nothing.
		switch (lookZb.getStateInList()) {
		case 2:
			if (lookZb.type == 0) {
				openWeb(ctx, lookZb);
			} else {
				GdwxUtils.startAty(ctx, ZhiboRoomActivity.class, i);
			}
			break;
		case 3:
			if (lookZb.vid != null && !lookZb.vid.equals("")) {
				VideoCtrl vcl;
				vcl = VideoCtrl.getVideoInfo();
				vcl.setContext(ctx);
				vcl.playZhibo(zbs, lookZb);
			} else if (!TextUtils.isEmpty(lookZb.genseeUrl)) {
				WebInfo info = new WebInfo();
				info.url = lookZb.genseeUrl;
				info.type = 2;
				info.title = (String) ctx.getResources().getText(
						R.string.zb_replay);
				WebControl.info = info;
				WebViewActivity.startMe(ctx, WebViewActivity.FM_ID_X5_WEB);
			}
			break;
		case 4:
			GdwxUtils.getToastManger(ctx).show(R.string.hint_zb_end);
			break;
		case 0:
		case 1:
			GdwxUtils.getToastManger(ctx).show(R.string.hint_zb_no_start);
			break;
		}
	}
	
	public final void openWeb(Context context, Zhibo zb) {
		// Builds the URL as alternating key and value path segments joined by '/'. Nickname, app
		// name and version are URL-encoded, and the path ends with a token derived from the
		// student id and the live id.
		StringBuilder sb = new StringBuilder();
		
		String id = zb.id;
		sb.append(URLSet.BASE_URL_GET_APPLAY);
		sb.append("id");
		sb.append('/');
		sb.append(id);
		sb.append('/');
		sb.append("studentID");
		sb.append('/');
		sb.append(Customer.me().getStudentId());
		sb.append('/');
		String tmp = SystemUtils.urlencoding(Customer.me().getNickName());
		sb.append("studentNickName");
		sb.append('/');
		sb.append(tmp);
		sb.append('/');
		tmp = SystemUtils.urlencoding(context.getString(R.string.app_name));
		sb.append("utm_source");
		sb.append('/');
		sb.append(tmp);
		sb.append('/');
		sb.append("utm_medium");
		sb.append('/');
		sb.append("android");
		sb.append('/');
		sb.append("utm_term");
		sb.append('/');
		sb.append("APP");
		sb.append('/');
		tmp = SystemUtils.urlencoding(Global.VerName);
		sb.append("utm_content");
		sb.append('/');
		sb.append(tmp);
		sb.append('/');
		sb.append("token");
		sb.append('/');
		sb.append(URLSet.getZhiboToken(Customer.me().getStudentId(), id));

		if (AppConfig.IS_DEBUGMODE) {
			System.err.println("ZHANSHI URL\n" + sb.toString());
		}

		WebInfo info = new WebInfo();
		info.url = sb.toString();
		info.title = context.getString(R.string.zhibo_title);
		info.type = 2;
		WebControl.info = info;
		// The page is handed over through the static WebControl.info, so it must be set before
		// startMe.
		WebViewActivity.startMe((Activity)context, WebViewActivity.FM_ID_X5_WEB);
	}
	
	
	public Zhibo getLookZb() {
		return lookZb;
	}

	public void setLookZb(Zhibo lookZb) {
		this.lookZb = lookZb;
	}
	
	/**
	 * Joins the room id, a literal 0 and the type as decimal text, e.g. 123 and 4 give 12304. A
	 * result beyond the int range makes parseInt throw NumberFormatException.
	 */
	public static int getDownloadInfoFileName(long roomId, int type) {
		String id = roomId + "0" + type;
		return Integer.parseInt(id);
	}

	
	public final void saveDownloadZhiboJson(){
		if(liveReq != null){
			liveReq.saveJson();
		}
	}

	/**
	 * The index must lie between 0 and 71, because the array access is outside the try block.
	 */
	public static final Bitmap getEmojiImage(int index, Context ctx) {
		if (imgEmojis == null) {
			imgEmojis = new Bitmap[COUNT_EMOJIMOD];
		}
		// Only empty slots are loaded; a failed load stays null and is retried on the next call.
		if (imgEmojis[index] == null) {
			try {
				String path = null;
				// The backspace index sets no path, the flower index has its own asset, and every
				// other index maps to face/png/emo_N.png.
				switch (index) {
				case EMOJIMOD_BACKSPACE:
					break;
				case EMOJIMOD_FLOWER:
					path = "face/cmd_flower.png";
					break;
				default:
					path = "face/png/emo_" + index + ".png";
					break;
				}
				Bitmap bitmap = getAssetsImg(path, ctx);
				// Scales with filtering by the shared scale. Any exception here is caught, leaves
				// the slot null, and is printed only in debug mode.
				imgEmojis[index] = Bitmap.createScaledBitmap(bitmap,
						(int) (bitmap.getWidth() * scale),
						(int) (bitmap.getHeight() * scale), true);
			} catch (Exception e) {
				if (AppConfig.IS_DEBUGMODE) {
					e.printStackTrace();
				}
			}
		}
		return imgEmojis[index];
	}

	private final static Bitmap getAssetsImg(String url, Context ctx)
			throws IOException {
		Bitmap bitmap = null;
		InputStream inputReader = null;
		try {
			// If opening or decoding throws, the catch block loads the default face image in its
			// place, and the stream is closed in either case.
			inputReader = ctx.getResources().getAssets().open(url);
			bitmap = BitmapFactory.decodeStream(inputReader);
		} catch (Exception e){
			// fall back to the default face image
			bitmap = getAssetsImg(defFaceUrl, ctx);
		} finally {
			if (inputReader != null) {
				try {
					inputReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
}
