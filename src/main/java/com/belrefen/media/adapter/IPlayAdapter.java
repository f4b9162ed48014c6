package com.belrefen.media.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.SurfaceHolder;

/**
 * 视频播放器通用接口
 * 
 */
public interface IPlayAdapter {
	/**
	 * 初始化
	 * 
	 * @param callback
	 *            事件回掉接口
	 * @param holder
	 *            界面控件
	 */
	public void init(IPlayCallback callback, Context holder);

	/**
	 * 重置播放资源
	 */
	public void reset(MediaInfo info);

	/**
	 * 播放
	 */
	public void play();

	/**
	 * 跳转
	 * 
	 * @param progress
	 *            跳转时间点
	 */
	public void jumpTo(int progress);

	/**
	 * 暂停
	 * 
	 * @return 暂停是否失败
	 */
	public boolean pause();

	/**
	 * 返回播放器是否正在播放
	 */
	public boolean isPlaying();

	/**
	 * 销毁播放器占用资源
	 */
	public void close();

	/**
	 * 销毁音频，true为主动销毁，false为音频控件抛出异常后销毁
	 */
	public void release(boolean isinterrupt);

	/**
	 * 切换画面渲染控件
	 * 
	 * @param holder
	 *            新的画面渲染控件
	 */
	public boolean switchDisplay(SurfaceHolder holder);

	/**
	 * 返回资源长度
	 * 
	 * @return 返回资源长度
	 */
	public int getDuration();

	/**
	 * 返回当前播放位置
	 * 
	 * @return 返回当前播放位置
	 */
	public int getCurPosition();

	/**
	 * 返回当前资源尺寸(宽高)
	 * 
	 * @return 返回当前资源尺寸
	 */
	public Point getMediaSize();

	public int getBufferSize();

	/**
	 * 设置播放速度（声音采样率）
	 * 
	 * @param speedlevel
	 *            播放速度
	 */
	public void setSpeed(int speedlevel);
}
