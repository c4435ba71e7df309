// Small working replacement of the RxImagePicker library, which no registry serves: starts the
// system picture picker from a headless fragment and hands back the Uri of the picture picked.
package com.mlsdev.rximagepicker;

import android.app.FragmentManager;
import android.net.Uri;

import io.reactivex.Observable;

public class RxImagePicker {
    static final String TAG = "RxImagePicker";
    private final FragmentManager fragmentManager;

    private RxImagePicker(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public static RxImagePicker with(FragmentManager fragmentManager) {
        return new RxImagePicker(fragmentManager);
    }


    /** Emits the picked picture's Uri once; a cancelled pick completes without one. */
    public Observable<Uri> requestImage(Sources source) {
        return Observable.defer(() -> {
            ImagePickerFragment fragment = (ImagePickerFragment) fragmentManager.findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new ImagePickerFragment();
                fragmentManager.beginTransaction().add(fragment, TAG).commitNow();
            }
            return fragment.pick(source);
        });
    }

}
