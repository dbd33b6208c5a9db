/*
 * Shows a page in a WebView with JavaScript enabled. A plain WebViewClient keeps link taps inside
 * the view, the chrome client copies each page title into the top bar, and Back steps through the
 * page history before it closes the screen.
 */
package com.welleno.rubberhose.main.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.utils.StringUtils;

/**
 * Opens the "url" extra in a WebView; the title follows the page title.
 */
public class WebActivity extends BaseActivity {
    private TextView top_tv_title;
    private WebView webView;

    @Override
    protected void findViewByIDS() {
        top_tv_title = (TextView) findViewsById(R.id.top_tv_title);
        webView = (WebView) findViewsById(R.id.web_wv);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                top_tv_title.setText(title);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // With a missing or empty url nothing is loaded, and the view stays blank.
        String url = getIntent().getStringExtra("url");
        if (!StringUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Goes back one page while the WebView has history; only then does Back close the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
