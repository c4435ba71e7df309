package cn.peldarel.adp.lib.resourceLoader2;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

import android.graphics.Bitmap;

import java.io.IOException;

import cn.peldarel.adp.lib.util.BdLog;

/**
 * The image loader's decoder: Universal Image Loader's own decoding (sampling, EXIF rotation),
 * except that a picture too large for memory gives no image (logged) instead of an
 * OutOfMemoryError that would end the loader's thread.
 */
public class BdImageDecoder extends BaseImageDecoder {

    public BdImageDecoder(boolean loggingEnabled) {
        super(loggingEnabled);
    }

    @Override
    public Bitmap decode(ImageDecodingInfo decodingInfo) throws IOException {
        try {
            return super.decode(decodingInfo);
        } catch (OutOfMemoryError e) {
            BdLog.e("BdImageDecoder", "decode", decodingInfo.getImageKey() + ": out of memory");
            return null;
        }
    }
}
