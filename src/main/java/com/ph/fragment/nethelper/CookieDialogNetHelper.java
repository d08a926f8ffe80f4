/*
 * Fetches data for a dialog tied to Constant.CurrentCity and asks NewsFragment to show it when the
 * server reports success. getModel stores the bean it creates in the model field, and
 * requestSuccess reads that field rather than its argument. The base must therefore call getModel
 * for the same request before requestSuccess. The request runs without the base dialog, and
 * failures produce no message.
 */
package com.ph.fragment.nethelper;

import com.ph.FragmentIndexActivity;
import com.ph.R;
import com.ph.bean.CookieDialogBean;
import com.ph.common.Constant;
import com.ph.common.PizzaHutNetHelper;
import com.ph.fragment.NewsFragment;
import com.yek.android.net.ErrorInfo;
import com.yek.android.net.HeaderInterface;

import java.util.HashMap;

public class CookieDialogNetHelper extends PizzaHutNetHelper {
    private FragmentIndexActivity activity;
    private NewsFragment fragment;
    /**
     * Set by getModel; null until the base asks for a model.
     */
    private CookieDialogBean model;

    public CookieDialogNetHelper(HeaderInterface header,
                         FragmentIndexActivity activity, NewsFragment fragment) {
        super(header, activity);
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public boolean isShowDialog() {
        return false;
    }

    @Override
    public HashMap<String, String> initParameter() {
        HashMap<String, String> parame = new HashMap<String, String>();
        parame.put("city", Constant.CurrentCity);
        return parame;
    }

    @Override
    public Object getModel() {
        model =  new CookieDialogBean();
        return model;
    }

    @Override
    public Object initParser() {
        return null;
    }

    @Override
    public String initServerUrl() {
        return activity.getString(R.string.CookieDialog_url);
    }

    @Override
    public void requestSuccess(Object arg0) {
        // The dialog is shown only when the result is "0" and the activity exists and isn't
        // finishing. A reply that arrives after the screen starts closing does nothing.
        if (null != model && model.getResult() != null
                && "0".equals(model.getResult())&&activity!=null&&!activity.isFinishing()) {
            fragment.showCookieDialog(model);
        }
    }

    /**
     * Left empty, so a failed fetch shows nothing to the user.
     */
    @Override
    public void requestNetDataFail(ErrorInfo errorInfo) {
    }
}
