/*
 * A WebView subclass that applies fixed settings when it is built and turns links in the app's
 * custom URL scheme into native screens. Each constructor runs initSettings, which installs a
 * download listener, a chrome client, an analytics hook and a WebViewClient. The WebViewClient
 * matches each clicked URL against a chain of scheme markers, builds an Intent for the matching
 * activity, and copies query values into extras. Unmatched links load inside the view, except when
 * the hosting context is MsgDetailActivity; there they open in ViewWebContextActivity.
 */
package com.ph.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ph.ActivityDetailActivity;
import com.google.zxing.CaptureActivity;
import com.ph.CarePizzaHutActivity;
import com.ph.ClauseActivity;
import com.ph.FragmentIndexActivity;
import com.ph.MsgDetailActivity;
import com.ph.MyMedalActivity;
import com.ph.MyMsgActivity;
import com.ph.MyPocketActivity;
import com.ph.MySignActivity;
import com.ph.QuestionResponseActivity;
import com.ph.ShareContentEditActivity;
import com.ph.ShowBigImageActivity;
import com.ph.StoreDetailActivity;
import com.ph.ViewWebContextActivity;
import com.ph.common.Constant;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 通用的webview.
 */
public class CommonWebView extends WebView {
    /**
     * Captured at construction. Every listener below uses it to start activities, and the routing
     * fallback compares its exact class, so a subclass of MsgDetailActivity would not match.
     */
    private Context context;
    public Handler webJShandler = new Handler();

    public CommonWebView(Context context) {
        super(context);
        this.context = context;
        initSettings();
    }

