/*
 * Loads the personal-centre data for the current city and copies the returned user details into
 * UserHelper before PersonCenterFragment is updated. The base calls requestSuccess with the filled
 * PersonCenterBean, which is split by result. "0" saves the details and calls fragment.init, "-3"
 * hands the message to activity.weblogidInvaluable, and any other result toasts the message. One
 * exact message text also runs UserHelper.loginOut and then fragment.isLogin. The only constructor
 * requires the isShow flag and clears the static SAMULATION flag.
 */
package com.ph.fragment.nethelper;

import android.widget.Toast;

import com.ph.FragmentIndexActivity;
import com.ph.R;
import com.ph.bean.PersonCenterBean;
import com.ph.bean.UserGroudInfo;
import com.ph.common.Constant;
import com.ph.common.PizzaHutNetHelper;
import com.ph.common.UserHelper;
import com.ph.fragment.PersonCenterFragment;
import com.yek.android.base.AbsInitApplication;
import com.yek.android.net.HeaderInterface;

import java.util.HashMap;

public class PersonCenterNet extends PizzaHutNetHelper {
    private FragmentIndexActivity activity;
    private PersonCenterFragment fragment;
    /**
     * Returned by isShowDialog. The constructor always overwrites the default, so the initial true
     * never takes effect.
     */
    private boolean isShow = true;

    public PersonCenterNet(HeaderInterface header,
                           FragmentIndexActivity activity, PersonCenterFragment fragment, boolean isShow) {
        super(header, activity);
        AbsInitApplication.SAMULATION = false;
        this.activity = activity;
        this.isShow = isShow;
        this.fragment = fragment;
    }

    @Override
    public HashMap<String, String> initParameter() {
        HashMap<String, String> parame = new HashMap<>();

        // source is sent only when it isn't the empty string. A null source also passes this test,
        // since "".equals(null) is false, and is then put as a null value.
        if (!"".equals(UserHelper.getInstance(activity).getSource())) {
            parame.put("source", UserHelper.getInstance(activity).getSource());

        }
        // userId is always sent, with an empty value.
        parame.put("userId","");
        // Appending "" turns a null CurrentCity into the text "null".
        parame.put("city", Constant.CurrentCity + "");
        return parame;
    }

    @Override
    public Object getModel() {
        PersonCenterBean model = new PersonCenterBean();
        return model;
    }

    @Override
    public Object initParser() {
        return null;
    }

    @Override
    public String simulationData() {
        String fileaName = "menunromal";
        return fileaName;
    }

    @Override
    public boolean isShowDialog() {
        return isShow;
    }

    @Override
    public String initServerUrl() {
        return activity.getString(R.string.personcanter_url);
    }

    @Override
    public void requestSuccess(Object arg0) {
        PersonCenterBean personCenterBean = (PersonCenterBean) arg0;
        if (null != personCenterBean && personCenterBean.getResult() != null
                && "0".equals(personCenterBean.getResult())) {
            // Built from the nested user info, so getUserInfo() must be non-null whenever the
            // result is "0".
            UserGroudInfo userGroudInfo = new UserGroudInfo();
            userGroudInfo.setUserId(personCenterBean.getUserInfo().getUserId());
            userGroudInfo.setEmail(personCenterBean.getUserInfo().getEmail());
            userGroudInfo.setUserName(personCenterBean.getUserInfo().getUserName());
            userGroudInfo.setPhone(personCenterBean.getUserInfo().getPhone());
            userGroudInfo.setPassword(personCenterBean.getUserInfo().getPassword());
            // Stored before fragment.init, so UserHelper already holds the new details when the
            // fragment is updated.
            UserHelper.getInstance(activity).setUserGroudInfo(userGroudInfo);
            fragment.init(personCenterBean);
        } else if (null != personCenterBean && personCenterBean.getResult() != null
                && "-3".equals(personCenterBean.getResult())) {
            // Result "-3" goes to the activity with the server message instead of being toasted
            // here.
            activity.weblogidInvaluable(personCenterBean.getMessage());
        }else if (null != personCenterBean) {
            Toast.makeText(activity, personCenterBean.getMessage(), Toast.LENGTH_SHORT).show();
            // Only this exact message text runs loginOut and then fragment.isLogin, and the toast
            // has already been shown by then.
            if ("参数不完整".equals(personCenterBean.getMessage())) {
                UserHelper.getInstance(activity).loginOut();
                fragment.isLogin();
            }
        }
    }

}
