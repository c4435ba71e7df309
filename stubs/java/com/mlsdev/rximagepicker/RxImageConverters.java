// Part of the small working replacement of the RxImagePicker library: copies a picked Uri's
// content into a file.
package com.mlsdev.rximagepicker;

import android.content.Context;
import android.net.Uri;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RxImageConverters {

    /** Emits file once the Uri's bytes are written to it. */
    public static Observable<File> uriToFile(final Context context, final Uri uri, final File file) {
        return Observable.fromCallable(() -> {
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                if (in == null) {
                    throw new IOException("cannot open " + uri);
                }
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return file;
        });
    }
}
