package cn.peldarel.adk.core.data;

import java.io.Serializable;

/**
 * Holds the play state of a voice message. The loaded voice file itself is
 * cn.peldarel.adk.core.voice.cache.VoiceData.
 */
public class VoiceData {

    public static class VoiceModel implements Serializable {
        /** 1 stopped, 2 loading, 3 playing. */
        public Integer voice_status = 1;
        /** Length in seconds. */
        public int duration;
        /** Seconds played so far. */
        public int elapse;
        /** The voice's key on the server. */
        public String voiceId;
    }
}
