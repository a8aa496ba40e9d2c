// Stand-in for the old Android support library's ContextCompat (not served here): hands on to the
// framework calls.
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

import java.io.File;

public class ContextCompat
{
	public static int checkSelfPermission(Context _context, String _permission)
	{
		return _context.checkPermission(_permission, Process.myPid(), Process.myUid());
	}

	public static File[] getExternalFilesDirs(Context _context, String _type)
	{
		return _context.getExternalFilesDirs(_type);
	}
}
