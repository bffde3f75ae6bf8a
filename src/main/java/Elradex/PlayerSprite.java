/*
 * Player sprite logic for a side-scrolling level: it keeps the sprite's position, facing,
 * animation frame and a throwable chain, and moves them through integer state codes for walking,
 * standing, jumping, falling, climbing and riding. handleKey turns key codes into state changes
 * and sets movement flags shared through game.gameScreen (started, pendingExit, canAdvance,
 * collided, scrollLocked). update reads those flags each tick to move the sprite or scroll the
 * map, and tests gameScreen.mapTiles and isBlocked for landing, climbing and falling out of the
 * map. render draws the tile for the current state and also advances blink, idle and chain
 * animation. In the movement code facing 1 goes toward larger x and facing 3 toward smaller x.
 */
package Elradex;

import javax.microedition.lcdui.Graphics;

public final class PlayerSprite {
	GameCanvas game;
	/**
	 * Set when a downward climb first reaches the last climbable tile; a second downward climb
	 * while it is set drops the sprite into a fall, and climbing up clears it.
	 */
	boolean wallHit;
	/**
	 * True while the chain grows by 2 per update up to length 10, false while it shrinks back to
	 * 0.
	 */
	boolean chainExtending;
	/**
	 * True while a chain throw is in progress; key 24 sets it only in states 2, 16, 27 and 28 and
	 * only when no throw is already running.
	 */
	boolean chainActive;
	/**
	 * Set when a throw retracts fully while chainLife is 30; while set, gameScreen.fastMode is on
	 * and the next throw is turned by render into the images[29] shot instead of extending the
	 * chain.
	 */
	boolean chainStuck;
	/**
	 * Whether the sprite is drawn in states 2, 21, 27 and 28; render flips it every 5 frame ticks
	 * while actionTimer counts up to 10.
	 */
	boolean blinkOn;
	/**
	 * Cleared in update once gameScreen.resetCounter reaches 60; while set, render draws only on
	 * updates where flickerOn is true.
	 */
	boolean invincible;
	boolean flickerOn;
	/**
	 * Number of images[27] links drawn for the chain, from 0 up to 10 in steps of 2.
	 */
	int chainLength;
	/**
	 * Compared with 30 and 0: at 30 the chain tip also shows images[15] and a full retract sticks
	 * the chain; from 29 down to 1 the images[29] shot is flying; 0 ends the shot.
	 */
	int chainLife;
	/**
	 * Horizontal distance the images[29] shot has travelled from the sprite, grown by moveStep on
	 * each drawn frame.
	 */
	int chainOffset;
	int chainY;
	/**
	 * Copied from facing when the chain is thrown, so the chain keeps its side even if the sprite
	 * turns during the throw.
	 */
	private int chainDirection;
	/**
	 * handleKey ignores input until this is 10; a respawn landing sets it to 0 and render counts
	 * it back up one per drawn frame in the standing and riding states.
	 */
	int actionTimer;
	/**
	 * Counts update ticks spent at the top of a jump; the fall starts after 2.
	 */
	int fallTimer;
	int tileWidth;
	int tileHeight;
	/**
	 * Screen height of two tiles (20 px): a rising jump moves the sprite while it is below this
	 * line and scrolls the map once it reaches it, and a fall may scroll the map while the sprite
	 * is below it.
	 */
	int restY;
	int slideStep;
	int walkStep;
	int fastStep;
	int moveStep;
	/**
	 * Screen x the sprite walks to before further movement toward larger x scrolls the map
	 * instead.
	 */
	int targetX;
	/**
	 * Vertical distance moved in the current jump, fall or climb, raised by downward and lowered
	 * by upward steps; 120 or more calls gameScreen.restartLevel, and landing resets it to 0.
	 */
	int stateTicks;
	/**
	 * Integer code that selects the branch of update and the image drawn by render; codes used
	 * here are 1, 2, 4, 5, 6, 9, 10, 12, 15 to 21, 27 and 28.
	 */
	int state;
	/**
	 * Sub-mode within a state: 102 while a jump rises, 103 after its peak, 104 when a fall in
	 * state 5 drifts sideways by facing; other values such as 2, 4 and 19 give a fall with no
	 * drift.
	 */
	int pendingAction;
	/**
	 * State before the last transition; it stops a climb tile from being grabbed straight after
	 * leaving one and picks the landing mode.
	 */
	int prevState;
	int facing;
	int prevFacing;
	/**
	 * Animation counter advanced by update and by each drawn render; several animation steps act
	 * only when it is a multiple of 5.
	 */
	int frameTick;
	int walkSpeed;
	/**
	 * Index into gameScreen.entities of the platform whose visited flag drives state 27.
	 */
	int platformIndex;
	/**
	 * Vertical line the chain is drawn along; update sets it from posY plus a fixed offset when
	 * stateTicks is 0.
	 */
	int drawY;
	/**
	 * Horizontal offset from posX where the first link starts when the chain goes toward larger x.
	 */
	int offsetX;
	/**
	 * posY plus the magnitude of gameScreen.pendingSteps when a jump starts, so the rise is
	 * measured across both sprite movement and map scroll.
	 */
	int travelDist;
	/**
	 * Probe y used in state 12 to search downward for ground.
	 */
	int scrollOffset;
	/**
	 * Counter cycling 0 to 2 that drives frame timing in states 1 and 6.
	 */
	int animFrame;
	int width;
	int height;
	/**
	 * Tile size for states 15 and 16, drawn from images[1] and images[3].
	 */
	int altWidth;
	int altHeight;
	/**
	 * Tile size for climbing states 17 to 19 (images[4]); climbWidth also centres the sprite on a
	 * climb tile.
	 */
	int climbWidth;
	int climbHeight;
	/**
	 * Distance below posY of the ground probe; half of it is used for the special-tile probe
	 * during jumps and climbs.
	 */
	int feetOffset;
	int posX;
	int posY;
	int animIndex;
	/**
	 * Last animIndex (or animFrame) seen, used to restart frameTick when the frame changes.
	 */
	int prevAnimIndex;

	/**
	 * Sets 10 by 10 px tiles, a vertical step of 4, horizontal steps of 3, and a step of 1 for
	 * gameScreen.scrollX.
	 */
	PlayerSprite(GameCanvas game) {
		this.game = game;
		this.tileWidth = 10;
		this.tileHeight = 10;
		this.restY = 2 * this.tileHeight;
		this.slideStep = 1;
		this.walkStep = 3;
		this.fastStep = 4;
		this.moveStep = 3;
		this.walkSpeed = 3;
		this.targetX = 30;
		this.offsetX = 0;
		this.drawY = 0;
	}

