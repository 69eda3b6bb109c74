/*
 * Exercises Facebook login, friend data, invites and app-request lookup. FacebookAccount holds the
 * signed-in user, their permissions, friends and app requests for the session to read. signIn
 * registers a fixed user with two friends and logs in, then settles so the me and friends requests
 * finish. As the tests show, getFlagForRequestFacebookData reads 0 before any load, 1 after both
 * loads succeed and 2 after a failed request.
 */
package jp.co.evbelio.pongo_combo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.FacebookAccount;
import com.facebook.Session;
import com.facebook.SessionState;

import java.util.Arrays;
import java.util.Collections;

import jp.co.evbelio.engine.Engine;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class FacebookTest extends EngineTestBase {
    private static JSONObject user(String id, String name) throws Exception {
        return new JSONObject().put("id", id).put("name", name);
    }

    private void signIn(JSONArray appRequests) throws Exception {
        FacebookAccount.signIn(user("100", "Ann"), Collections.<String>emptyList(),
                new JSONArray().put(user("200", "Bob")).put(user("300", "Cid")), appRequests);
        activity.facebookLogIn();
        Engine.settle();
    }

    @Test
    public void loginWithNobodySignedInFails() {
        activity.facebookLogIn();
        Engine.settle();
        // With no account signed in, the session ends in CLOSED_LOGIN_FAILED and no data request
        // is started.
        assertEquals(SessionState.CLOSED_LOGIN_FAILED, Session.getActiveSession().getState());
        assertFalse(activity.facebookIsLogIn());
        assertEquals(0, activity.getFlagForRequestFacebookData());
    }

    @Test
    public void signedInUserLoadsMeAndFriendsOnceUntilLogout() throws Exception {
        signIn(new JSONArray());
        assertTrue(activity.facebookIsLogIn());
        assertEquals(1, activity.getFlagForRequestFacebookData());
        assertEquals("100", activity.facebookGetMyId());
        assertEquals("Ann", activity.facebookGetMyName());
        assertEquals(2, activity.facebookGetFriendNum());
        // Friend indices are passed as strings, and index 1 is the second friend in the order
        // given to signIn.
        assertEquals("300", activity.facebookGetFriendId("1"));
        assertEquals("Bob", activity.facebookGetFriendName("0"));

        activity.facebookLogIn();
        Engine.settle();
        // A second login while already logged in keeps two friends, not four.
        assertEquals(2, activity.facebookGetFriendNum());

        assertEquals("Ann", activity.facebookGetFriendNameFromId("100"));
        assertEquals("Cid", activity.facebookGetFriendNameFromId("300"));
        // Lookup by id also matches the user's own id, and an unknown id gives the literal no
        // name.
        assertEquals("no name", activity.facebookGetFriendNameFromId("999"));

        activity.facebookLogOut();
        assertFalse(activity.facebookIsLogIn());
        assertEquals("", activity.facebookGetMyId());
        assertEquals(0, activity.facebookGetFriendNum());
    }

    @Test
    public void requestErrorKeepsTheFlagAtTwo() throws Exception {
        FacebookAccount.signIn(user("100", "Ann"), Collections.<String>emptyList(),
                new JSONArray(), new JSONArray());
        activity.facebookLogIn();
        // Closing the session before settling makes the pending me and friends requests fail,
        // which sets flag 2 and fills both error messages.
        Session.getActiveSession().closeAndClearTokenInformation();
        Engine.settle();
        assertEquals(2, activity.getFlagForRequestFacebookData());
        assertFalse(activity.getFBErrorMessageMe().isEmpty());
        assertFalse(activity.getFBErrorMessageFriend().isEmpty());

        activity.facebookLogIn();
        Engine.settle();
        assertTrue(activity.facebookIsLogIn());
        // A later login succeeds, but the flag stays at 2.
        assertEquals(2, activity.getFlagForRequestFacebookData());
    }

    @Test
    public void inviteSetsStatusAndSentFlag() throws Exception {
        activity.facebookInvite("come");
        Engine.settle();
        // Without a login the invite fails, with status error and sent flag 2.
        assertEquals("error", activity.facebookGetInviteStatus());
        assertEquals(2, activity.getIsSentInvite());

        signIn(new JSONArray());
        activity.facebookInvite("come");
        Engine.settle();
        assertEquals(1, activity.getIsShowInviteDialog());
        // Consecutive reads give 1 then 2 here, and 1 then 0 for getIsSentInvite below, so reading
        // these flags changes them.
        assertEquals(2, activity.getIsShowInviteDialog());
        // The invite status begins with the signed-in user's id and an underscore.
        assertTrue(activity.facebookGetInviteStatus().startsWith("100_"));
        assertEquals(1, activity.getIsSentInvite());
        assertEquals(0, activity.getIsSentInvite());
    }

    @Test
    public void checkInvitedTakesTheNewestRequestFromThisApp() throws Exception {
        String appId = activity.getString(R.string.facebook_app_id);
        JSONArray requests = new JSONArray();
        // Two requests carry this app's id and one carries another id, and r2 is the later of the
        // two that match.
        for (String[] r : Arrays.asList(new String[] {"r1", appId, "200"},
                new String[] {"r2", appId, "300"}, new String[] {"r3", "999", "400"})) {
            requests.put(new JSONObject().put("id", r[0]).put("message", "play")
                    .put("application", new JSONObject().put("id", r[1]))
                    .put("to", user("100", "Ann")).put("from", user(r[2], "Friend")));
        }
        signIn(requests);
        activity.facebookCheckInvited();
        Engine.settle();
        // The invited id is r2's sender, the later matching request, and r3 is passed over because
        // its application id differs.
        assertEquals("300", activity.facebookGetInvitedId());
        assertEquals(appId, activity.facebookGetApplicationId());
    }
}
