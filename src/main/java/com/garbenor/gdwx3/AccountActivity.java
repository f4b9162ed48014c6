/*
 * Hosts the account screens: the TO extra set by startMe or startMeByType selects a fragment type,
 * and loadFragment maps that type to a fragment. It also receives camera and gallery results for
 * the profile picture and writes the new path into ModifyInfoFragment.mUser. For a gallery pick
 * the path also goes into the userImg preference. A camera photo is rotated by its EXIF
 * orientation and written back over the same file. For that, getBitmapDegree, rotateBitmapByDegree
 * and saveBitmapFile run in that order on one path.
 */
package com.garbenor.gdwx3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.belrefen.account.fragment.AccountSecurityFragment;
import com.belrefen.account.fragment.ChooseDeadlineFragment;
import com.belrefen.account.fragment.DeadlineFragment;
import com.belrefen.account.fragment.DeviesListFragment;
import com.belrefen.account.fragment.ModifyInfoFragment;
import com.belrefen.account.fragment.ModifyPassFragment;
import com.belrefen.account.fragment.ModifyProjectAndTimeFragment;
import com.belrefen.account.fragment.SendCodeFragment;
import com.belrefen.account.fragment.SignInFragment;
import com.belrefen.account.fragment.UserAgreementFragment;
import com.belrefen.constant.AppConfig;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.MyLog;
import com.belrefen.util.framework.view.AbsFragmentActivity;
import com.belrefen.util.framework.view.AbsPureFragment;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.belrefen.utils.GdwxUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class AccountActivity extends AbsFragmentActivity implements IUIEventListener
{

	public static final short UI_DEFAULT = 0;
	public static final short REQ_LOGIN = 11;

	@Override
	protected final Fragment loadFragment(short fmtype)
	{
		AbsPureFragment fm;
		switch (fmtype) {
			case FM_SECURITY:
				fm = new AccountSecurityFragment();
				break;
			case FM_MODIFYPASS:
				// Only this fragment gets the activity as its listener, so its callbacks arrive in
				// update.
				fm = new ModifyPassFragment();
				((ModifyPassFragment) fm).listener = this;
				break;
			case FM_AGREEMENT:
				fm = new UserAgreementFragment();
				break;
			case FM_SEND_CODE:
				fm = new SendCodeFragment();
				break;
			case FM_SET_DEADLINE:
				fm = new ModifyProjectAndTimeFragment();
				break;
			case FM_MODIFYINFO:
				fm = new ModifyInfoFragment();
				break;
			case FM_DEVICES_INFO:
				fm = new DeviesListFragment();
				break;
			case FM_RESETEXAMTIME:
				fm = new DeadlineFragment();
				break;
			case FM_CHOOSE_PROJECT_TIME:
				fm = new ChooseDeadlineFragment();
				break;
			case FM_SIGN_DETIAL:
				fm = new SignInFragment();
				break;
			// An unknown type yields a null fragment.
			default:
				fm = null;
		}
		return fm;
	}

	public static final short REQ_OTHER_LOGIN = 12;
	public static final short REQ_GLIVE_LOGIN = 13;
	public static final short FM_SECURITY = 1;
	public static final short FM_MODIFYPASS = 2;
	public static final short FM_AGREEMENT = 4;
	public static final short FM_SEND_CODE = 5;
	public static final short FM_SET_DEADLINE = 6;
	public static final short FM_MODIFYINFO = 7;
	public static final short FM_DEVICES_INFO = 8;
	public static final short FM_RESETEXAMTIME = 9;
	public static final short FM_CHOOSE_PROJECT_TIME = 10;
	public static final short FM_SIGN_DETIAL = 14;
	// 相机
	public static final short TAKE_PICTURE = 233;
	// 相册
	public static final short CHOOSE_PICTURE = 244;


	@Override
	public final void update(short actionId)
	{
		// Action 1 keeps the activity open; every other action finishes it.
		switch (actionId) {
			case 1:
				break;
			default:
				GdwxUtils.finishAtv(this);
		}
	}

	// remove login activity
	private static Activity loginAct = null;

	public static final void finishLoginAct()
	{
		// Finishes the held activity and drops the static reference, so a second call does
		// nothing.
		if (loginAct != null) {
			loginAct.finish();
			loginAct = null;
		}
	}

	@Override
	protected final void onClose()
	{
		// The held reference is dropped only when fmType is the security screen.
		if (fmType == FM_SECURITY && loginAct != null)
			loginAct = null;
	}

	public static final void startMe(Context ctx, short toFmType, Bundle b)
	{
		Intent it = new Intent();
		// The bundle is copied first, so the TO value written after it wins over any TO key the
		// bundle carries.
		it.putExtras(b);
		it.putExtra("TO", toFmType);
		it.setClass(ctx, AccountActivity.class);
		ctx.startActivity(it);
	}

	public static final void startMeByType(Context ctx, short fmtype)
	{
		Intent it = new Intent();
		it.putExtra("TO", fmtype);
		it.setClass(ctx, AccountActivity.class);
		ctx.startActivity(it);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case TAKE_PICTURE:
					// The camera has already written to the path held in mUser, so that path is
					// scanned and, if rotated, overwritten.
					String filePath = ModifyInfoFragment.mUser.getImg();
					// 系统刷新相册
					Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri uri = Uri.fromFile(new File(filePath));
					intent.setData(uri);
					sendBroadcast(intent);
					ModifyInfoFragment.setChangeItem((short) 15);

					// 修复被旋转的照片
					int degree = getBitmapDegree(filePath);
					if (AppConfig.IS_DEBUGMODE)
						System.err.println("onActivityResult ## degree = " + degree);
					// Orientations of 90, 180 and 270 are rewritten. A normal or unreadable
					// orientation leaves the file untouched.
					if (degree != 0) {
						Bitmap bm = rotateBitmapByDegree(filePath, degree);
						saveBitmapFile(bm);
					}
					break;
				case CHOOSE_PICTURE:
					try {
						if (data != null && data.getData() != null) {
							String img_path;
							Uri choose_uri = data.getData();
							String path = choose_uri.toString();
							if (AppConfig.IS_DEBUGMODE)
								MyLog.e("CHOOSE_PICTURE path : " + path);
							// content://media/external/images/media/4942=====华为Android4.0
							// file:///mnt/sdcard/gdwxDown/image/head.jpg===小米4.0
							if (path.startsWith("file:///")) {
								img_path = path.substring(7);
								if (AppConfig.IS_DEBUGMODE)
									MyLog.e("load path : " + img_path);
							} else {
								// Content URIs are resolved to a file path through the media
								// store.
								img_path = getImagePath(choose_uri);
							}
							ModifyInfoFragment.mUser.setImg(img_path);
							ModifyInfoFragment.setChangeItem((short) 15);
							SharderManager.put("userImg", img_path);
						} else {
							// Returning here also skips the mUser check after the switch.
							return;
						}
					} catch (Exception e) {
						// A failure while resolving or storing the path is printed, and the code
						// continues to the mUser check.
						e.printStackTrace();
					}
					break;
			}
			if (ModifyInfoFragment.mUser == null) {
				BackgroundManager.getInstance().resetTime(3, false);
			}
		}
	}

	public String getImagePath(Uri choose_uri)
	{
		String path = "";
		Cursor cursor = getContentResolver().query(choose_uri, null, null, null, null);
		// 返回 查询条件所在的单元数据的列表。
		cursor.moveToFirst();
		String document_id = cursor.getString(0);
		// Keeps the text after the last colon as the media id, so image:4942 gives 4942. With no
		// colon the whole string is kept, because lastIndexOf returns -1.
		document_id = document_id.substring(document_id.lastIndexOf(":") + 1);
		cursor.close();
		cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media._ID + " = ? ",
				new String[] { document_id }, null);
		boolean found = cursor.moveToFirst();
		int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		// An id with no media store row, or no DATA column, leaves the empty path.
		if (found && index >= 0) {
			path = cursor.getString(index);
		}
		cursor.close();

		return path;
	}

	public static int getBitmapDegree(String path)
	{
		int degree = 0;
		try {
			// 从指定路径下读取图片，并获取其EXIF信息
			ExifInterface exifInterface = new ExifInterface(path);
			// 获取图片的旋转信息
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three rotation tags map to a degree. Mirrored orientations and any read
			// failure give 0.
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 将图片按照某个角度进行旋转
	 * 
	 * @param filePath
	 *            需要旋转的图片路径
	 * @param degree
	 *            旋转角度
	 * @return 旋转后的图片
	 */
	public static Bitmap rotateBitmapByDegree(String filePath, int degree)
	{
		Bitmap returnBm = null;
		Bitmap bm = BitmapFactory.decodeFile(filePath);
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// 创建新的图片
		try {
			// The filter flag smooths the rotated pixels. On OutOfMemoryError, returnBm stays null
			// and the unrotated bitmap is returned.
			returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
		}
		if (returnBm == null) {
			returnBm = bm;
		}
		// createBitmap can return the source itself, so the source is recycled only when a
		// separate rotated copy exists.
		if (bm != returnBm) {
			bm.recycle();
		}
		return returnBm;
	}

	public void saveBitmapFile(Bitmap bitmap)
	{
		File file = new File(ModifyInfoFragment.mUser.getImg());
		// The old photo is deleted before writing, so the rotated JPEG at quality 100 replaces it
		// at the same path. Try-with-resources closes the stream on every exit.
		if (file.exists())
			file.delete();
		try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);// 将图片压缩到流中
			bos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
