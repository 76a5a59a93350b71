package com.talvirio.kaikaitravel.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions. checkPermissions answers from the grant state and remembers the activity
 * and the permissions still missing; requestPermissions then asks for those, and the answer
 * comes to that activity's onRequestPermissionsResult with the given code.
 */
public class PermissionManager {
    private static PermissionManager instance;

    /**
     * Weak, so a closed activity can still be freed. requestPermissions then does nothing.
     */
    private WeakReference<Activity> activity = new WeakReference<Activity>(null);
    /**
     * One list for every caller. Each check replaces what the previous check found.
     */
    private final List<String> missing = new ArrayList<String>();

    public static synchronized PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    public boolean checkPermissions(Activity activity, String[] permissions) {
        this.activity = new WeakReference<Activity>(activity);
        // Cleared for each check, so a request asks only for what the latest check found missing.
        missing.clear();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.isEmpty();
    }

    public void requestPermissions(int requestCode) {
        Activity current = activity.get();
        // Nothing is asked when everything was granted or the activity is gone. No
        // onRequestPermissionsResult comes in that case.
        if (current != null && !missing.isEmpty()) {
            ActivityCompat.requestPermissions(current, missing.toArray(new String[missing.size()]), requestCode);
        }
    }
}
