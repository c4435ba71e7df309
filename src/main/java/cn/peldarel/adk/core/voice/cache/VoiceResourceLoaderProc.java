/*
 * Supplies voice files to BdResourceLoader for type 4. It keeps nothing in memory and resolves
 * local requests to a file path. For remote requests it downloads the bytes, saves them under the
 * MD5 of the url and reports the outcome in a VoiceData. getCachePath links the two steps: a
 * download writes to the same name that a later local lookup of that url reads.
 */
package cn.peldarel.adk.core.voice.cache;

import cn.peldarel.adk.R;
import cn.peldarel.adk.core.voice.VoiceUtils;
import cn.peldarel.adp.lib.network.http.BdHttpManager2;
import cn.peldarel.adp.lib.network.http.HttpContext2;
import cn.peldarel.adp.lib.resourceLoader2.BdResourceLoader;
import cn.peldarel.adp.lib.resourceLoader2.BdResourceLoaderExtraInfo;
import cn.peldarel.adp.lib.resourceLoader2.BdResourceLoaderProc;
import cn.peldarel.adp.lib.util.BdLog;
import cn.peldarel.adp.lib.util.FileHelper;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.baobao.ndkadapter.NDKAdapterInterface;

public class VoiceResourceLoaderProc implements
        BdResourceLoaderProc {

    /**
     * Extra info of the most recent download, replaced on each downloadVoice call.
     */
    private BdResourceLoaderExtraInfo extraInfo = null;

    private BdHttpManager2 httpManager = null;

    @Override
    public Object getFromMemory(String voiceKey,
            BdResourceLoaderExtraInfo extraInfo) {
        return loadFromMemory(voiceKey, extraInfo);
    }

    @Override
    public Object getFromRemote(String voiceKey,
            BdResourceLoader.BdResourceLoaderTask loadtask) {
        return downloadVoice(voiceKey, loadtask);
    }

    @Override
    public Object getFromLocal(String voiceKey,
            BdResourceLoader.BdResourceLoaderTask loadtask) {
        return loadFromFile(voiceKey, loadtask);
    }

    /**
     * Keys starting with http map to the cache file named by their MD5; any other key is taken as
     * a file path itself. The key is kept as url, so callers get back what they asked for.
     */
    public VoiceData loadFromFile(String filekey,
            BdResourceLoader.BdResourceLoaderTask loadtask) {
        BdLog.debug("voice_key" + filekey);
        String path = null;
        if (filekey.startsWith("http")) {
            path = FileHelper.getFilePath(
                    getCachePath(filekey), 1);
        } else {
            path = filekey;
        }

        if (path == null)
            return null;
        VoiceData d = new VoiceData();
        d.url = filekey;
        d.filePath = path;
        return d;
    }

    public VoiceData downloadVoice(String voiceKey,
            BdResourceLoader.BdResourceLoaderTask loadTask) {
        extraInfo = loadTask.getExtraInfo();
        String from = "";
        if (extraInfo != null) {
            from = (String) extraInfo.get("from");
        }
        VoiceData data = new VoiceData();
        BdLog.debug("###### CDP voice Download Start url=" + voiceKey);

        // When BBCDP_downloadRequest returns a positive value for this network id, the bytes are
        // read back by the same id; a null read leads to error 4 below.
        long nid = NDKAdapterInterface.sharedInstance()
                .getNetworkId(1);
        byte[] downloadData = null;
        if (NDKAdapterInterface.sharedInstance().BBCDP_downloadRequest(
                nid, voiceKey, null, 0, 1, null) > 0) {
            downloadData = NDKAdapterInterface.sharedInstance().BBCDP_getReceiveDataByNId(
                    nid);
            if (downloadData != null) {
                BdLog.debug("###### CDP voice Download success url=" + voiceKey
                        + " len=" + downloadData.length);
            }
        } else {
            // fall back to a plain HTTP download
            HttpContext2 context = new HttpContext2();
            context.getRequest().setUrl(voiceKey);
            httpManager = new BdHttpManager2(context);
            httpManager.execute(0, 0, 0);
            downloadData = context.getResponse().data;

            // An unsuccessful HTTP response stops here with code 3, and the body is not saved.
            if (!context.getResponse().isSuccess()) {
                data.errorCode = 3;
                data.errorMessage = VoiceUtils
                        .getString(R.string.sync_mark_fail_con);
                return data;
            }
        }
        
        // Empty or absent data is code 4. Otherwise the save result decides between a file path
        // with url and an error code with its matching message.
        if (downloadData != null && downloadData.length != 0) {
            String path = getCachePath(voiceKey);
            int res = VoiceDirectory.checkVoiceSave(path, downloadData);
            if (res == 0) {
                data.filePath = FileHelper.getFilePath(path, 1);
                data.url = voiceKey;
            } else {
                data.errorCode = res;
                data.errorMessage = data.messageForCode(res);
            }
            return data;

        } else {
            data.errorCode = 4;
            data.errorMessage = VoiceUtils
                    .getString(R.string.voice_cache_error_no_file);
            return data;
        }
    }

    /**
     * Returns null for a null url, which checkVoiceSave then reports as code 5.
     */
    public static final String getCachePath(String url) {
        if (url == null) {
            return null;
        }

        return StringHelper.md5(url);
    }

   
    /**
     * Returns null for every key; no voice data is held in memory.
     */
    public VoiceData loadFromMemory(String resourceKey,
            BdResourceLoaderExtraInfo extraInfo) {
        return null;
    }
}
