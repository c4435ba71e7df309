// Part of the small working replacement of the RxImagePicker library: the headless fragment that
// starts the system picker and receives its answer.
package com.mlsdev.rximagepicker;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class ImagePickerFragment extends Fragment {
    private static final int REQUEST_PICK = 0x5a1;
    private PublishSubject<Uri> answer;

    /**
     * Ignores source and always opens the system content chooser for images, unlike RxImagePicker,
     * which picks its intent by source.
     */
    Observable<Uri> pick(Sources source) {
        answer = PublishSubject.create();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, REQUEST_PICK);
        return answer;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK || answer == null) {
            return;
        }
        PublishSubject<Uri> subject = answer;
        answer = null;
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            subject.onNext(data.getData());
        }
        subject.onComplete();
    }
}
