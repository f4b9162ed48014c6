/*
 * Static builders for title-bar views inside a RelativeLayout, plus helpers that size the video
 * and header areas and style windows and shape backgrounds. Each add method creates a view, gives
 * it a fixed resource id, pins it to the parent's left or right edge and returns it, so callers
 * can attach listeners or find it by that id. DeviceScale multiplies the fixed pixel amounts used
 * for padding, margins and stroke width. It starts at 1 and is read on every call, so it must be
 * set before views are built. The background helpers work only on views whose background is a
 * GradientDrawable.
 */
package com.belrefen.util.framework;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.belrefen.util.pub.Utils;
import com.belrefen.util.ui.view.ErasableEditText;
import com.belrefen.util.ui.view.RoundRectButton;

import belrefen.common.R;

/**
 * TargetApi only silences lint for calls to Lollipop APIs. setTitleBg and setFullTitle still check
 * SDK_INT before making those calls.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public final class LayoutBuilder {

	/** 缩放比例 */
	public static float DeviceScale=1f;
	
	/**
	 * 左上角添加图片
	 * 
	 * @param context
	 * @param parent
	 * @param resid
	 * @return
	 */
	public static final View addLeftTopImg(Context context,
			RelativeLayout parent, int resid) {
		ImageView iv = new ImageView(context);
		iv.setImageResource(resid);
		iv.setScaleType(ScaleType.CENTER);

		// A fixed id lets the title layout and its callers find this image again with
		// findViewById.
		iv.setId(R.id.btn_topl_img);
		// getDimensionPixelOffset truncates the dimension to whole pixels. addRightTopImg uses
		// getDimensionPixelSize, which rounds instead, so the same dimen can differ by a pixel
		// between the two sides.
		int size = context.getResources().getDimensionPixelOffset(
				R.dimen.lefttop_btn_size);

		// The width is fixed and the image fills the parent's height. The image is centered
		// without scaling inside that box.
		LayoutParams param = new LayoutParams(size, ViewGroup.LayoutParams.MATCH_PARENT);
		param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		parent.addView(iv, param);

		return iv;
	}

	/**
	 * 右上角添加图片
	 * 
	 * @param context
	 * @param parent
	 * @param resid
	 * @return
	 */
	public static final View addRightTopImg(Context context,
			RelativeLayout parent, int resid) {
		ImageView iv = new ImageView(context);
		iv.setImageResource(resid);
		iv.setScaleType(ScaleType.CENTER);

		iv.setId(R.id.btn_topr_img);

		int size = context.getResources().getDimensionPixelSize(
				R.dimen.lefttop_btn_size);

		LayoutParams param = new LayoutParams(size,	ViewGroup.LayoutParams.MATCH_PARENT);
		param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		parent.addView(iv, param);

		return iv;
	}

	/**
	 * 右上角添加字符
	 * 
	 * @param context
	 * @param parent
	 * @param txt
	 * @return
	 */
	public static final View addRightTopTxt(Context context,
			RelativeLayout parent, String txt) {
		Resources r = context.getResources();
		TextView tv = new TextView(context);

		// This id is shared with both addRightTopTxt2 variants and with addRightTopBtn. Add only
		// one of them to a parent if it will be looked up by id.
		tv.setId(R.id.btn_topr_txt);
		tv.setText(txt);
		// The dimension is already in pixels, so COMPLEX_UNIT_PX stops the text size from being
		// scaled again by density.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				r.getDimensionPixelOffset(R.dimen.TextViewGeneralSize));
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(r.getColor(R.color.gen_app_text_gray));
		
		int size = r.getDimensionPixelOffset(R.dimen.lefttop_txt_size);

		LayoutParams p = new LayoutParams(size, LayoutParams.MATCH_PARENT);
		p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		parent.addView(tv, p);
		return tv;
	}

	/**
	 * 右上角添加字符
	 * 
	 * @param context
	 * @param parent
	 * @param txtRes
	 * @return
	 */
	public static final View addRightTopTxt(Context context,
			RelativeLayout parent, int txtRes) {
		// Resolves the string resource and delegates, so both overloads build the same view.
		return addRightTopTxt(context, parent, context.getString(txtRes));
	}

	/**
	 * 右上角添加字符
	 * 
	 * @param context
	 * @param parent
	 * @param resId
	 *            资源ID
	 * @param textPaddingRight
	 * @return
	 */
	public static final View addRightTopTxt2(Context context,
			RelativeLayout parent, int resId, int textPaddingRight ) {
		final Resources r = context.getResources();
		TextView tv = new TextView(context);

		tv.setId(R.id.btn_topr_txt);
		tv.setText(resId);
		// addView below is passed p, which replaces these params.
		tv.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		tv.setGravity(Gravity.CENTER);
		// The left padding is always 13 scaled pixels, and the right padding is chosen by the
		// caller. With a scale of 2 and textPaddingRight 10, that gives 26 and 20 pixels.
		tv.setPadding((int)(13*DeviceScale), 0, (int)(textPaddingRight*DeviceScale), 0);
		tv.setTextColor(r.getColor(R.color.gen_app_text_gray));

		LayoutParams p = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		parent.addView(tv, p);

		return tv;
	}
	
	public static final View addRightTopTxt2(Context context,
			RelativeLayout parent, int resId) {
		final Resources r = context.getResources();
		TextView tv = new TextView(context);

		tv.setId(R.id.btn_topr_txt);
		tv.setText(resId);
		tv.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		tv.setGravity(Gravity.CENTER);
		// The same layout as the overload above, with a right padding of 13 scaled pixels instead
		// of a caller-supplied value.
		tv.setPadding((int)(13*DeviceScale), 0, (int)(13*DeviceScale), 0);
		tv.setTextColor(r.getColor(R.color.gen_app_text_gray));

		LayoutParams p = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		parent.addView(tv, p);

		return tv;
	}
	
	/**
	 * 右上角添加button
	 * 
	 * @param context
	 * @param parent
	 * @param resId
	 *            资源ID
	 * @return
	 */
	public static final View addRightTopBtn(Context context,
			RelativeLayout parent, int resId ) {
		final Resources r = context.getResources();
		RoundRectButton tv = new RoundRectButton(context);
		// The colors are ARGB ints. The normal state is transparent, and the other two states
		// share a translucent white.
		tv.setColors(Color.TRANSPARENT, 0x4dffffff, 0x4dffffff);
		tv.setId(R.id.btn_topr_txt);
		tv.setText(resId);
		tv.setCorner(4);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, r.getDimensionPixelOffset( R.dimen.TextViewGeneralSize) );
		tv.setGravity(Gravity.CENTER);
		int padding = (int)(8*DeviceScale);
		// The vertical padding is half the horizontal padding. For example, a DeviceScale of 2
		// gives 16 pixels at the sides and 8 pixels at the top and bottom.
		tv.setPadding(padding, padding>>1, padding, padding>>1);
		tv.setTextColor(r.getColor(R.color.gen_app_text_gray));
		
		LayoutParams p = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		p.addRule(RelativeLayout.CENTER_VERTICAL);
		// Wraps its content and is centered vertically, unlike the text builders, which fill the
		// height. The right margin is 12 scaled pixels.
		p.setMargins(0, 0, (int)(12*DeviceScale), 0);
		parent.addView(tv, p);

		return tv;
	}

	/**
	 * 增加左上角文本
	 * 
	 * @param context
	 * @param parent
	 * @param txt
	 * @return
	 */
	public static final View addLeftTopTxt(Context context,
			RelativeLayout parent, int txt) {
		Resources r = context.getResources();
		TextView tv = new TextView(context);

		// Uses the left-side text id, so it does not clash with the right-side builders.
		tv.setId(R.id.btn_topl_txt);
		tv.setText(txt);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				r.getDimensionPixelOffset(R.dimen.TextViewGeneralSize));
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(r.getColor(R.color.gen_app_text_gray));

		int size = r.getDimensionPixelOffset(R.dimen.lefttop_txt_size);

		LayoutParams p = new LayoutParams(size, LayoutParams.MATCH_PARENT);
		p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		parent.addView(tv, p);
		return tv;
	}
	
	/**
	 * 左上角添加图片
	 * 
	 * @param context
	 * @param parent
	 * @param drawableRes
	 *            图片资源
	 * @return
	 */
	public static final View addLeftImageView(Context context,
			RelativeLayout parent, int drawableRes) {

		// Loads the drawable and delegates to the Drawable overload, which does the layout.
		return addLeftImageView(context, parent, context.getResources()
				.getDrawable(drawableRes));

	}

	public static final View addLeftImageView(Context context,
			RelativeLayout parent, Drawable resource) {

 		// Unlike addLeftTopImg, this uses a different id and size dimen and sets gen_bg as the
 		// background for the pressed state.
 		ImageView imageView = new ImageView(context);
		//设置点击背景色
 		imageView.setBackgroundResource(R.drawable.gen_bg);
		//设置图片
		imageView.setImageDrawable(resource);
		//居中显示
		imageView.setScaleType(ScaleType.CENTER);
		// 设置id
		imageView.setId(R.id.gen_btn_topleft);

		int size = context.getResources().getDimensionPixelOffset(
				R.dimen.gen_size_btn_intilte);
		LayoutParams param = new LayoutParams(size, LayoutParams.MATCH_PARENT);
		//添加规则
		param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		//将控件添加到父容器中
		parent.addView(imageView, param);

		return imageView;
	}
	
	/**
	 * 构建带删除的editor
	 * 
	 * @param v
	 * @return
	 */
	public static final ErasableEditText buildErasableEditor(View v) {
		// The cast throws ClassCastException unless v really is an ErasableEditText. The same
		// object is returned after its delete icon is set.
		ErasableEditText et = (ErasableEditText) v;
		et.setResID(R.drawable.ic_del_editor);
		return et;
	}

	/**
	 * 构造标题布局
	 * 
	 * @param txt
	 * @param parent
	 * @return
	 */
	public static final TextView addTextInTitle(String txt, ViewGroup parent) {
		// The parent must already contain a TextView with the id tv_title. This method only sets
		// its text and creates nothing.
		TextView tv = (TextView) parent.findViewById(R.id.tv_title);

		tv.setText(txt);
		return tv;
	}

	/**
	 * 构造标题布局
	 * 
	 * @param resid
	 * @param s
	 * @param parent
	 * @return
	 */
	public static final TextView addTextInTitle(int resid, Context s,
			ViewGroup parent) {
		String t = s.getString(resid);
		TextView tv = addTextInTitle(t, parent);
		return tv;
	}

	/**
	 * 显示图片在左边
	 */
	public static final int TV_DRAW_LEFT = 0;
	/**
	 * 显示图片在右边
	 */
	public static final int TV_DRAW_RIGHT = 1;
	/**
	 * 显示图片在上边
	 */
	public static final int TV_DRAW_TOP = 2;
	/**
	 * 显示图片在下边边
	 */
	public static final int TV_DRAW_BOTTOM = 3;
	/**
	 * 设置textview显示图片
	 * @param ctx
	 * @param tv
	 * @param mode
	 * @param drawableRes
	 */
	public static final void setTextViewDrawable(Context ctx,
			TextView tv, int mode,int drawableRes) {
		Resources r = ctx.getResources();
		Drawable drawable = r.getDrawable(drawableRes);
		// setCompoundDrawables draws using the bounds as they are set, so the bounds are sized
		// here to the drawable's minimum size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		if (tv != null) {
			// The gap of 15 pixels is not multiplied by DeviceScale.
			tv.setCompoundDrawablePadding(15);
			// A mode that is not one of the four TV_DRAW constants leaves the current drawables
			// unchanged.
			switch (mode) {
			case TV_DRAW_BOTTOM:
				tv.setCompoundDrawables(null, null, null, drawable);
				break;
			case TV_DRAW_LEFT:
				tv.setCompoundDrawables(drawable, null, null, null);
				break;
			case TV_DRAW_RIGHT:
				tv.setCompoundDrawables(null, null, drawable, null);
				break;
			case TV_DRAW_TOP:
				tv.setCompoundDrawables(null, drawable, null, null);
				break;
			}
		}

	}
	
	/**
	 * 设置Button显示图片
	 * @param ctx
	 * @param tv
	 * @param mode
	 * @param drawableRes
	 */
	public static final void setButtonDrawable(Context ctx, Button tv,
			int mode, int drawableRes) {
		Resources r = ctx.getResources();
		// The cast requires the resource to be a bitmap. Shape or vector drawables throw
		// ClassCastException.
		BitmapDrawable drawable = (BitmapDrawable) r.getDrawable(drawableRes);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		if (tv != null) {
			tv.setCompoundDrawablePadding(15);
			switch (mode) {
			case TV_DRAW_BOTTOM:
				tv.setCompoundDrawables(null, null, null, drawable);
				break;
			case TV_DRAW_LEFT:
				tv.setCompoundDrawables(drawable, null, null, null);
				break;
			case TV_DRAW_RIGHT:
				tv.setCompoundDrawables(null, null, drawable, null);
				break;
			case TV_DRAW_TOP:
				tv.setCompoundDrawables(null, drawable, null, null);
				break;
			}
		}
	}



	/**
	 * 返回video区域的高度
	 * @param screenSize
	 * @return
	 */
	public static final int getVideoAreaHeight(Point screenSize){
		int videoHeight  = 0;
		// A height of 0, or a height more than 1.5 times the width, uses 16:9. For example, 1080
		// by 1920 gives 1080 * 9 / 16 = 607. A squarer 1200 by 1600 screen gives 1200 * 5 / 11 =
		// 545.
		if ( screenSize.y == 0 || ((float)screenSize.y / screenSize.x) > 1.5f ){
			videoHeight = screenSize.x *9 / 16; // 恒定16:9
		}else{
			videoHeight = screenSize.x *5 / 11;
		}		
		return videoHeight;
		
	}

	/**
	 * 返回视频头像区域
	 * 
	 * @param ctx
	 * @return
	 */
	public static final int getHeaderHeight(Context ctx){
		Point p = Utils.getScreenSize(ctx);
		int vh = 0;
		// The same aspect test as getVideoAreaHeight. A tall 1080 by 1920 screen gives 540, and a
		// squarer 1200 by 1600 screen gives 400.
		if ( p.y == 0 || ((float)p.y / p.x) > 1.5f ){
			vh = p.x /2 ;  
		}else{
			vh = p.x /3;
		}
		return vh;
	}
	
	/**
	 * 返回视频可用高度 ，减去title0高度值
	 * 
	 * @param ctx
	 * @return getHeaderHeight减去title0的高度值
	 */
	public static final int getHeightNoHead(Context ctx){
		int videoHeight = getHeaderHeight(ctx);
		int title0Height = ctx.getResources().getDimensionPixelSize(R.dimen.height_title0);
		// Subtracts the title0 dimension in pixels from the header height found above.
		return videoHeight-title0Height;
	}
	
	/**
	 * 设置view边界，此项是需要方法shape支持的
	 * @param view
	 * @param radius 边界，角度值
	 */
	public static final void changeViewCorner(View view,float radius){
		// Throws ClassCastException unless the background is a GradientDrawable, such as one
		// inflated from a shape resource.
		GradientDrawable pDrawable = (GradientDrawable)view. getBackground();
		pDrawable.setCornerRadius(radius);
	}
	
	/**
	 * 
	 * 设置view的shape支持的边框颜色
	 * @param view
	 * @param color	边框颜色
	 */
	public static final void changeViewBorder(View view,int color){
		GradientDrawable pDrawable = (GradientDrawable)view. getBackground();
		// The stroke width is DeviceScale truncated to whole pixels, so a scale of 1.5 gives a
		// 1-pixel border.
		pDrawable.setStroke((int)DeviceScale, color);
	}
	
	/**
	 * 
	 * 设置view背景色，f:shape
	 * @param view
	 * @param color	背景色
	 */
	public static final void changeViewBgcolor(View view,int color){
		Drawable back = view.getBackground();
		GradientDrawable pDrawable = (GradientDrawable)back;
		pDrawable.setColor(color);
	}
	
	public static final TextView addSubjectSelectView(Context context,RelativeLayout parent,String txt){
		// Reuses the right-side text view and adds the triangle icon on its right.
		TextView tv = (TextView) addRightTopTxt(context, parent, txt);				
		Resources r = context.getResources();
		Drawable designImg = r.getDrawable(R.drawable.triangle);
		designImg.setBounds(0, 0, designImg.getMinimumWidth(),
				designImg.getMinimumHeight());

		tv.setCompoundDrawablePadding(8);
		tv.setCompoundDrawables(null, null, designImg, null);
		return tv;
	}
	
	
	/**
	 * 设置状态栏背景色，系统高于5.0的可用
	 * @param window
	 * @param color
	 */
	public static final void setTitleBg(Window window,int color){
		// Below Lollipop, or with a null window, nothing happens.
		if ( window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
			window.setStatusBarColor(color);
	}

	/**
	 * 全屏状态设置 
	 * @param aty
	 * @param withTitleBar 为true时内容延伸到状态栏下（View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN），否则使用 View.SYSTEM_UI_FLAG_LAYOUT_STABLE
	 */
	public static final Window setFullTitle(Activity aty ,boolean withTitleBar){
		// requestFeature must run before the activity sets its content view, or the window throws.
		aty.getWindow().requestFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		Window window = null;
		// On versions below Lollipop, the window is not changed beyond the feature request, and
		// null is returned.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ){
			window = aty.getWindow();
			// The translucent flags are cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added
			// below, so the window paints the system bars itself. This lets the navigation bar
			// color and any later status bar color take effect.
			window.clearFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION );
			// LAYOUT_FULLSCREEN lets content extend under the status bar. LAYOUT_STABLE keeps the
			// insets stable without that extension.
			if (withTitleBar)			
				window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN );
			else
				window.getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						);	
			window.setNavigationBarColor( Color.BLACK );
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS );
			
		}
		return window;
	}
}
