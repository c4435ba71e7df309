package cn.peldarel.adp.framework.client;

import cn.peldarel.adp.lib.network.http.HttpContext2;

/**
 * Picks the host an HTTP message goes to, and is told each result so it can switch to a backup
 * host after repeated failures.
 */
public interface IHostSwitcher {
    String switchUrl(String url);

    void onHttpResult(HttpContext2 context);
}
