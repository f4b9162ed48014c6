/*
 * Runs a welcome screen: a start video plays first, and when it ends or is skipped the video and
 * skip label are hidden and the bottom button group and the frame layout are shown. Beneath it a
 * ViewPager pages through three fixed welcome images, the first two carrying a short sliding
 * animation. The start button hands control back through the injected IUIEventListener only once,
 * and the login button opens the login screen. On every resume a logged-in customer is moved on at
 * once, as if the start button had been pressed.
 */
package com.belrefen.option.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.belrefen.account.model.Customer;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;

/**
 * The lint check is suppressed because the listener comes in through a constructor argument and no
 * no-argument constructor is declared.
 */
@SuppressLint("ValidFragment")
public final class LandingPageFragment extends Fragment implements View.OnClickListener{
    
    private ViewPager mViewPager;
    
    private Button 		btnLogin,startBtn;
    private View		gpBottom;
    
    private int currIndex = 0;   //当前页卡的page数
    
    private static final int BACKGROUND = 0xff76c88d;
    
    private TranslateAnimation tAnimation,t2Animation;
    
    /**
     * Receives update((short) 0) when the user moves on; it is set to null after that call so the
     * notification goes out at most once.
     */
    private IUIEventListener listener;
    
    /**
     * The listener may be null; onClick checks for that before using it.
     */
    public LandingPageFragment(IUIEventListener listener) {
		this.listener = listener;
	}

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        // The views are looked up before initResource and startVideo run, because both use them,
        // and the skip and completion handlers also show gpBottom.
        View root = inflater.inflate(R.layout.fragment_landingpage, container, false);
        mViewPager = (ViewPager) root.findViewById(R.id.viewpager);
        gpBottom = root.findViewById(R.id.gp_bottom);
        startBtn = (Button) root.findViewById(R.id.btn_start);
        startBtn.setOnClickListener(this);
        btnLogin = (Button) root.findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
        
        initResource();
        
        startVideo(root);
        
