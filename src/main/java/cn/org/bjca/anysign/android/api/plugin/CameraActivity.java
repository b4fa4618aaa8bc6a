/*
 * Either lets the user pick an image through the system picker and copies it to the output path
 * from the intent, or builds a landscape camera screen in code, takes a picture after autofocus,
 * shows a rotated review screen with optional face detection, and writes the accepted shot as JPEG
 * to that path. Outcomes go both to setResult and to the callback kept in CameraCallbackHolder.
 * Accelerometer readings pass through OrientationManager into currentOrientation, which turns the
 * on-screen controls and sets how the photo is rotated. A shot taken while held in portrait
 * requests a portrait orientation and expects a rebuild; the bitmap travels through the static
 * savedPhoto and onCreate restores the review screen from it. ConfigManager is pointed at this
 * activity in onCreate and gets its earlier context back in finish.
 */
package cn.org.bjca.anysign.android.api.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.FaceDetector;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.core.domain.AnySignBuild;
import cn.org.bjca.anysign.android.api.exceptions.AnySignLogger;
import cn.org.bjca.anysign.android.api.exceptions.FileManager;
import cn.org.bjca.anysign.android.api.plugin.PUI.DialogProgressAsyncTask;
import cn.org.bjca.anysign.android.api.plugin.PUI.ZoomImageView;
import cn.org.bjca.anysign.android.api.plugin.bean.Constants;
import cn.org.bjca.anysign.android.api.plugin.bean.TipsConfig;
import cn.org.bjca.anysign.android.api.plugin.face.AnySignFaceDetector;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.CameraCallbackHolder;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.CameraCoverBase;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.CameraManager;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface.CameraCallback;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.OrientationManager;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Preview;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the accelerometer listener in onResume and removes itself in onPause, so
 * orientation tracking runs only while the activity is in front.
 */
public class CameraActivity extends Activity implements SensorEventListener {
	/**
	 * Intent extra keys read by getBundles. The config key is an int that is written back into the
	 * saved state. The operation type picks camera (1) or gallery (2); any other value cancels at
	 * once.
	 */
	public static final String BUNDLE_PHOTO_CONFIG_KEY = "BUNDLE_PHOTO_CONFIG_KEY";
	public static final String BUNDLE_OPER_TYPE = "BUNDLE_OPER_TYPE";

	/**
	 * Keys for the state Bundle written in onSaveInstanceState. The restore branch of onCreate
	 * reads the camera id, buffer location, orientation and preview flag back from it.
	 */
	private static final String BUNDLE_CAMERA_ID = "BUNDLE_CAMERA_ID";
	private static final String BUNDLE_PREVIEW_IMAGE = "BUNDLE_PREVIEW_IMAGE";
	private static final String BUNDLE_IMAGE_BUFFER_LOCATION = "BUNDLE_IMAGE_BUFFER_LOCATION";
	private static final String BUNDLE_ORIENTATION = "BUNDLE_ORIENTATION";
	private static final String IS_PREVIEW_SAVED = "IS_PREVIEW_SAVED";

	public static final int BUNDLE_OPER_TYPE_PHOTO = 1;
	public static final int BUNDLE_OPER_TYPE_GALLERY = 2;

	/**
	 * Context for every view built in code and for the progress dialog task, which run inside
	 * anonymous classes.
	 */
	private Activity app = this;
	private Preview preview;
	/**
	 * Refreshed from the Preview in setPreviewConfig once the camera opens. pauseCameraAndPreview
	 * looks up its facing to decide on the extra 180 degree turn.
	 */
	private int camId = 0;
	private FrameLayout shootRoot;
	private RelativeLayout previewRoot;
	private int config_id;
	/**
	 * Destination file path taken from MediaStore.EXTRA_OUTPUT. The gallery branch copies the
	 * chosen file here, and the camera branch writes its JPEG here.
	 */
	private String bufferLoc;

	/**
	 * View ids given to views built in code and looked up again with findViewById. Ids must stay
	 * distinct within each of the two layouts, because a clash would return the wrong view.
	 */
	private static final int id_shoot_preview_image = 0x1;
	private static final int id_shoot_preview_menu = 0x2;
	private static final int id_shoot_preview_ok = 0x3;
	private static final int id_shoot_preview_redo = 0x4;
	private static final int id_surfaceView = 0x5;
	private static final int id_shoot = 0x6;
	private static final int id_close = 0x10;
	private static final int id_controllor = 0x11;
	private static final int id_camSwitcher = 0x12;
	private static final int id_tipsmsg = 0x9;

	/**
	 * Request code that onActivityResult checks before treating the returned data as a picked
	 * image.
	 */
	public static final int REQUEST_CODE_GALLERY = 0x63;
	private PhotoObj config;
	/**
	 * Written into the saved state. When true, the next onCreate skips camera setup and rebuilds
	 * the review screen from savedPhoto.
	 */
	private boolean isPreviewSaved = false;
	/**
	 * Last decoded shot. pauseCameraAndPreview recycles it after rotating, which is why
	 * onSaveInstanceState checks isRecycled before handing it on.
	 */
	private Bitmap photoTmp;
	// The photo handed to the instance rebuilt for a turn: a saved-state Bundle can't carry a
	// full-size bitmap.
	private static Bitmap savedPhoto;

