/*
 * Shows a route on an AMap map from the user's last stored position to a destination passed in the
 * intent extras, along with the route's distance and its turn-by-turn steps. init() reads the
 * start point from the "userinfo" preferences, builds the shared FromAndTo and sends a driving
 * search. Results come back through onDriveRouteSearched or onWalkRouteSearched, which redraw the
 * map, format the distance and rebuild the step list that the "more" view hands to
 * StepListActivity. A failed or empty driving search falls back to a walking search, and both the
 * radio group and a 30-second handler loop re-run the search for the selected mode.
 */
package com.ph.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.InfoWindowAdapter;
import com.amap.api.maps2d.AMap.OnCameraChangeListener;
import com.amap.api.maps2d.AMap.OnMarkerClickListener;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.overlay.DrivingRouteOverlay;
import com.amap.api.maps2d.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.RouteSearch.DriveRouteQuery;
import com.amap.api.services.route.RouteSearch.FromAndTo;
import com.amap.api.services.route.RouteSearch.OnRouteSearchListener;
import com.amap.api.services.route.RouteSearch.WalkRouteQuery;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.ph.R;
import com.ph.util.SystemBarTintManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives route search results, supplies marker info windows and acts as the Callback of
 * mhandler; the marker-click and message callbacks do nothing and return false.
 */