        return root;
    }

    private final void initResource() {
        
    	MyOnPageChangeListener myOnPageChangeListener = new MyOnPageChangeListener();
    	
        mViewPager.addOnPageChangeListener(myOnPageChangeListener);
        
        ImageView img1 = buildImgView(R.color.white, R.drawable.welcome01);
        ImageView img2 = buildImgView(R.color.white, R.drawable.welcome02);
        ImageView img3 = buildImgView(R.color.white, R.drawable.welcome03);

        final ArrayList<ImageView> views = new ArrayList<ImageView>();
        views.add(img1);
        views.add(img2);
        views.add(img3);
        
        // Slides the first image 70 pixels to the left after a 400 ms delay, 200 ms per run,
        // repeated 5 times (6 runs in all); because the last setRepeatMode call sets REVERSE, the
        // runs alternate between 0 to -70 and -70 back to 0.
        tAnimation = new TranslateAnimation(0, -70, 0, 0);
        tAnimation.setDuration(200);
        tAnimation.setRepeatCount(5);
        tAnimation.setStartOffset(400);
        tAnimation.setRepeatMode(TranslateAnimation.RESTART);
        tAnimation.setRepeatMode(Animation.REVERSE);
        
        
        t2Animation = new TranslateAnimation(0, -70, 0, 0);
        t2Animation.setDuration(200);
        t2Animation.setStartOffset(400);
        t2Animation.setRepeatCount(5);
        t2Animation.setRepeatMode(TranslateAnimation.RESTART);
        t2Animation.setRepeatMode(Animation.REVERSE);
        
        
        // Pages are the three prebuilt ImageViews, so getCount is always 3 and each page object is
        // the view itself, which is why isViewFromObject compares by identity.
        PagerAdapter mPagerAdapter = new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(views.get(position));
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(views.get(position));

                return views.get(position);
            }
        };
        mViewPager.setAdapter(mPagerAdapter);
        
        // Marks page 0 as the current page; currIndex is already 0, so none of the cases matches
        // and no animation is built.
        myOnPageChangeListener.onPageSelected(0);
        
        // Only the first two images get animations; the third page stays still.
        img2.setAnimation(t2Animation);
        img1.setAnimation(tAnimation);
    }

	@SensorsDataInstrumented
	@Override
	public final void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch (v.getId()) {
		case R.id.btn_start:
			// The listener is nulled after its first use, so later start clicks, including those
			// made from onResume, do nothing.
			if (listener == null) break;
			listener.update((short) 0);
			listener=null;
			break;
		case R.id.btn_login:
			LoginActivity.startLogin(getActivity());
			break;
		}

	}

	@Override
    public void onResume() {
        super.onResume();
        // A logged-in customer skips the welcome pages by going through the same start-button path
        // on every resume.
        if(Customer.me().isLogin()){
     	   onClick(startBtn);
        }
    }
    
	private void hideBtn(){
		// Hides the button group with the push-out animation only when it is actually on screen,
		// so a second call does nothing.
		if(gpBottom.isShown()){
			gpBottom.setVisibility(View.GONE);
			gpBottom.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_top_out));
		}
	}
	
	private void displayBtn(){
		gpBottom.setVisibility(View.VISIBLE);
		gpBottom.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_top_in));
	}
    
    /**
     * Builds one full-page image with a background colour resource and an image scaled to fit
     * inside it.
     */
    private final ImageView buildImgView(int backreg, int imgres) {
        ImageView img = new ImageView(getActivity());
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        img.setBackgroundResource(backreg);
        img.setImageResource(imgres);
        return img;
    }
    
    public final class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            Animation animation = null;
            switch (position) {
                case 0:
                    if (currIndex == position + 1) {
                        animation = new TranslateAnimation((position + 1) * 20, position * 20, 0, 0);
                    }
                    break;
                case 1:
                    if (currIndex == position - 1) {
                        animation = new TranslateAnimation((position - 1) * 20, position * 20, 0, 0);
                    } else if (currIndex == position + 1) {
                        animation = new TranslateAnimation((position + 1) * 20, position * 20, 0, 0);
                    }
                    break;
                case 2:
                    if (currIndex == position - 1) {
                        animation = new TranslateAnimation((position - 1) * 20, position * 20, 0, 0);
                    } else if (currIndex == position + 1) {
                        animation = new TranslateAnimation((position + 1) * 20, position * 20, 0, 0);
                    }
                    break;

            }
            // Updated after the comparison so the next selection is measured against this page.
            currIndex = position;
            if(animation != null){
	            animation.setFillAfter(true);  //动画终止时停留在最后一帧，不然会回到没有执行前的状态
	            animation.setDuration(300); //动画持续时间0.3秒
            }
        }

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			//滑动距离 百分比  滑动偏移量像素 
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// 0：当前页面，及没有滑动
			// 1：当前页面，及手指按住滑动
			// 2：滑动后自动切换的页面
			
		}
    }
    
    /**
     * Plays the raw start_video resource from the app's own package straight away and wires two
     * ways to reveal the landing controls.
     */
    private void startVideo(View root){
    	final VideoView videoView = (VideoView) root.findViewById(R.id.videoview);
    	final TextView skipTv = (TextView) root.findViewById(R.id.tv_skip);
    	final FrameLayout layout = (FrameLayout) root.findViewById(R.id.frameLayout);
    	videoView.setVideoURI(Uri.parse("android.resource://" + getActivity().getPackageName()
                + "/raw/start_video"));
    	
    	videoView.start();
    	
    	// When playback finishes, the video and skip label are hidden and the buttons and frame
    	// layout are shown.
    	videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer arg0) {
				
				  videoView.setVisibility(View.GONE);
				  skipTv.setVisibility(View.GONE);
				  gpBottom.setVisibility(View.VISIBLE);
				  layout.setVisibility(View.VISIBLE);
			}
		});
    	
    
    	  skipTv.setOnClickListener(new View.OnClickListener() {
    		  
    		  @SensorsDataInstrumented
    		  @Override
    		  public void onClick(View v) {
    			  SensorsDataAutoTrackHelper.trackViewOnClick(v);
    			  // Skip only acts while the video is playing; after completion the completion
    			  // handler has already swapped the views.
    			  if (videoView.isPlaying()) {
    				  videoView.stopPlayback();
    				  videoView.setVisibility(View.GONE);
    				  skipTv.setVisibility(View.GONE);
    				  gpBottom.setVisibility(View.VISIBLE);
    				  layout.setVisibility(View.VISIBLE);
    			  }
    		  }
    	  });
    }
}
