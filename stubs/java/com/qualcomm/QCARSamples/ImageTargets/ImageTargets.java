/* Stand-in for the Vuforia (QCAR) ImageTargets sample activity the quiz is built on. With no
 * camera here, the camera view is a black view; each resume starts "tracking": the render view
 * is put up (updateRenderView), then the renderer reports the image target as identified, both
 * posted on the main looper. */
package com.qualcomm.QCARSamples.ImageTargets;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

public class ImageTargets extends Activity {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ImageTargetsRenderer mRenderer;
	private View mCameraView;

	private final Runnable identify = new Runnable() {
		public void run() {
			if (mRenderer != null) {
				mRenderer.imageIdentified();
			}
		}
	};

	private final Runnable startTracking = new Runnable() {
		public void run() {
			updateRenderView();
			// after what updateRenderView has queued, as a target is seen after the view is up
			handler.post(identify);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCameraView = new View(this);
		mCameraView.setBackgroundColor(Color.BLACK);
	}

	public void setmRenderer(ImageTargetsRenderer renderer) {
		mRenderer = renderer;
	}

	/** Puts the camera view up; subclasses add their overlays after it. */
	public void updateRenderView() {
		if (mCameraView.getParent() == null) {
			addContentView(mCameraView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.post(startTracking);
	}

	@Override
	protected void onPause() {
		handler.removeCallbacks(startTracking);
		handler.removeCallbacks(identify);
		super.onPause();
	}
}
