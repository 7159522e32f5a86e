package com.aldenor.ogplay.activity;

import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aldenor.ogplay.R;
import com.aldenor.ogplay.utility.Utility;

/**
 * Shows a purchased channel's content in a web view: a web address is opened, any other text is
 * shown as an HTML page. The title is the content name, translated for the chosen language.
 */
public class WebViewActivity extends BaseActivity {

    String lang;
    int selectedLanguage;
    Utility uc;

    @Override
    protected int getLayoutById() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initUi() {
        uc = new Utility();
        selectedLanguage = Utility.getIntFromSharedPreference(this, "selectedLanguage");
        if (selectedLanguage == 1) {
            lang = "en";
        } else {
            lang = "ar";
        }
        String tran = getIntent().getStringExtra("EXTRA_INTENT_STRING2_TRAN");
        setHeaderTitle(uc.getString(getIntent().getStringExtra("extra_intent_string"), tran, lang));

        String content = getIntent().getStringExtra("extra_intent_string2");
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this screen instead of handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        if (URLUtil.isNetworkUrl(content)) {
            webView.loadUrl(content);
        } else {
            webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        }
    }
}
