// Part of the small working replacement of the RxPermissions library: the headless fragment that
// asks Android and passes the answer on.
package com.tbruyelle.rxpermissions2;

import android.app.Fragment;
import android.content.pm.PackageManager;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;

public class RxPermissionsFragment extends Fragment {
    private final Map<Integer, PublishSubject<Boolean>> pending = new HashMap<>();
    private int nextCode = 1;

    /**
     * Each call gets its own code and one answer; RxPermissions' fragment uses a fixed code and a
     * subject per permission.
     */
    Observable<Boolean> request(String[] permissions) {
        PublishSubject<Boolean> answer = PublishSubject.create();
        int code = nextCode++;
        pending.put(code, answer);
        requestPermissions(permissions, code);
        return answer;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PublishSubject<Boolean> answer = pending.remove(requestCode);
        if (answer == null) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        answer.onNext(granted);
        answer.onComplete();
    }
}
