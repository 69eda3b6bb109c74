/* Stand-in for Google Play services' games OnAchievementsLoadedListener (sign-in service stand-in; see README). */
package com.google.android.gms.games.achievement;

public interface OnAchievementsLoadedListener {
    void onAchievementsLoaded(int statusCode, AchievementBuffer buffer);
}
