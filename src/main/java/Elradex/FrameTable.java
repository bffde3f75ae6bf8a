package Elradex;

/**
 * For each of the 9 swing frames of pandu.png, how far the swinging hazard reaches below its
 * anchor: the bottom of its hit box.
 */
public final class FrameTable {

    /**
     * All nine frames share the same reach, 30 pixels below the anchor.
     */
    static final int[] heights = { 30, 30, 30, 30, 30, 30, 30, 30, 30 };
}
