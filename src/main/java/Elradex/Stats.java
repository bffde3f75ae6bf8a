package Elradex;

/**
 * A power-up icon flying to its slot: position, step per frame, target and strip frame; every
 * field starts at zero.
 */
public final class Stats {
	int x;
	int y;
	int targetX;
	int targetY;
	int stepX;
	int frame;
	int stepY;

	Stats()  {
	}

}
