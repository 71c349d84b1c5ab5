/*
 * Shows the application terms page in a WebView, loaded from the current server base plus
 * agreementPath, with a back button that finishes the screen. JavaScript, DOM storage, a database
 * and the app cache are enabled. TermsWebViewClient shows a progress dialog while pages load.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.activity.AtyBase;

/**
 * 申请书条款
 * 
 */
public class AtySignUpTerms extends AtyBase implements View.OnClickListener {

	
	private ImageButton backButton;
	private TextView titleView;
	private WebView webView;
	private String agreementPath = "/xieyi/Agreement_shouji.html";

	/**
	 * trade_ibtn_back: 返回按钮 
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.trade_ibtn_back:
			this.finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xg_financial_apply_terms);

		backButton = (ImageButton) this.findViewById(R.id.trade_ibtn_back);
		backButton.setOnClickListener(this);
		titleView = (TextView) this.findViewById(R.id.trade_tv_title);
		titleView.setText("申请书条款");
		
		webView = (WebView) this.findViewById(R.id.show_news_webView);
		//设置WebView属性，能够执行Javascript脚本  
		WebSettings webSettings = webView.getSettings(); 
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setJavaScriptEnabled(true); 
		webView.requestFocus();
		// 设置不支持缩放  
		webSettings.setSupportZoom(false);
		webSettings.setDefaultTextEncodingName("utf-8") ;// 设置编码格式  
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		//启用数据库
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        //设置数据库路径
        String dir = getFilesDir().getAbsolutePath() + "android/com.quarilia";
        webSettings.setDatabasePath(dir);
        //开启 Application H5 Caches 功能
        webSettings.setAppCachePath(dir);
        webSettings.setAppCacheEnabled(true);
		webView.loadUrl(ATradeApp.appTitle + agreementPath);
		webView.setWebViewClient(new TermsWebViewClient(this));
		
	}
}
