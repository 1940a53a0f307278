/*
 * Web view activity whose page URL comes from a processor chosen by the intent's type extra,
 * instead of being fixed by the parent.
 */
package com.torderix.metro.base.webview;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.torderix.metro.base.webview.process.IWebViewUriProcesser;
import com.torderix.metro.base.webview.process.ProcesserFactory;

/**
 * 描述：自定义、内置webView
 */
public class BwtCustomWebviewActivity extends BwtWebviewActivity {

	private static final String KEY = "type";

	private IWebViewUriProcesser mWebViewUriProcesser;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//注意：此处调用preProcessIntent必须在super.onCreate()之前
		preProcessIntent();
		super.onCreate(savedInstanceState);
	}

	private void preProcessIntent() {
		// A missing extra gives a null type, which is passed to the factory unchanged.
		String type = getIntent().getStringExtra(KEY);
		setUrlPorcesser(ProcesserFactory.getProcess(type, getApplicationContext()));
	}


	public void setUrlPorcesser(@NonNull IWebViewUriProcesser porcesser) {
		mWebViewUriProcesser = porcesser;
	}


	@Override
	protected void generateUrl() {
		// Relies on preProcessIntent having stored the processor earlier in onCreate.
		mUrl = mWebViewUriProcesser.generateUrl();
	}


}
