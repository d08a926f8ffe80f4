/*
 * Base class for fragments that must be hosted by FragmentIndexActivity. onAttach keeps that
 * activity, and onCreate records the saved state, reads the screen metrics and arms a one-time
 * setup flag. The first onResume after each onCreate calls initPageView, then
 * initPageViewListener, then process. Later, while the page is not hidden and not already marked
 * as showing, onResume calls onPageResume, which logs a Webtrends page event and publishes the
 * subclass's fragment id. Subclasses supply the layout, id, page names and setup steps.
 */
package com.ph.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ph.FragmentIndexActivity;
import com.ph.bitmaptools.YKuBitmapUtils;
import com.webtrends.mobile.analytics.IllegalWebtrendsParameterValueException;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;
import com.yek.android.base.AbsInitApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 主界面的子Fragment 都继承 此类
 * 所在的 Activity 须为 FragmentIndexActivity
 */
public abstract  class PizzaHutBaseFragment extends Fragment{




    /**
     * Set in onAttach and used by every lifecycle method below.
     */
    FragmentIndexActivity activity;

    //屏幕信息
    public DisplayMetrics mDisplayMetrics=null;


    // 是否进行页面加载(true  :加载；    false: 不加载)
    private boolean processTag=false;

    protected abstract int initFragmentID();

    protected abstract void initPageView();

    protected abstract void process();

    protected abstract void initPageViewListener();

    protected  abstract String getBIPageName();

    protected abstract String  getBIPageClassName();

    protected  abstract int initPageLayoutID();

    public Bundle savedInstanceState;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the hosting activity is any other type.
        this.activity=(FragmentIndexActivity)activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        // Arms the one-time setup in onResume, so setup runs again after each new onCreate.
        processTag=true;
        mDisplayMetrics=new DisplayMetrics();
        // Runs after onAttach, so activity is set here; subclasses read mDisplayMetrics during
        // initPageView.
        activity.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(initPageLayoutID(),container,false);
    }

    /**
     * Starts true, so onResume calls onPageResume only once this has been set to false.
     */
    public boolean isPageHidden=true;  //  页面是否隐藏

    public boolean isShowing=false;   //  页面是否显示


    @Override
    public void onResume() {
        super.onResume();
        if(FragmentIndexActivity.bitmapHelper == null){
            FragmentIndexActivity.bitmapHelper = YKuBitmapUtils.create(activity.getApplicationContext());
        }

        // Resets the back-key counter each time any page resumes.
        AbsInitApplication.BackKeyCount = 0;
        // Views and listeners exist before process runs, because process may depend on them. The
        // flag is cleared first, so a resume without a new onCreate skips setup.
        if(processTag) {
            initPageView();
            initPageViewListener();
            processTag = false;
            process();
        }
        // 执行当前页面展示操作
        //  isPageHidden 当前页面是否隐藏
        //  isShowing 当前页面是否正在显示
        if((!isPageHidden)&&(!isShowing)){

            // Set before the callback so repeated resumes do not fire it twice. onPause clears it,
            // so the next visible resume fires again.
            isShowing=true;
            onPageResume();
        }
    }

     @Override
    public void onPause() {
        super.onPause();
        this.isShowing=false;
         // Closes any dialogs the activity has open, so none stay over the page once it pauses.
         activity.dismissCustomAlertDialog();
         activity.dismissSimpleAlertDialog();
         activity.dismissLoadingDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the flag, so setup will not run until the next onCreate.
        processTag=false;
        savedInstanceState=null;
    }


    /**
     * 当前页面显示的时候调用
     */
    public void onPageResume(){
        //点击进入页面 统计
        Map<String, String> statMap=new HashMap<String, String>();
        statMap.put("wt.event", "页面启动");
        try {
            // If Webtrends rejects the parameters, the exception is swallowed and the event is not
            // recorded.
            WebtrendsDataCollector.getInstance().onCustomEvent(getBIPageClassName(),getBIPageName(), statMap);
        } catch (IllegalWebtrendsParameterValueException e) {
        }

        // Records which page is current in the activity's shared static field.
        FragmentIndexActivity.CurrentFragmentIndex = initFragmentID();

    }



}
