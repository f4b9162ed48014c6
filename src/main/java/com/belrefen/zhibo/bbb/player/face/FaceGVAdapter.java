/*
 * Adapter for one grid page of faces: each list entry is a file name under the assets face folder,
 * decoded and shown as a bitmap in a vertical cell. The cell also keeps the full asset path in its
 * hidden second child, so the child order, image first and text second, is a rule callers rely on.
 */
package com.belrefen.zhibo.bbb.player.face;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.util.List;

/**
 * 表情页中的一格：图片(第0个子View)和隐藏的表情文件路径(第1个子View，点击时读取)
 */
public class FaceGVAdapter extends BaseAdapter {
	private static final String FACE_DIR = "face/png/";
	private List<String> list;
	private Context mContext;

	public FaceGVAdapter(List<String> list, Context mContext) {
		super();
		this.list = list;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout item;
		// A cell is built only when no recycled view is given; recycled cells are reused as they
		// are, with their 8 px padding.
		if (convertView == null) {
			item = new LinearLayout(mContext);
			item.setOrientation(LinearLayout.VERTICAL);
			item.setPadding(8, 8, 8, 8);
			item.addView(new ImageView(mContext));
			TextView tv = new TextView(mContext);
			tv.setVisibility(View.GONE);
			item.addView(tv);
		} else {
			item = (LinearLayout) convertView;
		}
		// Example: entry "a.png" maps to the asset "face/png/a.png".
		String path = FACE_DIR + list.get(position);
		ImageView iv = (ImageView) item.getChildAt(0);
		// Cleared first so a recycled cell does not keep the previous face when this asset fails
		// to open or decode.
		iv.setImageDrawable(null);
		try {
			InputStream in = mContext.getAssets().open(path);
			iv.setImageBitmap(BitmapFactory.decodeStream(in));
			in.close();
		} catch (Exception e) {
			// no picture for this face
		}
		((TextView) item.getChildAt(1)).setText(path);
		return item;
	}
}
