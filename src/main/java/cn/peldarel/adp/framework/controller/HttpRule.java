package cn.peldarel.adp.framework.controller;

import cn.peldarel.adp.framework.message.HttpMessage;

/**
 * A rule applied to every HTTP message of its cmd id before it is sent (added params, signature).
 */
public abstract class HttpRule {
    private final int cmd;

    public HttpRule(int cmd) {
        this.cmd = cmd;
    }

    public int getCmd() {
        return cmd;
    }

    /**
     * Returns the message to send: the one given, changed, or a replacement.
     */
    public abstract HttpMessage process(HttpMessage message);
}
