// Stand-in for Google Play Games' entry class, which no registry here serves; its member
// Leaderboards stands for the leaderboards. Rankings are an outside service: this stand-in keeps
// each client's best submitted score per board, and the ranking intent carries that board's id and
// best score.
package com.google.android.gms.games;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public final class Games {

    public static final Leaderboards Leaderboards = new Leaderboards();

    /** The signed-in player's connection, handed out by the sign-in activity. */
    public static class Client {
        final Map<String, Long> bestScores = new HashMap<>();
    }

    public static class Leaderboards {

        /** Submits a score to a board, which keeps the player's best. */
        public void submitScore(Client client, String leaderboardId, long score) {
            // Scores stay in this client object and are never sent to the Play Games servers; a
            // lower score keeps the stored one, e.g. 500 then 300 keeps 500.
            client.bestScores.merge(leaderboardId, score, Math::max);
        }

        /** The intent that shows a board's ranking. */
        public Intent getLeaderboardIntent(Client client, String leaderboardId) {
            Long best = client.bestScores.get(leaderboardId);
            return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD")
                    .putExtra("leaderboardId", leaderboardId)
                    .putExtra("score", best == null ? 0L : best);
        }
    }
}
