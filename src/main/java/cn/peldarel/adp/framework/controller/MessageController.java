package cn.peldarel.adp.framework.controller;

import android.util.SparseArray;

import cn.peldarel.adp.framework.message.HttpMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the HTTP rules per cmd id and applies them to outgoing messages.
 */
public class MessageController {
    private final SparseArray<List<HttpRule>> rules = new SparseArray<List<HttpRule>>();

    public synchronized void addRule(HttpRule rule) {
        if (rule == null) {
            return;
        }
        List<HttpRule> list = rules.get(rule.getCmd());
        if (list == null) {
            list = new ArrayList<HttpRule>();
            rules.put(rule.getCmd(), list);
        }
        if (!list.contains(rule)) {
            list.add(rule);
        }
    }

    /**
     * Runs the rules registered for the message's cmd, in the order they were added, each on the
     * previous one's result, and returns the message to send. Rules may run again on a message that
     * was already prepared (they replace what they add).
     */
    public HttpMessage prepareMessage(HttpMessage message) {
        if (message == null) {
            return null;
        }
        List<HttpRule> list;
        synchronized (this) {
            List<HttpRule> registered = rules.get(message.getCmd());
            if (registered == null) {
                return message;
            }
            list = new ArrayList<HttpRule>(registered);
        }
        HttpMessage result = message;
        for (HttpRule rule : list) {
            HttpMessage processed = rule.process(result);
            if (processed != null) {
                result = processed;
            }
        }
        return result;
    }
}
