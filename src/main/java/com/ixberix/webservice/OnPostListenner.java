/*
 * Callback that GdwxTaskPost calls on the main thread with the response string.
 */
package com.ixberix.webservice;

public interface OnPostListenner {
	void onPostExecute(String json);
}
