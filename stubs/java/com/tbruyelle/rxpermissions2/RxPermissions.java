// Small working replacement of the RxPermissions library, which no registry serves: asks Android
// for permissions through a headless fragment and answers whether all of them were granted.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

public class RxPermissions {
    static final String TAG = "RxPermissions";
    private final Activity activity;

    /** Touches nothing yet, so it may be built before the activity is created. */
    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** Emits true once when every permission is granted, false when any is refused. */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(() -> {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || allGranted(permissions)) {
                return Observable.just(true);
            }
            return fragment().request(permissions);
        });
    }


    /** For compose(...): each upstream item asks for the permissions and becomes the answer. */
    public <T> ObservableTransformer<T, Boolean> ensure(final String... permissions) {
        return upstream -> upstream.flatMap(item -> request(permissions));
    }

    private boolean allGranted(String[] permissions) {
        for (String p : permissions) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private RxPermissionsFragment fragment() {
        FragmentManager fm = activity.getFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            fm.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }
}
