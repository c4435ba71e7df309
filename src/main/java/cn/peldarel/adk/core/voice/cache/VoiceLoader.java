/*
 * Process-wide entry point for voice files. It registers VoiceResourceLoaderProc with the shared
 * BdResourceLoader under type 4, then routes loads and cancellations through that loader.
 */
package cn.peldarel.adk.core.voice.cache;

import android.content.Context;

import cn.peldarel.adp.lib.resourceLoader2.BdResourceCallback;
import cn.peldarel.adp.lib.resourceLoader2.BdResourceLoader;
import cn.peldarel.adp.lib.resourceLoader2.BdResourceLoaderExtraInfo;

public class VoiceLoader {

    private static VoiceLoader instance = null;
    private BdResourceLoader resourceLoader = null;
    
    private VoiceLoader(){
        resourceLoader = BdResourceLoader.getInstance();
        resourceLoader.registerLoaderProc(4, new VoiceResourceLoaderProc());
    }
    
    /**
     * Synchronized lazy creation, so the proc is registered at most once.
     */
    public synchronized static  VoiceLoader getInstance(){
        if(instance == null){
            instance = new VoiceLoader();
        }
        return instance;
    }
    
    public void releaseVoice(Context context,String voiceKey){
        resourceLoader.cancelLoad(voiceKey, context);
    }
    
    /**
     * Passes from in the extra info and returns whatever the loader gives back directly, cast to
     * VoiceData; any exception is printed and yields null.
     */
    public VoiceData loadVoice(Context context,String voiceKey,String from,BdResourceCallback<VoiceData> callback){
        try{
            BdResourceLoaderExtraInfo extraInfo = new BdResourceLoaderExtraInfo();
            extraInfo.put("from", from);
            return (VoiceData) resourceLoader.loadResource(voiceKey, 4, callback, context, extraInfo);
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }
    
}
