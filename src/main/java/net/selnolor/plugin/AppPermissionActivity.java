/*
 * Walks the app through its permission grants and reports the outcome to Unity as an
 * onRequestPermissionsResult message of true or false. Each resume runs CheckPermission. It first
 * opens the system settings screen for overlay or system-settings write access when the manifest
 * requests them and they are off. It then asks for any remaining denied runtime permissions in one
 * request, and finally closes itself. Static flags record which settings screens have already
 * returned, so a screen is not reopened while the process lives. The static helpers can also be
 * called from elsewhere to test grant state without the activity.
 */
package net.selnolor.plugin;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class AppPermissionActivity extends Activity {

    private static final String TAG = "AppPermission";

    private static final int OVERLAY_PERMISSION_REQ_CODE = 100;
    private static final int WRITE_SETTINGS_REQ_CODE = 200;

    private static final int MY_PERMISSION_REQUEST_CODE = 300;
    public static final String SYSTEM_ALERT_WINDOW = "android.permission.SYSTEM_ALERT_WINDOW";
    public static final String WRITE_SETTINGS = "android.permission.WRITE_SETTINGS";


    /**
     * These are static, so they outlive this activity. Once a settings screen has returned,
     * CheckPermission skips that permission in later checks even if it is still off, instead of
     * reopening the screen.
     */
    private static boolean IsCheckSystemAlertWindow = false;
    private static boolean IsCheckWriteSettings = false;

    /**
     * Set by CloseActivity; it stops onResume from starting another check after a result has been
     * reported.
     */
    private boolean bDestroy = false;

    @Override
    protected void onCreate(Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();


                // Runs on every resume, so returning from a settings screen re-checks the state
                // and moves to the next step; once a result has closed the activity, nothing more.
                if (!bDestroy)
                    CheckPermission();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Finishes at most once; calls after the first do nothing.
     */
    public void CloseActivity() {
        if (!bDestroy) {
            bDestroy = true;
            this.finish();
        }
    }


    @TargetApi(Build.VERSION_CODES.M)
    private void CheckPermission() {

        // Step one handles the special permissions. They are granted only from their settings
        // screens, not by a runtime dialog, so the first one not yet visited is opened and the
        // method returns; onResume continues the walk when the user comes back.
        if (!IsConfirmPermission(this, true)) {
            String[] ex_permissions = GetDeniedPermissions(this, true);
            if (ex_permissions != null && ex_permissions.length > 0) {
                for (int i = 0; i < ex_permissions.length; i++) {
                    if (ex_permissions[i].equals(SYSTEM_ALERT_WINDOW)) {
                        if (!IsCheckSystemAlertWindow) {
                            Intent alert_intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + getPackageName()));
                            if (alert_intent != null) {
                                startActivityForResult(alert_intent, OVERLAY_PERMISSION_REQ_CODE);
                                return;
                            }
                        }
                    }
                    else if (ex_permissions[i].equals(WRITE_SETTINGS)) {
                        if (!IsCheckWriteSettings) {
                            Intent write_intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                    Uri.parse("package:" + getPackageName()));

                            if (write_intent != null) {
                                startActivityForResult(write_intent, WRITE_SETTINGS_REQ_CODE);
                                return;
                            }
                        }
                    }
                }
            }
        }

        // Step two sends all denied runtime permissions in a single request. The answer arrives in
        // onRequestPermissionsResult, which closes the activity and reports.
        if (!IsConfirmPermission(this, false)) {
            String[] permissions = GetDeniedPermissions(this, false);
            if (permissions != null && permissions.length > 0) {
                requestPermissions(permissions, MY_PERMISSION_REQUEST_CODE);
                return;
            }
        }

        // Reached when nothing is left to ask, including when a visited special permission is
        // still off; true is sent in that case too.
        CloseActivity();

        NBGSNativeUtil.UnitySendMsg("onRequestPermissionsResult", "true");
    }


    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {

        // Marks the screen as visited whatever the user chose; the next onResume reads the actual
        // state again.
        if (_requestCode == OVERLAY_PERMISSION_REQ_CODE) {
            IsCheckSystemAlertWindow = true;

            Settings.canDrawOverlays(this);
        }
        else if (_requestCode == WRITE_SETTINGS_REQ_CODE) {
            IsCheckWriteSettings = true;

            Settings.System.canWrite(this);
        }

        super.onActivityResult(_requestCode, _resultCode, _data);
    }

    /**
     * True only if there is at least one result and every entry is granted; an empty array, which
     * the system can deliver when a request is interrupted, counts as denied.
     */
    public boolean VerifyPermissions(int[] _grantResults) {
        if (_grantResults.length < 1)
            return false;

        for (int i = 0; i < _grantResults.length; i++) {
            if (_grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }


    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int _requestCode, String[] _permissions, int[] _grantResults) {

        // Only the code used by CheckPermission is handled. A denial still closes the activity,
        // but the base call runs first and Unity receives false.
        switch (_requestCode) {
            case MY_PERMISSION_REQUEST_CODE:
                if (VerifyPermissions(_grantResults)) {
                    CloseActivity();

                    NBGSNativeUtil.UnitySendMsg("onRequestPermissionsResult", "true");
                }
                else {
                    super.onRequestPermissionsResult(_requestCode, _permissions, _grantResults);

                    CloseActivity();

                    NBGSNativeUtil.UnitySendMsg("onRequestPermissionsResult", "false");
                }
                break;
            default:
                break;
        }
    }


    /**
     * Returns the permissions the manifest requests, or null if the package lookup fails or none
     * are requested.
     */
    public static String[] GetPermissions(Activity _activity) {
        String[] permissions = null;
        try {
            PackageInfo info = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            permissions = info.requestedPermissions;
        }
        catch (PackageManager.NameNotFoundException e) {

        }

        return permissions;
    }


    /**
     * _ex selects the two special permissions, checked through Settings, instead of every other
     * requested one, checked with checkSelfPermission. Example: a manifest requesting CAMERA and
     * SYSTEM_ALERT_WINDOW, with overlays off and camera ungranted, gives [SYSTEM_ALERT_WINDOW] for
     * true and [CAMERA] for false.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static String[] GetDeniedPermissions(Activity _activity, boolean _ex) {

        String[] permissions = GetPermissions(_activity);

        if (permissions != null && permissions.length > 0) {
            ArrayList<String> denied_list = null;

            for (int i = 0; i < permissions.length; i++) {
                boolean denied = false;

                if (_ex) {
                    if (permissions[i].equals(SYSTEM_ALERT_WINDOW)) {
                        if (!Settings.canDrawOverlays(_activity))
                            denied = true;
                    }
                    else if (permissions[i].equals(WRITE_SETTINGS)) {
                        if (!Settings.System.canWrite(_activity))
                            denied = true;
                    }
                }
                else {
                    if (!permissions[i].equals(SYSTEM_ALERT_WINDOW) &&
                            !permissions[i].equals(WRITE_SETTINGS)) {
                        if (ContextCompat.checkSelfPermission(_activity, permissions[i]) != PackageManager.PERMISSION_GRANTED)
                            denied = true;
                    }
                }

                if (denied) {
                    if (denied_list == null)
                        denied_list = new ArrayList<String>();

                    denied_list.add(permissions[i]);
                }
            }

            // Returns null, never an empty array, when nothing is denied; callers test for both.
            if (denied_list != null) {
                return denied_list.toArray(new String[denied_list.size()]);
            }
        }

        return null;
    }



    @TargetApi(Build.VERSION_CODES.M)
    public static boolean IsConfirmPermission(Activity _activity, boolean _ex) {

        // Below Android M every permission counts as confirmed. This also keeps CheckPermission
        // from reaching the M-only Settings checks and requestPermissions on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            String[] permissions = GetDeniedPermissions(_activity, _ex);

            if (permissions != null && permissions.length >= 1) {
                // Each listed special permission is checked again against Settings; the list holds
                // only ones that are off, so any entry fails the check.
                if (_ex) {
                    for (int i = 0; i < permissions.length; i++) {
                        if (permissions[i].equals(SYSTEM_ALERT_WINDOW)) {
                            if (!Settings.canDrawOverlays(_activity))
                                return false;
                        }
                        else if (permissions[i].equals(WRITE_SETTINGS)) {
                            if (!Settings.System.canWrite(_activity))
                                return false;
                        }
                    }
                }
                else {
                    // Any denied runtime permission fails the check.
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * True only when both the special and the runtime sets are fully granted.
     */
    public static boolean IsConfirmPermission(Activity _activity) {
        return (IsConfirmPermission(_activity, true) && IsConfirmPermission(_activity, false));
    }
}
