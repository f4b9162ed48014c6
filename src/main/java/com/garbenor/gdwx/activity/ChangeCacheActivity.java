/*
 * Lets the user pick internal phone storage or an external SD card as the cache location, and
 * shows each volume's total and free space. init reads the saved choice from shared preferences,
 * lists the available storage volumes and fills each row's progress bar and size labels. Tapping a
 * row that is not already selected stores its label in tempTv and opens a confirmation popup.
 * Confirming calls setCheckView, which flips the radio buttons, sets the external-card flag in
 * GdwxApplication and saves the label. initPopupWindow must run before the popup buttons get
 * listeners, because it creates those buttons.
 */
package com.garbenor.gdwx.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.StatFs;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbenor.gdwx3.GdwxApplication;
import com.belrefen.db.storage.StorageInfo;
import com.belrefen.db.shared.SharderManager;
import com.garbenor.gdwx.views.MyProgressBar;
import com.garbenor.gdwx3.R;
import com.garbenor.utils.GdwxUtils;
import com.belrefen.db.storage.SdCard;
import com.belrefen.util.ToastManager;

import java.text.DecimalFormat;
import java.util.List;

public class ChangeCacheActivity extends Activity implements OnClickListener{
	private View lvPhone, lvSdCard;//用代码控制显隐
	private MyProgressBar barPhone, barSdCard;
	private TextView tvPhoneCountSize,tvSdCountSize,tvPhoneAvail,tvSdaAvailSize;
	/**
	 * Both paths stay null unless init finds storage; a null sdCardUrl makes a tap on the SD row
	 * show the no_sd_card toast instead of the popup.
	 */
	private String sdCardUrl = null,phoneUrl = null;
	private ToastManager mToastManager;
	private RadioButton rbPhoneCache, rbSdCard;
	private TextView tv_phone_cacahe, tv_sd_cacahe;
	protected Button btnPopConfirm,btnPopCancel;
	protected PopupWindow pop;
	protected View popView;
	protected TextView pop_tv,pop_tv_mark;
	/**
	 * Label of the row waiting for confirmation; it is set in onClick and read by the confirm
	 * button's listener.
	 */
	private TextView tempTv = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_change_cache);
		init();
	}
	
	private void init() {
		GdwxUtils.addTextInTitle(R.string.choose_cache_url, this, (RelativeLayout)findViewById(R.id.viewTitle));
		GdwxUtils.addTitleBackBtn(this, (RelativeLayout)findViewById(R.id.viewTitle));
		
		mToastManager = new ToastManager(getApplicationContext());
		rbPhoneCache = (RadioButton)findViewById(R.id.rbPhoneCache);
		rbPhoneCache.setChecked(true);
		// Both radio buttons are non-clickable, so the selection changes only through a row tap
		// followed by the popup's confirm.
		rbPhoneCache.setClickable(false);
		
		lvPhone = findViewById(R.id.lvPhone);
		lvPhone.setOnClickListener(this);
		
		lvSdCard = findViewById(R.id.lvSdCard);
		lvSdCard.setOnClickListener(this);
		
		barPhone = (MyProgressBar)findViewById(R.id.downlodingBar);
		tvPhoneCountSize = (TextView)findViewById(R.id.tvPhoneCountSize);
		tvPhoneAvail = (TextView)findViewById(R.id.tvPhoneResidue);
		
		rbSdCard = (RadioButton)findViewById(R.id.rbSdCard);
		rbSdCard.setClickable(false);
		barSdCard = (MyProgressBar)findViewById(R.id.barSdCardSize);
		tvSdCountSize = (TextView)findViewById(R.id.tvSdCountSize);
		tvSdaAvailSize = (TextView)findViewById(R.id.tvSdResidue);
		
		tv_sd_cacahe = (TextView)findViewById(R.id.tv_sd_cacahe);
		tv_phone_cacahe = (TextView)findViewById(R.id.tv_phone_cacahe);
		// The stored value is a row's label text, and it defaults to the phone label, so a first
		// launch selects the phone. Any saved value other than the phone label selects the SD
		// card.
		String userSetUrl = SharderManager.getSharedPreferences(this).getString(SharderManager.CHANGE_VIDEO_URL, getString(R.string.phone_cacahe));
		
		if (tv_phone_cacahe.getText().equals(userSetUrl)) {
			rbPhoneCache.setChecked(true);
			rbSdCard.setChecked(false);
		} else {
			rbPhoneCache.setChecked(false);
			rbSdCard.setChecked(true);
		}
		
		List<StorageInfo> storageInfos = SdCard.listAvaliableStorage(this);
		// One volume means phone only, and two means phone first, SD second. With zero or more
		// than two volumes, both paths stay null and both rows show zero free space.
		if(storageInfos.size() == 1){
			StorageInfo storageInfo = storageInfos.get(0);
			phoneUrl = storageInfo.path;
			sdCardUrl = null;
		}else if(storageInfos.size() == 2){
			phoneUrl = storageInfos.get(0).path;//手机自带的存储
			sdCardUrl = storageInfos.get(1).path;//外插SD卡
		}
		long phoneAvSize = SdCard.getAvailableSize(phoneUrl);
		long sdAvSize = SdCard.getAvailableSize(sdCardUrl);
		setTextViewValue(phoneUrl, barPhone, tvPhoneCountSize,tvPhoneAvail, phoneAvSize);
		setTextViewValue(sdCardUrl, barSdCard, tvSdCountSize, tvSdaAvailSize, sdAvSize);
		
		// Creates btnPopConfirm and btnPopCancel, which the next statements need to be non-null.
		initPopupWindow();
		btnPopConfirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setCheckView(tempTv);
				pop.dismiss();
			}
		});
		
		btnPopCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
	}
	
	protected void initPopupWindow(){
		popView = LayoutInflater.from(this).inflate(R.layout.pop_login, null);
		pop = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		pop.setOutsideTouchable(true);
		pop.setAnimationStyle(android.R.style.Animation_Dialog);
		pop.setFocusable(false);
		pop_tv = (TextView)popView.findViewById(R.id.tv_loginWarning);
		pop_tv_mark = (TextView)popView.findViewById(R.id.tv_remark);
		btnPopConfirm = (Button)popView.findViewById(R.id.btn_popconfirm);
		btnPopCancel = (Button)popView.findViewById(R.id.btn_popCancel);
	}
	
	/**
	 * Total MB is computed with long division, so it is truncated to whole MB before the float
	 * math. Example: blockSize 4096, blockCount 2621440 gives 10240 MB; an availableSize of
	 * 2147483648 bytes is 2048 MB, 2048/10240 = 0.2, and (1-0.2)*100 sets the bar to 80, the used
	 * percentage. The total label reads "10.00", in GB. The bar uses the availableSize argument,
	 * but the free-space label uses StatFs's own available-block count.
	 */
	private void setTextViewValue(String urlPath, MyProgressBar progress, TextView tvTitleSize, TextView tvAvailSize, long availableSize){
		if(urlPath != null){
			try {
				StatFs otherExCardSf = new StatFs(urlPath);
				if (otherExCardSf != null) {
					long blockSize = otherExCardSf.getBlockSize();
					long blockCount = otherExCardSf.getBlockCount();
					long availCount = otherExCardSf.getAvailableBlocks();
					float titleSize = blockSize * blockCount / 1024 / 1024;
					float pgs = (1 - ((availableSize / 1024 / 1024) / titleSize)) * 100;
					progress.setProgress((int)pgs);
					DecimalFormat decimalFormat = new DecimalFormat("0.00");
					String totalSize = decimalFormat.format(((float) blockSize
							* blockCount) / 1024 / 1024 / 1024);
					String availSize = decimalFormat.format(((float) availCount * blockSize) / 1024 / 1024 / 1024);
					tvTitleSize.setText(totalSize);
					tvAvailSize.setText(String.format(getString(R.string.residue), availSize));
				}
			} catch (Exception e) {
				e.printStackTrace();
				tvAvailSize.setText(String.format(getString(R.string.residue), 0));
			}
		} else {
			tvAvailSize.setText(String.format(getString(R.string.residue), 0));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lvPhone:
			String msg = String.format(getString(R.string.changeCache), tv_phone_cacahe.getText());
			if(phoneUrl != null){
				// Tapping the row that is already selected does nothing.
				if(!rbPhoneCache.isChecked()){
					tempTv = tv_phone_cacahe;
					pop_tv.setText(msg);
					pop.showAtLocation(v, Gravity.CENTER, 0, 0);
				}
			}else{
				mToastManager.show(R.string.no_sd_card);
			}
			break;
		case R.id.lvSdCard:
			msg = String.format(getString(R.string.changeCache), tv_sd_cacahe.getText());
			if(sdCardUrl != null){
				if(!rbSdCard.isChecked()){
					tempTv = tv_sd_cacahe;
					pop_tv.setText(msg);
					pop.showAtLocation(v, Gravity.CENTER, 0, 0);
				}
			}else{
				mToastManager.show(R.string.no_sd_card);
			}
			break;
		default:
			break;
		}
	}
	
	private void setCheckView(TextView tv){
		// Only an exact match with the phone label selects the phone; any other label is treated
		// as the SD card.
		if (tv.getText().equals(getString(R.string.phone_cacahe))) {
			rbPhoneCache.setChecked(true);
			rbSdCard.setChecked(false);
			GdwxApplication.setChangeExSdCard(false);
			SharderManager.setSharedPreData(this, SharderManager.CHANGE_VIDEO_URL, tv.getText().toString());
		} else {
			rbPhoneCache.setChecked(false);
			rbSdCard.setChecked(true);
			GdwxApplication.setChangeExSdCard(true);
			SharderManager.setSharedPreData(this, SharderManager.CHANGE_VIDEO_URL, tv.getText().toString());
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs the exit animation after the activity has started finishing.
		GdwxUtils.finishAtyAnimation(this);
	}
	
}
