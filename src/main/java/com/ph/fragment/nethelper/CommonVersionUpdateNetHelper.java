/*
 * Asks the server whether a newer client version exists and hands the answer to the index
 * activity. The base helper builds the request from initServerUrl, initParameter and the empty
 * UpdateVersionBean from getModel. It then calls requestSuccess with that bean, or
 * requestNetDataFail on a network error. A result of "0" goes to activity.initVersionDate, any
 * other result shows the server message in an alert, and a network failure shows a short fixed
 * toast.
 */
package com.ph.fragment.nethelper;

import android.widget.Toast;

import com.ph.FragmentIndexActivity;
import com.ph.R;
import com.ph.bean.UpdateVersionBean;
import com.ph.common.Constant;
import com.ph.common.UserHelper;
import com.ph.common.Utils;
import com.yek.android.net.ConnectNetHelper;
import com.yek.android.net.ErrorInfo;
import com.yek.android.net.HeaderInterface;

import java.util.HashMap;

public class CommonVersionUpdateNetHelper extends ConnectNetHelper {
    private FragmentIndexActivity activity;
    /**
     * Returned by isShowDialog. It is true unless the three-argument constructor passes false.
     */
    private boolean isShow = true;

    public CommonVersionUpdateNetHelper(HeaderInterface header,
                                        FragmentIndexActivity activity) {
        super(header, activity);
        this.activity = activity;
        isShow=true;
    }

    public CommonVersionUpdateNetHelper(HeaderInterface header,
                                        FragmentIndexActivity activity, boolean isShow) {
        super(header, activity);
        this.activity = activity;
        this.isShow = isShow;
    }

    @Override
    public boolean isShowDialog() {
        return isShow;
    }

    @Override
    public HashMap<String, String> initParameter() {
        HashMap<String, String> parame = new HashMap<String, String>();
        // Reads the installed version from the activity. If that lookup throws, the fixed
        // Constant.VERSION is sent instead, so the request still carries a clientVersion.
        try {
            parame.put("clientVersion", Utils.getVersion(activity));
        } catch (Exception e) {
            parame.put("clientVersion", Constant.VERSION);
        }
        // userId is added only for a logged-in user, so an anonymous check sends just
        // clientVersion and city.
        if(UserHelper.getInstance(this.activity).isLogin()) {
            parame.put("userId", UserHelper.getInstance(this.activity).getUserId());
        }
        parame.put("city", Constant.CurrentCity);
        return parame;
    }

    @Override
    public Object getModel() {
        return new UpdateVersionBean();
    }

    @Override
    public Object initParser() {
        return null;
    }

    @Override
    public String initServerUrl() {
        return activity.getString(R.string.update_url);
    }

    @Override
    public void requestSuccess(Object arg0) {
        UpdateVersionBean updateVersionBean = (UpdateVersionBean) arg0;
        // A null bean is ignored silently. A non-null bean whose result is missing or not "0"
        // falls to the alert branch.
        if (null != updateVersionBean
                && updateVersionBean.getResult() != null
                && "0".equals(updateVersionBean.getResult())) {
            activity.initVersionDate(updateVersionBean);
        } else if (null != updateVersionBean) {
            activity.showSimpleAlertDialog(updateVersionBean.getMessage());
        }
    }

    @Override
    public void requestNetDataFail(ErrorInfo errorInfo) {
        // Only the network-failure path shows this fixed toast; server-side errors arrive through
        // requestSuccess instead.
        Toast.makeText(activity,"版本更新检测失败！",Toast.LENGTH_SHORT).show();
    }
}
