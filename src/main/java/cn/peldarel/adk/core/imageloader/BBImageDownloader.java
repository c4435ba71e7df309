/*
 * Overrides the image loader's network-fetch step so that images are first requested through the
 * native adapter, which fetches by network id and hands back the whole body as a byte array. If
 * the native request reports failure, the stock HTTP download from the parent class is used
 * instead.
 */
package cn.peldarel.adk.core.imageloader;

import android.content.Context;

import cn.peldarel.adp.lib.util.BdLog;
import cn.peldarel.baobao.ndkadapter.NDKAdapterInterface;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BBImageDownloader extends BaseImageDownloader {

    public BBImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {

        long nid = NDKAdapterInterface.sharedInstance().getNetworkId(1);
        // A negative return from the native request is the failure signal; zero or a positive
        // value goes on to read the buffered bytes for the same network id.
        if(NDKAdapterInterface.sharedInstance().BBCDP_downloadRequest(nid, imageUri, null, 0, 1, null)<0){
            return super.getStreamFromNetwork(imageUri,extra);
        }
        byte[] mm =  NDKAdapterInterface.sharedInstance().BBCDP_getReceiveDataByNId(nid);
        // A null buffer yields a null stream rather than falling back to the parent download.
        if(mm==null){
            return null;
        }
        ByteArrayInputStream stream =  new ByteArrayInputStream(mm);
        if(stream ==null){
            BdLog.error("###### CDP Image Download byte2stream failed! url="+imageUri);
        }
        return stream;

    }
}
