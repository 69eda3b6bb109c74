/*
 * Stand-in for Google Play services' GamesClient (sign-in service stand-in; see README): keeps the
 * signed-in player's achievements and scores in memory.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.OnAchievementsLoadedListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Nothing reaches a server: loadAchievements calls its listener at once with only the achievements
 * already unlocked or incremented, not every achievement of the game, and incrementing never
 * unlocks one, since no step total is known.
 */
public class GamesClient {
    public static final int STATUS_OK = 0;

    /** Achievement id to steps; -1 once unlocked. */
    private final Map<String, Integer> achievements = new LinkedHashMap<String, Integer>();
    private final Map<String, Long> bestScores = new LinkedHashMap<String, Long>();

    public void unlockAchievement(String id) {
        achievements.put(id, -1);
    }

    public void incrementAchievement(String id, int numSteps) {
        Integer steps = achievements.get(id);
        if (steps == null) {
            achievements.put(id, numSteps);
        } else if (steps >= 0) {
            achievements.put(id, steps + numSteps);
        }
    }

    public void loadAchievements(OnAchievementsLoadedListener listener, boolean forceReload) {
        List<Achievement> list = new ArrayList<Achievement>();
        for (Map.Entry<String, Integer> entry : achievements.entrySet()) {
            list.add(new Achievement(entry.getKey(), entry.getValue() < 0
                    ? Achievement.STATE_UNLOCKED : Achievement.STATE_REVEALED));
        }
        listener.onAchievementsLoaded(STATUS_OK, new AchievementBuffer(list));
    }

    /** Keeps the best score of each leaderboard. */
    public void submitScore(String leaderboardId, long score) {
        Long best = bestScores.get(leaderboardId);
        if (best == null || score > best) {
            bestScores.put(leaderboardId, score);
        }
    }

    public Intent getAchievementsIntent() {
        return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
    }

    public Intent getAllLeaderboardsIntent() {
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
    }
}
