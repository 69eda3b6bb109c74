/* Stand-in for Google Play services' games AchievementBuffer (sign-in service stand-in; see README). */
package com.google.android.gms.games.achievement;

import java.util.ArrayList;
import java.util.List;

/**
 * Backed by a copied list rather than a DataHolder; close just empties it.
 */
public class AchievementBuffer {
    private List<Achievement> achievements;

    public AchievementBuffer(List<Achievement> achievements) {
        this.achievements = new ArrayList<Achievement>(achievements);
    }

    public int getCount() {
        return achievements.size();
    }

    public Achievement get(int position) {
        return achievements.get(position);
    }

    public void close() {
        achievements = new ArrayList<Achievement>();
    }
}
