package Elradex;

/**
 * Animation state for a small effect, sized from image 30, which is treated as a strip of 8
 * frames.
 */
public final class Sprite {
	GameCanvas game;
	int phase;
	boolean collected;
 
	int kind;
	int x;
	int y;
	int frameWidth;
	int frameHeight;
	int maxFrames;
	int ticks;
	int animIndex;
 
     int offsetX, offsetY;   
	// Constructor to initialize the sprite
	Sprite(GameCanvas g) {
		game=g;
		// Image 30 must already be loaded or this constructor fails; for example, a width of 160
		// gives frameWidth 20.
		frameWidth= game.gameScreen.images[30].getWidth()/8;
		frameHeight= game.gameScreen.images[30].getHeight();

		maxFrames = 10;
 
		phase = 0;
		collected = false;
		kind = 0;
		x = 0;
		y = 0;
		animIndex = 0;
		
	}
}
