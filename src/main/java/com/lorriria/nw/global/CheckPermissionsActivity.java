package com.lorriria.nw.global;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Base activity that asks for runtime permissions and reports each request once through
 * PremissionsCallback.
 */
public class CheckPermissionsActivity extends Activity {
    private static final int PERMISSION_REQUEST_CODE = 0x4100;

    // 跳转到系统设置后置为 true，由子类在 onResume 时处理
    boolean isGotoSetting = false;
    private PremissionsCallback mPremissionsCallback;
    private AlertDialog mSettingDialog;
    private String mTips;

    public interface PremissionsCallback {
        void premissionSuccess(String permission);

        void premissionDeny(String permission);

        void premissionFailed(String permission);
    }

    public void setPremissionsCallback(PremissionsCallback callback) {
        mPremissionsCallback = callback;
    }

    /**
     * True when every permission the platform can grant is granted.
     */
    public boolean checkPermission(String[] permissions) {
        for (String permission : permissions) {
            if (canBeGranted(permission) && ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the missing permissions and reports once. Storage permissions are never granted
     * from API 33 on (Android refuses them without asking), so there they count as not required
     * and are not asked for; a denial of them would otherwise restart the app on every launch.
     */
    public void requestPermissions(String tips, String[] permissions) {
        mTips = tips;
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (canBeGranted(permission) && ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            reportGranted(permissions);
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE || mPremissionsCallback == null) {
            return;
        }
        // An empty result means the request was interrupted; it counts as failed.
        if (grantResults.length == 0) {
            mPremissionsCallback.premissionFailed(permissions.length > 0 ? permissions[0] : "");
            return;
        }
        String refusedForGood = null;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // Refused but may be asked again: the subclass decides (MainActivity restarts).
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    mPremissionsCallback.premissionDeny(permissions[i]);
                    return;
                }
                refusedForGood = permissions[i];
            }
        }
        // Refused for good: Android answers at once from now on, so only the settings can help.
        if (refusedForGood != null) {
            showSettingDialog(refusedForGood);
        } else {
            reportGranted(permissions);
        }
    }

    private void reportGranted(String[] permissions) {
        if (mPremissionsCallback == null) {
            return;
        }
        String granted = "";
        for (String permission : permissions) {
            if (canBeGranted(permission)) {
                granted = permission;
                break;
            }
        }
        mPremissionsCallback.premissionSuccess(granted);
    }

    private void showSettingDialog(String permission) {
        mSettingDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.tips_title)
                .setMessage(mTips)
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    if (mPremissionsCallback != null) {
                        mPremissionsCallback.premissionFailed(permission);
                    }
                })
                .setPositiveButton(R.string.tips_ok, (dialog, which) -> {
                    isGotoSetting = true;
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                })
                .show();
    }

    public void dissmissSettingDialog() {
        if (mSettingDialog != null && mSettingDialog.isShowing()) {
            mSettingDialog.dismiss();
        }
        mSettingDialog = null;
    }

    public void hideNavigationBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    static boolean canBeGranted(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || !(Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission));
    }
}
