package com.caldedex.wufawutian;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldedex.wufawutian.my.UserOrderActivity;
import com.caldedex.wufawutian.tool.Config;
import com.caldedex.wufawutian.tool.DensityUtil;
import com.caldedex.wufawutian.tool.FileSystems;
import com.caldedex.wufawutian.tool.MyWebView;
import com.caldedex.wufawutian.tool.Tool;
import com.caldedex.wufawutian.view.Loading;
import com.caldedex.wufawutian.view.TopMenu;

/**
 * Browser浏览器
 *
 */
public class WebBrowserActivity extends Activity {

    private String name;
    /**
     * Start URL from the "Mlink" extra; onCreate appends the session id to it, and onResume
     * overwrites it with the WebView's current URL.
     */
    private String Mlink;
    private MyWebView webView;

    /**
     * 创建ui
     *
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView below, since window features cannot be requested once
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 設置無標題
        // Clears the WebView web storage for the whole app before the first page loads, so pages
        // start without data saved by earlier visits.
        WebStorage.getInstance().deleteAllData();


        // 创建一个Frame布局
        FrameLayout.LayoutParams parentLayoutLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        RelativeLayout parentLayout = new RelativeLayout(this);
        parentLayout.setLayoutParams(parentLayoutLp);
        parentLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        setContentView(parentLayout);

        // 获取或者初始化参数
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        Mlink = intent.getStringExtra("Mlink");

        // 获取缩放比例
        float FZ_Scale = DensityUtil.getScale(WebBrowserActivity.this);

        // 对齐值
        int leftTopSpace = (int) (Config.blank * FZ_Scale);

        // 顶部菜单
        TopMenu topMenu = new TopMenu(WebBrowserActivity.this, name);
        // The menu's bottom minus leftTopSpace becomes the WebView's top, and its height is the
        // screen height minus the status bar minus that top, so the page fills the rest of the
        // screen.
        parentLayout.addView(topMenu);

        // SessionId
        if (Mlink != null) {
            String symbol = "?";
            if (Mlink.contains("?")) {
                symbol = "&";
            }
            // The id is read from storage under "data" here and again on each resume.
            String sessionId = FileSystems.read(WebBrowserActivity.this, "data");

            Mlink += symbol + "sessionId=" + sessionId;
        }

        // 加载ui
        final Loading loading = new Loading(WebBrowserActivity.this);

        // 网页链接
        webView = new MyWebView(
                WebBrowserActivity.this,
                0,
                topMenu.getY() + topMenu.getLayoutParams().height - leftTopSpace,
                -1,
                DensityUtil.getHeight(WebBrowserActivity.this)
                        - DensityUtil.getStatusBarHeight(WebBrowserActivity.this)
                        - (topMenu.getY() + topMenu.getLayoutParams().height - leftTopSpace));
        webView.setWebViewClient(new WebViewClient() {
            // Returning true stops the WebView from loading the URL itself; only the http/https
            // branch returns false and lets the page load in place.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // 转换为小写
                final String link = url;
                // Matching runs on a lowercased copy, so the values passed as extras below are
                // lowercased too; only the pageid branch receives the untouched link.
                url = url.toLowerCase();

                // 拦截URL
                // parms?pageid=1
                // parms?pageid=10&parms
                // parms&pageid=10&paemr

                // 获取PageId
                String pageId = Tool.getValueByName(url, "pageid");

                // A non-empty pageid hands the original link to Tool.location instead of loading
                // it here.
                if (pageId != null && !pageId.isEmpty()) {
                    Tool.location(WebBrowserActivity.this, link);

                } else {
                    if (url.contains("app://")) {

                        String script = getCenterString(url, "://", "?");
                        if (script.contentEquals("pay")) {

                            // 跳转订单
                            Intent parIntent = new Intent(WebBrowserActivity.this, UserOrderActivity.class);
                            parIntent.putExtra("OrderType", "1");
                            parIntent.putExtra("coursetype", getCenterString(url, "type=", "&"));
                            parIntent.putExtra("courseid", getCenterString(url, "&id=", null));
                            parIntent.putExtra("GroupBuyID", "0");
                            WebBrowserActivity.this.startActivity(parIntent);

                        } else if (script.contentEquals("packagecontent")) {

                            // 课程包
                            Intent intent = new Intent(WebBrowserActivity.this, PackageContentActivity.class);
                            // Takes everything after "?id=", so any later parameters become part
                            // of the id.
                            intent.putExtra("id", getCenterString(url, "?id=", null));
                            WebBrowserActivity.this.startActivity(intent);

                        } else if (script.contentEquals("coursecontent")) {

                            // 课程
                            Intent intent = new Intent(WebBrowserActivity.this, CourseContentActivity.class);
                            intent.putExtra("id", getCenterString(url, "?id=", null));
                            WebBrowserActivity.this.startActivity(intent);

                        } else if (script.contentEquals("lecturecontent")) {

                            // 讲座
                            Intent intent = new Intent(WebBrowserActivity.this, LectureContentActivity.class);
                            intent.putExtra("id", getCenterString(url, "?id=", null));
                            WebBrowserActivity.this.startActivity(intent);

                        } else if (script.contentEquals("login")) {

                            // 登录
                            Intent intent = new Intent(WebBrowserActivity.this, MyLoginActivity.class);
                            WebBrowserActivity.this.startActivity(intent);

                        }

                    } else if (url.startsWith("http:") || url.startsWith("https:")) {
                        return false;
                    } else {
                        try {
                            // Other schemes go to whatever app handles ACTION_VIEW; if none does,
                            // the exception is swallowed and the WebView stays on the current
                            // page.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            WebBrowserActivity.this.startActivity(intent);
                        } catch (Exception e) {

                        }

                    }
                }
                return true;

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // Runs on every finished page, including later navigations, so the overlay is
                // hidden each time.
                loading.hide();

                try {

                    String title = null;
                    // When a page has no title WebView can report its URL as the title; a title
                    // contained in the URL counts as empty and the menu keeps its text. Any
                    // exception, such as a null title or child 2 of the menu not being a TextView,
                    // leaves the menu unchanged.
                    if (url.contains(view.getTitle())) {
                        title = "";
                    } else {
                        title = view.getTitle();
                    }

                    if (title.length() > 0) {
                        ((TextView) topMenu.getChildAt(2)).setText(title);
                    }
                } catch (Exception e) {

                }

            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                // Hides the overlay so it does not stay up after a failed load.
                loading.hide();
            }

            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling aborts the load on any certificate error instead of proceeding.
                handler.cancel();
            }
        });

        // 加载Url
        webView.loadUrl(Mlink);
        // Added before the Loading view, so the overlay is drawn above the page.
        parentLayout.addView(webView);

        // 加载动画
        parentLayout.addView(loading);

    }

    /**
     * 取出中间的字符串
     *
     * @param content
     * @param startStr
     * @param endStr
     * @return
     */
    String getCenterString(String content, String startStr, String endStr) {

        if (content.indexOf(startStr) < 0) {
            return null;
        }
        int start = content.indexOf(startStr) + startStr.length();
        String value = null;
        if (endStr != null) {
            int end = content.indexOf(endStr);
            if (end < 0) {
                end = content.length();
            }
            value = content.substring(start, end);
        } else {
            value = content.substring(start, content.length());
        }

        return value;
    }

