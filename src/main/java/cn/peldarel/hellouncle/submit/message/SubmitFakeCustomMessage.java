/*
 * Wraps a WhisperData as a custom response message with the fixed command 2011002.
 */
package cn.peldarel.hellouncle.submit.message;

import cn.peldarel.adk.data.WhisperData;
import cn.peldarel.adp.framework.message.CustomResponsedMessage;

public class SubmitFakeCustomMessage extends CustomResponsedMessage<WhisperData> {

    public SubmitFakeCustomMessage(WhisperData data){
        super(2011002,data);
    }
}
