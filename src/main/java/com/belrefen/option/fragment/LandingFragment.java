/*
 * Landing page shown at start-up, with a looping background video and two login entry points. The
 * video plays from the app's raw start_video resource. It restarts from its completion listener
 * and in onResume if it is not playing, and it stops in onPause. Either button stops the video and
 * passes the constructor's listener to LoginController, which runs either wxLogin or the
 * login/register flow.
 */
package com.belrefen.option.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.belrefen.util.ui.adapter.IUIEventListener;
import com.news.login.LoginController;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

/**
 * 启动页登陆界面
 */
@SuppressLint("ValidFragment")
public class LandingFragment extends Fragment implements View.OnClickListener {

    private IUIEventListener listener;
    private VideoView videoView;

    /**
     * The listener is only stored here and is passed to LoginController when a button is tapped.
     */
    public LandingFragment(IUIEventListener listener){
        this.listener = listener;

    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_landing,container,false);
        view.findViewById(R.id.tv_wechat).setOnClickListener(this);
        view.findViewById(R.id.tv_login_or_register).setOnClickListener(this);
        videoView = (VideoView) view.findViewById(R.id.videoview);

        return view;
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Playback starts here rather than earlier because videoView is only found in
        // onCreateView.
        initVideo();
    }

    private void initVideo() {
        playVideo();
        // Restarting on completion keeps the video looping while the page is shown.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playVideo();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null && !videoView.isPlaying()) {
            //重新播放
            playVideo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopVideo();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()){
            case R.id.tv_wechat:
                stopVideo();
                LoginController controller = new LoginController(getActivity());
                controller.wxLogin(listener);
                break;
            case R.id.tv_login_or_register:
                stopVideo();
                LoginController.startLogin(getActivity(),listener);
                break;
            default:
                break;
        }
    }

    /**
     * 播放视频
     */
    private void playVideo() {
        if (videoView != null) {
            // The URI is set again on every call, so each call starts the video from the
            // beginning; the android.resource scheme points to this app's raw resource.
            videoView.setVideoURI(Uri.parse("android.resource://" + getActivity().getPackageName() + "/raw/start_video"));
            videoView.start();
        }
    }

    /**
     * 停止播放
     */
    private void stopVideo() {
        // Stops only when the video is playing, so repeated calls from onPause and the click
        // handlers do nothing more.
        if (videoView != null && videoView.isPlaying()) {
            videoView.stopPlayback();
        }
    }


}