	private Sensor mAccSenser;
	private SensorManager mSensorManager;
	private OrientationManager mOrientationManager;
	/**
	 * Shutter guard. A tap sets it, and it is cleared once the picture callback runs, after the
	 * JPEG is written, or on reshoot, so repeated taps do not start a second capture. With
	 * autofocus it takes the value autoFocus returns.
	 */
	private boolean lock = false;
	/**
	 * Doubles as the face capacity passed to android.media.FaceDetector and as the count it found.
	 * initPreview resets it to 1 before each shooting session.
	 */
	private int maxDetectedFaces = 1;
	/**
	 * Set after detection when no face was found and the config forces a reject. The zero-face
	 * dialog then returns to shooting instead of leaving the photo to be saved.
	 */
	private boolean onInterceptRejected = false;

	/**
	 * Quarter-turn index reported by OrientationManager, 0 to 3. Multiplied by 90 it gives the
	 * photo rotation and the control animation angles. reInit sets it to 153 so that
	 * setUiOrientation skips the first change after a reshoot.
	 */
	private int currentOrientation = 0;
	/**
	 * False while the review screen is up, so tilting the device does not change the orientation
	 * the photo was rotated with. initPreview and reInit set it back.
	 */
	private boolean receiveScreenChangeEvent = true;