	/**
	 * Acts only while screenState is 10, the sprite is not in the death state 10 and actionTimer
	 * is 10; each key code either toggles walking, starts a jump, steers a climb or throws the
	 * chain.
	 */
	final void handleKey(int key) {
		if (this.state == 10) {
			return;
		}
		if (this.game.gameScreen.screenState != 10 || this.actionTimer != 10) {
			return;
		}
		switch (key) {
			// Key -2 toggles between walking toward smaller x and standing facing that way, except
			// while climbing or in states 1, 5, 6 or 9.
			case -2: {
				if (this.state != 17 && this.state != 18 && this.state != 19 && this.state != 1 && this.state != 5
						&& this.state != 6 && this.state != 9) {
					// Toggling started makes this key alternate: with started now false the sprite
					// walks with canAdvance set; with it true the state just chosen is moved on to
					// its standing form and canAdvance cleared. Example: state 2 with started true
					// becomes started false and state 4; a second press sets started true and
					// turns the new state 4 into 2.
					this.game.gameScreen.started = !this.game.gameScreen.started;
					this.chainActive = false;
					this.facing = 3;
					this.prevFacing = 3;
					this.game.gameScreen.pendingExit = false;
					this.game.gameScreen.canAdvance = true;
					this.game.gameScreen.autoScrollRight = true;
					this.game.gameScreen.autoScrollLeft = false;
					this.frameTick = 0;
					// During a jump (pendingAction 102 or 103) or in states 15 and 16 the walking
					// form is 15; states 20 and 21 keep their own pair; every other state uses 4.
					if (this.pendingAction != 102 && this.pendingAction != 103 && this.state != 15 && this.state != 16) {
						if (this.state == 20 || this.state == 21) {
							this.prevState = this.state;
							this.state = 20;
						} else {
							this.prevState = this.state;
							this.state = 4;
						}
					} else {
						this.prevState = this.state;
						this.state = 15;
					}
					if (this.game.gameScreen.started) {
						this.game.gameScreen.canAdvance = false;
						if (this.state == 15) {
							this.state = 16;
							this.frameTick = 4;
						} else if (this.state == 20) {
							this.state = 21;
						} else {
							this.state = 2;
						}
						this.animIndex = 7;
					}
					// A press coming from state 4 sets pendingAction 104, so a later fall from
					// state 5 drifts sideways.
					if (this.prevState == 4) {
						this.pendingAction = 104;
					}
					break;
				}
				// On a climb this key only sets the auto-scroll direction flags.
				if (this.state == 17 || this.state == 18 || this.state == 19) {
					this.game.gameScreen.autoScrollRight = true;
					this.game.gameScreen.autoScrollLeft = false;
					break;
				}
				break;
			}
			// Mirror of key -2 for facing 1, with pendingExit as the walking flag instead of
			// canAdvance.
			case -4: {
				if (this.state != 17 && this.state != 18 && this.state != 19 && this.state != 5 && this.state != 1
						&& this.state != 5 && this.state != 9 && this.state != 6) {
					this.game.gameScreen.started = !this.game.gameScreen.started;
					this.chainActive = false;
					this.facing = 1;
					this.prevFacing = 1;
					this.game.gameScreen.pendingExit = true;
					this.game.gameScreen.canAdvance = false;
					this.game.gameScreen.autoScrollLeft = true;
					this.game.gameScreen.autoScrollRight = false;
					this.frameTick = 0;
					if (this.pendingAction != 102 && this.pendingAction != 103 && this.state != 15 && this.state != 16) {
						if (this.state == 21 || this.state == 20) {
							this.prevState = this.state;
							this.state = 20;
						} else {
							this.prevState = this.state;
							this.state = 4;
						}
					} else {
						this.prevState = this.state;
						this.state = 15;
					}
					if (this.game.gameScreen.started) {
						this.game.gameScreen.pendingExit = false;
						if (this.state == 15) {
							this.state = 16;
							this.frameTick = 4;
						} else if (this.state == 20) {
							this.state = 21;
						} else {
							this.state = 2;
						}
						this.animIndex = 7;
					}
					if (this.prevState == 4) {
						this.pendingAction = 104;
					}
					break;
				}
				break;
			}
			// Key -1 jumps toward smaller x in state 9; from a climb it also turns the sprite to
			// facing 3 and sets the walking flags, otherwise it works only when already facing 3
			// and not in states 1, 5, 6 or 9.
			case -1: {
				if (this.state == 17 || this.state == 18 || this.state == 19) {
					// Stores the starting height so update can switch the jump to falling once it
					// has risen restY.
					this.travelDist = this.posY + Math.abs(this.game.gameScreen.pendingSteps);
					this.prevState = this.state;
					this.state = 9;
					this.pendingAction = 102;
					this.prevFacing = this.facing;
					this.facing = 3;
					this.game.gameScreen.pendingExit = false;
					this.game.gameScreen.canAdvance = false;
					this.game.gameScreen.autoScrollRight = true;
					this.chainActive = false;
					this.game.gameScreen.started = true;
					break;
				}
				if (this.state == 1 || this.state == 5 || this.state == 6 || this.state == 9
						|| this.facing != 3) break;
				this.travelDist = this.posY + Math.abs(this.game.gameScreen.pendingSteps);
				this.prevState = this.state;
				this.state = 9;
				this.pendingAction = 102;
				this.prevFacing = this.facing;
				this.chainActive = false;
				break;
			}
			// Key 53 matches key -1 toward larger x, entering state 6 and needing facing 1 when
			// not on a climb.
			case 53: {
				if (this.state == 17 || this.state == 18 || this.state == 19) {
					this.travelDist = this.posY + Math.abs(this.game.gameScreen.pendingSteps);
					this.prevState = this.state;
					this.state = 6;
					this.pendingAction = 102;
					this.prevFacing = this.facing;
					this.facing = 1;
					this.game.gameScreen.pendingExit = false;
					this.game.gameScreen.canAdvance = false;
					this.chainActive = false;
					this.game.gameScreen.started = true;
					break;
				}
				if (this.state == 1 || this.state == 5 || this.state == 6 || this.state == 9
						|| this.facing != 1) break;
				this.travelDist = this.posY + Math.abs(this.game.gameScreen.pendingSteps);
				this.prevState = this.state;
				this.state = 6;
				this.pendingAction = 102;
				this.prevFacing = this.facing;
				this.chainActive = false;
				break;
			}
			// On a climb, key 22 toggles climbing up (collided) and turns off climbing down,
			// giving state 18 while moving up and 17 when stopped. Elsewhere it jumps in the
			// current walking direction: state 6 with pendingExit, 9 with canAdvance, else 1
			// straight up.
			case 22: {
				if (this.state == 17 || this.state == 19 || this.state == 18) {
					this.game.gameScreen.pendingExit = true;
					this.game.gameScreen.collided = !this.game.gameScreen.collided;
					this.game.gameScreen.scrollLocked = false;
					this.chainActive = false;
					if (this.game.gameScreen.collided) {
						this.state = 18;
						break;
					}
					this.state = 17;
					break;
				}
				if (this.state == 1 || this.state == 5 || this.state == 6 || this.state == 9) break;
				this.travelDist = this.posY + Math.abs(this.game.gameScreen.pendingSteps);
				this.prevState = this.state;
				this.chainActive = false;
				if (this.game.gameScreen.pendingExit) {
					this.state = 6;
				} else if (this.game.gameScreen.canAdvance) {
					this.state = 9;
				} else {
					this.state = 1;
				}
				this.pendingAction = 102;
				this.prevFacing = this.facing;
				break;
			}
			// On a climb, key 23 toggles climbing down (scrollLocked), giving state 19 or 17;
			// elsewhere it does nothing.
			case 23: {
				if (this.state == 17 || this.state == 19 || this.state == 18) {
					this.chainActive = false;
					this.game.gameScreen.pendingExit = true;
					this.game.gameScreen.collided = false;
					this.game.gameScreen.scrollLocked = !this.game.gameScreen.scrollLocked;
					if (this.game.gameScreen.scrollLocked) {
						this.state = 19;
						break;
					}
					this.state = 17;
					break;
				}
				break;
			}
			// Key 24 throws the chain from a standing or riding state, fixing chainDirection to
			// the current facing.
			case 24: {
				if (this.chainActive || this.state != 2 && this.state != 16 && this.state != 27
						&& this.state != 28)
					break;
				this.chainActive = true;
				this.chainLength = 0;
				this.chainExtending = true;
				this.chainDirection = this.facing;
				break;
			}
		}
	}

