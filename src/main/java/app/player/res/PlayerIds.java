/*
 * Holds one int id, set in a static block, so it is not inlined.
 */
package app.player.res;

public final class PlayerIds {
    public static final int ayp_youtube_player;

    static {
        ayp_youtube_player = 2131755010;
    }
}
