/*
 * Shows the web page whose address comes in the launching intent's "url" extra, in a WebView with
 * JavaScript turned on.
 */
package cc.jalnotra.jy365.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cc.jalnotra.panyu.R;

/**
 * 显示"url"所指的页面
 */
public class Html2Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.html2activity);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// With its own WebViewClient set, the WebView loads followed links itself rather than
		// handing them to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
