/*
 * Checks how ErrorData reads the error object of a server answer: its number, and a message taken
 * from usermsg, or from errmsg when usermsg is empty.
 */
package cn.peldarel.adk.core.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorDataTest {

    @Test
    public void readsTheErrorObjectAndPrefersTheUserText() throws Exception {
        ErrorData error = new ErrorData();
        error.parserJson("{\"error\":{\"errno\":430,\"errmsg\":\"not logged in\",\"usermsg\":\"请登录\"},\"data\":1}");
        assertEquals(430, error.getErrorNumber());
        // A non-empty usermsg wins over errmsg.
        assertEquals("请登录", error.getErrorMsg());

        // The same instance parsed again takes the new values; the empty usermsg gives way to
        // errmsg.
        error.parserJson("{\"error\":{\"errno\":500,\"errmsg\":\"db down\",\"usermsg\":\"\"}}");
        assertEquals("db down", error.getErrorMsg());
    }

    @Test
    public void anAnswerWithoutAnErrorObjectIsASuccess() throws Exception {
        ErrorData error = new ErrorData();
        error.parserJson("{\"chatList\":{}}");
        // With no error object at all the number is 200.
        assertEquals(200, error.getErrorNumber());
    }
}
