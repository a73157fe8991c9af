/*
 * Fetches the usage instructions as HTML from the server and shows them in a WebView. initViews
 * finds the WebView before loadProtocol starts the request. On Status 200 the protocol text is
 * wrapped into a full page by wrapHtml and loaded.
 */
package com.obdeno.suanshu.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.NetworkHelper;
import app.api.ProgressObserver;
import app.util.Logger;

import com.google.gson.Gson;
import com.obdeno.suanshu.App;
import com.obdeno.suanshu.R;
import com.obdeno.suanshu.bean.response.InstructionsResponse;
import com.obdeno.suanshu.network.Response;
import com.obdeno.suanshu.ui.base.BaseActivity;

public class InstructionsActivity extends BaseActivity {

    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instructions);
        initWindow();
        initViews();
        initData();
    }

    public final void initViews() {
        ImageView backIcon = findViewById(R.id.common_left_iv);
        TextView titleText = findViewById(R.id.common_title_tv);
        webView = findViewById(R.id.web_view);

        titleText.setText("使用说明");

        backIcon.setOnClickListener(v -> finish());
    }

    public final void initData() {
        loadProtocol();
    }

    public void loadProtocol() {
        NetworkHelper.INSTANCE.request(App.xtmService.getProtocol(), new ProgressObserver<InstructionsResponse>(this, true, true) {
            @Override
            public void onNext(final Response<InstructionsResponse> response) {
                super.onNext(response);
                if (response.Status == 200) {
                    InstructionsResponse instructionsResponse = response.Result;
                    Logger.log("instructionsResponse:" + new Gson().toJson(instructionsResponse));
                    String protocol = response.Result.getProtocol();
                    // No base URL or history URL is given; the content is loaded as text/html in
                    // UTF-8.
                    webView.loadDataWithBaseURL(null, wrapHtml(protocol), "text/html", "utf-8", null);
                }
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
            }
        }, 0L);
    }

    /**
     * Adds a viewport at device width with zoom disabled, plus CSS that caps images at 100% width
     * with auto height, so a picture 1200 px wide shrinks to the screen width and keeps its aspect
     * ratio.
     */
    public final String wrapHtml(final String content) {
        return "<html><head><meta name=\"viewport\" " +
                "content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width: 100%; width:auto; height:auto;}</style></head><body>"
                + content + "</body>" +
                "</html>";
    }
}