	/**
	 * Bit set in flags by the first accelerometer event. From then on, readings are forwarded to
	 * OrientationManager.
	 */
	private static final int ACC_GAINED = 0x01;
	private int flags = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A rebuild that carries IS_PREVIEW_SAVED comes from the turn requested in
		// needToSwitchOrientation, so the review screen is restored instead of reopening the
		// camera.
		if (isPreviewSaved(savedInstanceState)) {
			// requestWindowFeature has to run before any content view is set, which is why both
			// branches call it before building a layout.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// The photo config comes from the CameraManager singleton, not from the Bundle. The
			// requested orientation is left as the portrait mode asked for before the rebuild.
			config = CameraManager.getInstance(this).getPhotoConfig();
			camId = savedInstanceState.getInt(BUNDLE_CAMERA_ID);
			currentOrientation = savedInstanceState.getInt(BUNDLE_ORIENTATION);
			// The static is read and cleared at once, so it holds no bitmap beyond this hand-over.
			// Without a photo, no layout is set here.
			Object tmp = savedPhoto;
			savedPhoto = null;
			this.bufferLoc = savedInstanceState.getString(BUNDLE_IMAGE_BUFFER_LOCATION);
			if (null != tmp)
				pauseCameraAndPreview((Bitmap) tmp);
			this.isPreviewSaved = false;
		} else {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// The camera screen is locked to landscape. saveContext here pairs with restoreContext
			// in finish, and ConfigManager works against this activity until then.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			ConfigManager.getInstance().saveContext();
			ConfigManager.getInstance().setContext(this);
			// getBundles may already have finished the activity for an unknown operation type;
			// sensors are still set up afterwards.
			getBundles();
			initSensors();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is honoured only when the config allows cancel, and it then reports failure to the
		// shared callback first. Every other key, and Back when not cancelable or with no config,
		// is consumed by returning true.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (null != config && config.cancelable) {
				setCallbackRes(false);
				return super.onKeyDown(keyCode, event);
			} else {
				return true;
			}
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		this.bufferLoc = null;
		this.config = null;
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A picked image is recognised by a data URI. The result code itself is not checked, so a
		// cancelled picker lands in the else branch because it returns no data.
		if (requestCode == REQUEST_CODE_GALLERY && null != data && null != data.getData()) {
			Uri uri = data.getData();
			// Resolves the content URI to a file path through the MediaStore DATA column of the
			// first row. A missing cursor or an empty result leaves the path null and counts as
			// failure.
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor actualimagecursor = this.getContentResolver().query(uri, proj, null, null, null);
			String img_path = null;
			if (null != actualimagecursor) {
				if (actualimagecursor.moveToFirst())
					img_path = actualimagecursor.getString(0);
				actualimagecursor.close();
			}
			// Success needs both a path and a successful copy to bufferLoc. The result code and
			// the shared callback report the outcome, then the activity finishes.
			if (null != img_path && FileManager.copyRes(img_path, bufferLoc)) {
				setResult(Activity.RESULT_OK);
				setCallbackRes(true);
			} else {
				AnySignLogger.saveExceptionInfo(new Exception("CameraActivity 245: copy file failed"), true);
				// Custom failure result code, the same one used when saving the shot fails.
				setResult(31050207);
				setCallbackRes(false);
			}
			finish();
		} else {
			setResult(Activity.RESULT_CANCELED);
			setCallbackRes(false);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	private void startCameraAndReshoot() {
		this.reInit();
	}

	/**
	 * Receives the JPEG from takePicture. The bitmap is kept in photoTmp so onSaveInstanceState
	 * can hand it to a rebuilt instance when the shot triggers a portrait turn; otherwise the
	 * review screen is built here straight away.
	 */
	Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			BitmapFactory.Options bfo = new BitmapFactory.Options();
			// Mutable decoding exists only from API 11.
			if (Build.VERSION.SDK_INT >= 11) {
				bfo.inMutable = true;
			}
			CameraActivity.this.photoTmp = BitmapFactory.decodeByteArray(data, 0, data.length, bfo);
			boolean needSwitch = needToSwitchOrientation();
			if (!needSwitch) {
				pauseCameraAndPreview(CameraActivity.this.photoTmp);
			}
			lock = false;
		}
	};

	/**
	 * Builds the camera screen, wires the shutter and close buttons, and sets it as content. It
	 * runs on first launch and again through reInit on every reshoot, each time with a fresh
	 * Preview.
	 */
	private void initPreview() {

		this.shootRoot = getMainLayout();
		final Preview cameraPreview = (Preview) shootRoot.findViewById(id_surfaceView);
		this.preview = cameraPreview;
		// Takes the picture once focusing finishes, whether or not focus succeeded. It is also
		// called directly when the camera has no autofocus.
		final Camera.AutoFocusCallback af = new Camera.AutoFocusCallback() {
			@Override
			public void onAutoFocus(boolean success, Camera camera) {
				cameraPreview.takePicture(null, null, jpegCallback);
			}
		};

		maxDetectedFaces = 1;
		// post defers enabling face detection until after the current setup and setContentView
		// have run.
		if (null != config && config.openFaceDetection) {
			cameraPreview.post(new Runnable() {
				@Override
				public void run() {
					cameraPreview.setFaceDetection(true);
				}
			});
		}

		cameraPreview.setCameraCallback(new CameraCallback() {

			@Override
			public void onCamerInit(boolean success) {
				// Picture size and JPEG quality are applied only after a successful camera open. A
				// failed open reports init failure through the shared callback and finishes with a
				// custom result code.
				if (success)
					setPreviewConfig();
				else {
					setResult(31050206);
					setCallbackInit(false);
					finish();
				}
			}

			// Left empty: final results are delivered through CameraCallbackHolder by
			// setCallbackRes and the save thread, not through this instance.
			@Override
			public void onCameraResult(boolean success) {
			}

		});
		ImageButton shoot = (ImageButton) shootRoot.findViewById(id_shoot);
		ImageButton close = (ImageButton) shootRoot.findViewById(id_close);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setCallbackRes(false);
				finish();
			}

		});
		shoot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap while lock is set is ignored until the picture callback clears it.
				if (!lock) {
					lock = true;
					if (cameraPreview.supportAutoCamera)
						lock = cameraPreview.autoFocus(null, af);
					else
						af.onAutoFocus(true, null);
				}
			}
		});
		setContentView(shootRoot);
		this.receiveScreenChangeEvent = true;
	}

	/**
	 * Restarts shooting from the review screen: landscape again, ConfigManager pointed back at
	 * this activity, a new camera layout and a new OrientationManager.
	 */
	private void reInit() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		ConfigManager.getInstance().setContext(this);
		initPreview();
		this.initSensors();
		// Sentinel for setUiOrientation. The first orientation event after a reshoot is not
		// animated, and the listener then stores the real index.
		this.currentOrientation = 153;
		this.receiveScreenChangeEvent = true;
	}

	private boolean isPreviewSaved(Bundle savedInstanceState) {
		// A fresh launch has a null Bundle and so always takes the normal camera path.
		if (null != savedInstanceState && savedInstanceState.getBoolean(IS_PREVIEW_SAVED)) {
			return true;
		} else
			return false;

	}

	private void getBundles() {
		// The launching intent must carry extras; without them getExtras returns null and the
		// first getString throws.
		Bundle briefcase = this.getIntent().getExtras();
		bufferLoc = briefcase.getString(MediaStore.EXTRA_OUTPUT);
		config_id = briefcase.getInt(BUNDLE_PHOTO_CONFIG_KEY);
		config = CameraManager.getInstance(this).getPhotoConfig();
		int operType = briefcase.getInt(BUNDLE_OPER_TYPE);
		// Type 1 builds the camera screen, and type 2 opens the system picker and waits in
		// onActivityResult. Anything else, including a missing value read as 0, cancels and
		// finishes.
		switch (operType) {
		case BUNDLE_OPER_TYPE_PHOTO: {
			initPreview();
			break;
		}
		case BUNDLE_OPER_TYPE_GALLERY: {
			chooseFromSystemGallery();
			break;
		}
		default: {
			setResult(Activity.RESULT_CANCELED);
			setCallbackRes(false);
			finish();
		}
		}
		return;
	}

	/**
	 * Chooses the supported picture size closest to the target by summed width and height
	 * difference. The target is the preview size when both preview values are set, otherwise
	 * widthPx by heightPx. For a 1280x720 target, 1920x1080 scores 640+360=1000, 1280x960 scores
	 * 0+240=240 and 640x480 scores 640+240=880, so 1280x960 wins. The strict comparison keeps the
	 * first size on a tie.
	 */
	private void setPreviewConfig() {
		Camera camera = this.preview.getCameraInstance();
		this.camId = this.preview.getCameraId();

		if (null != camera && null != config) {
			try {
				Camera.Parameters param = camera.getParameters();
				List<Camera.Size> supportedSizes = param.getSupportedPictureSizes();
				int closedW = config.widthPx;
				int closedH = config.heightPx;
				// Starts at the largest int so the first supported size always replaces the
				// defaults. With an empty list, the config width and height are used as they are.
				int abs = Integer.MAX_VALUE;
				if( config.previewHeightPx == 0 || config.previewWidthPx == 0){
					for (Camera.Size tmpSize : supportedSizes) {
						int abs_tmp = Math.abs((tmpSize.width - config.widthPx)) + Math.abs(tmpSize.height - config.heightPx);
						if(abs > abs_tmp){
							abs = abs_tmp;
							closedW = tmpSize.width;
							closedH = tmpSize.height;
						}
					}
				}else{
					for (Camera.Size tmpSize : supportedSizes) {
						int dw = config.previewWidthPx;
						int dh = config.previewHeightPx;
						int dabs = Math.abs(tmpSize.width - dw) +  Math.abs(tmpSize.height - dh);
						if(abs > dabs){
							abs = dabs;
							closedW = tmpSize.width;
							closedH = tmpSize.height;
						}
					}
				}
				param.setPictureSize(closedW, closedH);

				param.setJpegQuality(config.quality);
				camera.setParameters(param);
			} catch (Exception e) {
				// Any exception from the parameter calls is printed and swallowed, leaving the
				// camera on its previous parameters.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Opens a chooser for any image-type content. The pick returns to onActivityResult under
	 * REQUEST_CODE_GALLERY.
	 */
	private void chooseFromSystemGallery() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_CODE_GALLERY);
	}

	/**
	 * Writes the reviewed bitmap as JPEG at quality 100 to bufferLoc on a new thread. RESULT_OK is
	 * set and the activity finishes at once without waiting. The real outcome therefore reaches
	 * the caller only through the shared callback: true after the stream is flushed and closed,
	 * false on any exception.
	 */
	private void saveImageBufferAndFinish(final Bitmap img) throws Exception {
		new Thread(new Runnable() {

			@Override
			public void run() {
				FileOutputStream fos = null;
				try {
					File mBuffFile = new File(bufferLoc);
					// createNewFile returns false for an existing file, which does no harm because
					// FileOutputStream truncates it anyway.
					mBuffFile.createNewFile();
					fos = new FileOutputStream(mBuffFile);
					img.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
					fos.close();
					lock = false;
					CameraCallback callback = CameraCallbackHolder.getInstance().getCallback();
					if (null != callback) {
						callback.onCameraResult(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (null != fos) {
						try {
							fos.close();
						} catch (Exception ignored) {
						}
					}
					CameraCallback callback = CameraCallbackHolder.getInstance().getCallback();
					if (null != callback) {
						callback.onCameraResult(false);
					}
				}

			}

		}).start();
		setResult(Activity.RESULT_OK);
		finish();

	}

	/**
	 * Builds the camera screen in code: a black root holding the centered Preview and, on top, the
	 * tips text and a translucent control strip on the right with close at the top, shutter in the
	 * center and the camera switch at the bottom. Sizes scale with screen width; on a 1920 pixel
	 * wide screen the strip is 240 px, the shutter 160 px, and close and switch 106 px.
	 */
	private FrameLayout getMainLayout() {
		/*
		 * 0.初始化参数
		 */

		final Activity context = this.app;
		final ConfigManager con = ConfigManager.getInstance();

		/*
		 * 1.创建主布局
		 */
		final FrameLayout root = new FrameLayout(context);
		FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		root.setLayoutParams(rootParams);
		root.setBackgroundColor(Color.BLACK);

		/*
		 * 2.创建预览视图
		 */
		final RelativeLayout preview = new RelativeLayout(context);
		RelativeLayout.LayoutParams previewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		preview.setLayoutParams(previewParams);

		/*
		 * 3.创建摄像头预览
		 */
		final Preview cameraPreview = new Preview(context, 1280, 720, config.useFrontCam, config.quality);
		RelativeLayout.LayoutParams surfaceParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		cameraPreview.setLayoutParams(surfaceParams);
		cameraPreview.setId(CameraActivity.id_surfaceView);
		((RelativeLayout.LayoutParams) cameraPreview.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, -1);

		/*
		 * 4.创建摄像头控制按钮组
		 */
		final RelativeLayout helpInfoLayout = new RelativeLayout(context);
		helpInfoLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		// +1 构建tips文本
		TextView helpText = new TextView(context);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The tips padding values are converted from dip to pixels when applied below.
		final TipsConfig tip = config.tipsConfig;
		helpText.setLayoutParams(textParams);
		helpText.setText(tip.msg);
		helpText.setTextSize(tip.msgSize);
		helpText.setTextColor(tip.color);
		helpText.setPadding(con.dipToPixel(tip.left), con.dipToPixel(tip.top), con.dipToPixel(tip.right), 0);
		helpText.setId(id_tipsmsg);

		// +2 构建容器
		FrameLayout controllor = new FrameLayout(context);
		controllor.setLayoutParams(new RelativeLayout.LayoutParams(con.getScreenWidthPixals() / 8, RelativeLayout.LayoutParams.MATCH_PARENT));
		((RelativeLayout.LayoutParams) controllor.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		controllor.setBackgroundColor(Color.parseColor("#46000000"));
		controllor.setId(id_controllor);

		// +1 创建按钮层
		RelativeLayout btnsLayout = new RelativeLayout(context);
		FrameLayout.LayoutParams btnsLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		btnsLayout.setLayoutParams(btnsLayoutParams);
		// +2 创建拍照按钮
		ImageButton shoot = new ImageButton(context);
		shoot.setLayoutParams(new RelativeLayout.LayoutParams(con.getScreenWidthPixals() / 12,
				con.getScreenWidthPixals() / 12));
		((RelativeLayout.LayoutParams) shoot.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		shoot.setBackgroundColor(0);
		shoot.setBackgroundDrawable(con.getCameraShootBtn());
		shoot.setId(CameraActivity.id_shoot);
		// +3创建关闭按钮
		ImageButton close = new ImageButton(context);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(con.getScreenWidthPixals() / 18,
				con.getScreenWidthPixals() / 18);
		closeParams.topMargin = con.getFitPxSize(150);
		closeParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		close.setLayoutParams(closeParams);
		close.setBackgroundColor(0);
		close.setBackgroundDrawable(con.getCameraCloseBtn());
		close.setId(id_close);

		// +3 创建前置摄像头切换按钮
		final LinearLayout switcherLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams switcherLayoutParams = new RelativeLayout.LayoutParams(con.getScreenWidthPixals() / 18,
				con.getScreenWidthPixals() / 18);
		switcherLayoutParams.bottomMargin = con.getFitPxSize(150);
		switcherLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		switcherLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		switcherLayout.setLayoutParams(switcherLayoutParams);
		switcherLayout.setOrientation(LinearLayout.VERTICAL);
		switcherLayout.setGravity(Gravity.CENTER);
		final CheckBox camSwitcher = new CheckBox(context);
		camSwitcher.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		camSwitcher.setBackgroundDrawable(con.getCameraSwitchBtn());
		camSwitcher.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
		camSwitcher.setId(id_camSwitcher);
		// Without a front camera, the switch stays disabled and gets no listener.
		if (!CameraManager.isFrontCameraSupported()) {
			camSwitcher.setEnabled(false);
		} else {
			camSwitcher.setChecked(this.config.useFrontCam);
			camSwitcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Disabled during the switch so taps cannot start a second one. If switching
					// fails the box is set back; after a successful switch, face detection is
					// turned on again for the new camera.
					camSwitcher.setEnabled(false);
					if (cameraPreview.switchToCamera(isChecked)) {
						if(null != config && config.openFaceDetection){
							cameraPreview.post(new Runnable() {
								
								@Override
								public void run() {
									cameraPreview.setFaceDetection(true);
								}
							});
						}
					} else {
						camSwitcher.setChecked(!isChecked);
					}
					camSwitcher.setEnabled(true);
				}

			});
		}

		/*
		 * 5.组装视图
		 */

		switcherLayout.addView(camSwitcher);
		// 1-1
		preview.addView(cameraPreview);

		// 4-(1-1-1)
		btnsLayout.addView(close);
		btnsLayout.addView(shoot);
		btnsLayout.addView(switcherLayout);
		// 4-1-1
		controllor.addView(btnsLayout);
		// 4-1
		helpInfoLayout.addView(controllor);
		helpInfoLayout.addView(helpText);

		// 1
		root.addView(preview);
		root.addView(helpInfoLayout);

		// 预览尺寸确定后再加入覆盖层
		root.post(new Runnable() {

			@Override
			public void run() {
				RelativeLayout.LayoutParams coverLayerParams = new RelativeLayout.LayoutParams(
						cameraPreview.getMeasuredWidth(), cameraPreview.getMeasuredHeight());
				coverLayerParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
				// The cover and the Preview are linked both ways, and the cover takes the
				// Preview's measured size so it lies exactly over it.
				CameraCoverBase coverLayer = new CameraCoverBase(context);
				coverLayer.setCameraPreview(cameraPreview);
				cameraPreview.setCameraCover(coverLayer);
				preview.addView(coverLayer, coverLayerParams);
			}
		});

		return root;

	}

	/**
	 * Builds the review screen: a full-screen ZoomImageView for the shot and a bottom menu one
	 * seventh of the screen high, holding redo and OK with equal weight. pauseCameraAndPreview
	 * finds these views again by their ids.
	 */
	private RelativeLayout getPreviewLayout() {
		final Activity context = this.app;
		ConfigManager con = ConfigManager.getInstance();

		/*
		 * 创建主布局
		 */
		final RelativeLayout root = new RelativeLayout(context);
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		root.setLayoutParams(rootParams);
		root.setBackgroundColor(Color.BLACK);

		/*
		 * 1. 创建图片显示区
		 */
		final ZoomImageView displayer = new ZoomImageView(context);
		// 1.1 设置布局属性
		RelativeLayout.LayoutParams displayerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		displayer.setLayoutParams(displayerLayoutParams);
		// 1.2 设置id
		displayer.setId(CameraActivity.id_shoot_preview_image);
		// 1.3 居中显示
		((RelativeLayout.LayoutParams) displayer.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, -1);

		/*
		 * 2. 创建底部操作菜单区
		 */
		LinearLayout menu = new LinearLayout(context);
		// 2.1 设置布局属性
		RelativeLayout.LayoutParams menuLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				ConfigManager.getInstance().getScreenHeightPixals() / 7);
		menu.setLayoutParams(menuLayoutParams);
		((RelativeLayout.LayoutParams) menu.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		// 2.2 填入id
		menu.setId(CameraActivity.id_shoot_preview_menu);

		/*
		 * 3. 创建操作菜单的子选项
		 */
		// 3.1 创建确定选项
		LinearLayout ok = new LinearLayout(context);
		// 3.1.1
		ok.setOrientation(LinearLayout.VERTICAL);
		ok.setId(id_shoot_preview_ok);
		ok.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams okLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT, 1);
		ok.setLayoutParams(okLayoutParams);
		// 3.1.2
		ImageView okDrawable = new ImageView(context);
		okDrawable.setBackgroundDrawable(ConfigManager.getInstance().getPicPreviewBtnOk());
		LinearLayout.LayoutParams okDrawableParams = new LinearLayout.LayoutParams(con.getScreenWidthPixals() / 18,
				con.getScreenWidthPixals() / 18);
		okDrawable.setLayoutParams(okDrawableParams);

		TextView okInfo = new TextView(context);
		okInfo.setText(Constants.PHOTO_ALERT_BTN_OK);
		okInfo.setTextColor(Color.WHITE);
		okInfo.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams okInfoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		okInfo.setLayoutParams(okInfoParams);
		ok.addView(okDrawable);
		ok.addView(okInfo);
		ok.setBackgroundDrawable(ConfigManager.getInstance().getPicPreviewBtnOkBg());

		// 3.2 创建重拍选项
		LinearLayout redo = new LinearLayout(context);
		redo.setOrientation(LinearLayout.VERTICAL);
		redo.setId(id_shoot_preview_redo);
		redo.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams redoLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT, 1);
		redo.setLayoutParams(redoLayoutParams);
		// 3.2.1
		ImageView redoDrawable = new ImageView(context);
		redoDrawable.setBackgroundDrawable(ConfigManager.getInstance().getPicPreviewBtnCalcel());
		LinearLayout.LayoutParams redoDrawableParams = new LinearLayout.LayoutParams(con.getScreenWidthPixals() / 18,
				con.getScreenWidthPixals() / 18);
		redoDrawable.setLayoutParams(redoDrawableParams);

		TextView redoInfo = new TextView(context);
		redoInfo.setText(Constants.PHOTO_ALERT_BTN_RESHOOT);
		redoInfo.setTextColor(Color.WHITE);
		redoInfo.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams redoInfoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		redoInfo.setLayoutParams(redoInfoParams);
		redo.addView(redoDrawable);
		redo.addView(redoInfo);
		redo.setBackgroundDrawable(ConfigManager.getInstance().getPicPreviewBtnCalcelBg());

		// Redo is added first, so it sits on the left and OK on the right.
		menu.addView(redo);
		menu.addView(ok);

		root.addView(displayer);
		root.addView(menu);

		return root;

	}

	/**
	 * Reports to the callback held in CameraCallbackHolder; with no callback registered, nothing
	 * happens.
	 */
	private void setCallbackRes(boolean success) {
		CameraCallback callback = CameraCallbackHolder.getInstance().getCallback();
		if (null != callback) {
			callback.onCameraResult(success);
		}
	}

	private void setCallbackInit(boolean success) {
		CameraCallback callback = CameraCallbackHolder.getInstance().getCallback();
		if (null != callback) {
			callback.onCamerInit(success);
		}
	}

	/**
	 * Decides whether taking a photo also turns the screen. Orientations 1 and 3 request a
	 * portrait mode and return true, so the caller does not build the review screen. The activity
	 * is then expected to be rebuilt, and onCreate shows the bitmap kept in savedPhoto. Every
	 * non-zero case sets isPreviewSaved so that rebuild takes the restore branch.
	 */
	private boolean needToSwitchOrientation() {
		switch (this.currentOrientation) {
		case 0: {
			return false;
		}
		case 1: {
			isPreviewSaved = true;
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			return true;
		}
		// Reverse landscape returns false, so the caller builds the review screen right away.
		case 2: {
			isPreviewSaved = true;
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			return false;
		}
		case 3: {
			isPreviewSaved = true;
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
			return true;
		}
		default: {
			return false;
		}
		}
	}

	/**
	 * Shows the review screen for a shot: stops the preview, rotates the bitmap to how the device
	 * was held, runs face detection in a DialogProgressAsyncTask, and wires redo and OK. Called
	 * from the picture callback, or from onCreate after a portrait rebuild.
	 */
	private void pauseCameraAndPreview(final Bitmap tmpBitmap) {
		// From here on, orientation events are ignored, so currentOrientation keeps the value the
		// photo is rotated with.
		this.receiveScreenChangeEvent = false;
		if (null != this.preview) {
			preview.stopPreview();
		}
		this.previewRoot = getPreviewLayout();
		setContentView(this.previewRoot);
		final LinearLayout menu = (LinearLayout) this.previewRoot.findViewById(CameraActivity.id_shoot_preview_menu);
		final View image = this.previewRoot.findViewById(CameraActivity.id_shoot_preview_image);
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (menu.getVisibility() == View.INVISIBLE) {
					menu.setVisibility(View.VISIBLE);
				} else {
					menu.setVisibility(View.INVISIBLE);
				}
			}

		});

		ZoomImageView preview = (ZoomImageView) this.findViewById(CameraActivity.id_shoot_preview_image);

		// Rotation is clockwise by 90 degrees per index around the bitmap center, so index 1 gives
		// 90 and index 3 gives 270. createBitmap with this matrix returns a new bitmap, with width
		// and height swapped for 90 and 270.
		int rotateDegree = currentOrientation * 90;
		Matrix postMtr = new Matrix();

		postMtr.postRotate(rotateDegree, tmpBitmap.getWidth() >> 1, tmpBitmap.getHeight() >> 1);
		// 前置摄像头在竖屏方向下需要再旋转180度
		Camera.CameraInfo info = new Camera.CameraInfo();
		android.hardware.Camera.getCameraInfo(camId, info);
		// For the front camera in either portrait index, the turn grows by 180; index 1 becomes
		// 270 in total.
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			if (currentOrientation == 3
					|| currentOrientation == 1) {
				postMtr.postRotate(180, tmpBitmap.getWidth() >> 1, tmpBitmap.getHeight() >> 1);
			}
		}
		final Bitmap processed = Bitmap.createBitmap(tmpBitmap, 0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight(), postMtr, false);
		// The original is recycled once the rotated copy exists; only processed is used after this
		// point.
		tmpBitmap.recycle();
		// No usable bitmap remains to restore from, so a later rebuild must not take the restore branch.
		this.isPreviewSaved = false;
		
		preview.setImageBitmap(processed);
		final LinearLayout ok = (LinearLayout) this.previewRoot.findViewById(CameraActivity.id_shoot_preview_ok);
		final LinearLayout redo = (LinearLayout) this.previewRoot.findViewById(CameraActivity.id_shoot_preview_redo);
		final View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View clicked) {
				// OK saves and finishes; a synchronous failure sets the custom failure code,
				// reports false and finishes. Redo rebuilds the camera screen and frees the
				// shutter.
				if (clicked.equals(ok)) {
					try {
						saveImageBufferAndFinish(processed);
						config = null;
					} catch (Exception e) {
						e.printStackTrace();
						AnySignLogger.saveExceptionInfo(e, true);
						setResult(31050207);
						setCallbackRes(false);
						finish();
					}
				} else if (clicked.equals(redo)) {
					startCameraAndReshoot();
					lock = false;
				}
			}
		};

		new DialogProgressAsyncTask<String, String, String>(app, Constants.PHOTO_ALERT_PROCESSING_PIC) {

			@Override
			protected String doInBackground(String... params) {
				// 人脸检测开始
				if (config.openFaceDetection && !AnySignBuild.useSysBuiltInFaceDetecion) {
					PhotoObj config = CameraActivity.this.config;
					if (config.openFaceDetection) {
						int faceNum = AnySignFaceDetector.doFaceDetect(processed);
						maxDetectedFaces = faceNum;
						if (faceNum == 0 && config.forceRejectWhenNoFaces) {
							onInterceptRejected = true;
						} else {
							onInterceptRejected = false;
						}
					}
				} else if (config.openFaceDetection && AnySignBuild.useSysBuiltInFaceDetecion) {
					// The system FaceDetector works only on RGB_565 bitmaps, so a converted copy
					// is scanned. maxDetectedFaces, which is 1 after initPreview, caps how many
					// faces are looked for.
					Bitmap detected = processed.copy(Bitmap.Config.RGB_565, true);
					FaceDetector.Face findFaces[] = new FaceDetector.Face[maxDetectedFaces];
					FaceDetector faceDetector = new FaceDetector(detected.getWidth(), detected.getHeight(), maxDetectedFaces);
					maxDetectedFaces = faceDetector.findFaces(detected, findFaces);
					onInterceptRejected = maxDetectedFaces == 0 && config.forceRejectWhenNoFaces;
				}
				// 人脸检测结束
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				// With zero faces a dialog shows the reject message. Confirming or dismissing sends the user
				// back to shooting only when the photo was vetoed; otherwise the dialog just
				// closes and OK still saves.
				if (config.openFaceDetection && maxDetectedFaces == 0) {
					TextView msg = (TextView) new AlertDialog.Builder(CameraActivity.this).setMessage(config.rejectMsg)
							.setPositiveButton(Constants.PHOTO_ALERT_BTN_OK, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (onInterceptRejected) {
										startCameraAndReshoot();
										lock = false;
									}
								}
							}).setOnCancelListener(new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialog) {
									if (onInterceptRejected) {
										startCameraAndReshoot();
										lock = false;
									}
								}
							}).show().findViewById(android.R.id.message);
					msg.setGravity(Gravity.CENTER);

				}
				super.onPostExecute(result);
			}

		}.execute("");

		// Both menu entries share one listener that tells them apart by identity.
		ok.setOnClickListener(clickListener);
		redo.setOnClickListener(clickListener);
	}

	/**
	 * A Bitmap is not put into the Bundle but goes through the static savedPhoto, and only if it
	 * has not been recycled yet. This limits the hand-over to the window between the shot and
	 * pauseCameraAndPreview.
	 */
	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		bundle.putInt(BUNDLE_CAMERA_ID, this.camId);
		if (null != this.photoTmp && !this.photoTmp.isRecycled()) {
			savedPhoto = this.photoTmp;
		}
		bundle.putSerializable(BUNDLE_PHOTO_CONFIG_KEY, config_id);
		bundle.putString(BUNDLE_IMAGE_BUFFER_LOCATION, this.bufferLoc);
		bundle.putInt(BUNDLE_ORIENTATION, this.currentOrientation);
		bundle.putBoolean(IS_PREVIEW_SAVED, this.isPreviewSaved);
		super.onSaveInstanceState(bundle);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (null != mSensorManager) {
			mSensorManager.registerListener(this, mAccSenser, SensorManager.SENSOR_DELAY_NORMAL);
		}
		// Low profile dims the system bars on newer versions.
		if (Build.VERSION.SDK_INT > 11) {
			this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering stops sensor events while the activity is not in front; onResume registers
		// again.
		if (null != this.mSensorManager) {
			mSensorManager.unregisterListener(this);
		}
		
	}

	@Override
	public void finish() {
		// Every exit path goes through finish, so ConfigManager gets back the context saved in
		// onCreate.
		super.finish();
		ConfigManager.getInstance().restoreContext();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Only accelerometer events set the flag, and once set it is never cleared. Each later
		// event's x, y and z values go to OrientationManager.
		if (Sensor.TYPE_ACCELEROMETER == event.sensor.getType()) {
			flags = flags | ACC_GAINED;
		}

		if ((flags & ACC_GAINED) == ACC_GAINED) {
			mOrientationManager.onAccDataGained(event.values[0], event.values[1], event.values[2]);
		}
	}

	/**
	 * Creates a new OrientationManager seeded with the current display rotation and looks up the
	 * accelerometer. Listening starts only when onResume registers it.
	 */
	private void initSensors() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int screenRotation = wm.getDefaultDisplay().getRotation();
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mAccSenser = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mOrientationManager = new OrientationManager(screenRotation);
		mOrientationManager.setOnOrientationChangeListener(new OrientationManager.OnOrientationChangeListener() {

			@Override
			public void onOrientationChange(int newOrientation) {
				if (receiveScreenChangeEvent) {
					// setUiOrientation runs before currentOrientation is updated, because it
					// animates from the old index to the new one.
					setUiOrientation(newOrientation);
					currentOrientation = newOrientation;
				}
			}

		});
	}

	/**
	 * Rotates the close button and camera switch from the old angle to the new one over 500 ms,
	 * and moves and turns the tips text over 50 ms; fillAfter keeps the end state. Going from
	 * index 0 to 1 animates from 0 to -90 degrees.
	 */
	private void setUiOrientation(int newOrientation) {
		// No animation when the index is unchanged, or right after a reshoot while
		// currentOrientation holds 153.
		if (newOrientation == this.currentOrientation || this.currentOrientation == 153) {
			return;
		}
		final View switcher = findViewById(id_camSwitcher);
		final View closer = findViewById(id_close);
		final TextView tips = (TextView) findViewById(id_tipsmsg);
		final FrameLayout controllor = (FrameLayout) this.findViewById(id_controllor);

		int ori_origin = -currentOrientation * 90;
		int ori_target = -newOrientation * 90;
		final RotateAnimation tooled = new RotateAnimation(ori_origin, ori_target, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		tooled.setDuration(500);
		tooled.setFillAfter(true);

		RotateAnimation infoer = new RotateAnimation(ori_origin, ori_target, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		infoer.setDuration(500);
		infoer.setFillAfter(true);

		RotateAnimation controllor2fitCenter = new RotateAnimation(ori_origin, ori_target, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		controllor2fitCenter.setDuration(50);
		controllor2fitCenter.setFillAfter(true);

		// Delta returns start and end offsets in x and y for this pair of angles, and it is called
		// once per argument.
		TranslateAnimation controllor2deltaPos = new TranslateAnimation(this.Delta(ori_origin, ori_target).get(0),
				this.Delta(ori_origin, ori_target).get(1), this.Delta(ori_origin, ori_target).get(2),
				this.Delta(ori_origin, ori_target).get(3));
		controllor2deltaPos.setDuration(50);
		controllor2deltaPos.setFillAfter(true);

		AnimationSet infoFinal = new AnimationSet(true);
		infoFinal.addAnimation(controllor2deltaPos);
		infoFinal.addAnimation(controllor2fitCenter);
		infoFinal.setFillAfter(true);

		if (null != switcher)
			switcher.startAnimation(tooled);
		if (null != closer)
			closer.startAnimation(tooled);
		if (null != tips)
			tips.startAnimation(infoFinal);

	}

	/**
	 * Returns minus half the display width and height, for example -960 and -540 on a 1920 by 1080
	 * display. The halves use integer division before turning into floats.
	 */
	private List<Float> controllor_Delta() {
		List<Float> delta = new ArrayList<Float>();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		int screenHeight = wm.getDefaultDisplay().getHeight();
		float delta_controllor_x = 0 - screenWidth / 2;
		float delta_controllor_y = 0 - screenHeight / 2;
		delta.add(delta_controllor_x);
		delta.add(delta_controllor_y);
		return delta;
	}

	/**
	 * Computes the tips text shift for TranslateAnimation as x start, x end, y start, y end; the
	 * starts are always 0. Only turns to -90, -180 or -270 from the listed angles move the text,
	 * and every other pair gives zeros. On a 1920 by 1080 display with top 20 and left and right
	 * 0, turning from 0 to -90 gives an x end of -(1080-80)/2 = -500 and a y end of -960+40 =
	 * -920.
	 */
	private List<Float> Delta(int origin, int target) {
		List<Float> delta = new ArrayList<Float>();
		float delta_controllor_x_start = 0;
		float delta_controllor_x_end = 0;
		float delta_controllor_y_start = 0;
		float delta_controllor_y_end = 0;
		TipsConfig tips = config.tipsConfig;
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		int screenHeight = wm.getDefaultDisplay().getHeight();

		if ((origin == 0
				&& target == -90
				|| (origin == -180 && target == -90)
				|| (origin == -270 && target == -90))) {
			delta_controllor_x_start = 0;
			delta_controllor_x_end = -(screenHeight - 4 * tips.top) / 2 + tips.left - tips.right;

			delta_controllor_y_start = 0;
			delta_controllor_y_end = (0 - screenWidth / 2) + tips.top * 2;
		} else if ((origin == -90 && target == -180)
				|| (origin == -270 && target == -180)
				|| (origin == 0 && target == -180)) {
			delta_controllor_x_start = 0;
			delta_controllor_x_end = 0;

			delta_controllor_y_start = 0;
			delta_controllor_y_end = 0 - screenHeight + tips.top * 4;
		} else if ((origin == 0 && target == -270) || (origin == -180 && target == -270)
				|| (origin == -90 && target == -270)) {
			delta_controllor_x_start = 0;
			delta_controllor_x_end = (screenHeight - 4 * tips.top) / 2 - tips.left + tips.right;

			delta_controllor_y_start = 0;
			delta_controllor_y_end = (0 - screenWidth / 2) + tips.top * 2;
		} else {
			delta_controllor_x_start = 0;
			delta_controllor_x_end = 0;
			delta_controllor_y_start = 0;
			delta_controllor_y_end = 0;
		}

		delta.add(delta_controllor_x_start);
		delta.add(delta_controllor_x_end);
		delta.add(delta_controllor_y_start);
		delta.add(delta_controllor_y_end);
		return delta;
	}

	/**
	 * 获得屏幕内容相对屏幕从上到下的方向
	 * */
	private int getUiRotationCompareToBottomDown() {
		// Same angle that setUiOrientation uses as the animation start; index 3 gives -270.
		return -this.currentOrientation * 90;
	}
}
