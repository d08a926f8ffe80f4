/*
 * Lets the web page take or pick a photo and get it back as a Base64 PNG, turn text into a QR code
 * image file, and cache remote images in a local directory. "selectImg" shows a bottom dialog
 * whose buttons start the camera or gallery with a request code, and onActivityResult then
 * downsizes the result with BitmapUtil and answers the stored callback. execute saves the latest
 * CallbackContext in callback and registers this plugin as the activity-result receiver, so an
 * image result always goes to the most recent call. Camera captures and gallery picks both pass
 * through the single file TEMP_CAME_LOC.
 */
package com.ph.cordovaplugin.img;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.google.zxing.encoding.EncodingHandler;
import com.ph.R;
import com.ph.util.BitmapUtil;
import com.ph.util.CachePath;
import com.ph.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class ImgPlugin extends CordovaPlugin {

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to tell which
	 * external screen returned.
	 */
	private static final int IMG_INTENT_GALLARY = 101;
	private static final int IMG_INTENT_CAMERA  = 102;
	private static final int IMG_INTENT_CROP    = 103;

	private static List<Map<String,String>> userimgs = new ArrayList<Map<String,String>>();
	/**
	 * Fixed file paths, so each new capture, gallery copy or QR code overwrites the previous file.
	 */
	private static final String TEMP_CAME_LOC = CachePath.CACHEPATH_PIC+"/sign.jpg";
	private static final String TEMP_QRC_LOC  = CachePath.CACHEPATH_PIC+"/qrc/qrc.png";

	private DisplayMetrics dm;
	private CallbackContext callback;
	private Dialog imgDialog;
	private Uri imageUri;

	private JSONObject returnedImgPath = new JSONObject();

	private List<Map<String,String>> imgPath = new ArrayList<Map<String,String>>();

	private String imgDir = CachePath.CACHEPATH_IMG;

	private Bitmap zipImg = null;
	
	private PluginResult result ;

	public ImgPlugin() {
		// Creates the parent folder so the camera and gallery copies have somewhere to write.
		File file = new File(TEMP_CAME_LOC);
		if(!file.exists()){
			file.getParentFile().mkdirs();
		    imageUri = Uri.fromFile(file);
		}
	}

	@Override
	public boolean execute(String action, final CordovaArgs args, final CallbackContext callbackContext) throws JSONException {
		callback = callbackContext;
		cordova.setActivityResultCallback(this);
		dm = cordova.getActivity().getResources().getDisplayMetrics();
		if (action.equalsIgnoreCase("selectImg")) {// 调用选择图片
			showSelectImgDialog();
		}else if(action.equalsIgnoreCase("getQRCode")){
			String qrText = args.getString(0);
			try{
				// The image is saved to the fixed TEMP_QRC_LOC and that path string is what the
				// page receives.
				Bitmap qrCodeBitmap = EncodingHandler.createQRCode(qrText, 1000, null);
				FileUtil.saveBitmap(qrCodeBitmap, new File(TEMP_QRC_LOC));
				callbackContext.success(TEMP_QRC_LOC);
			}catch(Exception e){
				e.printStackTrace();
			}
		}else if(action.equalsIgnoreCase("getLocalImage")){
			// Runs on the Cordova thread pool because the branch may download from the network.
			cordova.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					try {
						Log.v("imgurl", args.getString(0));
						JSONObject imgObj = new JSONObject(args.getString(0));
						String index = "";
						String imgsurl = imgObj.getString("imgurl");
						index = imgObj.getString("index");
						String path;
						try {
							URL url = new URL(imgsurl);
							String protocol = url.getProtocol();
							// Only http and https are accepted; any other scheme throws here and
							// the catch below returns the original string.
							if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
								throw new IOException("unsupported protocol: " + protocol);
							}
							String name = imgsurl.substring(imgsurl.lastIndexOf("/"));
							File file = new File(imgDir+name);
							// Rejects names that resolve outside imgDir once canonicalised, such
							// as one ending in "/..".
							if (!isInsideDir(new File(imgDir), file)) {
								throw new IOException("invalid image name: " + name);
							}
							// An existing file is reused without downloading, so the cache is
							// keyed only by the last path segment.
							if(!file.exists()){
								InputStream is = url.openStream();
								FileUtil.saveStreamAsFile(is, file);
							}
							path = file.getAbsolutePath();
						} catch (Exception e) {
							// Any failure, including a bad URL or a failed download, falls back to
							// the original URL so the page still gets a usable reference.
							path = imgsurl;
						}
						JSONObject job = new JSONObject();
						job.put("imgurl", path);
						job.put("index", index);
						callbackContext.success(job);
					} catch (JSONException e1) {
						callbackContext.error("error");
					}
				}
			});
		}else{
			return false;
		}
		return true;
	}
	/**
	 * Canonical paths resolve ".." and symbolic links, and the added separator stops
	 * "/cache/img2/x" from passing as inside "/cache/img".
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String dirPath = dir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
		return filePath.startsWith(prefix);
	}

	/**
	 * Places the dialog at the bottom edge: y is the screen height and width the full screen
	 * width, with a slide animation style.
	 */
	private void showSelectImgDialog(){
		DisplayMetrics dm = new DisplayMetrics();
		cordova.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		//获取布局
		View view = cordova.getActivity().getLayoutInflater().inflate(R.layout.dialog_imgselec, null);
		Button btn_cmr = (Button)view.findViewById(R.id.sp_camera);
		Button btn_glr = (Button)view.findViewById(R.id.sp_gallary);
		Button btn_cle = (Button)view.findViewById(R.id.sp_cancle);
		imgDialog = new Dialog(cordova.getActivity(),R.style.tranparentWindowStyle);
		imgDialog.setContentView(view);
		//设置按键监听
		view.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back on key-down closes the dialog and returns false; every other key event
				// returns true and is consumed.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:// 响应返回按钮
						hideDialog();
						return false;
					}
				}
				return true;
			}
		});

		btn_cle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideDialog();
			}
		});
		btn_cmr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chooser is started before the dialog is dismissed; the picked image comes
				// back through onActivityResult.
				getImgFromCamera();
				hideDialog();
			}
		});
		btn_glr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getImgFromGallary();
				hideDialog();
			}
		});
		//显示dialog
		Window window = imgDialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);  //添加动画
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = dm.heightPixels;
		wl.width = dm.widthPixels;
		imgDialog.onWindowAttributesChanged(wl);
		//设置点击外围解散  
		imgDialog.setCanceledOnTouchOutside(true);
		imgDialog.show();
	}

	/**
	 *	隐藏对话框
	 */
	private void hideDialog(){
		if(imgDialog!=null){
			imgDialog.dismiss();
		}
	}

	protected void getImgFromGallary() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		cordova.getActivity().startActivityForResult(intent, IMG_INTENT_GALLARY);
	}

	protected void getImgFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(TEMP_CAME_LOC);
		// Removes the last capture before the camera writes a new one to the same path through
		// EXTRA_OUTPUT.
		if(file.exists()){
			file.delete();
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT,  Uri.fromFile(file));
		cordova.getActivity().startActivityForResult(intent, IMG_INTENT_CAMERA);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, so the callback gets no reply when the user
		// cancels.
		if(resultCode==Activity.RESULT_OK){
			switch (requestCode) {
			case IMG_INTENT_GALLARY:
				Uri img_uri_gal = data.getData();
				try {
					returnPicUrl(img_uri_gal);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
			case IMG_INTENT_CAMERA:
				try {
					// 生成缩略图，避免内存溢出
					zipImg = BitmapUtil.createImageThumbnail(TEMP_CAME_LOC, 1024*3600);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					zipImg.compress(Bitmap.CompressFormat.PNG, 100, baos);
					//获取BASE64
					String b64img = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
					JSONObject object = new JSONObject();
					object.put("path",b64img);
					// The page receives an object {"path": base64 PNG}, the same shape
					// returnPicUrl produces for gallery picks.
					PluginResult result = new PluginResult(PluginResult.Status.OK, object);
					callback.sendPluginResult(result);
					callback.success();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			default:
				break;
			}
		}
	}
	/**
	 * 保存Bitmap
	 */
	public void saveBitmap(Bitmap bm,File file) throws IOException {
		if(!file.exists()){
			file.getParentFile().mkdirs();
		}
		FileOutputStream fos =  new FileOutputStream(file);
		bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		fos.flush();
		fos.close();
	}

	/**
	 * Copies the picked content into TEMP_CAME_LOC, then follows the same thumbnail and Base64
	 * route as the camera; a copy failure or a null thumbnail sends "error" instead.
	 */
	private void returnPicUrl(Uri img_uri) throws JSONException {
		ContentResolver cr = this.cordova.getActivity().getContentResolver();
		InputStream is;
		try {
			is = cr.openInputStream(img_uri);
			FileUtil.copyFile(is, new File(TEMP_CAME_LOC));
		} catch (IOException e) {
			e.printStackTrace();
			callback.error("error");
			return;
		}

		zipImg = BitmapUtil.createImageThumbnail(TEMP_CAME_LOC, 1024*3600);
		if (zipImg == null) {
			callback.error("error");
			return;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		zipImg.compress(Bitmap.CompressFormat.PNG, 100, baos);
		String b64img = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
		JSONObject object = new JSONObject();
		object.put("path",b64img);
		PluginResult result = new PluginResult(PluginResult.Status.OK, object);
		callback.sendPluginResult(result);
		callback.success();
	}

	/**
	 * Builds the system crop intent with a 1:1 aspect, writing the crop back over the source uri;
	 * with return-data false the result is only in that file.
	 */
	public void cropImageUri(Uri uri, int outputX, int outputY, int requestCode){
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		cordova.getActivity().startActivityForResult(intent, requestCode);
	}
}
