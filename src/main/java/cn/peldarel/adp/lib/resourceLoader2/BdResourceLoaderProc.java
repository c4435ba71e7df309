package cn.peldarel.adp.lib.resourceLoader2;

/**
 * How one kind of resource is found. BdResourceLoader asks getFromMemory on the calling thread;
 * on a miss it asks getFromLocal and then getFromRemote on a worker thread. Each returns null for
 * a miss.
 */
public interface BdResourceLoaderProc<T> {

    T getFromMemory(String key, BdResourceLoaderExtraInfo extraInfo);

    T getFromLocal(String key, BdResourceLoader.BdResourceLoaderTask task);

    T getFromRemote(String key, BdResourceLoader.BdResourceLoaderTask task);
}
