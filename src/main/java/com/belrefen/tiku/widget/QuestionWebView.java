/*
 * Renders one exam question in a WebView. It fills an HTML template from assets with a title and
 * generated option markup, then drives the page through JavaScript calls. Callers set it up with
 * setTitle and either setOptions or setJudge, then call display. setEditable, renderAnswer and
 * resetOption post delayed javascript: URLs that call functions the template page must define. The
 * page calls back through the object registered as "android", which stores the chosen answer and
 * forwards option and image clicks to an OnWebClickListener on the UI thread. The WebViewClient
 * re-applies the disabled state from setEditable each time a page finishes loading.
 */
package com.belrefen.tiku.widget;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belrefen.constant.AppConfig;
import com.belrefen.util.ui.InnerWebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QuestionWebView extends InnerWebView {

	/**
	 * Format arguments: 1 is the wrapper class (single or multi), 2 the state CSS class from
	 * getCss, 3 the val attribute read by the page, 4 the visible label and 5 the option text.
	 */
	private static final String OPTION_ITEM_TEMP = "<div class=\"%1$s\"><span class=\"option %2$s\" val=\"%3$s\">%4$s</span> <span class=\"answer\">%5$s</span></div>";
	/**
	 * 单选或多选选项值
	 */
	public static final String[] CHOICE = new String[] { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L" };

	/**
	 * 判断题选项值
	 */
	public static final String[] JUDGE = new String[] { "对", "错" };

	/**
	 * Raw template text read from assets in init. display passes it to String.format, so it must
	 * hold two %s slots (title first, then options), and any literal percent sign must be written
	 * as %%.
	 */
	protected String content;
	protected String title;

	private int questionType;
	private String options = "";
	private boolean editable;
	private String userAnswer;
	private DisplayMetrics dm;

	/**
	 * setEditable sets this to true when editing is turned off, so onPageFinished disables the
	 * options again after any later page load.
	 */
	protected boolean isLoadFinishAndSetDisable = false;

	private OnWebClickListener mOnWebClickListener;

	public QuestionWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public QuestionWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public QuestionWebView(Context context) {
		super(context);
		init(context);
	}

	protected void init(Context context) {
		setWebViewClient(new QuestionWebViewClient());
		setWebChromeClient(new QuestionChromeClient());
		dm = getResources().getDisplayMetrics();
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setBlockNetworkImage(false);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		// Exposes JsInteration to page script under the name android; this is how option and image
		// clicks reach Java.
		addJavascriptInterface(new JsInteration(), "android");

		if (Build.VERSION.SDK_INT >= 21) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}

		InputStream is = null;
		try {
			is = context.getAssets().open("template/template.html");
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			StringBuffer sb = new StringBuffer();
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}
			content = sb.toString();
		} catch (IOException ignored) {
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	public void setOnWebClickListener(OnWebClickListener listener) {
		mOnWebClickListener = listener;
	}

	public QuestionWebView setTitle(String title) {
		this.title = title;
		return this;
	}

	/**
	 * 设置判断题的数据及选项状态
	 * @param editable 是否可编辑
	 * @param states [0] 选择对对应的状态，[1]选择错的状态，状态值同 {@link #setOptions(int, boolean, List, int[])}
	 */
	public QuestionWebView setJudge(boolean editable, int[] states) {
		// Judge questions use type 3, which ignores the option list and reads only states[0] (对)
		// and states[1] (错).
		return setOptions(3, editable, null, states);
	}

	/**
	 * 1单选，2多选，3判断
	 * @param questionType 题目类型
	 * @param editable {@code true} 为可编辑或重做， {@code false} 为显示正确答案或仅查看
	 * @param options  单选或多选的选项列表，对应{@code CHOICE}
	 * @param states 索引对应选项值：A,B,C等<br>
	 *               <table border="1">
	 *                   <tr><td>值</td><td>说明</td></tr>
	 *                   <tr><td>其他</td><td>默认</td></tr>
	 *               	 <tr><td>-1</td><td>选中</td></tr>
	 *               	 <tr><td>1</td><td>选择正确</td></tr>
	 *               	 <tr><td>2</td><td>选择错误的</td></tr>
	 *               	 <tr><td>3</td><td>正确答案</td></tr>
	 *			     </table>
	 */
	public QuestionWebView setOptions(int questionType, boolean editable, List<String> options, int[] states) {
		this.questionType = questionType;
		this.editable = editable;
		StringBuffer sb = new StringBuffer();
		if (questionType == 3) {
			// The true row sends val "1" and the false row sends val "0", shown as √ and ×. states
			// must have at least two entries.
			sb.append(String.format(OPTION_ITEM_TEMP, "single", getCss(states[0]), "1", "√", JUDGE[0])).append("\n");
			sb.append(String.format(OPTION_ITEM_TEMP, "single", getCss(states[1]), "0", "×", JUDGE[1])).append("\n");
		} else if (options != null) {
			// Builds one row per state entry and stops early when options runs out. For example,
			// options [p, q, r] with states [-1, 0, 3] gives A selected, B default and C uright,
			// while states of length 2 would drop r.
			for (int i = 0, count = states.length; i < count; i++) {
				if (options.size() > i) {
					String option = options.get(i);
					String type = questionType == 1 ? "single" : "multi";
					String value = CHOICE[i];
					sb.append(String.format(OPTION_ITEM_TEMP, type, getCss(states[i]), value, value, option)).append("\n");
				} else {
					break;
				}
			}
		}
		// Types other than 3 with a null list leave options empty.
		this.options = sb.toString();
		return this;
	}

	public void display() {
		post(new Runnable() {

			@Override
			public void run() {
				String content = QuestionWebView.this.content;
				// Types 4, 5 and 6 drop every <hr /> from the template before formatting; the
				// stored content field itself is not changed.
				if ((questionType == 5 || questionType == 4 || questionType == 6) && content.contains("<hr />")) {
					content = QuestionWebView.this.content.replace("<hr />", "");
				}
				String text = String.format(content, title, options);
				loadFromText(text);
			}
		});
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
		// Runs 300 ms later on the UI thread. The runnable reads editable when it runs, so a later
		// setEditable call made before it fires decides the value used.
		postDelayed(new Runnable() {

			@Override
			public void run() {
				isLoadFinishAndSetDisable = !QuestionWebView.this.editable;
				QuestionWebView.this.loadUrl("javascript: setEditable(" + (QuestionWebView.this.editable ? 1 : 0) + ");");
			}
		}, 300);
	}

	/**
	 * Maps a state value to the CSS class put on the option row: 3 gives uright, 1 right, 2 wrong,
	 * -1 selected, and anything else default.
	 */
	private String getCss(int state) {
		String css;
		switch (state) {
			case 3:
				css = "uright";
				break;

			case 1:
				css = "right";
				break;

			case 2:
				css = "wrong";
				break;

			case -1:
				css = "selected";
				break;

			default:
				css = "default";
				break;
		}
		return css;
	}

	/**
	 * 渲染答案JS
	 * @param answer
	 */
	public void renderAnswer(final int[] answer) {
		if (answer != null && answer.length > 0) {
			// Builds a JS array literal with a trailing comma: {0, 2} becomes [0,2,], which
			// JavaScript reads as a two-element array. Null or empty input sends nothing.
			final StringBuffer jsArray = new StringBuffer();
			jsArray.append('[');
			for (int item : answer) {
				jsArray.append(item).append(',');
			}
			jsArray.append(']');
			postDelayed(new Runnable() {

				@Override
				public void run() {
					QuestionWebView.this.loadUrl("javascript: setAnswer(" + jsArray.toString() + ");");
				}
			}, 100);

		}
	}

	/**
	 * 重置选项列表
	 */
	public void resetOption() {
		// Calls the page's resetOption after 100 ms on the UI thread.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				QuestionWebView.this.loadUrl("javascript: resetOption();");
			}
		}, 100);
	}

	/**
	 * Replaces the generated option markup with caller-supplied HTML, which the next display uses.
	 */
	public void setOptions(String options) {
		this.options = options;
	}

	public String getUserAnswer() {
		// Returns the last option string reported by the page, or an empty string before any
		// selection.
		return TextUtils.isEmpty(userAnswer) ? "" : userAnswer;
	}

	public void setQuestionType(int questionType) {
		this.questionType = questionType;
	}

	private Map<String, String> splitQuery(String url) throws UnsupportedEncodingException {
		Map<String, String> query_pairs = new LinkedHashMap<String, String>();
		String query = url.substring(url.indexOf("?") + 1);
		String[] pairs = query.split("&");
		for (String pair : pairs) {
			int idx = pair.indexOf("=");
			query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
		}
		return query_pairs;
	}

	public interface OnWebClickListener {
		void onOptionSelected(QuestionWebView qWeb, String option);

		void onImgClick(QuestionWebView qWeb, String url);
	}

	private class QuestionWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView from navigating to any clicked link, so the
			// question page stays loaded.
			return true;
		}

		@Override
		public void onLoadResource(WebView webView, String urlStr) {
			// Resource requests with the cpa scheme carry the page height as a query parameter;
			// parse errors are only printed.
			if (urlStr.startsWith("cpa://")) {
				try {
					Map<String, String> query = splitQuery(urlStr);
					int height = Integer.valueOf(query.get("height"));
					int finalDp = height + 5;

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {
				super.onLoadResource(webView, urlStr);
			}

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Asks the page to report its height, then disables the options again if
			// setEditable(false) was called earlier.
			QuestionWebView.this.loadUrl("javascript:getDocumentHeightToApp();");
			if (isLoadFinishAndSetDisable) {
				QuestionWebView.this.loadUrl("javascript: setEditable(0);");
			}
		}
	}

	/**
	 * Page script calls these methods through the android object. They run off the UI thread, so
	 * listener calls are posted to it.
	 */
	private class JsInteration {

		@SuppressWarnings("unused")
		@JavascriptInterface
		public void onOptionSelected(String option) {
			// Stored before posting so getUserAnswer sees the new value at once; the posted
			// runnable reads the field when it runs.
			userAnswer = option;
			if (null != mOnWebClickListener) {
				post(new Runnable() {
					@Override
					public void run() {
						mOnWebClickListener.onOptionSelected(QuestionWebView.this, userAnswer);
					}
				});
			}
		}

		@SuppressWarnings("unused")
		@JavascriptInterface
		public void onImgClick(String url) {
			if (mOnWebClickListener != null && !TextUtils.isEmpty(url)) {
				if (!url.startsWith("http")) {
					if (url.startsWith("//")) {
						url = "http:" + url;
					} else if (url.startsWith("/")) {
						url = baseUrl + url;
					} else {
						url = baseUrl + "/" + url;
					}
				}
				final String imgUrl = url;
				post(new Runnable() {
					@Override
					public void run() {
						mOnWebClickListener.onImgClick(QuestionWebView.this, imgUrl);
					}
				});
			}
		}
	}

	private class QuestionChromeClient extends WebChromeClient {

		private static final String TAG = "ChromeClient";

		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			if (AppConfig.IS_DEBUGMODE) {
				Log.i(TAG, consoleMessage.message());
			}
			// Returning true marks the message as handled; it is logged only when
			// AppConfig.IS_DEBUGMODE is set.
			return true;
		}
	}

}
