/*
 * Static entry point that returns the shared Sina or RenRen Login singleton, which each
 * getInstance rebinds to the given activity.
 */
package com.ph.weblogin;

import android.app.Activity;

import com.ph.webloginimpl.RenRenLoginImpl;
import com.ph.webloginimpl.SinaLoginImpl;

public class LoginFactory {
	private LoginFactory() {

	}

	public static Login getSinaInstance(Activity activity) {
		return SinaLoginImpl.getInstance(activity);
	}

	public static Login getRenRenInstance(Activity activity) {
		return RenRenLoginImpl.getInstance(activity);
	}
}
