/*
 * A concrete class whose call(Bitmap) body is empty, so calling it has no effect.
 */
package com.ph.bitmaptools;

import android.graphics.Bitmap;

public class CallBack {
    public void call(Bitmap bmp){
    }

}
