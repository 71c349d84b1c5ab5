/*
 * Shows one article in a WebView: initData reads the article ID from the launching Intent,
 * configures the WebView and loads the portal article page for that ID. DetailWebViewClient shows
 * progressBar while a page loads and hides it when loading ends. DetailBackClickListener closes
 * the screen when the back image is tapped.
 */
package com.quarilia.mit_atrade.information.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.AtyBaseMenu;
import com.quarilia.mit_atrade.E239.R;

/**
 * 资讯详情页
 */
public class AtyInforDetails extends AtyBaseMenu {

    private ImageView backButton;
    private WebView webView;
    private String articleId;
    /**
     * Package-private so DetailWebViewClient can show and hide it.
     */
    ProgressBar progressBar;
    View.OnClickListener backListener = new DetailBackClickListener(this);

    @Override
    public final int getLayoutId() {
        return R.layout.infor_details;
    }

    @Override
    protected final void initViews() {

    }

    @Override
    protected final void initData() {
        backButton = (ImageView) findViewById(R.id.infor_detail_img_back);
        progressBar = (ProgressBar) findViewById(R.id.infor_detail_progressbar);
        webView = (WebView) findViewById(R.id.infor_detail_webView);
        backButton.setOnClickListener(backListener);
        Intent intent = getIntent();
        // Set as "ID" by BannerClickListener (taken from OBJ_ID) and by ItemClickListener (taken
        // from ID).
        articleId = intent.getStringExtra("ID");
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // The client is set before loading so that the first page's start and finish callbacks
        // reach DetailWebViewClient.
        webView.setWebViewClient(new DetailWebViewClient(this));
        webView.loadUrl(ATradeApp.appTitle + "/portal/CSP-Adapter/article_view?id=" + articleId);
    }

    @Override
    protected final void onPageResume() {

    }

    @Override
    public final int getSelectedIndex() {
        // Returns 2, the same index AtyInformation reports to AtyBaseMenu.
        return 2;
    }
}
