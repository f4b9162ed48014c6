/*
 * Hosts the community pages in a WebView, keeping a native title bar in step with the page and
 * supplying images for page upload fields. onInit loads a start address through
 * URLSet.getWebLogin, and BBSWebViewClient and BBSWebChromeClient then drive the title, the back
 * and home icons, the error overlay and the exit guard on each page start, finish, error and
 * title. After every finished page the script clientCfg() is run, and its answer, through
 * onReceiveValue or setCfg, decides whether the home icon shows. File chooser requests store a
 * pending callback, selectImage offers camera or gallery, and onActivityResult answers the
 * callback once and clears it.
 */
package com.belrefen.option.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.option.adapter.BbsControl;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.Global;
import com.belrefen.util.TextUtil;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.ui.AbsPortalFragment;
import com.belrefen.util.ui.view.GenBtnView;
import com.belrefen.utils.GdwxUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.GdwxApplication;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *    社区首页
 *
 */
@SuppressLint({ "ValidFragment", "HandlerLeak" })
public class BBSFragment extends AbsPortalFragment implements ValueCallback<String> {
	/*WebView*/
	private WebView webBbs;
	// Pending upload callback from the openFileChooser hooks; mFilePathCallback holds the one from
	// onShowFileChooser. The array form is answered first when both are set, and both are cleared
	// in onActivityResult.
	private ValueCallback<Uri> mUploadMessage;
	public final static int FILECHOOSER_RESULTCODE = 1;// 表单的结果回调 
	private ValueCallback<Uri[]> mFilePathCallback;
	/*
	 * 标题相关
	 * */
	private RelativeLayout rgTitle;
	private TextView tvTitile;
	private View rightImageView;
	/**照相机*/
	private final static int REQ_CAMERA = 2;
	/**相册*/
	private final static int REQ_CHOOSE = 3;
	// File URI the camera is told to write to; null when no capture was started, and set to an
	// empty URI in onActivityResult when no file was written.
	private Uri cameraUri;
	private String imagePaths;
	
	// Copied from BbsControl in onInit; the value 6 makes onInit open BbsControl's URL and keeps
	// the home icon hidden.
	private int type;// 标识查看内容的类型
	// Page title per URL, filled in onReceivedTitle, so onPageStarted can show it again when that
	// URL is reopened, for example on going back.
	private Map<String, String> map;
	// Time the start page last began loading; canBack compares it with WEB_TIME_OUT, which is 60
	// 000 ms.
	private long currentTimer;
	private final long WEB_TIME_OUT = 1 * 60 * 1000;
	
	private View mErrorView;
	// True while the error overlay is in the layout, so onReceivedError adds it only once.
	private boolean isErrorPage = false;
	// Set by a load error and cleared by a retry or a refresh in toResume; while set,
	// onPageFinished leaves the overlay up and the title shows bbs_second_title.
	private boolean isRequestError = false;
	private View leftImageView;
	// Set false when the start page begins loading and true when it finishes; canBack blocks exit
	// only while it is false.
	private boolean isExit = true;
	
	public final static int EVENT_VISIBLE = -10;
	public final static int EVENT_GONE = -11;
	public final static int EVENT_UPDATE_CATEBAR = -12;
	
