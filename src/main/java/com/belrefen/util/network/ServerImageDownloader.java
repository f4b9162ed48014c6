package com.belrefen.util.network;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * The image loader's downloads, sent where OkClient sends the app's requests: an http(s) picture's
 * address goes through OkClient.serverUrl (unchanged when gdwx.server is not set).
 */
public final class ServerImageDownloader extends BaseImageDownloader {

	public ServerImageDownloader(Context context) {
		super(context);
	}

	@Override
	protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
		return super.getStreamFromNetwork(OkClient.serverUrl(imageUri), extra);
	}
}
