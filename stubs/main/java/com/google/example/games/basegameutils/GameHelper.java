/*
 * Stand-in for BaseGameUtils' GameHelper over Google Play Games sign-in (sign-in service stand-in;
 * see README). Nobody is signed in to Play Games on this device unless a test's own call puts a
 * player there with setDevicePlayer.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.GamesClient;

import java.util.HashMap;
import java.util.Map;

public class GameHelper {
    private static String devicePlayer = null;
    private static final Map<String, GamesClient> clients = new HashMap<String, GamesClient>();

    private GameHelperListener listener;
    private String signedInPlayer = null;

    public GameHelper(Activity activity) {
    }

    /** Only a test calls this: the player signed in to Play Games on this device, or null. */
    public static void setDevicePlayer(String playerId) {
        devicePlayer = playerId;
    }

    public void setup(GameHelperListener listener, int clientsToUse, String... additionalScopes) {
        this.listener = listener;
    }

    public void beginUserInitiatedSignIn() {
        // Reports the result before returning; no sign-in screen is shown.
        signedInPlayer = devicePlayer;
        if (signedInPlayer == null) {
            listener.onSignInFailed();
        } else {
            listener.onSignInSucceeded();
        }
    }

    public boolean isSignedIn() {
        return signedInPlayer != null;
    }

    public void signOut() {
        signedInPlayer = null;
    }

    /** The signed-in player's client; its achievements and scores stay for the process. */
    public GamesClient getGamesClient() {
        if (!clients.containsKey(signedInPlayer)) {
            clients.put(signedInPlayer, new GamesClient());
        }
        return clients.get(signedInPlayer);
    }

    public void onStart(Activity activity) {
    }

    public void onStop() {
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
    }

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }
}