	/**
	 * Adds the vertical and extra scroll to posY and posX for drawing and takes them off at the
	 * end, so stored coordinates stay unscrolled between calls. Besides drawing it advances idle,
	 * blink and climb animation, counts actionTimer and turns a throw into a shot while the chain
	 * is stuck, so these happen only on updates where the sprite is drawn.
	 */
	final void render(Graphics g2d) {
		this.posY += this.game.gameScreen.verticalScroll;
		this.posX += this.game.gameScreen.extraScroll;
		// while invincible the sprite is only drawn on flicker frames
		if (this.invincible && this.flickerOn || !this.invincible) {
			switch (this.state) {
				// Jump states 1, 6 and 9 and fall state 5 use fixed tile 9 of images[2] for facing
				// 3 or images[0] for facing 1.
				case 1: 
				case 6: 
				case 9: {
					if (this.facing == 3) {
						this.game.drawTile(g2d, this.game.gameScreen.images[2], this.width, this.height, this.posX,
								this.posY, 9, 0);
					} else {
						this.game.drawTile(g2d, this.game.gameScreen.images[0], this.width, this.height, this.posX,
								this.posY, 9, 0);
					}
					break;
				}
				case 5: {
					if (this.facing == 3) {
						this.game.drawTile(g2d, this.game.gameScreen.images[2], this.width, this.height, this.posX,
								this.posY, 9, 0);
					} else {
						this.game.drawTile(g2d, this.game.gameScreen.images[0], this.width, this.height, this.posX,
								this.posY, 9, 0);
					}
					break;
				}
				default: {
					switch (this.state) {
						case 17: {
							this.game.drawTile(g2d, this.game.gameScreen.images[4], this.climbWidth,
									this.climbHeight, this.posX, this.posY, this.animIndex, 0);
							break;
						}
						// Walking frames are drawn tileHeight/3 (3 px with 10 px tiles) below
						// posY.
						case 4: 
						case 20: {
							switch (this.facing) {
								case 1: {
									this.game.drawTile(g2d, this.game.gameScreen.images[0], this.width,
											this.height, this.posX, this.posY + this.tileHeight / 3, this.animIndex,
											0);
									break;
								}
								case 3: {
									this.game.drawTile(g2d, this.game.gameScreen.images[2], this.width,
											this.height, this.posX, this.posY + this.tileHeight / 3, this.animIndex,
											0);
									break;
								}
							}
							break;
						}
						// Moving climb frames cycle animIndex 0, 1, 2, 3 on each render; state 17
						// does not advance it, so a stopped climb holds its pose.
						case 18: 
						case 19: {
							if (this.animIndex < 3) {
								++this.animIndex;
							} else {
								this.animIndex = 0;
							}
							this.game.drawTile(g2d, this.game.gameScreen.images[4], this.climbWidth,
									this.climbHeight, this.posX, this.posY, this.animIndex, 0);
							break;
						}
						// In state 16 a running throw shows tile 7; with the chain stuck the throw
						// becomes a shot at once by dropping chainLife below 30 and clearing
						// chainActive, so no links are drawn.
						case 16: {
							if (this.chainActive) {
								if (!this.chainStuck) {
									this.animIndex = this.facing == 3 ? 7 : 7;
								} else {
									this.animIndex = 8;
									this.chainActive = false;
									--this.chainLife;
								}
							} else {
								// The idle tile alternates 4 and 5 every 5 frame ticks, and any
								// other value is forced to 4.
								if (this.frameTick % 5 == 0) {
									if (this.animIndex != 4) {
										this.animIndex = 4;
									} else {
										++this.animIndex;
									}
								}
								if (this.animIndex != 4 && this.animIndex != 5) {
									this.animIndex = 4;
								}
							}
							if (this.facing == 3) {
								this.game.drawTile(g2d, this.game.gameScreen.images[3], this.altWidth,
										this.altHeight, this.posX, this.posY, this.animIndex, 0);
								break;
							}
							this.game.drawTile(g2d, this.game.gameScreen.images[1], this.altWidth, this.altHeight,
									this.posX, this.posY, this.animIndex, 0);
							break;
						}
						case 15: {
							// Keeps animIndex in 0 to 2: values up to 3 are incremented, then
							// taken mod 3, so 1 gives 2 and 2 gives 3 then 0.
							this.animIndex = this.animIndex <= 3 ? ++this.animIndex : 0;
							this.animIndex %= 3;
							if (this.facing == 3) {
								this.game.drawTile(g2d, this.game.gameScreen.images[3], this.altWidth,
										this.altHeight, this.posX, this.posY, this.animIndex, 0);
								break;
							}
							this.game.drawTile(g2d, this.game.gameScreen.images[1], this.altWidth, this.altHeight,
									this.posX, this.posY, this.animIndex, 0);
							break;
						}
						case 2: 
						case 21: 
						case 27: 
						case 28: {
							// After a respawn landing actionTimer is 0, so this counts it up one
							// per drawn frame and flips blinkOn every 5 frame ticks; at 10 the
							// sprite is shown steadily and handleKey takes keys again.
							if (this.prevState == 12 && this.actionTimer == 10) {
								this.blinkOn = true;
								this.actionTimer = 10;
							} else {
								if (this.actionTimer != 10) {
									++this.actionTimer;
									if (this.frameTick % 5 == 0) {
										this.blinkOn = !this.blinkOn;
									}
								}
							}
							// Same stuck-chain handling as state 16, with tile 10 or 11 for a
							// throw and 12 for the shot.
							if (this.chainActive) {
								if (!this.chainStuck) {
									this.animIndex = this.facing == 3 ? 10 : 11;
								} else {
									this.animIndex = 12;
									this.chainActive = false;
									--this.chainLife;
								}
							} else if (this.frameTick % 5 == 0) {
								this.animIndex = this.animIndex == 7 ? ++this.animIndex : 7;
							}
							if (this.blinkOn) {
								if (this.facing == 3) {
									this.game.drawTile(g2d, this.game.gameScreen.images[2], this.width, this.height,
											this.posX, this.posY + this.tileHeight / 3, this.animIndex, 0);
								} else {
									this.game.drawTile(g2d, this.game.gameScreen.images[0], this.width, this.height,
											this.posX, this.posY + this.tileHeight / 3, this.animIndex, 0);
								}
							}
							// Standing and riding states reset pendingAction to 104 on each drawn
							// frame.
							this.pendingAction = 104;
							break;
						}
					}
				}
			}
			// drawY is shifted by the vertical scroll only for chain drawing and shifted back
			// below.
			this.drawY += this.game.gameScreen.verticalScroll;
			++this.frameTick;
			// Example: if images[27] is 6 px wide, chainLength 4 and direction 1 draw links at
			// posX + offsetX plus 0, 6, 12 and 18, and the tip at plus 24.
			if (!this.chainStuck && this.chainActive) {
				switch (this.chainDirection) {
					case 1: {
						int i = 0;
						while (i < this.chainLength) {
							g2d.drawImage(this.game.gameScreen.images[27],
									this.posX + this.offsetX + i * this.game.gameScreen.images[27].getWidth(), this.drawY,
									0);
							++i;
						}
						// The tip uses half the width of images[28] as its tile size, index 0
						// toward larger x and 1 toward smaller x, centred vertically on the link
						// row.
						this.game.drawTile(g2d, this.game.gameScreen.images[28], this.game.gameScreen.images[28].getWidth() / 2,
								this.game.gameScreen.images[28].getHeight(),
								this.posX + this.offsetX + i * this.game.gameScreen.images[27].getWidth(),
								this.drawY + this.game.gameScreen.images[27].getHeight() / 2
										- this.game.gameScreen.images[28].getHeight() / 2,
								0, 0);
						// At chainLife 30 images[15] is also drawn at the tip.
						if (this.chainLife == 30) {
							this.game.drawTile(g2d, this.game.gameScreen.images[15],
									this.game.gameScreen.images[15].getWidth() / 4,
									this.game.gameScreen.images[15].getHeight(),
									this.posX + this.offsetX + i * this.game.gameScreen.images[27].getWidth()
											+ this.game.gameScreen.images[28].getWidth() / 3,
									this.drawY + this.game.gameScreen.images[27].getHeight() / 2
											- this.game.gameScreen.images[15].getHeight() / 2,
									0, 0);
						}
						break;
					}
					// Toward smaller x the links run leftward from posX without offsetX, and the
					// tip sits over the last link rather than past it.
					case 3: {
						int i = 0;
						while (i < this.chainLength) {
							g2d.drawImage(this.game.gameScreen.images[27],
									this.posX - i * this.game.gameScreen.images[27].getWidth(), this.drawY, 0);
							++i;
						}
						this.game.drawTile(g2d, this.game.gameScreen.images[28], this.game.gameScreen.images[28].getWidth() / 2,
								this.game.gameScreen.images[28].getHeight(),
								this.posX - (i - 1) * this.game.gameScreen.images[27].getWidth(),
								this.drawY + this.game.gameScreen.images[27].getHeight() / 2
										- this.game.gameScreen.images[28].getHeight() / 2,
								1, 0);
						if (this.chainLife == 30) {
							this.game.drawTile(g2d, this.game.gameScreen.images[15],
									this.game.gameScreen.images[15].getWidth() / 4,
									this.game.gameScreen.images[15].getHeight(),
									this.posX - i * this.game.gameScreen.images[27].getWidth() - this.game.gameScreen.images[28].getWidth() / 2,
									this.drawY + this.game.gameScreen.images[27].getHeight() / 2
											- this.game.gameScreen.images[15].getHeight() / 2,
									0, 0);
						}
						break;
					}
				}
			} else if (this.chainLife < 30 && this.chainLife != 0) {
				this.chainY = this.drawY - this.game.gameScreen.images[29].getHeight() / 2;
				switch (this.chainDirection) {
					case 1: {
						this.game.drawTile(g2d, this.game.gameScreen.images[29], this.game.gameScreen.images[29].getWidth() / 2,
								this.game.gameScreen.images[29].getHeight(), this.posX + this.width / 2 + this.chainOffset,
								this.chainY, 0, 0);
						// The shot toward larger x ends once it passes logicalWidth; ending resets
						// chainOffset, chainLife and chainStuck and turns off fastMode.
						if (this.posX + this.width / 2 + this.chainOffset < this.game.logicalWidth) {
							this.chainOffset += this.moveStep;
							break;
						}
						this.chainOffset = 0;
						this.chainLife = 0;
						this.chainStuck = false;
						this.game.gameScreen.fastMode = false;
						break;
					}
					case 3: {
						this.game.drawTile(g2d, this.game.gameScreen.images[29], this.game.gameScreen.images[29].getWidth() / 2,
								this.game.gameScreen.images[29].getHeight(), this.posX - this.width / 2 - this.chainOffset,
								this.chainY, 1, 0);
						// Toward smaller x the shot ends once chainOffset reaches extraScroll plus
						// two tiles.
						if (this.chainOffset < this.game.gameScreen.extraScroll + 2 * this.tileWidth) {
							this.chainOffset += this.moveStep;
							break;
						}
						this.chainOffset = 0;
						this.chainLife = 0;
						this.chainStuck = false;
						this.game.gameScreen.fastMode = false;
						break;
					}
				}
			}
			this.drawY -= this.game.gameScreen.verticalScroll;
		}
		this.posY -= this.game.gameScreen.verticalScroll;
		this.posX -= this.game.gameScreen.extraScroll;
	}

