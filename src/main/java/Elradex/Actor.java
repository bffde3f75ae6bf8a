/*
 * Actor position and animation counters; the constructor stores the given point as both start and
 * origin and sets height and jumpCount to 10.
 */
package Elradex;

public final class Actor {
	GameCanvas game;
	int originX, originY;
	int startX, startY;

	int state;

	int frame;

	int ticks;

	int speed;

	int width;

	int height;

	int jumpCount;

	Actor(GameCanvas g, int x, int y, int animType, int frames) {
		this.game = g;
		startX = x;
		startY = y;
		originX = x;
		originY = y;
		frame = 0;
		ticks = 0;
		height = 10;
		jumpCount = 10;
		state = 0;
	}
}
