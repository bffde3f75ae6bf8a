package Elradex;

/**
 * Background strip table: tiles[0][i] is the frame of the 10-pixel-wide background strip drawn in
 * strip column i, laid in order so the 24 frames of the picture repeat seamlessly.
 */
public final class LevelData {

    static final int[][] tiles = new int[1][600];

    static {
        for (int i = 0; i < tiles[0].length; i++) {
            // Columns cycle through the 24 frames, so column 24 draws frame 0 again.
            tiles[0][i] = i % 24;
        }
    }
}
