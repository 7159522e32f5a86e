package com.aldenor.ogplay.activity;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aldenor.ogplay.R;
import com.aldenor.ogplay.databinding.ActivityPaymentGatewayBinding;
import com.aldenor.ogplay.utility.Lg;

/**
 * Opens the payment gateway page in a web view. When the page sends the web view to the
 * PayIt/Result address, the screen returns RESULT_OK with that address's "result", "PaymetRef"
 * and "isysid" to the caller (request 123 in SubscribeActivity and SendMessageActivity).
 * Leaving the screen any other way returns RESULT_CANCELED.
 */
public class PaymentGatewayActivity extends BaseActivity {

    private final String TAG = getClass().getSimpleName();

    @Override
    protected int getLayoutById() {
        return R.layout.activity_payment_gateway;
    }

    @Override
    protected void initUi() {
        setHeaderTitle(getIntent().getStringExtra("extra_intent_string2"));

        WebView webView = ((ActivityPaymentGatewayBinding) viewDataBinding).webView;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Lg.i(TAG, url);
                Uri uri = Uri.parse(url);
                String path = uri.getPath();
                if (path != null && path.endsWith("PayIt/Result")) {
                    Intent data = new Intent();
                    data.putExtra("result", uri.getQueryParameter("result"));
                    data.putExtra("PaymetRef", uri.getQueryParameter("PaymetRef"));
                    data.putExtra("isysid", uri.getQueryParameter("isysid"));
                    setResult(RESULT_OK, data);
                    finish();
                    return true;
                }
                return false;
            }
        });
        webView.loadUrl(getIntent().getStringExtra("extra_intent_string"));
    }
}
