package cn.peldarel.adp.lib.resourceLoader2;

/**
 * Receives the outcome of BdResourceLoader.loadResource on the main thread: onLoaded with the
 * resource (null when no source had it), or onCancelled when the load was cancelled for this
 * callback's context.
 */
public abstract class BdResourceCallback<T> {

    protected void onLoaded(T resource, String resourceKey, BdResourceLoaderExtraInfo extraInfo) {
    }

    protected void onCancelled(String resourceKey, BdResourceLoaderExtraInfo extraInfo) {
    }
}
