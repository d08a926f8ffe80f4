package com.ph;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

	/** J1: first launch locates, checks the version (an optional update is declined), then opens the guide. */
	@Test
	public void firstLaunchOpensGuide() {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		AlertDialog update = (AlertDialog) waitForDialog();
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 取消
		Intent next = waitForStarted(loading);
		assertEquals(GuidePageActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("上海", com.ph.common.Constant.CurrentCity);
	}
}
