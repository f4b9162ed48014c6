/*
 * Binds a vertical seek bar and a mute icon to the system music stream volume, inside a panel that
 * slides in and out. initAudio must run first: it stores the root's context, sizes the bar to the
 * stream's range, seeds it with the current level, builds the slide animations and registers a
 * MediaReceiver given this object as its IPlayCallback. Every progress change, whether from a
 * drag, the mute icon or onPlayEvent, goes through onProgressChanged, which writes the level to
 * the stream, swaps the icon and sends 900 to the listener. unregReceiver undoes the registration.
 */
package com.belrefen.media;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.media.AudioManager;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.belrefen.media.adapter.IPlayCallback;
import com.belrefen.media.adapter.MediaReceiver;
import com.belrefen.media.videoplayer.view.VerticalSeekBar;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

public class VolumeCtrl implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, IPlayCallback {

    private VerticalSeekBar sbarVolume;
    private ImageView imgVolume;
    private AudioManager audioManager;
    private int maxVolume;
    private View rlVolumeViews;

    private TranslateAnimation volumeGoneAnim;
    private TranslateAnimation volumeVsbAnim;
    private IUIEventListener lis;
    private Context context;

    private MediaReceiver mVolumeReceiver;

    /**
     * root's context must be an Activity, since initVolumeReceiver casts it. The bar runs from 0
     * to the stream maximum, so each progress step is one volume step.
     */
    public void initAudio(View root, AudioManager audioManager) {
        context = root.getContext();
        this.audioManager = audioManager;

        rlVolumeViews = root.findViewById(com.garbenor.gdwx3.R.id.rl_volume_views);
        sbarVolume = (VerticalSeekBar) root.findViewById(com.garbenor.gdwx3.R.id.sbar_volume);
        sbarVolume.setOnSeekBarChangeListener(this);
        imgVolume = (ImageView) root.findViewById(com.garbenor.gdwx3.R.id.img_volume);
        imgVolume.setOnClickListener(this);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        setVolumeMax(maxVolume);
        setProgress(streamVolume);

        // Measured with UNSPECIFIED specs because the panel may not be laid out yet; its natural
        // width is how far the animations slide it, e.g. a 120 px panel moves from -120 to 0 when
        // shown.
        Point p = getViewSize(rlVolumeViews);

        volumeGoneAnim = new TranslateAnimation(0, -p.x, 0, 0);
        volumeVsbAnim = new TranslateAnimation(-p.x, 0, 0, 0);

        this.volumeGoneAnim.setDuration(400);
        this.volumeVsbAnim.setDuration(400);
        initVolumeReceiver();
    }

    public void initVolumeReceiver() {
        // The null check keeps repeated calls from registering a second receiver; unregReceiver
        // resets it so a later call registers again.
        if (mVolumeReceiver == null) {
            mVolumeReceiver = new MediaReceiver(this);
            mVolumeReceiver.registerMe((Activity) this.context);
        }
    }


    public final void unregReceiver() {
        if (mVolumeReceiver != null && context != null) {
            // Unregisters from the same context the receiver was registered with in
            // initVolumeReceiver.
            context.unregisterReceiver(mVolumeReceiver);
            mVolumeReceiver = null;
        }
    }

    private final void setVolumeMax(int maxVolume) {
        sbarVolume.setMax(maxVolume);
    }

    private final void setProgress(int currentVolume) {
        sbarVolume.setProgress(currentVolume);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for programmatic setProgress calls as well as drags, so it is the one place the
        // stream volume is written; flag 0 asks AudioManager to show no volume UI and play no
        // sound. The icon shows muted only at progress 0.
        if (seekBar != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, seekBar.getProgress(), 0);
            if (progress == 0) {
                imgVolume.setImageResource(com.garbenor.gdwx3.R.drawable.img_no_listen);
            } else {
                imgVolume.setImageResource(com.garbenor.gdwx3.R.drawable.img_listen);
            }
            if (lis != null) {
                lis.update((short) 900);
            }
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    @SensorsDataInstrumented
    public void onStopTrackingTouch(SeekBar seekBar) {
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }

    public void showHideView(boolean isShow) {

        // Animates only on a real visibility change, so repeated calls with the same value do
        // nothing.
        if (isShow && rlVolumeViews != null) {
            if (rlVolumeViews.getVisibility() != View.VISIBLE) {
                rlVolumeViews.setVisibility(View.VISIBLE);
                rlVolumeViews.startAnimation(volumeVsbAnim);
            }
        } else {
            if (rlVolumeViews.getVisibility() == View.VISIBLE) {
                rlVolumeViews.setVisibility(View.GONE);
                rlVolumeViews.startAnimation(volumeGoneAnim);
            }
        }

    }

    protected Point getViewSize(View view) {
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // The measure call replaces the view's previous measured size until its next layout pass;
        // the result is in pixels.
        view.measure(w, h);

        int height = view.getMeasuredHeight();
        int width = view.getMeasuredWidth();

        Point p = new Point(width, height);

        return p;

    }

    public void setUIListener(IUIEventListener lis) {
        this.lis = lis;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

        switch (v.getId()) {
            case com.garbenor.gdwx3.R.id.img_volume:
                // Mute is toggled from the actual stream level rather than the bar. Unmuting
                // restores half the maximum by integer division, e.g. max 15 gives 7, and
                // setProgress then triggers onProgressChanged when the value changes, which
                // applies the level.
                int mediaVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (mediaVolume == 0) {
                    setProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2);
                    imgVolume.setImageResource(R.drawable.img_listen);
                } else {
                    setProgress(0);
                    imgVolume.setImageResource(R.drawable.img_no_listen);
                }
                break;
        }
    }

    @Override
    public void onPlayEvent(short eventType) {
        // Any play event resyncs the bar to the current stream level; if the bar value changes,
        // onProgressChanged writes that level back and sends 900.
        setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

}