public class RouteLineActivity extends Activity implements OnRouteSearchListener, InfoWindowAdapter, OnMarkerClickListener, Callback {
	private RouteSearch routeSearch;
	/**
	 * poiSearchStart is changed in place by the refresh loop, while poiSearchEnd stays fixed after
	 * init().
	 */
	private LatLonPoint poiSearchStart, poiSearchEnd;
	/**
	 * Endpoints read by every search in this class, rebuilt whenever the start point is refreshed.
	 */
	private FromAndTo fromAndTo;
	private RadioGroup rg_routetype;
	private Bundle bundle;
	private TextView iv_more;
	/**
	 * Instruction texts of the route drawn most recently, one {"step": ...} object per step,
	 * replaced on each successful search.
	 */
	private JSONArray stepArray;
	private MapView mapView;
	private AMap aMap;
	protected SharedPreferences sp_user;
	private Dialog dialog_loading;
	private WalkRouteResult walkRouteResult;
	private DriveRouteResult driveRouteResult;
	private Handler mhandler;
	/**
	 * Formatted distance of the latest route, shown in the destination info window; it stays "0"
	 * until a search succeeds.
	 */
	private String dist="0";
	private LatLng latLng_s, latLng_e;
	/**
	 * A single MarkerOptions object, reused for the destination marker each time the map is
	 * redrawn.
	 */
	private MarkerOptions mp_e = new MarkerOptions();
	 protected SystemBarTintManager mTintManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mhandler must exist before init(), which posts the refresh loop on it.
		mhandler=new Handler(this);
		sp_user=getSharedPreferences("userinfo",MODE_PRIVATE);
		setContentView(R.layout.activity_routeline);
		// The dialog must exist before init() shows it, because showLoadingDialog does nothing
		// while it is null.
		initLoadingDialog();
		// FLAG_TRANSLUCENT_STATUS exists only from API 19, hence the version check.
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}
		mTintManager = new SystemBarTintManager(this);
		mTintManager.setStatusBarDarkMode(true, this);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.statusbartint);
		mapView = (MapView) findViewById(R.id.map_navi);
		// The MapView must receive onCreate before init() calls getMap().
		mapView.onCreate(savedInstanceState);
		init();
		initView();
	}
	
	
    @TargetApi(19)
    protected void setTranslucentStatus(boolean on) {
      Window win = getWindow();
      android.view.WindowManager.LayoutParams winParams = win.getAttributes();
      final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
      // Sets or clears only the translucent-status bit and leaves the other window flags as they
      // were.
      if (on) {
          winParams.flags |= bits;
      } else {
          winParams.flags &= ~bits;
      }
      win.setAttributes(winParams); 
  }

	private void setTargetRestMark(){		
		// Runs after aMap.clear() has removed the markers, so the destination marker is added
		// again; the 0.5/0.5 anchor centres the icon on the point.
		mp_e.icon(BitmapDescriptorFactory.fromResource(R.drawable.pizzahut_hut));
		mp_e.position(latLng_e);
		mp_e.anchor(0.5f, 0.5f);
		aMap.addMarker(mp_e);
	}
	
	private void initLoadingDialog(){
		// Built once here; showLoadingDialog and dismissLoadingDialog only toggle it.
		dialog_loading=new Dialog(this,R.style.tranparentWindowStyle);
		dialog_loading.setContentView(R.layout.view_loading);
		Window window = dialog_loading.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		dialog_loading.onWindowAttributesChanged(wl);
		// Touches outside do not close the dialog, and dismissLoadingDialog is called only from
		// onDriveRouteSearched.
		dialog_loading.setCanceledOnTouchOutside(false);
	}
	
	public void showLoadingDialog(){
		if(dialog_loading!=null){
			dialog_loading.show();
		}
	}
	
	public void dismissLoadingDialog(){
		// The isShowing check makes the repeated dismissals, one per driving result, harmless.
		if(dialog_loading!=null&&dialog_loading.isShowing()){
			dialog_loading.dismiss();
		}
	}

	/**
	 * 初始化顶部信息和交通方式选择
	 */
	private void initView() {
		iv_more=(TextView)findViewById(R.id.iv_more);
		rg_routetype = (RadioGroup) findViewById(R.id.rg_routetype);
		// Picking a mode sends a new search whose result redraws the map through the matching
		// callback; any other id sends nothing.
		rg_routetype.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_drive:
					routeSearch.calculateDriveRouteAsyn(new DriveRouteQuery(fromAndTo, 0, null,
							null, ""));
					break;
				case R.id.rb_walk:
					routeSearch.calculateWalkRouteAsyn(new WalkRouteQuery(fromAndTo, 0));
					break;

				default:
					break;
				}
			}
		});
	}

	/**
	 * 初始化
	 */
	private void init() {
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
		
		// Coordinates are stored as strings, so a missing key gives 0, and a value that is not a
		// number makes parseDouble throw.
		double lat_s = Double.parseDouble(sp_user.getString("lat", "0"));
		double lng_s = Double.parseDouble(sp_user.getString("lng", "0"));
		poiSearchStart = new LatLonPoint(lat_s, lng_s);
		
		// The map is fetched and configured only once.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.getUiSettings().setZoomControlsEnabled(false);
			aMap.setOnCameraChangeListener(new OnCameraChangeListener() {
				
				@Override
				public void onCameraChangeFinish(CameraPosition cameraPosition) {
					
				}
				
				@Override
				public void onCameraChange(CameraPosition cameraPosition) {
					
				}
			});
		}
		aMap.getUiSettings().setScaleControlsEnabled(false);
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		// Centres on the start point and then zooms to level 10; the route overlay later zooms
		// again to fit the path.
		aMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(lat_s, lng_s)));
		aMap.animateCamera(CameraUpdateFactory.zoomTo(10));
		latLng_s = new LatLng(lat_s, lng_s);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMarkerClickListener(this);
		
		// Besides "lat" and "lng" here, getInfoWindow reads "storeName", "storeAddr" and
		// "signCount" from these extras. Without extras, the destination defaults to 0,0.
		bundle = this.getIntent().getExtras();
		
		double lat_e=0,lng_e=0;
		if(bundle!=null){
			lat_e=bundle.getDouble("lat");
			lng_e=bundle.getDouble("lng");
		}
		poiSearchEnd = new LatLonPoint(lat_e, lng_e);
		fromAndTo = new FromAndTo(poiSearchStart, poiSearchEnd);
		latLng_e = new LatLng(lat_e, lng_e);

		// The dialog stays up until onDriveRouteSearched runs.
		showLoadingDialog();
		initDriveSearch();
		// Every 30 seconds refresh the start point and recompute the selected route type
		Runnable crRunnable=new Runnable() {
			
			@Override
			public void run() {
				// Reads the preferences again, so a position saved since the last pass is picked
				// up.
				double lat_s = Double.parseDouble(sp_user.getString("lat", "0"));
				double lng_s = Double.parseDouble(sp_user.getString("lng", "0"));
				poiSearchStart.setLatitude(lat_s);
				poiSearchStart.setLongitude(lng_s);
				
				// A new FromAndTo is built, so both the next query and later radio changes use the
				// refreshed start.
				fromAndTo = new FromAndTo(poiSearchStart, poiSearchEnd);
				// Only the selected mode is searched; with no button checked nothing is sent, but
				// the loop keeps running.
				int buttonId = rg_routetype.getCheckedRadioButtonId();
				switch (buttonId) {
				case R.id.rb_drive:
					routeSearch.calculateDriveRouteAsyn(new DriveRouteQuery(fromAndTo, 0, null,
							null, ""));
					break;
				case R.id.rb_walk:
					routeSearch.calculateWalkRouteAsyn(new WalkRouteQuery(fromAndTo, 0));
					break;

				default:
					break;
				}
				// The runnable re-posts itself, so the refresh repeats every 30 seconds until
				// onDestroy clears mhandler.
				mhandler.postDelayed(this, 30000);
			}
		};
		mhandler.postDelayed(crRunnable, 30000);
	}
	
	/**
	 * 初始化查询驾车路线
	 */
	private void initDriveSearch(){
		// Driving is always the first mode searched, whichever radio button starts out checked.
		routeSearch.calculateDriveRouteAsyn(new DriveRouteQuery(fromAndTo, 0, null,
				null, ""));
	}


	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		// Stops the 30-second refresh loop before the activity and the map are torn down.
		mhandler.removeCallbacksAndMessages(null);
		super.onDestroy();
		mapView.onDestroy();
	}

	public void goBack(View v) {
		finish();
	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		// Runs on every driving result, whether it succeeded or failed.
		dismissLoadingDialog();
		// An rCode of 0 is treated as success; any other code, or a null map, leads to the walking
		// fallback below.
		if (rCode == 0&&aMap!=null&&mapView!=null&&this!=null) {
			if (result != null && result.getPaths() != null && result.getPaths().size()>0&&mapView!=null) {
				// Removes the previous route overlay and all markers before the new route is
				// drawn.
				aMap.clear();
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						setTargetRestMark();					
					}
				}, 500);
								
				// Only the first path is used. For 2345 m, 2345/1000 = 2 and (2345 % 1000)/100 =
				// 3, giving "2.3公里"; the decimal is truncated, not rounded, and exactly 1000 m
				// falls into the metres branch as "1000米".
				float distance=result.getPaths().get(0).getDistance();
				if(distance>1000){
					dist=(int)distance/1000+"."+((int)distance%1000)/100+"公里";
				}else{
					dist=(int)distance+"米";
				}
				
				driveRouteResult = result;
				final DrivePath drivePath = driveRouteResult.getPaths().get(0);
				List<DriveStep> steps = drivePath.getSteps();
				// Rebuilt from scratch for each new route; a step whose JSON put fails is only
				// logged.
				stepArray=new JSONArray();
				for(int i=0;i<steps.size();i++){
					try {
						stepArray.put(i, new JSONObject().put("step", steps.get(i).getInstruction()));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The listener reads the stepArray field at click time, so it sends the latest
				// step list as the "array" extra.
				iv_more.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Bundle bundle=new Bundle();
						bundle.putString("array",stepArray.toString());
						Intent intent=new Intent(RouteLineActivity.this,StepListActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
				
				try{
					// Overlay errors are only logged, so the distance text and the step list
					// remain usable.
					DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
						this, aMap, drivePath,
						driveRouteResult.getStartPos(),
						driveRouteResult.getTargetPos());
					drivingRouteOverlay.removeFromMap();
					drivingRouteOverlay.addToMap();
					drivingRouteOverlay.zoomToSpan();
				}catch(Exception e){
					e.printStackTrace();
				}
					
				
			} else {
				// An empty result is handled like a failure: a walking search is sent and a toast
				// recommends walking.
				new Handler().post(new Runnable() {
					
					@Override
					public void run() {
						routeSearch.calculateWalkRouteAsyn(new WalkRouteQuery(fromAndTo, 0));
						Toast.makeText(RouteLineActivity.this, "无可用路线,推荐步行", Toast.LENGTH_SHORT).show();
					}
				});				
			}
		} else {
			new Handler().post(new Runnable() {
				
				@Override
				public void run() {
					routeSearch.calculateWalkRouteAsyn(new WalkRouteQuery(fromAndTo, 0));
					Toast.makeText(RouteLineActivity.this, "无可用路线,推荐步行", Toast.LENGTH_SHORT).show();
				}
			});
		}

	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
		// Same checks and drawing as the driving callback, but it neither dismisses the dialog nor
		// sends a fallback search; a failed walk only shows a toast recommending driving.
		if (rCode == 0&&aMap!=null&&mapView!=null&&this!=null) {
			if (result != null && result.getPaths() != null&&result.getPaths().size()>0&&mapView!=null) {
				aMap.clear();
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						setTargetRestMark();					
					}
				}, 500);
				
				// Uses the same truncating format as the driving case; for example, 850.7 m gives
				// "850米".
				float distance=result.getPaths().get(0).getDistance();
				if(distance>1000){
					dist=(int)distance/1000+"."+((int)distance%1000)/100+"公里";
				}else{
					dist=(int)distance+"米";
				}
				
				
				walkRouteResult = result;
				final WalkPath walkPath = walkRouteResult.getPaths().get(0);
				List<WalkStep> steps = walkPath.getSteps();
				stepArray=new JSONArray();
				for(int i=0;i<steps.size();i++){
					try {
						stepArray.put(i, new JSONObject().put("step", steps.get(i).getInstruction()));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				iv_more.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Bundle bundle=new Bundle();
						bundle.putString("array",stepArray.toString());
						Intent intent=new Intent(RouteLineActivity.this,StepListActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
				try{
				WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(this, aMap, walkPath,
						walkRouteResult.getStartPos(), walkRouteResult.getTargetPos());
				walkRouteOverlay.removeFromMap();
				walkRouteOverlay.addToMap();
				walkRouteOverlay.zoomToSpan();
				}catch(Exception e){
					e.printStackTrace();
					
				}
			}else{
				new Handler().post(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(RouteLineActivity.this, "无可用路线,推荐驾车", Toast.LENGTH_SHORT).show();
					}
				});   											
			}
		}else{
			new Handler().post(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(RouteLineActivity.this, "无可用路线,推荐驾车", Toast.LENGTH_SHORT).show();
				}
			});      		
		}
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		View view = null;
		// The destination marker is recognised by exact coordinate equality with poiSearchEnd; it
		// is filled from the extras and the latest dist.
		if (marker.getPosition().latitude == poiSearchEnd.getLatitude() && marker.getPosition().longitude == poiSearchEnd.getLongitude()) {
			view=getLayoutInflater().inflate(R.layout.popview_signpop, null);
			TextView tv_storeName=(TextView)view.findViewById(R.id.storename);
			TextView tv_storeAddr=(TextView)view.findViewById(R.id.address);
			TextView tv_signCount=(TextView)view.findViewById(R.id.signcount);
			TextView tv_dis=(TextView)view.findViewById(R.id.dis);			
			tv_storeName.setText(bundle.getString("storeName"));	
			tv_dis.setText(dist);
			// Shows the sign-in count between the "已签到:" prefix and the "人" suffix.
			tv_signCount.setText("已签到:"+bundle.getString("signCount")+"人");
			tv_storeAddr.setText(bundle.getString("storeAddr"));
		} else if (marker.getPosition().latitude == poiSearchStart.getLatitude() && marker.getPosition().longitude == poiSearchStart.getLongitude()) {
			// For the start point, only a title is set and no custom view is returned.
			marker.setTitle("当前位置");
		}
		return view;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {	
		// Returning false does not consume the click, so the map's own marker handling still runs.
		return false;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// mhandler is used only to run posted runnables; no messages are handled here.
		return false;
	}

}
