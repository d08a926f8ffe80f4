/*
 * Sends a name-and-password login for PersonCenterFragment and, on success, stores the session
 * details. initParameter reads the name and password fields when the base builds the request, so
 * setName and setPassword must be called before that. Result "0" saves the login string with
 * Utils.setWeblogId and stores the user id, name and source in UserHelper. It then toasts the
 * server message and calls fragment.loginSuccse. Any other result opens an alert with the server
 * message and one button that only dismisses it.
 */
package com.ph.fragment.nethelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ph.R;
import com.ph.bean.LoginBean;
import com.ph.common.CommonToast;
import com.ph.common.Constant;
import com.ph.common.PizzaHutNetHelper;
import com.ph.common.UserHelper;
import com.ph.common.Utils;
import com.ph.fragment.PersonCenterFragment;
import com.yek.android.net.HeaderInterface;

import java.util.HashMap;

public class LoginNet extends PizzaHutNetHelper {
    private Activity activity;
    private PersonCenterFragment fragment;
    /**
     * Null until the setters run; initParameter sends them exactly as given.
     */
    private String name, password;

    public LoginNet(HeaderInterface header, Activity activity, PersonCenterFragment fragment) {
        super(header, activity);
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public HashMap<String, String> initParameter() {
        HashMap<String, String> parame = new HashMap<String, String>();
        parame.put("name", name);
        parame.put("password", password);
        // Appending "" turns a null CurrentCity into the text "null" rather than a null value.
        parame.put("city", Constant.CurrentCity + "");
        return parame;
    }



    @Override
    public Object getModel() {
        LoginBean model = new LoginBean();
        return model;
    }

    @Override
    public Object initParser() {
        return null;
    }

    @Override
    public String simulationData() {
        return "menunromal";
    }

    @Override
    public String initServerUrl() {
        return activity.getString(R.string.login_url);
    }

    @Override
    public void requestSuccess(Object arg0) {
        LoginBean loginBean = (LoginBean) arg0;
        if (null != loginBean && loginBean.getResult() != null
                && "0".equals(loginBean.getResult())) {
            // All UserHelper fields are written before loginSuccse runs, so the fragment is called
            // with the new login already stored.
            Utils.setWeblogId(activity, loginBean.getLoginString());
            UserHelper.getInstance(activity).setLoginInfo(loginBean.getUserId());
            UserHelper.getInstance(activity).setUserName(loginBean.getUserName());
            UserHelper.getInstance(activity).setSource(loginBean.getSource());
            CommonToast.getInstance(activity).showToast(loginBean.getMessage());
            fragment.loginSuccse();
        } else {
            // The alert shows the server message, while its title and button text are fixed
            // literals.
            AlertDialog.Builder builer = new AlertDialog.Builder(activity) ;
            builer.setMessage(loginBean.getMessage());
            builer.setTitle("温馨提示");
            builer.setPositiveButton("确认",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builer.show();
        }

    }


    /**
     * Must be called before the request is built; see initParameter.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
