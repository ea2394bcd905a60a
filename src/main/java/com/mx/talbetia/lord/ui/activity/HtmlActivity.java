/*
 * Loads the URL from the "addressUrl" extra into the WebView under the app_name title. The WebView
 * keeps its default settings, since none are changed here.
 */
package com.mx.talbetia.lord.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.mx.store55964.R;

/** Shows the web page at the handed "addressUrl" (hot news, latest movie). */
public class HtmlActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html);
		((TextView) findViewById(R.id.title_name)).setText(R.string.app_name);
		((WebView) findViewById(R.id.html_webview)).loadUrl(getIntent().getStringExtra("addressUrl"));
	}
}
