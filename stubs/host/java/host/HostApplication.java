// Stands in for the part of Android that starts the app's process: it fills in the application
// info Robolectric leaves empty (the native library folder Fresco's loader reads), clears what a
// former test's app left in static fields, then runs the app's own Application.
package host;

import com.dallelix.insurance.application.AppBaseApplication;
import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modulebase.AppModule;
import com.dallelix.insurance.modulebase.BaseService;
import com.dallelix.insurance.modules.appmain.SplashManager;
import com.dallelix.insurance.modules.usercenter.jsonbean.UserProfile;
import com.dallelix.insurance.util.RxBus;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;

import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;

public class HostApplication extends AppBaseApplication {

	@Override
	public void onCreate() {
		getApplicationInfo().nativeLibraryDir = getFilesDir().getPath();
		// A new process holds nothing of a former test's app: Robolectric keeps the app's classes,
		// and so their static fields, from test to test. The profile is read anew from this test's
		// files, the modules (which keep their data controls), the event bus and the splash are made
		// anew, and what still runs for the former app ends (its services drop their replies, its
		// splash timer finds no screen to open).
		set(UserProfile.class, null, "profile", null);
		AppModule[] modules = HQAppManager.instance.getRegisterModules().clone();
		for (int i = 0; i < modules.length; i++) {
			Object former = modules[i].getDataControl();
			if (former instanceof BaseService) {
				set(BaseService.class, former, "disabled", true);
			}
			try {
				modules[i] = modules[i].getClass().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		set(HQAppManager.class, HQAppManager.instance, "registerModules", modules);
		set(RxBus.class, RxBus.getInstance(), "bus", new SerializedSubject<>(PublishSubject.create()));
		Object splash = set(SplashManager.class, null, "instance", null);
		if (splash != null) {
			set(SplashManager.class, splash, "callback", null);
		}
		ExecutorService requests = (ExecutorService) set(BaseService.class, null, "executor", null);
		if (requests != null) {
			requests.shutdownNow();
		}
		super.onCreate();
	}

	/** Sets a field the app keeps to itself; returns its former value. */
	private static Object set(Class<?> cls, Object owner, String name, Object value) {
		try {
			Field field = cls.getDeclaredField(name);
			field.setAccessible(true);
			Object old = field.get(owner);
			field.set(owner, value);
			return old;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
