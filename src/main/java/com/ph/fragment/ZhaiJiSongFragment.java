/*
 * Shows the delivery page: a width-scaled image, HTML description text and one button that opens
 * or downloads a separate app. Each time the page becomes visible, onPageResume opens popup 1005
 * and starts a ShopByPhoneNetHelper request. initDate takes a ShopByPhoneBean, stores its download
 * URL and app tag through Utils, chooses the button label and shows the content. The button's
 * click handler reads those stored values back, so its behaviour depends on the last initDate
 * call.
 */
package com.ph.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ph.R;
import com.ph.bean.ShopByPhoneBean;
import com.ph.common.NetHeaderHelper;
import com.ph.common.Utils;
import com.ph.fragment.nethelper.ShopByPhoneNetHelper;

import java.util.List;

/**
 * 必胜宅急送
 */
public class ZhaiJiSongFragment extends PizzaHutBaseFragment {

    // 必胜宅急送界面图片
    ImageView img;
    // 必胜宅急送外卖商品描述
    private TextView content;
    //外卖下载或进入按钮
    private TextView btn;
    private ScrollView contentScroll;

    @Override
    protected int initPageLayoutID() {
        return R.layout.fragment_shopbyphone;
    }

    @Override
    protected void initPageView() {
        // getView() is non-null here because the base class calls initPageView from onResume,
        // after onCreateView.
        img = (ImageView) getView().findViewById(R.id.shopbyphone_img);
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) img.getLayoutParams();
        // The height follows the screen width, e.g. 720 px wide × 0.7859375 = 565.875, truncated
        // to 565 px.
        linearParams.height = (int)(mDisplayMetrics.widthPixels*0.7859375);
        img.setLayoutParams(linearParams);
        content = (TextView) getView().findViewById(R.id.shopbyphone_content_txt);
        btn = (TextView) getView().findViewById(R.id.shopbyphone_btn);

        contentScroll = (ScrollView) getView().findViewById(R.id.shopbyphone_content);
    }

    @Override
    protected void initPageViewListener() {
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 启动第三方app
                if (!Utils.getPakegeName(activity).equals("") && !Utils.getThirdAppUrl(activity).equals("")) {
                    try {
                        String packageName = Utils.getPakegeName(activity);
                        // The installed check always uses the fixed package "com.yum.mos". The
                        // stored value read above is used as the activity class name.
                        if (isDownLoad("com.yum.mos")) {
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            // The ComponentName is (package, class): the stored tag names the
                            // activity to launch inside com.yum.mos.
                            ComponentName cn = new ComponentName("com.yum.mos", packageName);
                            intent.setComponent(cn);

                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // The stored URL goes through Utils.changeImageUrl before it is parsed
                            // and opened with ACTION_VIEW. Any exception from either branch is
                            // caught and ignored.
                            Uri uri = Uri.parse(Utils.changeImageUrl(Utils.getThirdAppUrl(activity)));
                            intent.setData(uri);
                            startActivity(intent);

                        }
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    /**
     * 是否已安装
     *
     * @param packageName
     * @return
     */
    private boolean isDownLoad(String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        // Scans every installed package in turn. Flag 0 asks for no extra package details.
        List<PackageInfo> packs = activity.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);

            if (packageName.equals(p.packageName)) {
                return true;
            }
        }
        return false;
    }



    public void initDate(ShopByPhoneBean date) {

        // A null or empty download URL is stored as "", which disables the button's click action.
        if (date.getDownLoadUrl() != null && !date.getDownLoadUrl().equals("")) {
            Utils.setThirdAppUrl(activity, date.getDownLoadUrl());
        } else
            Utils.setThirdAppUrl(activity, "");
        if (date.getThirdAppTag() != null && !date.getThirdAppTag().equals("")) {
            Utils.setPakegeName(activity, date.getThirdAppTag());
        } else
            Utils.setPakegeName(activity, "");


        // Label choice: tag set and app installed gives "进入应用"; tag set but not installed gives
        // "点击下载"; no tag gives "敬请期待".
        if (Utils.getPakegeName(activity) != null && !Utils.getPakegeName(activity).equals("")) {
            if (isDownLoad("com.yum.mos")) {
                btn.setText("进入应用");
            } else {
                btn.setText("点击下载");

            }

        } else {
            btn.setText("敬请期待");

        }

        // Html.fromHtml renders the markup in the content string as styled text.
        content.setText(Html.fromHtml(date.getContent()));
        // Posted so the scroll reset runs after the new text is laid out; otherwise the old scroll
        // offset could remain.
        contentScroll.post(new Runnable() {
            @Override
            public void run() {
                contentScroll.scrollTo(0, 0);

            }
        });
    }

    @Override
    protected int initFragmentID() {
        // The same id is passed to initPop, and the base class stores it as the current fragment
        // index.
        return 1005;
    }

    /**
     * Nothing to load once per creation; data is requested every time the page is shown, in
     * onPageResume.
     */
    @Override
    protected void process() {

    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        activity.initPop(1005);
        // A new request is started every time the page is shown, so the content is refreshed on
        // each visit.
        activity.requestNetData(new ShopByPhoneNetHelper(NetHeaderHelper.getInstance(), activity, this));
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected String getBIPageName() {
        return "必胜宅急送页面";
    }

    @Override
    protected String getBIPageClassName() {
        return "ZhaiJiSongFragment.java";
    }

}
