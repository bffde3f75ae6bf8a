package Elradex;

/**
 * Plain holder for per-run counters; every field starts at zero.
 */
public final class Stats {
	int lives;
	int score;
	int kills;
	int time;
	int level;
	int coins;
	int bonus;

	Stats()  {
	}

}
