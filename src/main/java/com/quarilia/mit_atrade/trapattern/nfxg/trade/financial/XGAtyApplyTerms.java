/*
 * Activity that shows the application terms in a WebView. In onCreate it reads the product map
 * (MAP) and the amount (NUM) from the intent. It builds the terms address from ATradeApp.appTitle,
 * the NFXG pattern's alias and those values, then configures the WebView and loads the address.
 * The back button finishes the activity.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.trade.financial;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.quarilia.mit_atrade.trapattern.common.model.MapWrapper;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;

import java.util.Map;

/**
 * 申请条款页面
 */
public class XGAtyApplyTerms extends AtyBase implements View.OnClickListener {
	private ImageButton backButton;// 返回按钮
	private TextView titleView;// 活动主标题View
	private WebView webView;
	private Map params;
	/**
	 * Default address, replaced in onCreate whenever the activity has an intent.
	 */
	private String url = "http://www.vendor.example";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.trade_ibtn_back:// 返回按钮的监听事件
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xg_financial_apply_terms);
		backButton = (ImageButton) findViewById(R.id.trade_ibtn_back);// "返回"按钮
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.trade_tv_title);// 活动标题
		titleView.setText("申请书条款");

		webView = (WebView) findViewById(R.id.show_news_webView);
		if (getIntent() != null) {
			params = ((MapWrapper) getIntent().getExtras().getSerializable(
					"MAP")).getValues();
			PatternConfig config = ATradeApp.config
					.findPattern(TradeMode.NFXG);
			// Example: with WAREID W1 and NUM 10, the address ends in &WAREID=W1&NUM=10.
			url = ATradeApp.appTitle
					+ "/MIS-Adapter/nfxgXyAdapter.action?TRADERID="
					+ config.getAlias() + "&WAREID=" + params.get("WAREID")
					+ "&NUM=" + getIntent().getExtras().getString("NUM");
		}

		WebView wv = webView;
		// This local shadows the field. It is read after the if-block, so the address built from
		// the intent is the one loaded.
		String url = this.url;
		WebSettings ws = wv.getSettings();
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		ws.setJavaScriptEnabled(true);
		wv.requestFocus();

		ws.setSupportZoom(false);
		ws.setDefaultTextEncodingName("utf-8");
		ws.setCacheMode(WebSettings.LOAD_DEFAULT);
		ws.setDomStorageEnabled(true); // 开启DOM storage API功能
		ws.setDatabaseEnabled(true); // 开启Database SotrageAPI功能
		// The same path is used for both the database setting and the app cache setting below.
		String cacheDirPath = getFilesDir().getAbsolutePath()
+
				"android/com.quarilia";
		ws.setDatabasePath(cacheDirPath);// 设置数据库缓存路径
		ws.setAppCachePath(cacheDirPath); // 设置Application Caches缓存目录
		ws.setAppCacheEnabled(true); // 开启Application Cache
		wv.loadUrl(url);
		wv.setWebViewClient(new ApplyTermsWebViewClient(this));
	}
}