    /**
     * 暂停
     *
     */
    public void onPause() {
        super.onPause();

        if (webView != null) {
            webView.onPause();
            // pauseTimers pauses JavaScript timers, layout and parsing for every WebView in the
            // process, so resumeTimers in onResume must balance it.
            webView.pauseTimers();
        }
    }

    /**
     * 重新获取焦点
     *
     */
    public void onResume() {
        super.onResume();

        // 处理WebView
        if (webView != null) {
            webView.resumeTimers();
            webView.onResume();
        }

        // 重新授予SessionId
        if (webView != null && webView.getUrl() != null && !webView.getUrl().contentEquals("")) {

            // Only a non-empty current URL is reused, so nothing reloads before a page has been
            // loaded.
            Mlink = webView.getUrl();
            String sessionId = FileSystems.read(WebBrowserActivity.this, "data");

            // Reloads only when a stored id exists and the URL text does not already contain it,
            // so once the id is present resumes do not reload.
            if (sessionId != null && !sessionId.contentEquals("") && !Mlink.contains(sessionId)) {
                // A URL ending in "sessionId=", as onCreate leaves it when the stored id was
                // empty, just gets the id appended; otherwise a new parameter is added with "?" or
                // "&" as in onCreate.
                webView.loadUrl(Mlink.endsWith("sessionId=") ? Mlink + sessionId : Mlink + (Mlink.contains("?") ? "&" : "?") + "sessionId=" + sessionId);
            }
        }
    }

    /**
     * 销毁
     *
     */
    protected void onDestroy() {

        if (webView != null) {
            // Destroyed before super.onDestroy, and the field is cleared so the null checks in
            // onPause and onResume skip it.
            webView.destroy();
            webView = null;
        }

        super.onDestroy();
    }
}
