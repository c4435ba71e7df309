/*
 * Holds the base URL for payment requests, taken from Config.uploadUrl.
 */
package cn.peldarel.adk.pay;

import cn.peldarel.adk.core.config.Config;

public class PayConfig {
    public static final String baseUrl = Config.uploadUrl;
}
