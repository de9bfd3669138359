/*
 * Builds a WebView in code as its whole content.
 */
package cn.belmemex.chat.redpacketui.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import cn.belmemex.chat.kit.net.OKHttpHelper;

/** Shows the page at the extra "dataStr" under the extra "title". */
public class WebReChargeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        WebView webView = new WebView(this);
        setContentView(webView);
        // The page address goes through OKHttpHelper.url, so the SERVER property sends the page to
        // the same server as the API calls.
        webView.loadUrl(OKHttpHelper.url(getIntent().getStringExtra("dataStr")));
    }
}
