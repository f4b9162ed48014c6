/*
 * Receives a request's raw response text; WebUtil-based posts pass null on failure.
 */
package com.belrefen.util.network;

public interface OnPostListenner {
		public void onPostExecute(String json);
}