    /**
     * Layout inflation uses this two-argument constructor; it applies the same settings as the
     * code-only one.
     */
    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initSettings();
    }

    /**
     * 设置浏览器参数，监听器.
     */
    private void initSettings() {
        this.requestFocus();
        this.getSettings().setJavaScriptEnabled(true);
        // Built-in zoom controls only take effect together with setSupportZoom(true) below.
        this.getSettings().setBuiltInZoomControls(true);
        this.getSettings().setPluginsEnabled(true);
        this.getSettings().setSupportZoom(true);
        // Scrollbars draw over the content at the outer edge, so they take no layout width.
        this.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // disables the cache
        this.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 设置监听器
        setDownloadListener(new DownloadListener() {
            // Downloads are never fetched inside the view. The URL is handed to whatever app
            // answers ACTION_VIEW, and the user agent, disposition, MIME type and length are
            // ignored.
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                    String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });

        /** 设置chromeclient */
        setWebChromeClient(new WebChromeClient() {

            // Alerts get the default handling; the override only delegates.
            @Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });

        // Registers this view with the Webtrends collector. The WebViewClient set afterwards is
        // what handles the custom links below.
        WebtrendsDataCollector.getInstance().extendsWebView(this);

        
        /** 设置webViewClient处理 pizzahut:// 链接地址 */
        setWebViewClient(new WebViewClient() {

            // Empty body: load errors get no custom handling or error page here.
            @Override
			public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
            }

            // Returning true tells the WebView the app handled the link and it must not load it.
            // Returning false lets the WebView load the URL itself.
            @Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean flag = false;
                // Branches are tested in order with a plain containment check, not a prefix check.
                // A URL holding two markers takes the earlier branch, and a marker anywhere in the
                // URL, even in a query value, triggers it.
                if (url.indexOf("pizzahut://news") > -1) {// 新闻资讯
                    Intent intent = new Intent(context, FragmentIndexActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    // TargetID is a static field set just before the start. Across these branches
                    // news uses 0, menu 1, local 2, login 3 and shopbyphone 4, all on the same
                    // FragmentIndexActivity.
                    FragmentIndexActivity.TargetID = 0;
                    context.startActivity(intent);
                    flag = true;
                } else if (url.indexOf("pizzahut://menu") > -1) {// 菜单
                    Intent intent = new Intent(context, FragmentIndexActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    FragmentIndexActivity.TargetID = 1;
                    context.startActivity(intent);
                    flag = true;
                } else if (url.indexOf("pizzahut://local") > -1) {// 餐厅查找
                    Intent intent = new Intent(context, FragmentIndexActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    FragmentIndexActivity.TargetID = 2;
                    context.startActivity(intent);
                    flag = true;
                } else if (url.indexOf("pizzahut://login") > -1) {// 登录
                    Intent intent = new Intent(context, FragmentIndexActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    FragmentIndexActivity.TargetID = 3;
                    context.startActivity(intent);
                    flag = true;
                } else if (url.indexOf("pizzahut://carepizzahut") > -1) {
                    Intent intent = new Intent(context, CarePizzaHutActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    context.startActivity(intent);
                    flag = true;
                } else if (url.indexOf("pizzahut://capture") > -1) {
                    if (url.indexOf("actid=") > -1) {// 进入扫描活动页
                        // The value runs from just after "actid=" to the next '&' or the URL's
                        // end. For "...capture?actid=12&txt=a%20b", idStart points at "12", idEnd
                        // at the '&', and activityId is "12".
                        int idStart = url.indexOf("actid=") + 6;
                        int idEnd = url.indexOf("&", idStart);
                        String activityId = url.substring(idStart,
                                idEnd > -1 ? idEnd : url.length());
                        // txt is everything after "&txt=" to the end, so it has to be the last
                        // parameter; in the example above it is "a%20b".
                        String txt = url.substring(url.indexOf("&txt=") + 5);
                        try {
                            // Decoding turns "a%20b" into "a b" and '+' into a space. UTF-8 is
                            // always supported, so the catch only leaves the raw text in place.
                            txt = URLDecoder.decode(txt, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent(context, CaptureActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        intent.putExtra("activityId", activityId);
                        intent.putExtra("str", txt);
                        // Besides the id and text, the scan screen gets the constant code "1" and
                        // the current coordinates from Constant.
                        intent.putExtra("code", "1");
                        intent.putExtra("latitude", Constant.lat);
                        intent.putExtra("longitude", Constant.lon);
                        context.startActivity(intent);
                    } else {
                        // Without an actid the scanner starts with no extras.
                        Intent intent = new Intent(context, CaptureActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        context.startActivity(intent);
                    }
                    flag = true;
                } else if (url.indexOf("pizzahut://feedback") > -1) {// 意见反馈
                    Intent intent = new Intent(context, QuestionResponseActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    context.startActivity(intent);
                    flag = true;
                } else if (url.indexOf("pizzahut://mypocket") > -1) {// 我的口袋
                    Intent intent = new Intent(context, MyPocketActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    context.startActivity(intent);
                    flag = true;
                } else if (url.indexOf("pizzahut://mysign") > -1) {// 签到
                    Intent intent = new Intent(context, MySignActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    context.startActivity(intent);
                    flag = true;
                } else if (url.indexOf("pizzahut://mymedal") > -1) {// 奖章
                    String medalUrl = "";
                    if (url.indexOf("medalUrl=") > -1) {
                        // Everything after "medalUrl=" is passed as is, not URL-decoded. Without
                        // the marker an empty string is sent.
                        medalUrl = url.substring(url.indexOf("medalUrl=") + 9);
                    }
                    Intent intent = new Intent(context, MyMedalActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    intent.putExtra("url", medalUrl);
                    context.startActivity(intent);
                    flag = true;
                } else if (url.indexOf("pizzahut://mymsg") > -1) {// 消息
                    Intent intent = new Intent(context, MyMsgActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    context.startActivity(intent);
                    flag = true;
                } else if (url.indexOf("pizzahut://shopbyphone") > -1) {
                    Intent intent = new Intent(context, FragmentIndexActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    FragmentIndexActivity.TargetID = 4;
                    context.startActivity(intent);
                    flag = true;
                } else if (url.indexOf("pizzahut://law") > -1) {// 打开条款
                    // The clause type is the whole remainder after "page=", so any parameters that
                    // follow are included in it.
                    String type = url.substring(url.indexOf("page=") + 5);
                    Intent intent = new Intent(context, ClauseActivity.class);
                    intent.putExtra("type", type);
                    context.startActivity(intent);
                    flag = true;
                } else if (url.indexOf("pizzahut://bigimg") > -1) {// 图片
                    // The image address is the rest of the URL after "imgurl=", kept undecoded, so
                    // it may carry its own query string.
                    String imgUrl = url.substring(url.indexOf("imgurl=") + 7);

                    Intent intent = new Intent(context, ShowBigImageActivity.class);
                    intent.putExtra("imgUrl", imgUrl);
                    context.startActivity(intent);
                    flag = true;
                } else if (url.indexOf("pizzahut://urlshow") > -1) {// 网页详情
                    String urldate = url.substring(url.indexOf("url=") + 4);
                    String activityId = "";
                    if (urldate.indexOf("&actid=") > -1) {
                        activityId = urldate.substring(urldate.indexOf("&actid=") + 7);
                        urldate = urldate.substring(0, urldate.indexOf("&actid="));
                    }
                    Intent intent = new Intent(context, ViewWebContextActivity.class);
                    intent.putExtra("url", urldate);
                    intent.putExtra("activityId", activityId);
                    context.startActivity(intent);
                    flag = true;
                } else if (url.indexOf("pizzahut://actdetail") > -1) {// 活动详情
                    // The activity id is the remainder after "actid=", so it must be the final
                    // parameter.
                    String activityId = url.substring(url.indexOf("actid=") + 6);
                    Intent intent = new Intent(context, ActivityDetailActivity.class);
                    intent.putExtra("activityId", activityId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    context.startActivity(intent);
                    flag = true;
                } else if (url.indexOf("pizzahut://storedetail") > -1) {// 餐厅详情
                    // The store id is the remainder after "storeid=", so it must be the final
                    // parameter.
                    String storeId = url.substring(url.indexOf("storeid=") + 8);
                    Intent intent = new Intent(context, StoreDetailActivity.class);
                    intent.putExtra("storeId", storeId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    context.startActivity(intent);
                    flag = true;
                } else if (url.indexOf("pizzahut://sharecontentedit") > -1) {// 编辑分享内容
                    String content = url.substring(url.indexOf("content=") + 8);
                    try {
                        // Share text arrives percent-encoded; it is decoded as UTF-8 before
                        // editing, and if decoding fails the raw text is kept.
                        content = URLDecoder.decode(content, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(context, ShareContentEditActivity.class);
                    intent.putExtra("content", content);
                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    context.startActivity(intent);
                    flag = true;
                } else if (context.getClass().equals(MsgDetailActivity.class)) {
                    // 消息详情页中的普通链接另开页面显示
                    Intent intent = new Intent(context, ViewWebContextActivity.class);
                    intent.putExtra("url", url);
                    context.startActivity(intent);
                    flag = true;
                } else {
                    // The default client returns false here, so the WebView loads the link in
                    // place.
                    flag = super.shouldOverrideUrlLoading(view, url);
                }
                return flag;
            }

            // The page start and finish hooks only delegate to the default client.
            @Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
			public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }
}
