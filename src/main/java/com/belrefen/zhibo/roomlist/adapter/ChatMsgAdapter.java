/*
 * Turns each chat message into a list row with a name-and-time header and then one of three
 * bodies: a flower line, text with emoji images, or a picture loaded from a URL inside the
 * message. getView reuses rows through a ViewHolder kept in the view's tag, binds the item and
 * calls update, which runs updateTextMsg to choose the body. Sprite markup is parsed into Emotion
 * entries (id and position), which setFace2Text later turns into ImageSpans in the tag-stripped
 * text. The image options and first-display listener are shared by every row.
 */
package com.belrefen.zhibo.roomlist.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.util.ui.adapter.SetBaseAdapter;
import com.belrefen.utils.imgcache.AnimateFirstDisplayListener;
import com.belrefen.zhibo.bbb.model.ChatMessage;
import com.belrefen.zhibo.bbb.player.face.Emotion;
import com.belrefen.zhibo.roomlist.ZhiboController;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ChatMsgAdapter extends SetBaseAdapter<ChatMessage> {

	private static final String FONT_TAG = "</font>";// 问题结束标签

	/**
	 * Checked against the tag-stripped text in updateTextMsg; a match sends the row down the
	 * picture path.
	 */
	private final String imgMsgFlag = "[belrefen_upload]";

	private View.OnClickListener picClick;

	private Context context;

	private DisplayImageOptions options;

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener(
			false);

	public ChatMsgAdapter(Context ctx, View.OnClickListener picClick) {
		super();
		this.context = ctx;
		this.picClick = picClick;
		// Loading, empty-URI and failed states all show the same default drawable; results are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.gen_img_default_ke)
				.showImageForEmptyUri(R.drawable.gen_img_default_ke)
				.showImageOnFail(R.drawable.gen_img_default_ke)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder vh = null;
		// The holder is built once per inflated view, so findViewById runs only on inflation and
		// recycled views reuse the stored references.
		if (view == null) {
			vh = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.item_chat_msg, null);
			vh.imgPic = (ImageView) view.findViewById(R.id.img_pic);
			vh.tvNameTime = (TextView) view.findViewById(R.id.tv_name_time);
			vh.tvChatMsg = (TextView) view.findViewById(R.id.tv_chat_content);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		ChatMessage msgItem = getItem(position);
		vh.chatMsg = msgItem;
		vh.update();
		return view;
	}

	/** 显示小红花表情 */
	private final SpannableStringBuilder setFlower(String msg) {
		// Covers the last four characters of msg with emoji image 70, so msg needs at least four
		// characters or setSpan throws; for a 10-character string the span covers indices 6 to 10.
		SpannableStringBuilder ss = new SpannableStringBuilder(msg);
		Bitmap b = ZhiboController.getEmojiImage(70, context);
		ImageSpan span = new ImageSpan(context, b);
		ss.setSpan(span, msg.length() - 4, msg.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	private class ViewHolder {
		ChatMessage chatMsg;

		/**
		 * Stripped from the sprite block one by one, leaving only the values separated by '='.
		 */
		private String[] repleaceStr = { "<sprite", "/>", "index", "src",
				"emotion_", "\"" };

		ImageView imgPic;
		TextView tvNameTime;
		TextView tvChatMsg;

		private void update() {
			updateTextMsg();
		}

		private void updateImg() {
			String imgUrl = "";
			// the image address follows the upload flag and ends at </text>
			Pattern p = Pattern.compile("\\[gaodun_upload\\](.*)</text>");
			Matcher m = p.matcher(chatMsg.msg);
			// Each match overwrites imgUrl, so the last match wins; with no match the URL stays
			// empty and the loader shows the empty-URI drawable.
			while (m.find()) {
				imgUrl = "http://" + m.group(1);
			}

			imgPic.setVisibility(View.VISIBLE);
			ImageLoader.getInstance()
					.displayImage(imgUrl, imgPic, options,
							animateFirstListener);
			// The tag carries the URL so picClick can tell which picture was tapped.
			imgPic.setTag(imgUrl);
			imgPic.setOnClickListener(picClick);
		}

		private void updateTextMsg() {
			// Hidden first because recycled views may still show a previous picture; only
			// updateImg makes it visible again.
			imgPic.setVisibility(View.GONE);
			tvNameTime.setText(chatMsg.fromUsername + " "
					+ chatMsg.getFromTime());
			if (chatMsg.msg != null) {
				String msg = chatMsg.msg.replace('\u00b7',' ');

				if (msg.equals("./command|addFlower")) {
					tvChatMsg.setText(setFlower(context
							.getString(R.string.zhibo_flower)));
				} else {
					String titleMsg = context.getString(R.string.live_tips);
					List<Emotion> fList = new ArrayList<Emotion>();
					int faceObj = msg.indexOf("<sprites>");
					// 9 is the length of "<sprites>"; the block is read only when the closing tag
					// comes after the content start.
					int end = faceObj != -1 ? msg.indexOf("</sprites>") : -1;
					if (faceObj != -1 && end >= faceObj + 9) {
						String faceIndex = (String) msg
								.subSequence(faceObj + 9, end);

						for (int i = 0; i < repleaceStr.length; i++) {
							faceIndex = faceIndex.replace(repleaceStr[i], "")
									.trim();
						}

						// E.g. a block reduced to "=5 =3" splits into ["", "5 ", "3"]; at i = 2
						// the index becomes 3 and the id "5". Entries at even positions from 2 on
						// are read, and values that do not parse as numbers are skipped.
						String[] slist = faceIndex.split("=");
						for (int i = 0; i < slist.length; i++) {
							if (i > 0 && i % 2 == 0 && !slist[i].equals("")) {
								int faceIdx;
								try {
									faceIdx = Integer.parseInt(slist[i].trim());
								} catch (NumberFormatException e) {
									continue;
								}
								Emotion f = new Emotion();
								f.setIndex(faceIdx);
								f.setId(slist[i - 1].trim());
								fList.add(f);
							}
						}
					}

					if (msg.contains(titleMsg)) {
						msg = titleMsg;
					}

					// Rendering the HTML and reading it back strips the tags, so the emotion
					// positions used by setFace2Text count visible characters only.
					tvChatMsg.setText(Html.fromHtml(msg));
					msg = tvChatMsg.getText().toString();

					if (fList.size() > 0) {

						msg = questionFilter(msg);
						SpannableStringBuilder tempMsg = setFace2Text(fList,
								msg);
						tvChatMsg.setText(tempMsg);
					} else if (msg.contains(imgMsgFlag)) {
						tvChatMsg.setText("");
						updateImg();
					} else {
						tvChatMsg.setText(Html
								.fromHtml(questionFilter(msg)));
					}
				}
			}

		}

		/** 对消息做过滤 */
		private final String questionFilter(String msg) {
			// E.g. "<font color=red>Q</font> more" keeps the text between the last '>' before the
			// tag and the tag, then the rest: "Q more". If no '>' comes before the tag,
			// lastIndexOf gives -1 and the cut starts at 0.
			int pe = msg.indexOf(FONT_TAG);
			if (pe >= 0) {
				int ps = msg.lastIndexOf('>', pe) + 1;
				String s1 = msg.substring(ps, pe);
				pe += FONT_TAG.length();
				if (pe < msg.length()) {
					String s2 = msg.substring(pe);
					s1 += s2;
				}
				msg = s1;
			}
			return msg;
		}

		private SpannableStringBuilder setFace2Text(List<Emotion> fList,
				String msg) {
			SpannableStringBuilder ss = new SpannableStringBuilder();
			// Runs to msg.length() inclusive so an emotion can also go after the last character.
			// Each emotion whose index minus 2 equals i inserts a spanned '@' before character i;
			// index 4 on "abcd" gives "ab@cd". Emotions outside that range never appear.
			for (int i = 0; i <= msg.length(); i++) {
				for (int j = 0; j < fList.size(); j++) {
					Emotion f = fList.get(j);

					int ii = f.getIndex() - 2;
					if (ii == i) {
						ss.append('@');
						Bitmap b = ZhiboController.getEmojiImage(
								f.getIntID(), context);
						ImageSpan span = new ImageSpan(context, b);
						ss.setSpan(span, ss.length() - 1, ss.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}

				if (i < msg.length()) {
					ss.append(msg.charAt(i));
				}
			}

			return ss;
		}
	}
}
