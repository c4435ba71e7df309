// Part of the small working replacement of the RxImagePicker library: where a picture comes from.
package com.mlsdev.rximagepicker;

public enum Sources {
    GALLERY
}
