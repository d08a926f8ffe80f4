/*
 * Keeps one shared instance that shows a centered toast. The toast displays the given text
 * preceded by a check-mark image.
 */
package com.ph.common;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ph.R;

public class CommonToast {
    private Context context;
    private static CommonToast commonToast;
    private Toast toast;
 
    private CommonToast(Context context) {
        this.context = context;
    }
 
    /**
     * The first context passed in is kept for every later call. Contexts passed afterwards are
     * ignored.
     */
    public static CommonToast getInstance(Context context) {
        if (commonToast == null) {
        	commonToast = new CommonToast(context);
        }
		return commonToast;
    }
 
    public void showToast(String str) {
    	if(str!=null){
    		// A null string shows nothing. Otherwise a space is put before the text.
    		toast = Toast.makeText(context, " "+str, 1500);
    		toast.setGravity(Gravity.CENTER, 0, 0);
    		LinearLayout toastView = (LinearLayout) toast.getView();
    		ImageView imageCodeProject = new ImageView(context);
    		imageCodeProject.setImageResource(R.drawable.success_gou);
    		if (toastView != null) { // text toasts have no view from API 30 on
    			// Inserting at index 0 places the image before the toast's text.
    			toastView.addView(imageCodeProject, 0);
    		}
            toast.show();
    	}
    }
}
