/*
 * Wraps the shared VoiceLoader for one Context and keeps a list of the voice keys it has
 * requested, so they can be cancelled together. loadVoice hands each request to VoiceLoader with a
 * callback that reports the result and then drops the key. cancelAll releases every key still in
 * the list.
 */
package cn.peldarel.adk.core.voice.cache;

import android.content.Context;

import java.util.LinkedList;

import cn.peldarel.adk.R;
import cn.peldarel.adp.lib.resourceLoader2.BdResourceCallback;
import cn.peldarel.adp.lib.resourceLoader2.BdResourceLoaderExtraInfo;

public class AsyncVoiceLoader{

    /**
     * Receives the outcome of one load: the file path, the url stored in VoiceData, an error code
     * (0 on success) and its message.
     */
    public interface AsyncVoiceLoadCallBack{
        public void onLoadResult(String filePath,String voiceKey,int result,String errorMessage);
    }
    
    /**
     * Keys requested and not yet finished or cancelled; a key requested twice while pending is
     * listed once.
     */
    LinkedList<String> loadingKeys = new LinkedList<String>();
    Context context;
    public AsyncVoiceLoader(Context context){
        this.context = context;
    }
    
    /**
     * Returns the file path at once when VoiceLoader returns data directly, otherwise null; the
     * result also arrives through callback.
     */
    public String loadVoice(final String voiceKey,String from,final AsyncVoiceLoadCallBack callback){
        if(!loadingKeys.contains(voiceKey)){
            loadingKeys.add(voiceKey);
        }
        VoiceData data = VoiceLoader.getInstance().loadVoice(context, voiceKey, from, new BdResourceCallback<VoiceData>(){
            @Override
            protected void onLoaded(VoiceData data, String resourceKey,
                    BdResourceLoaderExtraInfo extraInfo) {
                super.onLoaded(data, resourceKey, extraInfo);
                if(data != null){
                    callback.onLoadResult(data.filePath, data.url, data.errorCode, data.errorMessage);
                }else{
                    // A null result is reported as code 1 with the same string that
                    // VoiceData.messageForCode(1) gives.
                    callback.onLoadResult(null, null, 1, context.getString(R.string.voice_cache_error_internal));
                }
                loadingKeys.remove(resourceKey);
            }
            @Override
            protected void onCancelled(String resourceKey,
                    BdResourceLoaderExtraInfo extraInfo) {
                super.onCancelled(resourceKey, extraInfo);
                loadingKeys.remove(resourceKey);
            }
        });
        if(data == null){
            return null;
        }else{
            return data.filePath;
        }
    }
    
    /**
     * Cancels every listed key through VoiceLoader.releaseVoice and then empties the list.
     */
    public void cancelAll(){
        if(loadingKeys == null){
            return;
        }
        for(int i=0;i<loadingKeys.size();i++){
            String key = loadingKeys.get(i);
            if(key != null){
                VoiceLoader.getInstance().releaseVoice(context, key);
            }
        }
        loadingKeys.clear();
    }
}
