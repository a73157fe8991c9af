/*
 * Shared base for the app's screens: it sets the status bar colour, shows short toasts and wraps
 * runtime permission requests. requestPermissions asks only for the permissions not yet granted
 * and keeps the callback in a field. onRequestPermissionsResult calls that callback only when
 * every requested permission was granted. One callback is held at a time, so a second request that
 * has to ask replaces the first.
 */
package com.obdeno.suanshu.ui.base;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.obdeno.suanshu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen: window set-up, toasts and runtime permissions.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Tags this class's permission requests; results that arrive with any other code are ignored.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;
    /**
     * Set only when a request has to ask the user; a request granted in full leaves it unchanged.
     */
    private PermissionCallback permissionCallback;

    /**
     * 初始化窗口: the status bar takes the app's background colour.
     */
    public void initWindow() {
        setStatusBarColor(getResources().getColor(R.color.app_bg_color_gray));
    }

    public void setStatusBarColor(int color) {
        // Window.setStatusBarColor needs API level 21 or later.
        getWindow().setStatusBarColor(color);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks for the permissions not yet granted; callback.onGranted runs once all are granted.
     */
    public void requestPermissions(String[] permissions, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Nothing to ask: the callback runs at once, synchronously, and the field is left as it
        // was.
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        // Stored before asking, because the answer arrives later in onRequestPermissionsResult.
        permissionCallback = callback;
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array means the request was interrupted, so the callback is not run.
        if (requestCode != PERMISSION_REQUEST_CODE || permissionCallback == null || grantResults.length == 0) {
            return;
        }
        // A single denial skips the callback, and there is no denial callback, so the caller hears
        // nothing.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        permissionCallback.onGranted();
    }

    public interface PermissionCallback {
        void onGranted();
    }

    /**
     * Wraps manifest permission strings; getPermission gives the string form that
     * requestPermissions takes.
     */
    public enum Permission {
        READ_PHONE_STATE(Manifest.permission.READ_PHONE_STATE),
        EXTRA_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE),
        LOCATION(Manifest.permission.ACCESS_COARSE_LOCATION),
        FINE_LOCATION(Manifest.permission.ACCESS_FINE_LOCATION);

        private final String permission;

        Permission(String permission) {
            this.permission = permission;
        }

        public String getPermission() {
            return permission;
        }
    }
}
