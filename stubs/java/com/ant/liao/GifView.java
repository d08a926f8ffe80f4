/* Stand-in for the GifView library's com.ant.liao.GifView: a View that decodes a GIF with
 * android.graphics.Movie and plays it once showAnimation() is called; where Movie cannot decode
 * the data it shows the first frame as a still picture. */
package com.ant.liao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifView extends View {
	private Movie movie;
	private Bitmap still;
	private boolean animating;
	private long start;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Reads the whole stream and closes it. */
	public void setGifImage(InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		try {
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
		} catch (IOException e) {
			return;
		}
		byte[] data = out.toByteArray();
		movie = Movie.decodeByteArray(data, 0, data.length);
		still = movie == null ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
		start = 0;
		requestLayout();
		invalidate();
	}

	public void showAnimation() {
		animating = true;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int w = movie != null ? movie.width() : still != null ? still.getWidth() : 0;
		int h = movie != null ? movie.height() : still != null ? still.getHeight() : 0;
		setMeasuredDimension(resolveSize(w, widthSpec), resolveSize(h, heightSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie != null) {
			long now = SystemClock.uptimeMillis();
			if (start == 0) {
				start = now;
			}
			int duration = movie.duration();
			movie.setTime(animating && duration > 0 ? (int) ((now - start) % duration) : 0);
			movie.draw(canvas, 0, 0);
			if (animating) {
				postInvalidateDelayed(100);
			}
		} else if (still != null) {
			canvas.drawBitmap(still, 0, 0, null);
		}
	}
}
