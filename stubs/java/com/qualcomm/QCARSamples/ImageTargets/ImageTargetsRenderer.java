/* Stand-in for the Vuforia (QCAR) ImageTargets sample renderer: tells the listener when the
 * tracker has identified the image target. */
package com.qualcomm.QCARSamples.ImageTargets;

public class ImageTargetsRenderer {
	public interface OnImageIdentified {
		void onImageIdentified();
	}

	private OnImageIdentified onImageIdentified;

	public void setOnImageIdentified(OnImageIdentified listener) {
		onImageIdentified = listener;
	}

	void imageIdentified() {
		if (onImageIdentified != null) {
			onImageIdentified.onImageIdentified();
		}
	}
}