	@Override
	protected int getBody() {
		return R.layout.gen_fm_webview;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onInit() {
		BackgroundManager.getInstance().resetTime(18, true);
		map = new HashMap<String, String>();
		
		type = BbsControl.me().getType();
		
		String url = BbsControl.me().getUrl();
		addBackImage();
		
		rgTitle = (RelativeLayout)root.findViewById(R.id.gp_titleview);
		tvTitile = (TextView)root.findViewById(R.id.tv_title);
		tvTitile.setText(R.string.bbs_title);
		
		/**Webview*/
		webBbs = (WebView)root.findViewById(R.id.webView);
		webBbs.removeJavascriptInterface("searchBoxJavaBredge_");
		// setCfg is reachable from pages only below API 19; from 19 on, the clientCfg() result
		// comes back through evaluateJavascript and onReceiveValue instead.
		if(Global.SdkVersion < 19) {
			webBbs.addJavascriptInterface(this, "android");
			
		} 
		WebSettings settings = webBbs.getSettings();
		settings.setUseWideViewPort(true);
		settings.setJavaScriptEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		
		// 设置Web视图
		webBbs.setWebViewClient(new BBSWebViewClient());
		webBbs.setWebChromeClient(new BBSWebChromeClient());
		// bbs首页
		if(type == 6){
			webBbs.loadUrl(URLSet.getWebLogin(url));
		}else{
			webBbs.loadUrl(URLSet.getWebLogin(URLSet.URL_BBS_LOGIN));
		}
	}
	
	// Called from onInit before rgTitle is assigned, so it looks the title bar up itself; clicks
	// on the added back image go to onClick.
	private final View addBackImage() {
        if(rgTitle == null) {
        	rgTitle = (RelativeLayout)root.findViewById(R.id.gp_titleview);
        }

        View addLeftTopImg = LayoutBuilder.addLeftTopImg(getActivity(), rgTitle, R.drawable.btn_back_black_intitle);
        addLeftTopImg.setOnClickListener(this);
        return addLeftTopImg;
    }

	@Override
	public void toResume() {
		super.toResume();
		
		// Reloads only when BackgroundManager reports a refresh is due; the current URL, or the
		// start address if there is none, is reopened through the login or logout wrapper matching
		// the current login state.
		if(BackgroundManager.getInstance().needRefresh(18)) {
			isRequestError = false;
			String url = this.webBbs.getUrl();
			if(TextUtil.isEmpty(url)) {
				url = URLSet.URL_BBS_LOGIN;
			}
			
			if (GdwxUtils.isLogin(getActivity())) {
				this.webBbs.loadUrl(URLSet.getWebLogin(url));
			} else {
				this.webBbs.loadUrl(URLSet.getWebLogout(url));
			}
		}
	}
	
	
	// Returns true when the host may close the fragment. On any other page with history it steps
	// the WebView back and returns false. On the start page it returns false only while that page
	// is still loading and began under a minute ago: back pressed 20 s after it began loading is
	// swallowed, at 70 s the fragment closes.
	@Override
	public boolean canBack() {
		boolean isfinish = true;
		if(webBbs != null){
			if(isWebViewFristPage(webBbs.getUrl())){
				if(!isExit) {
					long lastTimer = System.currentTimeMillis();
					if (lastTimer - currentTimer <= WEB_TIME_OUT) {//1分钟
						isfinish = false;
					}
				}
			}else{
				if(webBbs.canGoBack()){
					webBbs.goBack();
					isfinish = false;
				}
			}
		}
		return isfinish;
	}

	@Override
	public void onClose() {
		// Resets the shared BbsControl state so the next opening does not reuse this type or URL.
		BbsControl.me().setType(0);
		BbsControl.me().setUrl(null);
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch(v.getId()){
		case R.id.btn_topl_img:
			if(canBack()){
				finish();
			}
			break;
		case R.id.btn_topr_img:
			// The home icon reopens the community start page.
			webBbs.loadUrl(URLSet.getWebLogin(URLSet.URL_BBS_LOGIN));
			break;
		}
	}	
	
	// The WebView's parent normally holds two children; any extra child is removed from index 1,
	// which is where showErrorView inserts the overlay.
	private void hideErrorView() {
		isErrorPage = false;
		ViewGroup webParentView = (ViewGroup) webBbs.getParent();
		while (webParentView.getChildCount() > 2) {
			webParentView.removeViewAt(1);
		}
	}
	
	private void showErrorView() {
		isErrorPage = true;
		ViewGroup webParentView = (ViewGroup) webBbs.getParent();
		initErrorPage();
		// Removing first keeps the overlay from stacking and detaches the reused mErrorView, since
		// a view that still has a parent cannot be added again.
		while (webParentView.getChildCount() > 2) {
			webParentView.removeViewAt(1);
		}
		final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		webParentView.addView(mErrorView, 1, lp);
	}

	private void initErrorPage() {
		// Inflated once and reused; the retry button clears isRequestError and reloads, so the
		// next onPageFinished removes the overlay.
		if (mErrorView == null) {
			mErrorView = View.inflate(getActivity(), R.layout.empty_bbs, null);
			GenBtnView button = ((GenBtnView) mErrorView
					.findViewById(belrefen.common.R.id.gen_empty_button));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					isRequestError = false;
					webBbs.reload();
					
				}
			});
			// Setting even a null listener makes the overlay clickable, so taps on it are consumed
			// rather than passed to the views behind it.
			mErrorView.setOnClickListener(null);
		}
	}
	
	
	private final void addRightImageView() {
		// Adds the home icon only when it is not already in the title bar; for type 6 it is added
		// hidden and gets no click handler.
		if(rgTitle.indexOfChild(rightImageView) < 0) {
			rightImageView = LayoutBuilder.addRightTopImg(getActivity(), rgTitle, R.drawable.bbs_house_icon);
			if(type == 6){
				rightImageView.setVisibility(View.GONE);
			}else{
				rightImageView.setVisibility(View.VISIBLE);
				rightImageView.setOnClickListener(this);
			}
		}
	}	
	
	private final void removeRightImageView() {
		if(rgTitle.indexOfChild(rightImageView) > -1) {
			rgTitle.removeView(rightImageView);
		}
	}
	
	private final void addLeftImageView() {
		if(rgTitle.indexOfChild(leftImageView) < 0) {
			this.leftImageView = LayoutBuilder.addLeftTopImg(getActivity(), rgTitle, R.drawable.btn_back_intitle);
			this.leftImageView.setOnClickListener(this);
		}
	}	
	
	private final void removeLeftImageView() {
		if(this.leftImageView != null && rgTitle.indexOfChild(leftImageView) > -1) {
			rgTitle.removeView(leftImageView);
		}
	}
	
	
	
	
	// Result of evaluateJavascript for clientCfg(), delivered as a JSON-encoded string.
	@Override
	public void onReceiveValue(String value) {
		if(AppConfig.IS_DEBUGMODE){
			System.err.println("onReceiveValue :: " + value);
		}
		checkAddBackImg(value);
	}
	

	/**
	 * 供原生调用
	 * @param on
	 */
	@JavascriptInterface
    public void setCfg(String on){
		if(AppConfig.IS_DEBUGMODE){
			System.err.println("setCfg :: " + on);
		}
    	checkAddBackImg(on);
    }
	
	// Unwraps the quoted, escaped string returned for clientCfg(): the text "{\"HomeOn\":1}" loses
	// its leading and trailing quote and every backslash, giving {"HomeOn":1}, which is then
	// parsed.
	private void checkAddBackImg(String value) {
		if(!TextUtil.isEmpty(value)) {
			//String entity:'{\"HomeOn\":0,\"Zoom\":\"0\"}'
			if(value.lastIndexOf("\"") == (value.length() - 1)) {
				value = value.substring(0, value.length() - 1);
			}
			
			if(value.indexOf("\"") == 0) {
				value = value.substring(1, value.length());
			}
			
			// The regex matches a single backslash, so every backslash is removed, including any
			// inside values.
			value = value.replaceAll("\\\\", "");
			
			if(AppConfig.IS_DEBUGMODE){
				System.err.println("checkAddBackImg :: " + value);
			}
			
			try {
				JSONObject obj = new JSONObject(value);
				// A missing HomeOn or unparsable text throws JSONException, which is only logged;
				// any other value leaves the icon absent, since onPageStarted already removed it.
				// setCfg runs off the UI thread, so the view change is posted to it.
				if(obj.getInt("HomeOn") == 1) {
					if(getActivity() == null) {
						return;
					}
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if(!isWebViewFristPage(webBbs.getUrl())) {
								addRightImageView();
							}
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	// Lets the user pick camera or gallery for the pending upload; cancelling the dialog answers
	// the pending callback with an empty URI and clears it, so the page is not left waiting.
	protected final void selectImage(){
		
		String [] selectPicTypeStr = new String[]{
				getActivity().getResources().getString(R.string.bbs_camera),
				getActivity().getResources().getString(R.string.bbs_gallery)
			};
		
		new AlertDialog.Builder(getActivity()).setItems(selectPicTypeStr, new DialogInterface.OnClickListener() {
			@SensorsDataInstrumented
			public void onClick(DialogInterface dialog, int which) {
				SensorsDataAutoTrackHelper.trackDialog(dialog, which);

				switch (which) {
				case 0:
					openCarcme();
					break;

				case 1:
					choosePic();
					break;

				}
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				if(mFilePathCallback !=null){
					Uri[] newCreateFile = new Uri[]{Uri.parse("")};
					mFilePathCallback.onReceiveValue(newCreateFile);
					mFilePathCallback = null;
				}else{
					mUploadMessage.onReceiveValue(Uri.parse(""));
					mUploadMessage = null;
				}
			}
		}).show();
		
	}
	
	// Each capture gets a new timestamped .jpg under GdwxApplication.localPath; its folders are
	// created, and any file already there is deleted so that in onActivityResult an existing file
	// means the camera wrote it.
	private void openCarcme(){
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		imagePaths = GdwxApplication.localPath + System.currentTimeMillis() + ".jpg";
		File vFile = new File(imagePaths);
        if (!vFile.exists()) {
            File vDirPath = vFile.getParentFile();
            vDirPath.mkdirs();
        } else {
            if (vFile.exists()) {
                vFile.delete();
            }
        }
		cameraUri = Uri.fromFile(vFile);
		// 更改系统默认存储路径
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		startActivityForResult(intent, REQ_CAMERA);
	}
	
	private void afterOpenCamera(){
		File imageFile = new File(imagePaths);
		addImageGallery(imageFile);
	}
	
	// Registers the captured file in the media store by its path and JPEG type.
	private void addImageGallery(File file){
	    ContentValues values=new ContentValues();
	    values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
	    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
	    getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}
	
	private void choosePic(){
	    Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
	    String IMAGE_UNSPECIFIED = "image/*";
	    innerIntent.setType(IMAGE_UNSPECIFIED); // 查看类型
	    startActivityForResult(innerIntent, REQ_CHOOSE);
	}
	
	// Resolves the picked content URI to a file path through the DATA column, accepts only names
	// ending .png, .PNG, .jpg or .JPG, and copies that file unchanged to a new timestamped .jpg in
	// localPath; a pick such as a.jpeg or a.Jpg is rejected with a toast. Each failure handled
	// here returns an empty URI instead of null, so the upload callback gets a value.
	private Uri afterChosePic(Intent data){
        Uri uri = null;
        if (data == null) {
            Toast.makeText(getActivity(), R.string.gen_cancel, Toast.LENGTH_SHORT).show();
            uri = Uri.parse("");
        } else {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getActivity().getContentResolver().query(data.getData(), proj, null, null, null);
            if(cursor == null) {
            	toast(R.string.bbs_img_format);
            	uri = Uri.parse("");
            } else {
            	String path;
            	try {
            		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            		cursor.moveToFirst();
            		path = cursor.getString(column_index);
            	} finally {
            		cursor.close();
            	}
            	if(path==null || !(path.endsWith(".png") || path.endsWith(".PNG")||path.endsWith(".jpg")||path.endsWith(".JPG"))){
            		toast(R.string.bbs_img_format);
            		uri = Uri.parse("");
            	}else{
            		String compressPath = GdwxApplication.localPath + System.currentTimeMillis() + ".jpg";
            		File vFile = new File(compressPath);
                    if (!vFile.exists()) {
                        File vDirPath = vFile.getParentFile();
                        vDirPath.mkdirs();
                    } else {
                        if (vFile.exists()) {
                            vFile.delete();
                        }
                    }
                    File newFile = copyFile(path, compressPath);
                    uri = (newFile != null ? Uri.fromFile(newFile):Uri.parse(""));
            	}
            }
        }
		return uri;
	}
	
	/**复制单个文件  oldPath String 原文件路径  newPath String 复制后路径*/
    public  File copyFile(String oldPath, String newPath) {
        try { 
            int byteread = 0; 
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时 
                InputStream inStream = new FileInputStream(oldPath); //读入原文件 
                FileOutputStream fs = new FileOutputStream(newPath); 
                byte[] buffer = new byte[1444]; 
                while ( (byteread = inStream.read(buffer)) != -1) { 
                    fs.write(buffer, 0, byteread); 
                } 
                inStream.close(); 
                fs.close();
                
                return new File(newPath);
            } 
        } catch (Exception e) { 
            if(AppConfig.IS_DEBUGMODE) {
            	System.out.println("复制单个文件操作出错"); 
            }
            e.printStackTrace(); 
        } 
		return null;
     }
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Nothing to answer when no chooser request is pending.
		if ((mUploadMessage == null)&&(mFilePathCallback ==null)){
			return;
		}
		Uri result = null;
		// Sets cameraUri to an empty URI when no capture was started or the camera wrote no file.
		if(cameraUri != null) {//如果是照相机拍照
			File fl = new File(cameraUri.getPath());
			if(!fl.exists()) {
				cameraUri = Uri.parse("");
			}
		}else {//不是照相机拍照，如果是取消也不存
			cameraUri = Uri.parse("");
		}
		
		// A camera result is passed on even when not RESULT_OK, by then empty unless the file
		// exists; only RESULT_OK adds the image to the media store.
		switch (requestCode) {
		case REQ_CAMERA:
			if (resultCode == Activity.RESULT_OK) {
				afterOpenCamera();
			}
			result = cameraUri;
			break;
		case REQ_CHOOSE:
			result = afterChosePic(data);
			break;
		}
		
		// Answers whichever callback is pending, then clears all request state so the next chooser
		// request is accepted.
		if(mFilePathCallback !=null){
			Uri[] newCreateFile = new Uri[]{result};
			mFilePathCallback.onReceiveValue(newCreateFile);
		}else{
			mUploadMessage.onReceiveValue(result);
		}
		
		cameraUri = null;
		mFilePathCallback = null;
		mUploadMessage = null;
    }

	// True when the URL contains the community back-login address either as is or UTF-8
	// percent-encoded; a null or empty URL is never the start page, and if encoding fails only the
	// plain form is checked.
	private boolean isWebViewFristPage(String url) {
		boolean isFirstPage = false;
		if(!TextUtil.isEmpty(url)){
			try {//URL转码
				if (url.contains(URLSet.URL_BBS_BACK_LOGIN) || url.contains(URLEncoder.encode(URLSet.URL_BBS_BACK_LOGIN,"UTF-8"))) {
					isFirstPage = true;
				}
			} catch (UnsupportedEncodingException e) {
				if(AppConfig.IS_DEBUGMODE){
					System.err.println("isWebViewFristPage :: 转码失败");
				}
				isFirstPage = url.contains(URLSet.URL_BBS_BACK_LOGIN);
			}
		}
		return isFirstPage;
	}
	
	////////////////////////////////////////////////////////////////////////////////
    private class BBSWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(AppConfig.IS_DEBUGMODE){
				System.err.println("WebViewURL :: " + url);
			}
		    boolean isLogout = false;
			if (url.contains(URLSet.URL_BBS_LOGOUT)) {
				isLogout = true;
				LoginActivity.startLogin(getActivity());
			}
			return isLogout;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if(AppConfig.IS_DEBUGMODE){
				System.err.println("onPageStarted   ######### isWebViewFristPage(url) = " + isWebViewFristPage(url));
			}
			
			if(isWebViewFristPage(url)) {
				tvTitile.setText(R.string.bbs_title);
				removeLeftImageView();
				isExit = false;
				currentTimer = System.currentTimeMillis();
				
			} else {
				addLeftImageView();
				if(map.containsKey(url)){
					tvTitile.setText(map.get(url));
				}
			}
			// The home icon is removed at every page start and can come back only through the
			// clientCfg() answer after the page finishes.
			removeRightImageView();
			
			super.onPageStarted(view, url, favicon);
		}
		
		@SuppressLint("NewApi")
		@Override
		public void onPageFinished(WebView view, String url) {
			if(AppConfig.IS_DEBUGMODE){
				System.err.println("onPageFinished :: url = " + view.getUrl());
			}
			
			String currentUrl = view.getUrl();
			if(TextUtil.isEmpty(currentUrl)) {
				currentUrl = url;
			}
			
			if(isWebViewFristPage(currentUrl)) {
				isExit = true;
			}
			
			if(!isRequestError) {
				hideErrorView();
			}
			
			if(Global.SdkVersion >= 19) {
				view.evaluateJavascript("clientCfg()", BBSFragment.this);
			} else {
				view.loadUrl("javascript:clientCfg()");
			}
			
			super.onPageFinished(view, url);
		}
		
		/**
		 * Adds the overlay once per error state; isRequestError keeps a later onPageFinished from
		 * hiding it.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			
			if(AppConfig.IS_DEBUGMODE){
				System.err.println("onReceivedError :: " + errorCode + "   ## isErrorPage = " + isErrorPage + " ## description = " + description);
			}
			
			if(!isErrorPage){
				showErrorView();
			}
			
			isRequestError = true;
		}
	}
	
	private class BBSWebChromeClient extends WebChromeClient{
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			
			if(AppConfig.IS_DEBUGMODE) {
				System.err.println("onReceivedTitle :: " + title);
			}
			
			String url = view.getUrl();
			// Keeps the first title seen per URL; later titles for the same URL update the bar but
			// not the cache.
			if(!map.containsKey(url)){
				map.put(url, title);
			}
			
			if(!isWebViewFristPage(view.getUrl())){
				if(isRequestError) {
					tvTitile.setText(R.string.bbs_second_title);
				} else {
					tvTitile.setText(title);
				}
				
			}else{
				tvTitile.setText(R.string.bbs_title);
			}
		}
		
		//拍照需要
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams)  
	    {  
			if(AppConfig.IS_DEBUGMODE){
				System.err.println("setWebChromeClient :: onShowFileChooser");
			}
            // While a request is pending a new one is not stored; returning true means the
            // callback is answered later, by selectImage's cancel handler or by onActivityResult.
            if(mFilePathCallback == null){
                mFilePathCallback = filePathCallback;
                selectImage();
            }
            return true;
        }

        public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType ) {
			if(AppConfig.IS_DEBUGMODE){
				System.err.println("setWebChromeClient :: openFileChooser");
			}
            if(mUploadMessage == null){
                mUploadMessage = uploadMsg;
                selectImage();
            }
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }
			
	}
}
