/*
 * Checks asyncHttpRequest against a LocalServer. The request goes out with the given method and
 * key-value params, and the result returns to the engine as a callback that carries the request
 * name. request makes one call with a 2000 timeout, settles, and returns the last recorded engine
 * call.
 */
package jp.co.evbelio.pongo_combo;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import jp.co.evbelio.engine.Engine;

import org.junit.Test;

public class HttpRequestTest extends EngineTestBase {
    private String request(String name, String... params) {
        activity.asyncHttpRequest(name, 2000, params);
        Engine.settle();
        return engineCalls().get(engineCalls().size() - 1);
    }

    @Test
    public void getAndPostCallBackTheBodyAsOneLine() throws Exception {
        try (LocalServer server = new LocalServer(200, "first\nsecond\n".getBytes())) {
            // Line breaks are dropped from the body, so first and second come back joined.
            assertEquals("callback(\"scores\", \"firstsecond\", \"\", \"\")",
                    request("scores", server.url("/get"), "GET", "a", "1", "b", "2"));
            // A trailing param with no value is dropped, and the POST fields form the body, which
            // LocalServer records decoded as x y.
            request("save", server.url("/post"), "POST", "a", "1", "b", "x y", "dropped");
            assertEquals("GET /get?a=1&b=2 ", server.requests.get(0));
            assertEquals("POST /post a=1&b=x y", server.requests.get(1));

            // PUT sends no request and calls back with an empty result.
            assertEquals("callback(\"other\", \"\", \"\", \"\")", request("other", server.url("/"), "PUT"));
            assertEquals(2, server.requests.size());
        }
    }

    @Test
    public void errorsCallBackHttpError() throws Exception {
        String url;
        try (LocalServer server = new LocalServer(404, new byte[0])) {
            url = server.url("/missing");
            // With no method given the request goes out as GET, and a 404 becomes an HTTP_ERROR
            // callback with the name, the status and its reason phrase.
            assertEquals("callback(\"HTTP_ERROR\", \"scores\", \"404\", \"Not Found\")",
                    request("scores", url));
            assertEquals(Collections.singletonList("GET /missing "), server.requests);
        }
        // After the server has stopped, the connection is refused: the callback gives code -1 with
        // the exception message, and getLastErrorCode keeps -1.
        assertEquals("callback(\"HTTP_ERROR\", \"save\", \"-1\", \"Connection refused\")",
                request("save", url, "POST", "a", "1"));
        assertEquals("-1", activity.getLastErrorCode());
    }
}
