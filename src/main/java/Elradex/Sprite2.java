package Elradex;

import javax.microedition.lcdui.Graphics;

public final class Sprite2 {

	GameCanvas owner;

	int posY, posX; // Position
	int frameIndex; // Image Number
	int sourceX; // X-coordinate in Tileset
	int sourceY; // Y-coordinate in Tileset
	int offset; // Draw parameter passed to drawTile
	int kind; // Animation kind
	int step; // Animation step

	Sprite2(GameCanvas parent, int S, int Y, int X, int FX, int FY, int N, int kind) {
		this.owner = parent;
		this.posY = Y;
		this.posX = X;
        this.frameIndex = S;
		this.sourceX = FX;
		this.sourceY = FY;
		this.offset = N;
		this.kind = kind;
		this.step = 0;
	}

	// -------------------------------------------------------------------------
	// Advances the animation by one step and draws the sprite
	// -------------------------------------------------------------------------
	final void draw(Graphics g, int yShift, int alpha) {

		// The scroll is added only for this frame and subtracted again at the end, so the stored
		// position leaves out the scroll; only the animation's own moves persist.
		posX += owner.gameScreen.verticalScroll;
		posY += owner.gameScreen.extraScroll;

		// The sprite is drawn only while posX is below owner.maxY.
		if(posX < owner.maxY) {

			switch (kind) {

			case 0:
				posY += 3;
				// For the first 4 steps posX drops by 10 each time (40 in all); after that it
				// rises by 15 per frame.
				if(step < 4) {posY += 2;posX -= 10;step++;
				} else {
					posX += 15;
				}
				owner.drawTile( g, owner.gameScreen.images[frameIndex], sourceX, sourceY, posY + yShift, posX, offset - 2, 0);
			break;
			case 2:
				step++;
				// offset grows by one every 5th step; once it passes 16, posX is pushed to maxY so
				// the sprite stops drawing.
				if( (step % 5) == 0) {
					offset++;
					if(offset > 16) posX = owner.maxY;
				}
				owner.drawTile( g, owner.gameScreen.images[frameIndex], sourceX, sourceY, posY + yShift, posX, offset, 0);
				break;
			default:
				posY += 2;
				if(step < 4) {
					// Same as kind 0 but with a 9-pixel rise per step and a 20-pixel fall after,
					// and the draw parameter fixed at 0.
					posY += 2; posX -= 9;
					step++;
				} else {
					posX += 20;
				}
				owner.drawTile( g, owner.gameScreen.images[frameIndex], sourceX, sourceY, posY + yShift, posX, 0, 0);
				break;
			}
		}
		posX -= owner.gameScreen.verticalScroll;
		posY -= owner.gameScreen.extraScroll;
	} // draw
} // Sprite2
