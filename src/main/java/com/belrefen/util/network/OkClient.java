/*
 * Shares one OkHttpClient whose interceptor passes every request URL through serverUrl. Setting
 * the gdwx.server property therefore sends all traffic to that server, with the original host as
 * the first path segment. get and post block the calling thread and end in exactly one callback:
 * call with the body on a 2xx status, error otherwise.
 */
package com.belrefen.util.network;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 全局共用的 OkHttpClient。系统属性 gdwx.server 设置时（如 http://127.0.0.1:8765），
 * 每个请求 scheme://HOST[:port]/PATH?Q 改发到 ${gdwx.server}/HOST/PATH?Q。
 */
public final class OkClient {

	public interface Callback<T> {
		void call(T value);

		void error(String content);
	}

	private static OkHttpClient client;

	/**
	 * Synchronized so that threads asking at the same time still build a single client.
	 */
	public static synchronized OkHttpClient getInstance() {
		if (client == null) {
			client = new OkHttpClient.Builder()
					.connectTimeout(30, TimeUnit.SECONDS)
					.readTimeout(30, TimeUnit.SECONDS)
					.writeTimeout(30, TimeUnit.SECONDS)
					.addInterceptor(new Interceptor() {
						@Override
						public Response intercept(Chain chain) throws IOException {
							Request request = chain.request();
							String url = request.url().toString();
							String target = serverUrl(url);
							// The string comparison keeps the original request untouched when
							// nothing was rewritten.
							if (!target.equals(url)) {
								request = request.newBuilder().url(target).build();
							}
							return chain.proceed(request);
						}
					})
					.build();
		}
		return client;
	}

	/**
	 * scheme://HOST[:port]/PATH?Q 改写为 ${gdwx.server}/HOST/PATH?Q；属性未设置、地址无 scheme 或已指向该服务时原样返回。
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("gdwx.server");
		// The startsWith check stops an address that was already rewritten from being rewritten
		// again.
		if (server == null || server.length() == 0 || url == null || url.startsWith(server)) {
			return url;
		}
		int s = url.indexOf("://");
		if (s < 0) {
			return url;
		}
		String rest = url.substring(s + 3);
		int end = rest.length();
		// The host ends at whichever of '/', '?' or '#' comes first.
		for (char c : new char[] { '/', '?', '#' }) {
			int i = rest.indexOf(c);
			if (i >= 0 && i < end) {
				end = i;
			}
		}
		String host = rest.substring(0, end);
		int colon = host.lastIndexOf(':');
		// A bracketed IPv6 host such as "[::1]" keeps its colons, while "[::1]:80" loses only the
		// port.
		if (colon >= 0 && !host.endsWith("]")) {
			host = host.substring(0, colon);
		}
		String tail = rest.substring(end);
		if (!tail.startsWith("/")) {
			tail = "/" + tail;
		}
		return (server.endsWith("/") ? server.substring(0, server.length() - 1) : server) + "/" + host + tail;
	}

	/** 同步 GET，在调用线程上回调 */
	public static void get(String url, Callback<String> callback) {
		execute(new Request.Builder().url(url).build(), callback);
	}

	/** 同步表单 POST，在调用线程上回调 */
	public static void post(String url, Map<String, String> params, Callback<String> callback) {
		FormBody.Builder body = new FormBody.Builder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Entries with a null key or a null value are skipped, not sent.
				if (entry.getKey() != null && entry.getValue() != null) {
					body.add(entry.getKey(), entry.getValue());
				}
			}
		}
		execute(new Request.Builder().url(url).post(body.build()).build(), callback);
	}

	private static void execute(Request request, Callback<String> callback) {
		String body = null;
		String error = null;
		Response response = null;
		try {
			response = getInstance().newCall(request).execute();
			// The body is read before close() runs in finally, and close() releases the
			// connection.
			body = response.body() != null ? response.body().string() : null;
			if (!response.isSuccessful()) {
				error = response.code() + " " + body;
			}
		} catch (Exception e) {
			error = String.valueOf(e.getMessage());
		} finally {
			if (response != null) {
				response.close();
			}
		}
		// The callback runs outside the try, so an exception it throws reaches the caller and does
		// not become an error callback.
		if (error == null) {
			callback.call(body);
		} else {
			callback.error(error);
		}
	}
}
