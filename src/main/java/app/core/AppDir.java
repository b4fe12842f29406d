/*
 * At class load, picks a directory for app files. If an Android framework class is present, it
 * uses an "App" subfolder of the activity's files directory, reached by reflection. Otherwise it
 * uses a fixed local path. isEnabled reports which branch ran, and getDir returns the chosen
 * directory.
 */
package app.core;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AppDir {

	static boolean enabled = false;

	static File dir;

	public static boolean isEnabled() {
		return enabled;
	}

	public static File getDir() {
		return dir;
	}

	static {

		try {
			// Whether this class loads decides the platform; when it is absent, the outer catch
			// takes the local-path branch.
			Class.forName("android.content.OperationApplicationException");
			enabled = true;

			try {
				Class<?> c = Class.forName("org.meteoroid.core.l");
				Method getActivity = c.getMethod("getActivity");
				Object activity = getActivity.invoke(null);

				Method getFilesDir = activity.getClass().getMethod("getFilesDir");
				dir = (File) getFilesDir.invoke(activity);
				dir = new File(dir, "App");
				dir.mkdir();
			} catch (ClassNotFoundException e) {
				// On any reflection failure, enabled stays true while dir may remain null.
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}

		} catch (ClassNotFoundException e) {
			enabled = false;
			dir = new File("Y:/KEmulator_1.0/file/App");
			dir.mkdirs();
		}
	}

}
