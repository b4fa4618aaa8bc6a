/*
 * Launches photo capture into one cache file and turns that file into a Bitmap, resized and
 * optionally gray-filtered according to a PhotoObj configuration. openCamera sends the system
 * capture intent with a FileProvider URI for imagePath. openMyCamera starts CameraActivity with
 * the same path as its "output" extra. Afterwards getImage reads that file back and deletes it.
 * The configuration is held in a static field, so every instance sees whatever setPhotoConfig last
 * stored or clearPhotoConfigs removed.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import cn.org.bjca.anysign.android.api.plugin.CameraActivity;
import cn.org.bjca.anysign.android.api.plugin.PhotoObj;

import java.io.File;

public class CameraManager {
    /** 相机缓存文件  */
    private String imagePath = Environment.getDownloadCacheDirectory() + "/bjca_camera_tmp.jpg";
	private static CameraManager mInstance;
	/**
	 * The item order gives dialog indices 0, 1 and 2, which match the PHOTO, GALLERY and CANCEL
	 * constants in showPhotoOrGalleryChoose.
	 */
	private static final String DIALOG_CHOOSE_ITEMS[] = {"拍照", "从相册选择", "取消"};
    public static final String PREFERENCE_KEY_USE_FOUNT = "PREFERENCE_KEY_USE_FOUNT";
    
	
    /**
     * Static, so shared by all instances; while it is null, getImage returns the decoded file
     * without resizing or filtering.
     */
    private static PhotoObj configs = null;
    
	/**
	 * Later calls ignore their context argument, and the cache path stays the one built from the
	 * first context.
	 */
	public static CameraManager getInstance(Context contex)
	{
		if(null == mInstance){
			mInstance = new CameraManager(contex);
		}
		return mInstance;
	}
	
	public CameraManager(Context context){
        imagePath = context.getCacheDir()+"/bjca_camera_tmp.jpg";
	}
	
	public void openCamera(Activity activity, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The authority is the package name plus ".fileprovider", so the app must declare a
		// FileProvider with that authority that covers the cache directory, or getUriForFile
		// throws.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(imagePath)));
		// Grants the receiving camera app write access to the content URI so it can store the full
		// photo there.
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		activity.startActivityForResult(intent, requestCode);
	}
	
	private void showPhotoOrGalleryChoose(final Activity activity, final int requestCode, final Intent intent){
        final int PHOTO = 0;
        final int GALLERY = 1;
        final int CANCEL = 2;

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
                // which is the tapped item's index in DIALOG_CHOOSE_ITEMS; the choice travels as
                // BUNDLE_OPER_TYPE, 1 for capture and 2 for gallery.
                switch (which) {
                case PHOTO:
                    intent.putExtra("BUNDLE_OPER_TYPE", 1);
                    break;
                case GALLERY:
                    intent.putExtra("BUNDLE_OPER_TYPE", 2);
                    break;
                case CANCEL:
                default:
                    break;
                }

                activity.startActivityForResult(intent, requestCode);
			}
		};
        AlertDialog choiceDialog = new AlertDialog.Builder(activity).setItems(DIALOG_CHOOSE_ITEMS,  listener).show();
        choiceDialog.setCancelable(true);
        choiceDialog.setCanceledOnTouchOutside( false );
    }
	
	private void chooseFromGallery(Activity activity, int requestCode, Intent intent){
        intent.putExtra("BUNDLE_OPER_TYPE", 2);
        activity.startActivityForResult(intent, requestCode);
	}
	
	public void openMyCamera(Activity activity){
		Intent intent = new Intent();
		intent.setClass(activity, CameraActivity.class);
		intent.putExtra("output", imagePath);
		// Both branches launch capture mode with request code 0; without a configuration a default
		// PhotoObj is installed first, so later getImage calls take the resizing path.
		if(configs != null){

			intent.putExtra("BUNDLE_OPER_TYPE", 1);

            activity.startActivityForResult(intent, 0);

		}else{
			PhotoObj photoObj = new PhotoObj();
			setPhotoConfig(photoObj);

			intent.putExtra("BUNDLE_OPER_TYPE", 1);

            activity.startActivityForResult(intent, 0);
		}
	}
	
	 /**
	  * Returns null when decoding fails or the cache file cannot be deleted; each successful call
	  * consumes the file, so calling again without a new capture decodes nothing.
	  */
	 public Bitmap getImage() {
	        Bitmap outBitmap = BitmapFactory.decodeFile(imagePath); 
	        Bitmap bitmap;
	        
	        if(configs == null){
	        		if(deleteCache()){
	        			return outBitmap;
	        		}else{
	        			return null;
	        		}
	        		
	        }else{
	        		
	        	float standard_width = configs.widthPx;
	        		float standard_height = configs.heightPx;
	        			
	        		BitmapFactory.Options op = new BitmapFactory.Options();
	        		// The first pass fills only op.outWidth and op.outHeight, without allocating
	        		// pixels.
	        		op.inJustDecodeBounds = true; 
	        		Bitmap scaleBitmap= BitmapFactory.decodeFile(imagePath,op); 
	        		int width = op.outWidth;
	        		int height = op.outHeight;
	        		int index = 1;
	        		// Finds the largest power-of-two sample size that keeps the width above
	        		// standard_width: for width 4000 and standard_width 1000, 2000 > 1000 halves
	        		// once to index 2, then 1000 <= 1000 stops, so decoding yields about 2000
	        		// pixels wide.
	        		while(true){
	        			if(width / 2 <= standard_width)break;
	        			width /= 2;
	        			height /= 2;
	        			index *= 2;
	        		}
	        		op.inJustDecodeBounds = false;   
	        		op.inDither = false;
	        		op.inSampleSize = index;
	        		op.inScaled = false;
	        		op.inPreferredConfig = Bitmap.Config.ARGB_8888;   
	        		scaleBitmap = BitmapFactory.decodeFile(imagePath, op);
	        		if(scaleBitmap == null){
	        			deleteCache();
	        			return null;
	        		}

	        		// Rescales only when neither dimension already matches; the smaller ratio
	        		// keeps the aspect inside the target box, e.g. 2000x1500 into 1000x1000 gives
	        		// ratios 0.5 and 0.667, so scale 0.5 and result 1000x750.
	        		if(standard_width != scaleBitmap.getWidth() && standard_height != scaleBitmap.getHeight()){
	        			float  resizeWidth = (float) scaleBitmap.getWidth();
	        			float resizeHeight = (float) scaleBitmap.getHeight();
	        			float  widthRatio = standard_width /resizeWidth;
	        			float heightRatio = standard_height / resizeHeight;
	        			float scaled = 0; 
	        			if(widthRatio < heightRatio){
	        				scaled = widthRatio;
	        			}else{
	        				scaled = heightRatio;
	        			}
	        	
	        		int lastWidth = (int) (resizeWidth * scaled);
	        			int lastHeight = (int) (resizeHeight * scaled);
	        			bitmap = Bitmap.createScaledBitmap(scaleBitmap, lastWidth, lastHeight, true);
	        			// The sampled bitmap is released once its scaled copy exists.
	        			scaleBitmap.recycle();
	        			
	        		}else{
	        			bitmap = scaleBitmap;
	        		}
	        		
	        		ImageFilter saveFilter = new ImageFilter(bitmap);
	        		
		        	// Gray filtering works on the already resized bitmap; either way the result is
		        	// returned only if the cache file is deleted.
		        	if(configs.monoPic){
		        			Bitmap newBm =saveFilter.grayFilter();
		    			
		        			if(deleteCache()){
		        				return newBm;
		        			}else{
		        				return null;
		        			}

				        }else{
			        		if(deleteCache()){
			        			return bitmap;
			        		}else{
			        			return null;
			        		}
		        		
				        }
	        }
	        
	        
	    }
	 
	 private  boolean deleteCache() {
	        File f = new File(imagePath);
	        return f.delete();
	    }
	 
	/**
	 * Clamps quality into 0..100 on the caller's object, which is then stored by reference; a null
	 * argument leaves the current configuration as it was.
	 */
	public void setPhotoConfig(PhotoObj photoObj) {
		if(photoObj != null){
			if(photoObj.quality > 100){
				photoObj.quality = 100;
			}
			if(photoObj.quality < 0){
				photoObj.quality = 0;
			}
			configs = photoObj;
		}
	}
	public PhotoObj getPhotoConfig() {
		return configs;
	}
	public void clearPhotoConfigs(){
		configs = null;
	}
	
    /**
     * Checks each camera the device reports and returns true on the first front-facing one, or
     * false when there are none.
     */
    public static boolean isFrontCameraSupported() {
        int nrOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i=0; i<nrOfCameras; i++){
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT){
            	return true;
            }
        }
        return false;
    }
}