	/**
	 * Advances one game tick: invincibility first, then the movement branch for the current state,
	 * then chain anchor offsets and chain growth, and last the state 4 settling, the state 10
	 * countdown and frame timing for states 1 and 6. A transition made in the movement branch is
	 * seen by the later steps in the same tick.
	 */
	final void update() {
		PlayerSprite self;
		++this.frameTick;
		// invincible ends once resetCounter reaches 60 or more.
		if (this.invincible && this.game.gameScreen.resetCounter >= 240
				|| this.game.gameScreen.resetCounter >= 60) {
			this.invincible = false;
		}
		// flickerOn flips on each update where resetCounter is a multiple of 10, which render uses
		// to blink the sprite.
		if (this.invincible && this.game.gameScreen.resetCounter % 10 == 0) {
			this.flickerOn = !this.flickerOn;
		}
		// Jump states: 1 straight up, 6 toward larger x, 9 toward smaller x.
		if (this.state == 1 || this.state == 6 || this.state == 9) {
			self = this;
			if (self.pendingAction == 102) {
				// While rising, the sprite moves up fastStep px until it reaches restY; then the
				// map scrolls instead by adding fastStep to pendingSteps, and once that remaining
				// scroll is fastStep or less the sprite moves again.
				if (self.posY > self.restY) {
					self.posY -= self.fastStep;
					self.stateTicks -= self.fastStep;
				} else if (Math.abs(self.game.gameScreen.pendingSteps) > self.fastStep) {
					self.game.gameScreen.pendingSteps += self.fastStep;
				} else {
					self.posY -= self.fastStep;
					self.stateTicks -= self.fastStep;
				}
			} else {
				// After a 2-tick pause at the peak, the fall scrolls the map back by lowering
				// pendingSteps while the sprite is below restY and the scroll total plus
				// pendingTicks stays under scrollLimit; otherwise the sprite itself drops.
				if (self.fallTimer < 2) {
					++self.fallTimer;
				} else if (self.posY > self.restY) {
					if (Math.abs(self.game.gameScreen.pendingSteps) + self.game.gameScreen.pendingTicks < self.game.gameScreen.scrollLimit) {
						self.game.gameScreen.pendingSteps -= self.fastStep;
					} else {
						self.posY += self.fastStep;
						self.stateTicks += self.fastStep;
					}
				} else {
					self.posY += self.fastStep;
					self.stateTicks += self.fastStep;
				}
			}
			Math.abs(self.game.gameScreen.pendingSteps);
			if (self.state == 6) {
				// State 6 walks the sprite to targetX, then scrolls the map by walkStep per tick
				// until scrollBase plus extraScroll reaches maxScroll in magnitude; after that the
				// sprite moves itself.
				if (Math.abs(self.game.gameScreen.scrollBase + self.game.gameScreen.extraScroll) < Math
						.abs(self.game.gameScreen.maxScroll)) {
					if (self.posX < self.targetX) {
						self.posX += self.moveStep;
						self.animIndex++;
						self.animIndex %= 6;
					} else {
						self.game.gameScreen.scrollBase -= self.walkStep;
						self.game.gameScreen.scrollX -= self.slideStep;
					}
				} else {
					self.posX += self.moveStep;
					// Within 4 tiles of logicalWidth frameDelay becomes 50; passing logicalWidth
					// ends the level: music 17 plays, screenState becomes 17 with 3 options, and
					// the selected option is 0 on level 5 and 2 otherwise.
					if (self.posX > self.game.logicalWidth - (self.tileWidth << 2)) {
						self.game.gameScreen.frameDelay = 50;
					}
					if (self.posX > self.game.logicalWidth) {
						self.game.gameScreen.frameDelay = 50;
						self.game.stopMusic();
						self.game.gameScreen.optionCount = 3;
						self.game.playMusic(17);
						self.game.gameScreen.screenState = 17;
						self.game.gameScreen.selectedOption = self.game.gameScreen.levelNumber == 5 ? 0 : 2;
					}
				}
			} else if (self.state == 9) {
				// State 9 moves left only while posX plus extraScroll is more than tileWidth.
				if (self.posX + self.game.gameScreen.extraScroll > self.tileWidth) {
					self.posX -= self.moveStep;
				}
			}
			// animFrame steps through 0, 1, 2 on ticks where frameTick is exactly 3.
			if (self.frameTick == 3) {
				self.animFrame++;
				self.animFrame %= 3;
			}
			if (self.pendingAction == 103) {
				// row is the tile row just below the sprite's vertical centre and col the map
				// column under its centre, with scrollBase taken off to undo map scroll; e.g. posX
				// 30, scrollBase -50 and width 10 give col (30 + 50 + 5) / 10 = 8.
				int row = (self.posY + self.height / 2) / self.tileHeight + 1;
				int col = (self.posX - self.game.gameScreen.scrollBase + self.width / 2) / self.tileWidth;
				// A drop of 120 px or more restarts the level; a row past the loaded map rows
				// starts the death sequence in state 10 with resetCounter at 0.
				if (self.stateTicks >= 120) {
					self.game.gameScreen.restartLevel();
					if (row >= 0 && row < self.game.gameScreen.mapRows && self.game.gameScreen.mapTiles[row][col] == 21) {
					}
				} else if (row > self.game.gameScreen.mapRowsLoaded) {
					self.game.gameScreen.resetCounter = 0;
					self.state = 10;
					self.game.gameScreen.resetPlayState();
				} else if (row >= 0 && self.game.gameScreen.isBlocked(col, row, -1)
						&& self.game.gameScreen.mapTiles[row][col] != 21 && self.game.gameScreen.mapTiles[row][col] != 57) {
					if (self.stateTicks >= 120) {
						self.game.gameScreen.restartLevel();
						if (self.game.gameScreen.mapTiles[row][col] == 21) {
						}
					} else {
						// Landing on a blocked tile other than 21 or 57: usually the sprite walks
						// on in state 4 with pendingAction 104, but a straight-up jump or a jump
						// off a climb lands with pendingAction 2 and both walking flags cleared.
						self.stateTicks = 0;
						if (self.state != 1 && self.prevState != 19 && self.prevState != 18 && self.prevState != 17) {
							self.prevState = self.state;
							self.state = 4;
							self.pendingAction = 104;
						} else {
							self.prevState = self.state;
							self.state = 4;
							self.pendingAction = 2;
							self.game.gameScreen.pendingExit = false;
							self.game.gameScreen.canAdvance = false;
						}
						self.animIndex = 7;
						// Puts the feet on top of the landing row: row 9, height 20 and no map
						// scroll give posY 90 - 20 = 70.
						self.posY = row * self.tileHeight - self.height - Math.abs(self.game.gameScreen.pendingSteps);
					}
				}
			} else if (Math.abs(self.game.gameScreen.pendingSteps) + self.posY <= self.travelDist - self.restY) {
				// Peak reached: e.g. starting at posY 60 with pendingSteps 0 gives travelDist 60;
				// rising 4 px a tick, posY is 40 after five ticks, 40 <= 60 - 20, so the jump
				// turns to falling with the pause counter reset.
				self.pendingAction = 103;
				self.fallTimer = 0;
			}
			// Each jump tick also checks the tile at half feetOffset below posY for the special
			// tiles 21 and 57, skipping negative indices.
			int row = (self.posY + self.feetOffset / 2) / self.tileHeight;
			int col;
			if ((col = (self.posX - self.game.gameScreen.scrollBase + self.width / 2) / self.tileWidth) >= 0 && row >= 0) {
				switch (self.game.gameScreen.mapTiles[row][col]) {
					// Tile 21 puts a straight-up jump into state 16 and others into state 15 and
					// snaps posY to the tile row; a jump that began in 15 or 16 takes it only
					// after the peak.
					case 21: {
						if (self.prevState == 15 || self.prevState == 16) {
							if (self.pendingAction != 103) break;
						}
						if (self.state == 1) {
							self.state = 16;
							self.pendingAction = 16;
						} else {
							self.state = 15;
							self.pendingAction = 15;
						}
						self.posY = row * self.tileHeight - Math.abs(self.game.gameScreen.pendingSteps);
						self.stateTicks = 0;
						break;
					}
					// Tile 57 starts a climb in state 17, centring the sprite on the tile column
					// (col * tileWidth + scrollBase, less half the width, plus a third of
					// climbWidth) and clearing both climb direction flags.
					case 57: {
						if (self.prevState == 17 || self.prevState == 18 || self.prevState == 19) {
							break;
						}
						self.prevState = self.state;
						self.state = 17;
						self.posY = row * self.tileHeight;
						self.posX = col * self.tileWidth + self.game.gameScreen.scrollBase - self.width / 2 + self.climbWidth / 3;
						self.animIndex = 0;
						self.game.gameScreen.collided = false;
						self.game.gameScreen.scrollLocked = false;
						self.game.gameScreen.pendingExit = true;
						break;
					}
					// Passing any other tile after a climb replaces the climb code in prevState,
					// so a climb tile can be grabbed again later.
					default: {
						if (self.prevState != 17 && self.prevState != 18 && self.prevState != 19) {
							break;
						}
						self.prevState = self.state;
					}
				}
			}
		} else if (this.state == 4 || this.state == 2) {
			self = this;
			// States 4 and 2 follow whichever walking flag is set, then fall into state 5 when the
			// tile under the feet is not blocked.
			if (self.game.gameScreen.pendingExit) {
				int row = (self.posY + self.feetOffset) / self.tileHeight;
				int col = (self.posX - self.game.gameScreen.scrollBase + self.width / 2) / self.tileWidth;
				if (self.posX < self.targetX) {
					self.posX += self.moveStep;
					self.animIndex++;
					self.animIndex %= 6;
				} else if (Math.abs(self.game.gameScreen.scrollBase + self.game.gameScreen.viewportWidth + self.moveStep) < self.game.gameScreen.mapPixelWidth) {
					// Past targetX the map scrolls by moveStep while it has width left and the
					// scroll is under maxScroll; extraScroll is reset to 0 whenever it exceeds 10
					// tiles.
					if (Math.abs(self.game.gameScreen.scrollBase + self.game.gameScreen.extraScroll) < Math
							.abs(self.game.gameScreen.maxScroll)) {
						if (self.game.gameScreen.extraScroll > 10 * self.tileWidth) {
							self.game.gameScreen.extraScroll = 0;
						}
						self.game.gameScreen.scrollBase -= self.moveStep;
						self.game.gameScreen.scrollX -= self.slideStep;
					} else {
						// At the map's end the sprite walks on itself; the level ends once posX
						// plus extraScroll plus targetX passes one tile short of logicalWidth,
						// with the same end screen as a jump.
						self.posX += self.moveStep;
						if (self.posX > self.game.logicalWidth - (self.tileWidth << 2)) {
							self.game.gameScreen.frameDelay = 50;
						}
						if (self.posX + self.game.gameScreen.extraScroll + self.targetX > self.game.logicalWidth - self.tileWidth) {
							self.game.gameScreen.frameDelay = 50;
							self.game.gameScreen.optionCount = 3;
							self.game.stopMusic();
							self.game.playMusic(17);
							self.game.gameScreen.screenState = 17;
							if (self.game.gameScreen.levelNumber == 5) {
								self.game.gameScreen.selectedOption = 0;
							} else {
								self.game.gameScreen.selectedOption = 2;
							}
						}
					}
					self.animIndex++;
					self.animIndex %= 6;
				}
				// A drop of 120 px restarts the level, and a row at or past the loaded rows calls
				// resetPlayState.
				if (self.stateTicks >= 120) {
					self.game.gameScreen.restartLevel();
					if (self.game.gameScreen.mapTiles[row][col] == 21) {
					}
				} else if (row >= self.game.gameScreen.mapRowsLoaded) {
					self.game.gameScreen.resetPlayState();
				}
				// Walking off an edge toward larger x keeps pendingExit set and falls in state 5
				// with the current pendingAction.
				if (!self.game.gameScreen.isBlocked(col, row, -1) && self.state != 10) {
					self.game.gameScreen.pendingExit = true;
					self.state = 5;
				}
			} else if (self.game.gameScreen.canAdvance) {
				// Walking toward smaller x stops one tile from the left edge and clears canAdvance
				// there.
				int row = (self.posY + self.feetOffset) / self.tileHeight;
				int col = (self.posX - self.game.gameScreen.scrollBase + self.width / 2) / self.tileWidth;
				if (self.posX + self.game.gameScreen.extraScroll > self.tileWidth) {
					self.posX -= self.moveStep;
					self.animIndex++;
					self.animIndex %= 6;
				} else {
					self.game.gameScreen.canAdvance = false;
				}
				if (row >= self.game.gameScreen.mapRowsLoaded) {
					self.game.gameScreen.resetPlayState();
				}
				if (!self.game.gameScreen.isBlocked(col, row, -1)) {
					self.game.gameScreen.canAdvance = true;
					self.state = 5;
				}
			} else {
				// Standing still: if the ground goes away the sprite falls with pendingAction 4,
				// so state 5 gives no sideways drift.
				int row = (self.posY + self.feetOffset) / self.tileHeight;
				int col = (self.posX - self.game.gameScreen.scrollBase + self.width / 2) / self.tileWidth;
				if (!self.game.gameScreen.isBlocked(col, row, -1)) {
					self.game.gameScreen.pendingExit = false;
					self.state = 5;
					self.pendingAction = 4;
				}
			}
		} else {
			self = this;
			// State 5 falls 4 px per tick, so stateTicks reaches 120 and restarts the level after
			// 30 ticks without landing.
			if (this.state == 5) {
				Math.abs(self.game.gameScreen.pendingSteps);
				if (self.pendingAction == 104) {
					// Drift toward larger x scrolls the map while it has room, else moves the
					// sprite up to half the canvas width; drift toward smaller x stops one tile
					// from the left.
					if (self.facing == 1) {
						if (Math.abs(self.game.gameScreen.scrollBase) + self.game.width + self.moveStep < self.game.gameScreen.mapPixelWidth) {
							self.game.gameScreen.scrollBase -= self.moveStep;
						} else if (self.posX < self.game.width / 2) {
							self.posX += self.moveStep;
						}
					} else if (self.facing == 3 && self.posX + self.game.gameScreen.extraScroll > self.tileWidth) {
						self.posX -= self.moveStep;
					}
				}
				self.posY += 4;
				self.stateTicks += 4;
				int row = (self.posY + self.height / 2) / self.tileHeight + 1;
				int col = (self.posX - self.game.gameScreen.scrollBase + self.width / 2) / self.tileWidth;
				if (self.stateTicks >= 120) {
					self.game.gameScreen.restartLevel();
					if (col < self.game.gameScreen.mapRows && self.game.gameScreen.mapTiles[row][col] == 21) {
					}
				} else if (row > self.game.gameScreen.mapRowsLoaded) {
					// Falling past the loaded rows restarts the level directly here.
					self.game.gameScreen.restartLevel();
				} else if (self.game.gameScreen.isBlocked(col, row, -1)) {
					if (self.stateTicks >= 120) {
						self.game.gameScreen.restartLevel();
						if (self.game.gameScreen.mapTiles[row][col] == 21) {
						}
					} else {
						// The landing tile decides the next state: 21 gives state 15, 57 a climb,
						// anything else a landing in state 4.
						switch (self.game.gameScreen.mapTiles[row][col]) {
							case 21: {
								if (self.prevState == 15 || self.prevState == 16) {
									if (self.pendingAction != 103) break;
								}
								self.state = 15;
								self.posY = row * self.tileHeight;
								self.stateTicks = 0;
								break;
							}
							case 57: {
								// Climbing is not grabbed again straight after leaving a climb in
								// state 17, 18 or 19.
								if (self.prevState == 17 || self.prevState == 18 || self.prevState == 19) break;
								self.stateTicks = 0;
								self.state = 17;
								self.posY = row * self.tileHeight - Math.abs(self.game.gameScreen.pendingSteps);
								self.posX = col * self.tileWidth + self.game.gameScreen.scrollBase - self.width / 2 + self.climbWidth / 3;
								self.animIndex = 0;
								self.game.gameScreen.collided = false;
								self.game.gameScreen.scrollLocked = false;
								self.game.gameScreen.pendingExit = true;
								break;
							}
							// A normal landing restores the facing saved when the jump began and
							// snaps the feet to the tile top; dropping off the bottom of a climb
							// (prevState 19) lands with pendingAction 2, others with 104.
							default: {
								self.stateTicks = 0;
								self.animIndex = 7;
								self.facing = self.prevFacing;
								self.posY = row * self.tileHeight - self.height - Math.abs(self.game.gameScreen.pendingSteps);
								if (self.prevState == 19) {
									self.state = 4;
									self.pendingAction = 2;
									break;
								}
								self.state = 4;
								self.pendingAction = 104;
							}
						}
					}
				}
			} else {
				// State 12 finds ground for a respawn in the column just right of the scrolled
				// left edge.
				if (this.state == 12) {
					self.scrollOffset = self.posY;
					int row = (self.scrollOffset + self.height) / self.tileHeight + 1;
					int col = Math.abs(self.game.gameScreen.scrollBase) / self.tileWidth + 1;
					if (self.game.saveData.lives == 0) {
						// With saveData.lives at 0 the probe moves down 4 px at a time until a
						// blocked tile is found; otherwise the row is lives divided by tileHeight,
						// plus 1.
						while (!self.game.gameScreen.isBlocked(col, row, -1)) {
							self.scrollOffset += 4;
							row = (self.scrollOffset + self.height) / self.tileHeight + 1;
						}
					} else {
						row = self.game.saveData.lives / self.tileHeight + 1;
					}
					// The respawn lands standing in state 2 with actionTimer 0, so render blinks
					// the sprite and handleKey waits until it counts back to 10.
					if (self.game.gameScreen.isBlocked(col, row, -1)) {
						self.state = 2;
						self.pendingAction = 2;
						self.prevState = 12;
						self.animIndex = 7;
						self.facing = self.prevFacing;
						self.actionTimer = 0;
						self.posY = row * self.tileHeight - self.height;
					}
				} else if (this.state == 15 || this.state == 16) {
					self = this;
					// States 15 and 16 test the tile at posY plus the map's vertical scroll; 15 is
					// the moving form and 16 the resting one.
					int row = (self.posY + Math.abs(self.game.gameScreen.pendingSteps)) / self.tileHeight;
					int col = (self.posX - self.game.gameScreen.scrollBase + self.width / 2) / self.tileWidth;
					if (self.game.gameScreen.pendingExit) {
						if (self.posX < self.targetX) {
							self.posX += self.moveStep;
							self.animIndex++;
							self.animIndex %= 6;
						} else if (Math.abs(self.game.gameScreen.scrollBase + self.game.gameScreen.viewportWidth + self.moveStep) < self.game.gameScreen.mapPixelWidth) {
							self.game.gameScreen.scrollBase -= self.moveStep;
							self.game.gameScreen.scrollX -= self.slideStep;
							self.animIndex++;
							self.animIndex %= 6;
						}
						// Leaving the supporting tile toward larger x falls into state 5.
						if (!self.game.gameScreen.isBlocked(col, row, -1)) {
							self.game.gameScreen.pendingExit = true;
							self.state = 5;
						}
					} else if (self.game.gameScreen.canAdvance) {
						if (self.posX + self.game.gameScreen.extraScroll > self.tileWidth) {
							self.posX -= self.moveStep;
							self.animIndex++;
							self.animIndex %= 6;
						} else {
							self.state = 16;
						}
						// Toward smaller x the support check uses the column left of the centre
						// column.
						if (!self.game.gameScreen.isBlocked(col - 1, row, -1)) {
							self.game.gameScreen.canAdvance = true;
							self.state = 5;
						}
					} else {
						self.state = 16;
					}
				} else if (this.state == 17 || this.state == 18 || this.state == 19) {
					self = this;
					// Climb states test the tiles above (row - 1) and below (row + 1) for 57 to
					// decide whether the sprite may keep moving.
					int row = (self.posY + self.feetOffset / 2) / self.tileHeight;
					int col = (self.posX - self.game.gameScreen.scrollBase + self.width / 2) / self.tileWidth;
					// Climbing up moves fastStep per tick and clears wallHit; climbing down moves
					// fastStep per tick the other way.
					if (self.game.gameScreen.collided && self.game.gameScreen.mapTiles[row - 1][col] == 57) {
						self.posY -= self.fastStep;
						self.stateTicks -= self.fastStep;
						self.wallHit = false;
					} else if (self.game.gameScreen.scrollLocked && self.game.gameScreen.mapTiles[row + 1][col] == 57) {
						self.posY += self.fastStep;
						self.stateTicks += self.fastStep;
					}
					// With no climb tile above and no downward climb, the climb stops in state 17
					// with both direction flags cleared.
					if (self.game.gameScreen.mapTiles[row - 1][col] != 57 && !self.game.gameScreen.scrollLocked) {
						self.prevState = self.state;
						self.state = 17;
						self.game.gameScreen.collided = false;
						self.game.gameScreen.scrollLocked = false;
					} else if (self.game.gameScreen.mapTiles[row + 1][col] != 57 && !self.game.gameScreen.collided) {
						// Reaching the bottom while moving down first stops the climb and sets
						// wallHit; pressing key 23 again sets scrollLocked, and with wallHit set
						// the sprite drops into state 5 with pendingAction 19.
						if (!self.wallHit) {
							self.wallHit = true;
							self.stateTicks = 0;
							self.prevState = self.state;
							self.state = 17;
							self.game.gameScreen.collided = false;
							self.game.gameScreen.scrollLocked = false;
						} else if (self.wallHit && self.game.gameScreen.scrollLocked) {
							self.wallHit = false;
							self.prevState = self.state;
							self.state = 5;
							self.pendingAction = 19;
							self.game.gameScreen.pendingExit = false;
						}
					}
				} else if (this.state == 27 || this.state == 28) {
					self = this;
					// Only state 27 is carried by the platform: when the entity's visited flag is
					// set the sprite moves walkSpeed toward larger x and extraScroll drops once
					// its right edge is within 9 tiles of the screen edge; otherwise it moves back
					// and extraScroll grows while under 25 px.
					switch (self.state) {
						case 27: {
							if (self.game.gameScreen.entities[self.platformIndex].visited) {
								self.posX += self.walkSpeed;
								self.game.gameScreen.scrollX -= self.slideStep;
								if (self.posX + self.width > self.game.logicalWidth - 9 * self.tileWidth) {
									self.game.gameScreen.extraScroll -= self.walkSpeed;
								}
							} else if (!self.game.gameScreen.entities[self.platformIndex].visited) {
								self.posX -= self.walkSpeed;
								if (self.game.gameScreen.scrollX < 0) {
									self.game.gameScreen.scrollX += self.slideStep;
								}
								if (self.game.gameScreen.extraScroll < 5 * self.tileWidth / 2) {
									self.game.gameScreen.extraScroll += self.walkSpeed;
								}
							}
						}
					}
					// The walking flags then move the sprite as on the ground, but toward larger x
					// it moves itself without targetX or map scroll.
					if (self.game.gameScreen.pendingExit) {
						int row = (self.posY + self.feetOffset) / self.tileHeight;
						int col = (self.posX - self.game.gameScreen.scrollBase + self.width / 2) / self.tileWidth;
						self.posX += self.moveStep;
						self.animIndex++;
						self.animIndex %= 6;
						if (!self.game.gameScreen.isBlocked(col, row, -1)) {
							self.game.gameScreen.pendingExit = true;
							self.state = 5;
						}
					} else if (self.game.gameScreen.canAdvance) {
						if (self.posX + self.game.gameScreen.extraScroll > self.tileWidth) {
							self.posX -= self.moveStep;
							self.animIndex++;
							self.animIndex %= 6;
						} else {
							self.state = 2;
						}
						int row = (self.posY + self.feetOffset) / self.tileHeight;
						int col = (self.posX - self.game.gameScreen.scrollBase + self.width / 2) / self.tileWidth;
						if (!self.game.gameScreen.isBlocked(col, row, -1)) {
							self.game.gameScreen.canAdvance = true;
							self.state = 5;
						}
					} else {
						int row = (self.posY + self.feetOffset) / self.tileHeight;
						int col = (self.posX - self.game.gameScreen.scrollBase + self.width / 2) / self.tileWidth;
						if (!self.game.gameScreen.isBlocked(col, row, -1)) {
							self.game.gameScreen.pendingExit = false;
							self.state = 5;
							self.pendingAction = 4;
						}
					}
				} else if (this.state == 20 || this.state == 21) {
					self = this;
					if (this.game.gameScreen.pendingExit) {
						// States 20 and 21 probe one full tile below the sprite's bottom edge
						// (posY + height + tileHeight), and walking off falls with pendingAction
						// 104 for drift.
						int row = (self.posY + self.height + self.tileHeight) / self.tileHeight;
						int col = (self.posX - self.game.gameScreen.scrollBase + self.width / 2) / self.tileWidth;
						if (self.posX < self.targetX) {
							self.posX += self.moveStep;
							self.animIndex++;
							self.animIndex %= 6;
						} else if (Math.abs(self.game.gameScreen.scrollBase + self.game.gameScreen.viewportWidth + self.moveStep) < self.game.gameScreen.mapPixelWidth) {
							self.game.gameScreen.scrollBase -= self.moveStep;
							self.game.gameScreen.scrollX -= self.slideStep;
							self.animIndex++;
							self.animIndex %= 6;
						}
						if (!self.game.gameScreen.isBlocked(col, row, -1)) {
							self.game.gameScreen.pendingExit = true;
							self.state = 5;
							self.pendingAction = 104;
						}
					} else if (self.game.gameScreen.canAdvance) {
						int row = (self.posY + self.height + self.tileHeight) / self.tileHeight;
						int col = (self.posX - self.game.gameScreen.scrollBase + self.width / 2) / self.tileWidth;
						if (self.posX + self.game.gameScreen.extraScroll > self.tileWidth) {
							self.posX -= self.moveStep;
							self.animIndex++;
							self.animIndex %= 6;
						} else {
							self.state = 21;
						}
						if (!self.game.gameScreen.isBlocked(col, row, -1)) {
							self.game.gameScreen.canAdvance = true;
							self.state = 5;
							self.pendingAction = 104;
						}
					} else {
						// When standing, the probe uses feetOffset plus the map's vertical scroll
						// instead.
						int row = (self.posY + self.feetOffset + Math.abs(self.game.gameScreen.pendingSteps)) / self.tileHeight;
						int col = (self.posX - self.game.gameScreen.scrollBase + self.width / 2) / self.tileWidth;
						if (!self.game.gameScreen.isBlocked(col, row, -1)) {
							self.game.gameScreen.pendingExit = false;
							self.state = 5;
							self.pendingAction = 4;
						}
					}
				}
			}
		}
		self = this;
		// With stateTicks at 0 the chain start offsets are reset: 11 px across and 13 px down for
		// most states, 10 and 10 in state 16.
		switch (self.state) {
			case 1: 
			case 2: 
			case 4: 
			case 5: 
			case 6: 
			case 9: 
			case 21: 
			case 27: 
			case 28: {
				if (self.stateTicks != 0) break;
				self.offsetX = 11;
				self.drawY = 13;
				break;
			}
			case 16: {
				if (self.stateTicks != 0) break;
				self.offsetX = 10;
				self.drawY = 10;
				break;
			}
		}
		// The chain grows 2 links a tick to 10, then shrinks 2 a tick; stepping by 2 from 0 lands
		// exactly on 10 and 0, so a throw lasts 10 updates.
		if (!self.chainStuck && self.chainActive) {
			if (self.chainExtending) {
				self.chainLength += 2;
				if (self.chainLength == 10) {
					self.chainExtending = false;
				}
			} else {
				self.chainLength -= 2;
				if (self.chainLength == 0) {
					self.chainExtending = false;
					self.chainActive = false;
					// A full retract at chainLife 30 sticks the chain, turns on fastMode and
					// zeroes powerupTimers[3].
					if (self.chainLife == 30) {
						self.chainStuck = true;
						self.game.gameScreen.fastMode = true;
						self.game.gameScreen.powerupTimers[3] = 0;
					}
				}
			}
			// drawY becomes posY plus the offset set above, the line render draws the chain along.
			if (self.stateTicks == 0) {
				self.drawY = self.drawY + self.posY;
			}
		} else if (self.chainStuck) {
			// While stuck, chainLife counts down only on ticks with a throw pending; at 0 the
			// stuck state and fastMode are cleared.
			if (self.chainLife < 30 && self.chainLife != 0) {
				if (self.chainActive) {
					--self.chainLife;
				}
			} else if (self.chainLife == 0) {
				self.chainOffset = 0;
				self.chainStuck = false;
				self.game.gameScreen.fastMode = false;
			}
			if (self.stateTicks == 0) {
				self.drawY = self.drawY + self.posY;
			}
		}
		// State 4 settles into standing state 2: frameTick restarts whenever animIndex changes, so
		// each walking step holds off the switch, and once the frame stays the same the counter
		// reaches 9.
		if (this.state == 4) {
			self = this;
			if (self.prevAnimIndex != self.animIndex) {
				self.frameTick = 0;
			}
			self.prevAnimIndex = self.animIndex;
			++self.frameTick;
			self.frameTick %= 10;
			if (self.frameTick == 9) {
				self.animIndex = 7;
				self.state = 2;
				if (self.facing == 1) {
					self.facing = 1;
				}
			}
		} else {
			self = this;
			if (this.state == 10) {
				// After 15 reset ticks the sprite respawns invincible in state 12, or, when
				// livesLeft is 0 or less, screen 12 opens with 2 options and update returns
				// early.
				if (self.game.gameScreen.resetCounter >= 15) {
					self.game.gameScreen.respawnTimer = 0;
					if (self.game.gameScreen.livesLeft <= 0) {
						self.game.stopMusic();
						self.game.playMusic(12);
						self.game.gameScreen.screenState = 12;
						self.game.gameScreen.levelRestored = false;
						self.game.gameScreen.selectedOption = 1;
						self.game.gameScreen.optionCount = 2;
						return;
					}
					self.game.gameScreen.started = true;
					self.state = 12;
					self.prevState = 10;
					self.facing = 1;
					self.prevFacing = 1;
					// resetCounter restarts at 0, so the invincibility checked at the top of
					// update lasts until it reaches 60 again.
					self.game.gameScreen.resetCounter = 0;
					self.invincible = true;
					self.game.gameScreen.startLevel(self.game.saveData.score, self.game.gameScreen.levelNumber);
				}
			} else {
				self = this;
				// For states 1 and 6 frameTick restarts when animFrame changes and is kept below
				// 9.
				if (this.state == 1 || this.state == 6) {
					if (self.prevAnimIndex != self.animFrame) {
						self.frameTick = 0;
					}
					self.prevAnimIndex = self.animFrame;
					self.frameTick %= 9;
				}
			}
		}
	}
}
