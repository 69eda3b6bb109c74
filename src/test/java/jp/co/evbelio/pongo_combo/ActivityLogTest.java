/*
 * Checks that Facebook feed posts and connection timings reach the game server as activitylog POST
 * requests. gameServer points the activity's key-value settings at a LocalServer and sets app_ver,
 * sv_id and play_id, so the expected body carries exactly those values. The recorded requests are
 * compared whole. signIn registers an account with the given permissions and logs in, then settles
 * the engine so the login callbacks have run before the next step.
 */
package jp.co.evbelio.pongo_combo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.FacebookAccount;

import java.util.Arrays;
import java.util.Collections;

import jp.co.evbelio.engine.Engine;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class ActivityLogTest extends EngineTestBase {
    private void signIn(String... permissions) throws Exception {
        FacebookAccount.signIn(new JSONObject().put("id", "100").put("name", "Ann"),
                Arrays.asList(permissions), new JSONArray(), new JSONArray());
        activity.facebookLogIn();
        Engine.settle();
    }

    private LocalServer gameServer() throws Exception {
        LocalServer server = new LocalServer(200, "ok".getBytes());
        activity.setKeyValue("_conect_server", server.url("/api/"));
        activity.setKeyValue("app_ver", "1.2");
        activity.setKeyValue("sv_id", "7");
        activity.setKeyValue("play_id", "42");
        return server;
    }

    @Test
    public void feedPostWithoutDialogNeedsPublishPermissionAndIsLogged() throws Exception {
        try (LocalServer server = gameServer()) {
            signIn();
            activity.facebooksendFeedWithoutDialog("3", "prod");
            Engine.settle();
            // Without publish_actions the no-dialog post sends nothing, so the recorded list stays
            // empty.
            assertEquals(Collections.emptyList(), server.requests);

            signIn("publish_actions");
            activity.facebooksendFeedWithoutDialog("3", "prod");
            Engine.settle();
            // After signing in again with publish_actions, the same call logs one request with
            // value_1=2, while the dialog path in the next test logs value_1=1.
            assertEquals(Collections.singletonList("POST /api/activitylog key_begin=0&app_ver=1.2"
                    + "&sv_id=7&play_id=42&activity_type=13&value_1=2&key_end=0"), server.requests);
            assertTrue(engineCalls().contains("callback(\"activitylog\", \"ok\", \"\", \"\")"));
        }
    }

    @Test
    public void feedDialogPostIsLoggedWithValueOne() throws Exception {
        try (LocalServer server = gameServer()) {
            signIn();
            activity.facebookFeed("5");
            Engine.settle();
            assertEquals(1, server.requests.size());
            assertTrue(server.requests.get(0).contains("&activity_type=13&value_1=1&"));
        }
    }

    @Test
    public void connectionTimeIsSentAndBothCountersReset() throws Exception {
        try (LocalServer server = gameServer()) {
            activity.friendAndMeRequestTime = 30;
            activity.getImageConnectionTime = 40;
            activity.sendFacebookConnectionTime("fb", "55");
            // Both counters already read zero before Engine.settle, so the call resets them
            // itself.
            assertEquals(0, activity.getConnectionTimeforFacebookData());
            assertEquals(0, activity.getConnectionTimeForFacebookImage());
            Engine.settle();
            // The counters 30 and 40 set above become value_1 and value_2, and the call's
            // arguments follow as value_3=55 and value_4=fb.
            assertEquals(Collections.singletonList("POST /api/activitylog key_begin=0&app_ver=1.2"
                    + "&sv_id=7&play_id=42&activity_type=17&value_1=30&value_2=40&value_3=55"
                    + "&value_4=fb&key_end=0"), server.requests);
        }
    }
}
