package com.belrefen.zhibo.bbb.librtmp;

/**
 * 连接监听
 * */
public interface IConnectionAdapter {

	/**
	 * 成功
	 * */
	public void onSucceed();

	/**
	 * 失败
	 * */
	public void onFailed();

}
