// Stand-in for the old Android support library's EnvironmentCompat (not served here): hands on to
// the framework call.
package android.support.v4.os;

import android.os.Environment;

import java.io.File;

public class EnvironmentCompat
{
	public static String getStorageState(File _path)
	{
		return Environment.getExternalStorageState(_path);
	}
}
