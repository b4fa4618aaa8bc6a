// Stands in for the part of Android that starts the app's process: it fills in the application
// info Robolectric leaves empty (the native library folder Fresco's loader reads), then runs the
// app's own Application.
package host;

import com.dallelix.insurance.application.AppBaseApplication;

public class HostApplication extends AppBaseApplication {

	@Override
	public void onCreate() {
		getApplicationInfo().nativeLibraryDir = getFilesDir().getPath();
		super.onCreate();
	}
}
