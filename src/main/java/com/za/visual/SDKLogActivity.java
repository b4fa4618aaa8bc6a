/*
 * Debug screen for viewing the SDK's daily log files. Three buttons each build today's log path
 * inside DebugLog's primary, secondary or tertiary directory. They open that file as text/plain
 * through a FileProvider URI. If today's file is absent, openFile falls back to the file in that
 * directory whose name sorts last, or shows a toast if there is none. A fourth button launches the
 * system content picker, and the back button finishes the activity.
 */
package com.za.visual;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.za.event.EventManager;
import com.za.res.SdkResources.LayoutIds;
import com.za.res.SdkResources.ViewIds;
import com.za.util.DebugLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SDKLogActivity extends Activity {
	private static final String TAG = SDKLogActivity.class.getSimpleName();
    private Button backButton;
    private Button logButton1;
    private Button logButton2;
    private Button logButton3;
    private Button dirButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.v(TAG, "onCreate~");

        setContentView(LayoutIds.sdkLogLayout);

        backButton = (Button) findViewById(ViewIds.backButtonId);
        logButton1 = (Button) findViewById(ViewIds.logButton1Id);
        logButton2 = (Button) findViewById(ViewIds.logButton2Id);
        logButton3 = (Button) findViewById(ViewIds.logButton3Id);
        dirButton = (Button) findViewById(ViewIds.dirButtonId);

        /* back button */
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        logButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openFile(getLogPath(1));
			}
		});
        logButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openFile(getLogPath(2));
			}
		});
        logButton3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openFile(getLogPath(3));
			}
		});

        dirButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDir();
			}
		});
    }

    public void openFile(String filePath){
    	Log.i(TAG, "openFile:" + filePath);
    	File file = new File(filePath);
    	if (!file.isFile()) {
    		Log.i(TAG, "!file.isFile");
    		// The parent of the computed path is the log directory. Names of the form
    		// log_yyyy-MM-dd.log sort in date order, so the greatest name is the most recent day
    		// present.
    		file = getLastFile(file.getParent());
    		if (file == null) {
    			Toast.makeText(EventManager.getInstance().getContext(), "", Toast.LENGTH_SHORT).show();
    			return;
    		}
    	}
    	if (file.isDirectory()) {
    		Log.i(TAG, "isDirectory");
    	}
    	Intent i = new Intent(Intent.ACTION_VIEW);
    	i.addCategory(Intent.CATEGORY_DEFAULT);
    	// The read-URI grant lets the receiving viewer open the content URI. NEW_TASK is added
    	// alongside it.
    	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
    	// The authority must match a FileProvider declared as <package>.fileprovider whose paths
    	// cover the log directories; otherwise getUriForFile throws IllegalArgumentException.
    	i.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file), "text/plain");
    	startActivity(i);
    }

    public void openDir() {
    	Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    	intent.setType("*/*");
    	intent.addCategory(Intent.CATEGORY_OPENABLE);
    	startActivity(intent);
    }

    /**
     * Each level yields <resolved dir>/log_<today as yyyy-MM-dd>.log, with today taken in the
     * device's default time zone. Any level other than 1, 2 or 3 returns null.
     */
    private String getLogPath(int level){
    	String path = null;
    	switch (level) {
		case 1:
			path = new StringBuilder()
			.append(DebugLog.resolveDir(DebugLog.primaryLogDir.getAbsolutePath()).getPath()).append(File.separator)
			.append("log")
			.append("_").append(new SimpleDateFormat("yyyy-MM-dd").format(new Date()))
			.append(".log").toString();
			break;
		case 2:
			path = new StringBuilder()
			.append(DebugLog.resolveDir(DebugLog.secondaryLogDir.getAbsolutePath()).getPath()).append(File.separator)
			.append("log")
			.append("_").append(new SimpleDateFormat("yyyy-MM-dd").format(new Date()))
			.append(".log").toString();
			break;
		case 3:
			path = new StringBuilder()
			.append(DebugLog.resolveDir(DebugLog.tertiaryLogDir.getAbsolutePath()).getPath()).append(File.separator)
			.append("log")
			.append("_").append(new SimpleDateFormat("yyyy-MM-dd").format(new Date()))
			.append(".log").toString();
			break;
		}
    	return path;
    }

    /**
     * Returns null when listFiles gives null, which happens for a missing or unreadable directory,
     * or when the directory holds no regular files.
     */
    public File getLastFile(String path) {
		Log.i(TAG, "getLastFile~ " + path);
		File file = null;
		File myDir = new File(path);
		File[] arrFile = myDir.listFiles();
		int count = (arrFile != null) ? arrFile.length : 0;
		String name = "";
		for (int i = 0; i < count; i++) {
			Log.i(TAG, "arrFile[i].getName():" + i + ":" + arrFile[i].getName());
			// Keeps the regular file whose name compares greatest; subdirectories never replace
			// the choice.
			if (arrFile[i].isFile() && name.compareTo(arrFile[i].getName()) < 0) {
				file = arrFile[i];
				name = file.getName();
				Log.i(TAG, "name:" + name);
			}
		}
		return file;
	}
}
