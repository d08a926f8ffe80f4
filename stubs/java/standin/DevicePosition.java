/* Not an SDK class: the device position that the location stand-ins (Baidu com.baidu.location,
 * AMap com.amap.api.location and com.amap.mapapi.location) report. The position comes from system
 * property ph.location ("lat,lng", default Shanghai), the city from ph.city (default 上海); fixes
 * are delivered on the main looper. */
package standin;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

public final class DevicePosition {

	private DevicePosition() {
	}

	/** A fresh fix at the set position, named after the provider asked for. */
	public static Location fix(String provider) {
		String[] p = System.getProperty("ph.location", "31.2304,121.4737").split(",");
		Location l = new Location(provider);
		l.setLatitude(Double.parseDouble(p[0].trim()));
		l.setLongitude(Double.parseDouble(p[1].trim()));
		l.setAccuracy(30);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	public static String city() {
		return System.getProperty("ph.city", "上海");
	}

	public static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
