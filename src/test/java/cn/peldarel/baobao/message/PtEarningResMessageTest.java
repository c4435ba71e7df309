/*
 * Feeds JSON bodies to PtEarningResMessage through decode. decode sets status 200 and decodes the
 * UTF-8 bytes as a server reply. Each test then reads back either the earning data or the error.
 */
package cn.peldarel.baobao.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/** The points-earning answer (PtEarningResMessage) read from the server's JSON. */
@RunWith(RobolectricTestRunner.class)
public class PtEarningResMessageTest {

    private static PtEarningResMessage decode(String body) throws Exception {
        PtEarningResMessage message = new PtEarningResMessage(1);
        // The status code is set before decoding, as for a successful HTTP reply.
        message.setStatusCode(200);
        message.decodeInBackGround(1, body.getBytes(StandardCharsets.UTF_8));
        return message;
    }

    @Test
    public void theAnswerFieldsBesideTheErrorBecomeTheEarning() throws Exception {
        PtEarningResMessage message = decode("{\"error\":{\"errno\":200,\"errmsg\":\"\",\"usermsg\":\"\"},"
                + "\"totalCoinNum\":30,\"showGuide\":1,\"guideText\":\"invite a friend\"}");
        // The fields beside error (totalCoinNum, showGuide, guideText) fill the data, while errno
        // 200 in error marks the reply as fine.
        assertEquals(30, message.getData().totalCoinNum);
        assertEquals(1, message.getData().showGuide);
        assertEquals("invite a friend", message.getData().guideText);
    }

    @Test
    public void aServerErrorCarriesItsTextAndNoEarning() throws Exception {
        // errno 500 makes the message an error. Its text is usermsg (busy), not errmsg (db), and
        // no data is built.
        PtEarningResMessage message = decode("{\"error\":{\"errno\":500,\"errmsg\":\"db\",\"usermsg\":\"busy\"}}");
        assertTrue(message.hasError());
        assertEquals("busy", message.getErrorString());
        assertNull(message.getData());
    }
}
