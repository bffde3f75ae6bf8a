package Elradex;

import javax.microedition.lcdui.Graphics;

public final class Sprite2 {

	GameCanvas owner;

	int x, y; // Position
	int imageIndex; // Index into gameScreen.images
	int frameWidth; // Frame width in the image strip
	int frameHeight; // Frame height in the image strip
	int frame; // Strip frame passed to drawTile
	int kind; // Animation kind
	int step; // Animation step

	Sprite2(GameCanvas parent, int image, int x, int y, int frameWidth, int frameHeight, int frame, int kind) {
		this.owner = parent;
		this.x = x;
		this.y = y;
        this.imageIndex = image;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		this.frame = frame;
		this.kind = kind;
		this.step = 0;
	}

	// -------------------------------------------------------------------------
	// Advances the animation by one step and draws the sprite
	// -------------------------------------------------------------------------
	final void draw(Graphics g, int xShift, int alpha) {

		// The scroll is added only for this frame and subtracted again at the end, so the stored
		// position leaves out the scroll; only the animation's own moves persist.
		y += owner.gameScreen.verticalScroll;
		x += owner.gameScreen.extraScroll;

		// The sprite is drawn only while y is below owner.maxY.
		if(y < owner.maxY) {

			switch (kind) {

			case 0:
				x += 3;
				// For the first 4 steps y drops by 10 each time (40 in all); after that it
				// rises by 15 per frame.
				if(step < 4) {x += 2;y -= 10;step++;
				} else {
					y += 15;
				}
				owner.drawTile( g, owner.gameScreen.images[imageIndex], frameWidth, frameHeight, x + xShift, y, frame - 2, 0);
			break;
			case 2:
				step++;
				// frame grows by one every 5th step; once it passes 16, y is pushed to maxY so
				// the sprite stops drawing.
				if( (step % 5) == 0) {
					frame++;
					if(frame > 16) y = owner.maxY;
				}
				owner.drawTile( g, owner.gameScreen.images[imageIndex], frameWidth, frameHeight, x + xShift, y, frame, 0);
				break;
			default:
				x += 2;
				if(step < 4) {
					// Same as kind 0 but with a 9-pixel rise per step and a 20-pixel fall after,
					// and the draw parameter fixed at 0.
					x += 2; y -= 9;
					step++;
				} else {
					y += 20;
				}
				owner.drawTile( g, owner.gameScreen.images[imageIndex], frameWidth, frameHeight, x + xShift, y, 0, 0);
				break;
			}
		}
		y -= owner.gameScreen.verticalScroll;
		x -= owner.gameScreen.extraScroll;
	} // draw
} // Sprite2
