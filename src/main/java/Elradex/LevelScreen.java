/*
 * Runs one level of a tile-based side-scroller. It loads the level grid from a comma-separated
 * resource, paints the background, tiles, coins, entities and option boards, and turns key presses
 * into player actions or board choices according to screenState. startLevel has to run first,
 * because it allocates mapTiles, refills the coin and entity pools and marks which cells carry a
 * layout entity or a coin. drawMap then sets those up lazily as their columns scroll into view,
 * and it computes scrollOffset, which drawSprites reads to place coins. Horizontal scroll is
 * scrollBase plus extraScroll and vertical scroll is verticalScroll, both shared by the drawing,
 * camera and player code. The coins counted in coinCount are flushed into saveData.coins through
 * savedCoins on every restart, life lost or level advance.
 */
package Elradex;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LevelScreen {

    boolean oneUpShown;
    boolean started;
    boolean pendingExit;
    boolean canAdvance;
    boolean collided;
    boolean scrollLocked;
    /**
     * Live power-up flags. updateTimers turns each one off when its timer reaches its limit, and
     * resuming from the pause board copies savedPowerups back into shielded, frozen, bonusActive
     * and magnetized. fastMode has no saved copy.
     */
    boolean shielded;
    boolean frozen;
    boolean bonusActive;
    boolean magnetized;
    boolean fastMode;
    /**
     * When false, startLevel reads the player's frame sizes from images 0, 1 and 4, zeroes the
     * coin counters and then sets this true. The level advance paths set it true right after
     * releaseImages clears those images, so the next startLevel skips them and carries the coins
     * over. The board's menu option sets it false.
     */
    boolean levelRestored;
    /**
     * Set by updateCamera while a vertical pan is running. At most one of the two is true, and
     * both drop when the pan reaches its limit.
     */
    private boolean scrollingDown;
    private boolean scrollingUp;
    /**
     * Read by updateCamera to drift extraScroll. updateCamera clears autoScrollRight only inside
     * its fold-back loop, and startLevel clears both.
     */
    boolean autoScrollRight;
    boolean autoScrollLeft;
    /**
     * True while a board shows the row of four power-up slots instead of taking menu choices. Left
     * and right then move selectorIndex, and confirm spends a power-up. The key handled as -7
     * clears it.
     */
    private boolean selectorActive;
    /**
     * Power-up flags chosen on a board, copied into the live flags when play resumes from pause:
     * index 0 shielded, 1 frozen, 2 bonusActive, 3 magnetized. updateTimers clears an index when
     * its live flag expires.
     */
    private boolean[] savedPowerups = new boolean[4];
    /**
     * Toggled once per updateTimers call while a power-up is on, and held false otherwise: index 0
     * fastMode, 1 magnetized, 3 bonusActive, 4 frozen, 5 shielded. updateTimers never touches
     * index 2.
     */
    boolean[] blinkFlags = new boolean[6];
    int coinsCollected;
    int oneUpY;
    int extraCount;
    int extraIndex;
    /**
     * Coins counted in the current level. They are shown on the game over and level complete
     * boards and used by recordHighScore, and startLevel zeroes the count only while levelRestored
     * is false.
     */
    int coinCount;
    // the part of coinCount already added to the saved coins
    int savedCoins;
    /**
     * Absolute horizontal scroll in pixels, recomputed by drawMap from scrollBase + extraScroll.
     * drawSprites subtracts it from each coin's x.
     */
    int scrollOffset;
    /**
     * Mode checked by handleKey and drawMenu. 10 is play and is set by startLevel. 12 draws GAME
     * OVER, 17 draws LEVEL COMPLETE or CONGRATULATIONS, and 32 draws GAME PAUSED. 18 and 19 change
     * the soft keys.
     */
    int screenState;
    /**
     * State to return to when the pause board, or state 18 or 19, is left with the key handled as
     * -7.
     */
    private int previousState;
    /**
     * Largest scroll in pixels. updateCamera stops drifting once |scrollBase + extraScroll|
     * reaches it.
     */
    int maxScroll;
    /**
     * Copied from saveData.powers[3] by startLevel. restartLevel and resetPlayState each take one
     * from both this and powers[3].
     */
    int livesLeft;
    int viewWidth;
    int viewportWidth;
    int scrollLimit;
    int mapPixelWidth;
    int savedLives;
    int resetCounter;
    int pendingTicks;
    int pendingSteps;
    /**
     * Base of the horizontal scroll, set to -score by startLevel. updateCamera moves pixels from
     * extraScroll into it while keeping their sum the same.
     */
    int scrollBase;
    /**
     * Pixel x of the first background column. drawMap wraps it back by six tiles and advances
     * tileColumnOffset to match.
     */
    int scrollX;
    private int tileColumnOffset;
    int spriteCounter;
    /**
     * Next slot in the sprites ring that drawMap fills with a coin. It wraps from 20 to 0.
     */
    private int spriteIndex;
    /**
     * Next entities slot. drawMap advances it together with effectIndexLoop and both wrap at 20,
     * so the two stay equal.
     */
    private int effectIndex;
    private int effectIndexLoop;
    int levelNumber;
    /**
     * Leftmost map column drawn, which is |scrollBase + extraScroll| / tileWidth.
     */
    private int scrollTiles;
    /**
     * Divisor of 1000 in the power-up limits of updateTimers. startLevel sets it to 50, which
     * gives 20 ticks per ability unit.
     */
    int frameDelay;
    int lastLevelNumber;
    private int tileWidth;
    private int tileHeight;
    int scrollSpeed;
    /**
     * Rows that drawMap scans, also the lower row limit for updateCamera. It can exceed mapRows
     * (32 against 31 on level 3), and drawMap's bounds check skips the extra rows.
     */
    int mapRowsLoaded;
    /**
     * Vertical pixel shift added to tile and coin y when they are drawn. updateCamera changes it
     * by the player's fastStep.
     */
    int verticalScroll;
    /**
     * Extra horizontal scroll on top of scrollBase. updateCamera's auto-scroll changes it and
     * later folds it back into scrollBase.
     */
    int extraScroll;
    private int cameraTile;
    /**
     * Row limits for the vertical pan, set per level by updateCamera. Level 1 allows one row above
     * the top.
     */
    private int minTileY;
    private int maxTileY;
    /**
     * Tile columns drawn each frame, width / tileWidth + 11, which leaves spare columns past the
     * screen edge. For example, a 240 pixel wide screen gives 35.
     */
    private int visibleRows;
    /**
     * Row count of mapTiles for the current level. The largest level, 45 rows by 550 columns, fits
     * the fixed 50 by 550 tileFlags and cells grids.
     */
    int mapRows;
    private int mapColumns;
    /**
     * Highlighted board option, from 0 to optionCount - 1. The left and right keys wrap around.
     */
    int selectedOption;
    /**
     * Highlighted power-up slot, from 0 to 3, wrapping at both ends.
     */
    private int selectorIndex;
    /**
     * Number of options on the current board. drawMenu sets 2 or 3 for level complete and 4 for
     * pause.
     */
    int optionCount;
    /**
     * Live entries in flyingIcons, from 0 to 4. Entries 0 to count - 1 are packed at the front of
     * the array.
     */
    int flyingIconCount;
    private int menuTop;
    private int menuOffset;
    private int menuHeight;
    int coinTextPadding;
    int respawnTimer;
    int oneUpX;
    int oneUpRise;
    /**
     * Tick counters raised by updateTimers: 0 shield, 1 freeze, 2 bonus, 3 fastMode, 4 magnet.
     * Being bytes, they count up to 127 and then wrap to -128.
     */
    byte[] powerupTimers = new byte[5];
    /**
     * Tile value per [row][column]. Values 0 and 100 are not drawn, though 100 still blocks in
     * isBlocked. Any other value draws frame value - 1 of images[5].
     */
    int[][] mapTiles;
    /**
     * Coin state per cell: 0 means no coin, 1 means a coin still to spawn (loadMap sets it for
     * values above 70), and 2 means drawMap has already made the coin sprite.
     */
    private byte[][] tileFlags = new byte[50][550];
    GameCanvas game;
    /**
     * Star bursts drawn by drawSprites. Null slots are skipped.
     */
    Actor[] particles = new Actor[5];
    /**
     * Made by isBlocked after a hit on tile 31 or 48, placed one tile above the hit cell.
     */
    Sprite2 popup;
    /**
     * Ring of 20 coin sprites, recreated by startLevel. A 21st coin scrolling into view reuses
     * slot 0, so at most 20 coins can show at once.
     */
    Sprite[] sprites = new Sprite[20];
    /**
     * Image table indexed by fixed slots. The constructor loads most of them, and releaseImages
     * clears slots 0 to 4.
     */
    Image[] images = new Image[36];
    /**
     * References into effects that drawEffects paints, filled in the same order as the effects
     * ring.
     */
    Entity[] entities = new Entity[20];
    /**
     * Ring of 20 entity objects, recreated by startLevel and reused by drawMap as new layout cells
     * come into view.
     */
    ActorSprite[] effects = new ActorSprite[20];
    /**
     * Per-cell link to the layout. code is -1 for no entity, or else the value startLevel copied
     * from the layout entry. flagged turns true once drawMap has handled the cell, so each entity
     * is set up at most once per level.
     */
    private StatusFlags[][] cells = new StatusFlags[50][550];
    /**
     * Icons moving from near the top of the screen toward the power-up row after a power-up is
     * spent (see spawnIcon).
     */
    Stats[] flyingIcons = new Stats[4];


    /**
     * Paints each non-null entities slot. Each slot shares its object with the effects ring, so
     * after the ring wraps, a slot paints whatever entity drawMap last set up in it.
     */
    final void drawEffects(Graphics g) {
        for (int i = 0; i < 20; i++) {
            if (this.entities[i] != null) {
                this.entities[i].paint(g);
            }
        }

    }

    /**
     * Paints the background strip and every visible map tile. Along the way it sets scrollOffset
     * and scrollTiles, and it creates an entity for each layout cell and a coin sprite for each
     * coin cell on first sight. Coins and entities come from fixed rings of 20, so scrolling more
     * of them into view overwrites the oldest.
     */
    final void drawMap(Graphics g) {
        this.visibleRows = this.game.width / this.tileWidth + 11;
        int y = this.game.height - this.game.groundOffset;
        // Keeps the background column offset from growing without end. When scrollX passes
        // -(tileWidth + 10 + 8 * tileWidth), which is -100 with 10 pixel tiles, it is reset to -40
        // and six columns are skipped. At scrollX -101 the strip jumps right 61 pixels while its
        // content moves 60, so the picture shifts by about one pixel.
        if (this.scrollX < 0) {
            if (Math.abs(this.scrollX) > this.tileWidth + 10 + 8 * this.tileWidth) {
                this.scrollX = this.tileWidth + 10 - 6 * this.tileWidth;
                this.tileColumnOffset += 6;
            }
        }
        int col;
        int row;
        // Even levels use the images[35] background and odd levels use images[7]. The tile index
        // comes from row 0 of LevelData.tiles, offset by tileColumnOffset, and the band sits
        // groundOffset pixels above the screen bottom.
        for (col = 0; col < this.visibleRows; col++) {
            if (this.levelNumber % 2 == 0) {
                this.game.drawTile(g, this.images[35], this.tileWidth, this.game.groundOffset, col * this.tileWidth + this.scrollX, y, LevelData.tiles[0][col + this.tileColumnOffset], 0);
            } else {
                this.game.drawTile(g, this.images[7], this.tileWidth, this.game.groundOffset, col * this.tileWidth + this.scrollX, y, LevelData.tiles[0][col + this.tileColumnOffset], 0);
            }
        }

        // Splits |scrollBase + extraScroll| into whole tiles and a remainder and adds them back,
        // so scrollOffset ends up equal to that absolute value. With a sum of -123 and 10 pixel
        // tiles it is 120 + 3 = 123, and scrollTiles below is 12, the first column drawn.
        this.scrollOffset = Math.abs(this.scrollBase + this.extraScroll) / this.tileWidth * this.tileWidth + Math.abs(this.scrollBase + this.extraScroll) % this.tileWidth;
        this.scrollTiles = Math.abs(this.scrollBase + this.extraScroll) / this.tileWidth;
        // Walks columns scrollTiles to scrollTiles + visibleRows - 1 and rows 0 to mapRowsLoaded -
        // 1. The bounds check drops columns past the map's end and rows past mapRows.
        for (col = this.scrollTiles; col < this.scrollTiles + this.visibleRows; ++col) {
            for (row = 0; row < this.mapRowsLoaded; ++row) {
                if (col >= 0 && col < this.mapColumns && row >= 0 && row < this.mapRows) {
                    // The frame index is value - 1, so value 1 draws frame 0. x subtracts the
                    // horizontal scroll and y adds verticalScroll.
                    if (this.mapTiles[row][col] != 0 && this.mapTiles[row][col] != 100) {
                        this.game.drawTile(g, this.images[5], this.tileWidth, this.tileHeight, col * this.tileWidth - this.scrollOffset, row * this.tileHeight + this.verticalScroll, this.mapTiles[row][col] - 1, 0);
                    }

                    // the entity placed in this cell is set up the first time the cell scrolls into view
                    if (this.cells[row][col].code != -1 && !this.cells[row][col].flagged) {
                        this.cells[row][col].flagged = true;
                        // The cell's code is the value startLevel copied from entry[3], looked up
                        // again here. A null entry leaves the cell flagged with no entity made.
                        if (this.game.layout.getEntry(this.cells[row][col].code) != null) {
                            int[] layoutEntry = this.game.layout.getEntry(this.cells[row][col].code);
                            // Takes the next object from the effects ring and copies the entry's
                            // eight fields into it. column and tile get the same x and y as posX
                            // and posY.
                            ActorSprite effect = this.effects[this.effectIndexLoop];
                            int type = layoutEntry[0];
                            int entryX = layoutEntry[1];
                            int entryY = layoutEntry[2];
                            int duration = layoutEntry[3];
                            int count = layoutEntry[4];
                            int effectheight = layoutEntry[5];
                            int enabled = layoutEntry[6];
                            int variant = layoutEntry[7];
                            effect.kind = type;
                            effect.posX = entryX;
                            effect.posY = entryY;
                            effect.column = entryX;
                            effect.tile = entryY;
                            effect.index = duration;
                            effect.hitPoints = count;
                            effect.directionX = effectheight;
                            if (enabled == 0) {
                                effect.active = false;
                            } else {
                                effect.active = true;
                            }

                            effect.direction = variant;
                            // Picks the sprite sheet and frame size by entity type, dividing a
                            // sheet's width by its frame count (4 for images[12], for example). A
                            // type that sets no image, visited or disabled keeps whatever the
                            // reused ring object last held.
                            switch (type) {
                                case 1:
                                    effect.visited = true;
                                    effect.spriteImage = effect.world.gameScreen.images[12];
                                    effect.frameWidth = effect.world.gameScreen.images[12].getWidth() / 4;
                                    effect.frameHeight = effect.world.gameScreen.images[12].getHeight();
                                    break;
                                case 2:
                                    effect.frame = effect.hitPoints;
                                    effect.visited = true;
                                    effect.spriteImage = effect.world.gameScreen.images[12];
                                    effect.frameWidth = effect.world.gameScreen.images[12].getWidth() / 4;
                                    effect.frameHeight = effect.world.gameScreen.images[12].getHeight();
                                    break;
                                // Type 3 is three tiles by two and is raised one tile. With 10
                                // pixel tiles, an entry at y 80 starts at y 70 and is 30 by 20
                                // pixels.
                                case 3:
                                    effect.frameWidth = 3 * effect.tileWidth;
                                    effect.frameHeight = 2 * effect.tileHeight;
                                    effect.tile -= effect.tileHeight;
                                    break;
                                case 4:
                                    effect.spriteImage = effect.world.gameScreen.images[11];
                                    effect.frameWidth = effect.world.gameScreen.images[11].getWidth();
                                    effect.frameHeight = effect.world.gameScreen.images[11].getHeight();
                                    break;
                                // Types 5 to 7 are count tiles wide and one tile high, and
                                // directionX turns the entry's height value from tiles into
                                // pixels. A count of 4 and a height of 3 give a 40 by 10 pixel
                                // frame and directionX 30.
                                case 5:
                                case 6:
                                case 7:
                                    effect.frameWidth = effect.tileWidth * effect.hitPoints;
                                    effect.frameHeight = effect.tileHeight;
                                    effect.directionX = effectheight * effect.tileHeight;
                                    effect.spriteImage = effect.world.gameScreen.images[5];
                                    break;
                                case 8:
                                    effect.frameWidth = effect.tileWidth * 3;
                                    effect.frameHeight = effect.tileHeight * 7;
                                    effect.spriteImage = effect.world.gameScreen.images[5];
                                    break;
                                case 9:
                                    effect.frameWidth = 2 * effect.tileWidth;
                                    effect.frameHeight = effect.tileHeight;
                                    break;
                                case 10:
                                    effect.visited = true;
                                    effect.spriteImage = effect.world.gameScreen.images[21];
                                    effect.frameWidth = effect.world.gameScreen.images[21].getWidth() / 9;
                                    effect.frameHeight = effect.world.gameScreen.images[21].getHeight();
                                    break;
                                case 11:
                                    effect.spriteImage = effect.world.gameScreen.images[26];
                                    effect.frameWidth = effect.world.gameScreen.images[26].getWidth() / 2;
                                    effect.frameHeight = effect.world.gameScreen.images[26].getHeight();
                                    break;
                                case 12:
                                    // Type 12 centres its frame on the entry's tile. With a 10
                                    // pixel tile, a 14 pixel frame and entry x 50, posX and column
                                    // both become 50 + 5 - 7 = 48. No sheet is assigned here.
                                    effect.frameWidth = effect.world.gameScreen.images[13].getWidth() / 7;
                                    effect.frameHeight = effect.world.gameScreen.images[13].getHeight();
                                    effect.posX = entryX + effect.tileWidth / 2 - effect.frameWidth / 2;
                                    effect.column = entryX + effect.tileWidth / 2 - effect.frameWidth / 2;
                                    break;
                                case 13:
                                    effect.spriteImage = effect.world.gameScreen.images[22];
                                    effect.frameWidth = effect.world.gameScreen.images[22].getWidth() / 4;
                                    effect.frameHeight = effect.world.gameScreen.images[22].getHeight();
                                    effect.visited = false;
                                    effect.disabled = false;
                                    break;
                                case 14:
                                    effect.spriteImage = effect.world.gameScreen.images[14];
                                    effect.frameWidth = effect.world.gameScreen.images[14].getWidth() / 2;
                                    effect.frameHeight = effect.world.gameScreen.images[14].getHeight();
                                    effect.disabled = true;
                                    break;
                                // Types 15 and 16 differ only in their sheet. A variant of 1 sets
                                // visited and clears disabled, 0 does the reverse, and any other
                                // value clears both.
                                case 15:
                                case 16:
                                    if (effect.direction == 1) {
                                        effect.visited = true;
                                    } else {
                                        effect.visited = false;
                                    }

                                    if (effect.direction == 0) {
                                        effect.disabled = true;
                                    } else {
                                        effect.disabled = false;
                                    }

                                    switch (type) {
                                        case 15:
                                            effect.spriteImage = effect.world.gameScreen.images[15];
                                            break;
                                        case 16:
                                            effect.spriteImage = effect.world.gameScreen.images[16];
                                            break;
                                        default:
                                            break;
                                    }

                                    // Both types take their frame size from images[15], so
                                    // images[16] is cut with images[15]'s frame width and height.
                                    effect.frameWidth = effect.world.gameScreen.images[15].getWidth() / 4;
                                    effect.frameHeight = effect.world.gameScreen.images[15].getHeight();
                                    break;
                                case 17:
                                    if (effect.direction == 1) {
                                        effect.visited = true;
                                    } else {
                                        effect.visited = false;
                                    }
                                    effect.spriteImage = effect.world.gameScreen.images[17];
                                    effect.frameWidth = effect.world.gameScreen.images[17].getWidth() / 4;
                                    effect.frameHeight = effect.world.gameScreen.images[17].getHeight();
                                    break;
                                case 18:
                                    effect.spriteImage = effect.world.gameScreen.images[18];
                                    effect.frameWidth = effect.world.gameScreen.images[18].getWidth() / 4;
                                    effect.frameHeight = effect.world.gameScreen.images[18].getHeight();
                                    break;
                                case 19:
                                    effect.spriteImage = effect.world.gameScreen.images[19];
                                    effect.frameWidth = effect.world.gameScreen.images[19].getWidth() / 2;
                                    effect.frameHeight = effect.world.gameScreen.images[19].getHeight();
                                    break;
                                case 20:
                                    effect.frameWidth = effect.world.gameScreen.images[20].getWidth() / 4;
                                    effect.frameHeight = effect.world.gameScreen.images[20].getHeight();
                                    effect.visited = false;
                                    effect.disabled = false;
                                    break;
                                case 21:
                                    effect.frameWidth = 3 * effect.tileWidth;
                                    effect.frameHeight = 2 * effect.tileHeight;
                                    break;
                                default:
                                    break;
                            }

                            // The check always passes, because effectIndex wraps back to 0 when it
                            // reaches 20. entities[] therefore mirrors the effects ring and holds
                            // the last 20 entities set up.
                            if (this.effectIndex < 20) {
                                this.entities[this.effectIndex] = this.effects[this.effectIndexLoop];
                                ++this.effectIndex;
                                if (this.effectIndex == 20) {
                                    this.effectIndex = 0;
                                }
                            }

                            // Advances alongside effectIndex so the two stay in step. The 21st
                            // entity set up reuses slot 0.
                            ++this.effectIndexLoop;
                            if (this.effectIndexLoop == 20) {
                                this.effectIndexLoop = 0;
                            }
                        }
                    }

                    // a flagged tile gets a coin sprite once
                    if (this.tileFlags[row][col] != 0 && this.tileFlags[row][col] != 2) {
                        this.tileFlags[row][col] = 2;
                        // Coins reuse the sprites ring. Setting tileFlags to 2 above stops this
                        // cell from spawning again, even after a later coin takes over its sprite
                        // slot.
                        Sprite coin = this.sprites[this.spriteIndex];
                        int coinX = col * this.tileWidth;
                        int coinY = row * this.tileHeight;
                        // A new Random per coin only picks its starting frame, so coins in view
                        // don't animate in sync.
                        Random random = new Random();
                        coin.collected = false;
                        coin.kind = 1;
                        // x and y hold the coin's world position in pixels.
                        // drawSprites subtracts the horizontal scroll and adds the vertical scroll
                        // on its own.
                        coin.x = coinX;
                        coin.y = coinY;
                        // The starting frame index is 0 to 7.
                        coin.phase = Math.abs(random.nextInt() % 8);
                        coin.animIndex = 0;
                        ++this.spriteIndex;
                        if (this.spriteIndex == 20) {
                            this.spriteIndex = 0;
                        }
                    }
                }
            }
        }

    }

    /**
     * Draws the bottom-left controls: a red disc, six frames of images[34] in a 3 by 2 block, and
     * frame 6 beside them. All are sized by a tenth of images[32]'s width.
     */
    final void drawHud(Graphics g) {
        int iw = this.images[32].getWidth() / 10;
        int ih = this.images[32].getHeight();
        this.menuHeight = 3 * this.images[32].getHeight();
        int ty = 0;
        int index = 0;
        int radius = iw / 2 + 2;
        g.setColor(254, 0, 0);
        // The disc's radius is half an icon plus 2, and the disc is shifted down by menuOffset,
        // which startLevel sets to two thirds of menuHeight.
        g.fillArc(-2, this.game.height - 2 - ih * 2 + this.menuOffset, radius << 1, radius << 1, 0, 360);

        int tx;
        // index is raised before each draw, so the block shows frames 0 to 5 column by column. The
        // frame is 2 * tx + ty; for example, tx 2 and ty 1 give frame 5.
        for (tx = 0; tx < 3; ++tx) {
            for (ty = 0; ty < 2; ++ty) {
                ++index;
                this.game.drawTile(g, this.images[34], iw, ih, iw * tx, this.game.height - ih * 2 + ih * ty, index - 1, 0);
            }
        }

        // x = iw << 2, four icon widths, leaves one column gap past the block. The frame goes on
        // the lower row.
        this.game.drawTile(g, this.images[34], iw, ih, iw << 2, this.game.height - ih * 2 + ih, 6, 0);
    }

    /**
     * With isTouch false, draws the centred option board for states 12, 17 and 32 with its title,
     * icons, coin total and selection disc. It then draws the power-up selector row, any flying
     * icons, and the soft keys for states 18 and 19. With isTouch true it draws only frame 6 of
     * images[32] in the bottom-right corner. It also sets optionCount for states 17 and 32, which
     * handleKey uses for wrapping.
     */
    final void drawMenu(Graphics g, boolean isTouch) {
        int iconX = 20;
        String title = "";
        Image img = this.images[32];
        int iw = this.images[32].getWidth() / 10;
        int ih = this.images[32].getHeight();
        if (!isTouch) {
            int boardW = this.images[33].getWidth();
            int boardH = this.images[33].getHeight();
            this.game.drawTile(g, this.images[33], boardW, boardH, (this.game.width - boardW) / 2, (this.game.height - boardH) / 2, 0, 0);
            g.setColor(254, 0, 0);

            // The icons sit on one row, an icon height plus 10 pixels above the board's bottom
            // edge.
            int iconY = this.game.height / 2 + this.images[33].getHeight() / 2 - ih - 10;
            // Each case places the selection disc where the matching icon is drawn, so option n
            // lines up with the icon that handleKey acts on for n.
            switch (this.screenState) {
                case 12:
                    title = "GAME OVER";
                    // Game over shows two icons four slots apart: frame 0 at iconX and frame 9 at
                    // iconX + 4 * iw. The disc therefore steps by 4 * iw; option 0 goes to the
                    // menu and option 1 switches GameCanvas.state to 30.
                    iconX = 20 - iw / 2;
                    GlyphText.drawString(g, "Get More Lives ", this.game.logicalWidth / 2 - 12, this.game.height / 2 - this.images[33].getHeight() / 4 + 34, 0, this.game.fontHeight, 2);
                    if (this.game.keyOnlyMode) {
                        g.fillArc(iconX + iw * 4 * this.selectedOption - 2, iconY - 2, iw + 3, iw + 3, 0, 360);
                    }

                    this.game.drawTile(g, img, iw, ih, iconX + iw * 4, iconY, 9, 0);
                    break;
                case 17:
                    // On level 5 there is no advance icon, so only frames 0 and 2 show and
                    // optionCount is 2. Other levels add frame 3 at iconX + 2 * iw, which
                    // handleKey's option 2 uses to advance.
                    if (this.levelNumber == 5) {
                        iconX = iw + 20;
                    } else {
                        iconX = 20 + iw / 2;
                    }

                    if (this.game.keyOnlyMode) {
                        g.fillArc(iconX + iw * this.selectedOption - 2, iconY - 2, iw + 3, iw + 3, 0, 360);
                    }

                    if (this.levelNumber == 5) {
                        title = "CONGRATULATIONS ";
                        this.optionCount = 2;
                    } else {
                        title = "LEVEL COMPLETE";
                        this.optionCount = 3;
                        this.game.drawTile(g, img, iw, ih, iconX + iw * 2, iconY, 3, 0);
                    }

                    this.game.drawTile(g, img, iw, ih, iconX + iw, iconY, 2, 0);
                    break;
                // Pause shows four icons at x 20, 20 + iw, 20 + 2 * iw and 20 + 3 * iw with frames
                // 0, 2, 4 and 8. These match handleKey's options: 0 menu, 1 restart, 2 resume, 3
                // power-up selector.
                case 32:
                    this.optionCount = 4;
                    title = "GAME PAUSED";
                    if (this.game.keyOnlyMode) {
                        g.fillArc(20 + iw * this.selectedOption - 2, iconY - 2, iw + 3, iw + 3, 0, 360);
                    }

                    this.game.drawTile(g, img, iw, ih, 20 + iw * 2, iconY, 4, 0);
                    this.game.drawTile(g, img, iw, ih, 20 + iw * 3, iconY, 8, 0);
                    this.game.drawTile(g, img, iw, ih, iw + 20, iconY, 2, 0);
                    break;
                default:
                    break;
            }

            // Centres the title on logicalWidth using the glyph advance of the whole string.
            int titleW = GlyphText.stringAdvance(title, this.game.fontHeight);
            GlyphText.drawString(g, title, (this.game.logicalWidth - titleW) / 2, this.game.height / 2 - this.images[33].getHeight() / 2 + (this.game.fontHeight << 1) - 5, 0, this.game.fontHeight, 5);
            // Only the game over and level complete boards show coinCount.
            if (this.screenState == 17 || this.screenState == 12) {
                GlyphText.drawString(g, "Collected Coins : " + this.coinCount, this.game.logicalWidth / 2 - 11, this.game.height / 2 - this.images[33].getHeight() / 4 + 17, 0, this.game.fontHeight, 2);
            }

            this.game.drawTile(g, img, iw, ih, iconX, iconY, 0, 0);
            if (this.selectorActive) {
                Image iconSheet = this.images[6];
                int iconW = this.images[6].getWidth() / 6;
                int iconH = this.images[6].getHeight();

                // Slots 0 to 3 start at x 19 + 1.5 * iconW, sit 1.5 icon widths apart and use
                // frames 0, 1, 2 and 4, the same mapping spawnIcon uses. The highlighted slot
                // comes from the canvas's own images[14], cut into 6 frames, centred on the slot
                // and bottom-aligned with it.
                for (int slot = 0; slot < 4; ++slot) {
                    if (this.selectorIndex == slot) {
                        this.game.drawTile(g, this.game.images[14], this.game.images[14].getWidth() / 6, this.game.images[14].getHeight(), 19 + iconW * 3 / 2 * (slot + 1) + iconW / 2 - this.game.images[14].getWidth() / 12, this.game.height / 2 - iconH / 2 + iconH - this.game.images[14].getHeight(), slot < 3 ? slot : slot + 1, 0);
                    } else {
                        this.game.drawTile(g, iconSheet, iconW, iconH, 19 + iconW * 3 / 2 * (slot + 1), this.game.height / 2 - iconH / 2, slot < 3 ? slot : slot + 1, 0);
                    }
                }
            }

            // drawFlyingIcons also moves the icons, so they advance only while this board is
            // drawn.
            this.drawFlyingIcons(g);
            // State 18 offers OK and BACK. State 19, the not-enough-coins message, offers only
            // BACK.
            switch (this.screenState) {
                case 18:
                    this.game.drawSoftKeys(g, "  OK", "BACK");
                    break;
                case 19:
                    this.game.drawSoftKeys(g, null, "BACK");
                    break;
                default:
                    break;
            }
        } else {
            this.game.drawTile(g, img, iw, ih, this.game.logicalWidth - iw, this.game.height - ih, 6, 0);
        }

    }


    /**
     * Draws every live coin sprite at its world position shifted by the current scroll, then each
     * star burst in particles.
     */
    final void drawSprites(Graphics g) {
        for (int i = 0; i < 20; i++) {
            if (this.sprites[i] != null) {
                Sprite coin = this.sprites[i];
                // The stored y is shifted by verticalScroll only for drawing, then restored below.
                // This keeps y in world coordinates.
                coin.y += coin.game.gameScreen.verticalScroll;
                switch (coin.kind) {
                    case 1:
                        // kind 1 is the coin kind set by drawMap. Collected coins stay in the ring
                        // but are not drawn, and animIndex adds a vertical offset.
                        if (!coin.collected) {
                            coin.game.drawTile(g, coin.game.gameScreen.images[30], coin.frameWidth, coin.frameHeight, coin.x - coin.game.gameScreen.scrollOffset, coin.y + coin.animIndex, coin.phase, 0);
                        }
                        break;
                    default:
                        break;
                }
                coin.y -= coin.game.gameScreen.verticalScroll;
            }
        }

        for (int i = 0; i < 5; i++) {
            if (particles[i] != null) {
                Actor particle = particles[i];
                // Adding scrollBase + extraScroll is the same as subtracting scrollOffset whenever
                // that sum is zero or negative, so bursts scroll with the coins.
                int offsetX = this.scrollBase + this.extraScroll;
                int offsetY = this.verticalScroll;
                particle.frame = 0;
                particle.jumpCount = 0;
                // The burst radius, ticks, grows by 5 per draw. Once it reaches 70 the burst is no
                // longer drawn, though its slot is not cleared.
                if (particle.ticks < 70) {
                    particle.ticks += 5;

                    // speed and state serve as loop counters here, so a burst draws width * height
                    // stars and both fields are overwritten on each call. frame and jumpCount
                    // restart at 0 on each call, so star k sits at angle 20 * k modulo 360, and
                    // after 18 stars the positions repeat.
                    for (particle.speed = 0; particle.speed < particle.width; ++particle.speed) {
                        for (particle.state = 0; particle.state < particle.height; ++particle.state) {
                            // frame and jumpCount are angles in degrees, 20 apart, so the
                            // particles spread in a circle.
                            particle.startX = (int) (particle.originX + particle.ticks * Math.cos(particle.frame * Math.PI / 180));
                            particle.startY = (int) (particle.originY + particle.ticks * Math.sin(particle.jumpCount * Math.PI / 180));
                            particle.frame += 20;
                            particle.jumpCount += 20;
                            particle.frame %= 360;
                            particle.jumpCount %= 360;

                            g.drawImage(particle.game.gameScreen.images[31], particle.startX + offsetX, particle.startY + offsetY, 0);
                        }
                    }
                }
            }
        }

    }

    /**
     * Moves every flying icon one step toward its target and draws it from images[6]. An icon is
     * removed once its remaining vertical distance is below one step, and later entries shift down
     * to keep the array packed.
     */
    private void drawFlyingIcons(Graphics g) {
        Image animator = this.images[6];
        int fw = this.images[6].getWidth() / 6;
        int fh = this.images[6].getHeight();

        for (int i = 0; i < this.flyingIconCount; i++) {
            flyingIcons[i].x += flyingIcons[i].stepX;
            flyingIcons[i].y += flyingIcons[i].stepY;
            game.drawTile(g, animator, fw, fh, flyingIcons[i].x, flyingIcons[i].y, flyingIcons[i].frame, 0);
            // The icon stops once its y is within one step of the target y. With a start of 10, a
            // target of 110 and a step of 10, that happens after 10 frames.
            if (Math.abs(flyingIcons[i].y - flyingIcons[i].targetY) < Math.abs(flyingIcons[i].stepY)) {
                this.flyingIcons[i] = null;
                this.flyingIconCount--;

                for (int j = i; j < this.flyingIconCount; j++) {
                    this.flyingIcons[j] = this.flyingIcons[j + 1];
                }
            }
        }

    }

    /**
     * Drops the references to images 0 to 4 and resets the canvas counter. startLevel reads images
     * 0, 1 and 4 while levelRestored is false, and the level advance paths in handleKey set
     * levelRestored true right after calling this.
     */
    final void releaseImages() {
        this.game.counter = 0;
        this.images[0] = null;
        this.images[2] = null;
        this.images[1] = null;
        this.images[3] = null;
        this.images[4] = null;
    }


    /**
     * Sets 10 by 10 pixel tiles, a scroll step of 3 pixels and a 320 pixel view width, clears the
     * power-up state and loads the fixed image slots. Images 0 to 4 are not loaded here.
     */
    LevelScreen(GameCanvas game) {
        this.game = game;
        this.tileWidth = 10;
        this.tileHeight = 10;
        this.scrollSpeed = 3;
        this.coinTextPadding = 3;
        this.scrollOffset = 0;
        this.scrollTiles = 0;
        this.resetCounter = 0;
        this.pendingTicks = 0;
        this.started = true;
        this.coinsCollected = 0;
        // Taken once from the canvas width; startLevel uses it to compute maxScroll.
        this.viewportWidth = this.game.width;
        this.viewWidth = 320;
        this.bonusActive = false;
        this.frozen = false;
        this.shielded = false;
        this.magnetized = false;
        this.fastMode = false;
        for (int t = 0; t < 5; t++) {
            this.powerupTimers[t] = 0;
        }
        this.levelRestored = false;

        // All loads share one try block, so if one image fails, it and every image listed after it
        // stay null.
        try {
            this.images[5] = Image.createImage("/tile background.png");
            this.images[7] = Image.createImage("/gameback.jpg");
            this.images[35] = Image.createImage("/gameback_2.jpg");
            this.images[6] = Image.createImage("/icon.png");
            this.images[10] = Image.createImage("/push1.png");
            this.images[11] = Image.createImage("/push0.png");
            this.images[12] = Image.createImage("/lotus.png");
            this.images[13] = Image.createImage("/fire1.png");
            this.images[21] = Image.createImage("/pandu.png");
            this.images[15] = Image.createImage("/fly_blue.png");
            this.images[16] = Image.createImage("/fly_red.png");
            this.images[17] = Image.createImage("/jelly.png");
            this.images[18] = Image.createImage("/roller.png");
            this.images[19] = Image.createImage("/red_theeth.png");
            this.images[22] = Image.createImage("/red_theeth-fire.png");
            this.images[20] = Image.createImage("/theeth_walk.png");
            this.images[24] = Image.createImage("/theeth_walk_back.png");
            this.images[26] = Image.createImage("/piranha_water.png");
            this.images[14] = Image.createImage("/piranha_attack.png");
            this.images[31] = Image.createImage("/small-star.png");
            this.images[32] = Image.createImage("/menu_buttons.png");
            this.images[33] = Image.createImage("/option_board.png");
            this.images[27] = Image.createImage("/tng1.png");
            this.images[28] = Image.createImage("/tngm.png");
            this.images[29] = Image.createImage("/thro-ball.png");
            this.images[30] = Image.createImage("/level_coin.png");
            this.images[8] = Image.createImage("/checkpoint.png");
        } catch (IOException e) {
            // images that failed to load stay null
        }

    }

    /**
     * Reports whether the map cell at column x, row y stops movement. Cells left of or above the
     * map, or below its last row, count as open.
     */
    final boolean isBlocked(int x, int y, int dy) {
        if (x < 0 || y < 0 || y >= this.mapRows) {
            return false;
        } else {
            // Tiles 1 to 4, 7, 21, 38, 57, 64 and the undrawn 100 block movement.
            switch (this.mapTiles[y][x]) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 7:
                case 21:
                case 38:
                case 57:
                case 64:
                case 100:
                    return true;
                // Tiles 31 and 48 never block. Moving into one with dy -1 while frozen is off
                // costs a life through resetPlayState and puts popup one tile above; for example,
                // cell (5, 3) places it at (50, 20). Control then falls through to return false.
                case 31:
                case 48:
                    if (dy == -1 && !this.frozen) {
                        this.resetPlayState();
                        if (this.popup != null) {
                            this.popup = null;
                        }

                        this.popup = new Sprite2(this.game, 0, x * this.tileWidth, (y - 1) * this.tileHeight, this.game.playerSprite.width, this.game.playerSprite.height, 1, 12);
                    }
                default:
                    return false;
            }
        }
    }

    /**
     * Maps a key code to a player action or a board action, depending on screenState. Each group
     * of codes below is one direction or action: in state 10 it goes to the player sprite, and on
     * the boards it moves or confirms the selection.
     */
    final void handleKey(int keyCode) {
        switch (keyCode) {
            // -7 closes the selector and works as back. From play it opens the pause board with
            // option 2, resume, highlighted. From game over or level complete it saves the high
            // score and switches GameCanvas.state to 13 with the menu on this level. From 18 or 19
            // it returns to previousState, and from pause it resumes with the saved power-ups.
            case -7:
                this.selectorActive = false;
                switch (this.screenState) {
                    case 10:
                        this.previousState = this.screenState;
                        this.screenState = 32;
                        this.selectedOption = 2;
                        return;
                    case 12:
                    case 17:
                        if (!this.game.supportsPointer()) {
                            this.game.stopMusic();
                            this.recordHighScore();
                            this.game.menu.selected = this.levelNumber - 1;
                            GameCanvas.state = 13;
                            return;
                        }
                        if (this.game.supportsPointer()) {
                            this.game.stopMusic();
                            this.recordHighScore();
                            this.game.menu.selected = this.levelNumber - 1;
                            GameCanvas.state = 13;
                        }
                        break;
                    case 18:
                    case 19:
                        this.screenState = this.previousState;
                        this.selectedOption = 2;
                        this.optionCount = 3;
                        return;
                    case 32:
                        if (!this.game.supportsPointer()) {
                            this.screenState = this.previousState;
                            this.shielded = this.savedPowerups[0];
                            this.frozen = this.savedPowerups[1];
                            this.bonusActive = this.savedPowerups[2];
                            this.magnetized = this.savedPowerups[3];
                            this.selectedOption = 0;
                            this.optionCount = 4;
                            return;
                        }
                        if (this.game.supportsPointer()) {
                            this.screenState = this.previousState;
                            this.shielded = this.savedPowerups[0];
                            this.frozen = this.savedPowerups[1];
                            this.bonusActive = this.savedPowerups[2];
                            this.magnetized = this.savedPowerups[3];
                            this.selectedOption = 0;
                            this.optionCount = 4;
                            return;
                        }
                        break;
                    default:
                        break;
                }
                break;
            // Confirm keys. In play they send action 24 to the player. On a board they pick the
            // highlighted option, or spend a power-up if the selector is open. In state 18 they
            // buy the next level.
            case -6:
            case -5:
            case 8:
            case Canvas.KEY_NUM5:
            case 103:
                // Key 5 only confirms during play (state 10). On menus it is ignored.
                if (this.screenState != 10 && keyCode == Canvas.KEY_NUM5) {
                    return;
                }
                switch (this.screenState) {
                    case 10:
                        this.game.playerSprite.handleKey(24);
                        break;
                    case 12:
                    case 17:
                    case 32:
                        if (!this.selectorActive) {
                            switch (this.selectedOption) {
                                // Option 0 returns to the menu: the music stops, the high score is
                                // saved and GameCanvas.state becomes 11. levelRestored is set
                                // false, so the next startLevel zeroes the coin counters.
                                case 0:
                                    this.game.stopMusic();
                                    this.recordHighScore();
                                    this.previousState = this.screenState;
                                    this.levelRestored = false;
                                    this.game.menu.selected = 0;
                                    GameCanvas.state = 11;
                                    break;
                                // On game over, option 1 switches to state 30 and keeps the old
                                // state in prevState. On the other boards it restarts this level
                                // through startLevel(0, ...), which also clears saveData.lives and
                                // levelDone.
                                case 1:
                                    if (this.screenState == 12) {
                                        GameCanvas.prevState = GameCanvas.state;
                                        GameCanvas.state = 30;
                                        this.game.menu.selected = 0;
                                        this.game.stopMusic();
                                    } else {
                                        this.screenState = 10;
                                        this.startLevel(0, this.game.gameScreen.levelNumber);
                                    }
                                    break;
                                // Option 2 resumes from pause by restoring the power-up flags. On
                                // level complete it advances unless the level is 5, where it does
                                // nothing.
                                case 2:
                                    if (this.screenState == 32) {
                                        this.screenState = 10;
                                        this.shielded = this.savedPowerups[0];
                                        this.frozen = this.savedPowerups[1];
                                        this.bonusActive = this.savedPowerups[2];
                                        this.magnetized = this.savedPowerups[3];
                                    } else if (this.screenState == 17 && this.levelNumber != 5) {
                                        this.game.stopMusic();
                                        if (this.levelNumber > this.game.saveData.level) {
                                            this.game.saveData.level = this.levelNumber;
                                        }

                                        this.levelNumber++;
                                        GameCanvas.state = 16;
                                        this.game.gameScreen.releaseImages();
                                        this.levelRestored = true;
                                        this.game.gameScreen.lastLevelNumber = this.levelNumber - 1;
                                        // This level's coins not saved yet are added to the
                                        // saved total when going on to the next level.
                                        this.game.saveData.coins += this.coinCount - this.savedCoins;
                                        this.savedCoins = this.coinCount;
                                    }
                                    break;
                                // Option 3 opens the power-up selector at slot 0, and drawMenu
                                // then shows the four slots.
                                case 3:
                                    this.selectorActive = true;
                                    this.selectorIndex = 0;
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            // use the selected power-up if any are left
                            switch (this.selectorIndex) {
                                // Spending takes one from saveData.powers, sets the matching
                                // savedPowerups flag, restarts its timer and launches a flying
                                // icon. With none left, nothing happens. The flag goes live only
                                // when play resumes from pause.
                                case 0:
                                    if (this.game.saveData.powers[this.selectorIndex] > 0) {
                                        this.game.saveData.powers[this.selectorIndex]--;
                                        this.savedPowerups[0] = true;
                                        this.powerupTimers[0] = 0;
                                        this.spawnIcon(this.selectorIndex);
                                    }
                                    break;
                                case 1:
                                    if (this.game.saveData.powers[this.selectorIndex] > 0) {
                                        this.game.saveData.powers[this.selectorIndex]--;
                                        this.savedPowerups[1] = true;
                                        this.powerupTimers[1] = 0;
                                        this.spawnIcon(this.selectorIndex);
                                    }
                                    break;
                                case 2:
                                    if (this.game.saveData.powers[this.selectorIndex] > 0) {
                                        this.game.saveData.powers[this.selectorIndex]--;
                                        this.savedPowerups[2] = true;
                                        this.powerupTimers[2] = 0;
                                        this.spawnIcon(this.selectorIndex);
                                    }
                                    break;
                                // Slot 3 is stored at powers[4] and powerupTimers[4] but at
                                // savedPowerups[3]. powers[3] holds the lives that startLevel
                                // copies into livesLeft.
                                case 3:
                                    if (this.game.saveData.powers[4] > 0) {
                                        this.game.saveData.powers[4]--;
                                        this.savedPowerups[3] = true;
                                        this.powerupTimers[4] = 0;
                                        this.spawnIcon(this.selectorIndex);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    // Unlocking the next level costs 250 saved coins, adds 2 to saveData.health
                    // and clears gameOver; for example, 300 coins leave 50 before this level's
                    // unsaved coins are added. The rest follows the level advance path.
                    case 18:
                        if (this.game.saveData.coins >= 250) {
                            this.game.saveData.coins -= 250;
                            this.game.saveData.health += 2;
                            this.game.saveData.gameOver = false;
                            if (this.levelNumber > this.game.saveData.level) {
                                this.game.saveData.level = this.levelNumber;
                            }

                            this.levelNumber++;
                            GameCanvas.state = 16;
                            this.game.stopMusic();
                            this.game.gameScreen.releaseImages();
                            this.levelRestored = true;
                            this.game.gameScreen.lastLevelNumber = this.levelNumber - 1;
                            this.game.saveData.coins += this.coinCount - this.savedCoins;
                            this.savedCoins = this.coinCount;
                        } else {
                            this.screenState = 19;
                            this.game.messageBox.setText("You do not have sufficient Coins to Unlock this level. Please play the game to collect Coins. ");
                        }
                        break;
                    default:
                        break;
                }
                break;
            // Right keys. In play they send -4 to the player. On a board they move the selection
            // right, wrapping from optionCount - 1 to 0, or from slot 3 to 0 in the selector.
            case -4:
            case 5:
            case Canvas.KEY_NUM6:
                switch (this.screenState) {
                    case 10:
                        this.game.playerSprite.handleKey(-4);
                        break;
                    case 12:
                    case 17:
                    case 32:
                        if (this.selectorActive) {
                            if (this.selectorIndex == 3) {
                                this.selectorIndex = 0;
                            } else {
                                ++this.selectorIndex;
                            }
                        } else if (this.selectedOption == this.optionCount - 1) {
                            this.selectedOption = 0;
                        } else {
                            ++this.selectedOption;
                        }
                        break;
                    default:
                        break;
                }
                break;
            // Left keys mirror the right keys: they send -2 in play and wrap from 0 to the last
            // option, or from slot 0 to slot 3.
            case -3:
            case 2:
            case Canvas.KEY_NUM4:
                switch (this.screenState) {
                    case 10:
                        this.game.playerSprite.handleKey(-2);
                        break;
                    case 12:
                    case 17:
                    case 32:
                        if (this.selectorActive) {
                            if (this.selectorIndex == 0) {
                                this.selectorIndex = 3;
                            } else {
                                --this.selectorIndex;
                            }
                        } else if (this.selectedOption == 0) {
                            this.selectedOption = this.optionCount - 1;
                        } else {
                            --this.selectedOption;
                        }
                        break;
                    default:
                        break;
                }
                break;
            // Down keys act only in play, where they send 23.
            case -2:
            case 6:
            case Canvas.KEY_NUM8:
                switch (this.screenState) {
                    case 10:
                        this.game.playerSprite.handleKey(23);
                        break;
                    default:
                        break;
                }
                break;
            // Up, 1 and 3 act only in play and only while the player's actionTimer equals 10. They
            // send 22, -1 and 53.
            case -1:
            case 1:
            case Canvas.KEY_NUM2:
                switch (this.screenState) {
                    case 10:
                        if (this.game.playerSprite.actionTimer == 10) {
                            this.game.playerSprite.handleKey(22);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case Canvas.KEY_NUM1:
                switch (this.screenState) {
                    case 10:
                        if (this.game.playerSprite.actionTimer == 10) {
                            this.game.playerSprite.handleKey(-1);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case Canvas.KEY_NUM3:
                switch (this.screenState) {
                    case 10:
                        if (this.game.playerSprite.actionTimer == 10) {
                            this.game.playerSprite.handleKey(53);
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

    }


    /**
     * Resets the level after a life is lost, without reloading the map. The player returns to
     * state 10 with its chain cleared, all power-ups and their timers switch off, unsaved coins
     * are flushed to saveData, and one life is spent.
     */
    final void restartLevel() {
        this.resetCounter = 0;
        this.pendingExit = false;
        this.game.playerSprite.state = 10;
        this.bonusActive = false;
        this.frozen = false;
        this.shielded = false;
        this.magnetized = false;
        this.fastMode = false;
        this.game.playerSprite.chainOffset = 0;
        this.game.playerSprite.chainExtending = false;
        this.game.playerSprite.chainActive = false;
        this.game.playerSprite.chainLife = 0;
        this.game.playerSprite.chainStuck = false;
        this.game.gameScreen.fastMode = false;
        for (int i = 0; i < 5; i++) {
            this.powerupTimers[i] = 0;
        }

        // Coins collected since the last save are added to the saved total on each restart.
        // coinCount is not cleared here.
        this.game.saveData.coins += this.coinCount - this.savedCoins;
        this.savedCoins = this.coinCount;
        // A life is taken from both livesLeft and the stored count in powers[3]. powers[3] stays
        // at 0 rather than going negative, while livesLeft has no floor here; for example, 2
        // stored lives drop to 1 in both.
        this.livesLeft--;
        if (this.game.saveData.powers[3] > 0)
            this.game.saveData.powers[3]--;
    }


    /**
     * Like restartLevel, spends a life and flushes unsaved coins, but leaves power-ups on and
     * parks the player at (-100, -100) facing 1 with pendingAction 101. isBlocked calls it when
     * the player hits tile 31 or 48.
     */
    final void resetPlayState() {
        this.resetCounter = 0;
        this.pendingExit = false;
        this.game.playerSprite.facing = 1;
        this.game.playerSprite.pendingAction = 101;
        this.game.playerSprite.state = 10;
        this.game.playerSprite.posX = -100;
        this.game.playerSprite.posY = -100;
        this.game.saveData.coins += this.coinCount - this.savedCoins;
        this.savedCoins = this.coinCount;
        this.game.playerSprite.chainOffset = 0;
        this.game.playerSprite.chainExtending = false;
        this.game.playerSprite.chainActive = false;
        this.game.playerSprite.chainLife = 0;
        this.game.playerSprite.chainStuck = false;
        this.game.gameScreen.fastMode = false;
        livesLeft--;
        if (this.game.saveData.powers[3] > 0)
            this.game.saveData.powers[3]--;
    }

    /**
     * Builds a level from scratch. It picks the level's size, loads its map, refills the pools,
     * has the layout build the level, marks entity cells and places the player at (0, 0) with
     * screenState 10. score sets the starting scroll, scrollBase = -score, and a score of 0 also
     * clears saveData.lives and all five levelDone flags.
     */
    final void startLevel(int score, int levelOverride) {
        if (!this.levelRestored) {
            PlayerSprite playerSprite = this.game.playerSprite;
            playerSprite.width = playerSprite.game.gameScreen.images[0].getWidth() / 17;
            playerSprite.height = playerSprite.game.gameScreen.images[0].getHeight();
            playerSprite.feetOffset = playerSprite.game.gameScreen.images[0].getHeight();
            playerSprite.altWidth = playerSprite.game.gameScreen.images[1].getWidth() / 9;
            playerSprite.altHeight = playerSprite.game.gameScreen.images[1].getHeight();
            playerSprite.climbWidth = playerSprite.game.gameScreen.images[4].getWidth() / 4;
            playerSprite.climbHeight = playerSprite.game.gameScreen.images[4].getHeight();
        }

        // While GameCanvas.state is 4, only the player frame sizes above are read and the level is
        // not built.
        if (GameCanvas.state == 4) {
            return;
        }

        // This is the canvas's releaseImages, not the method of this class.
        this.game.releaseImages();
        this.started = true;
        this.scrollingDown = false;
        this.scrollingUp = false;
        this.game.saveData.score = score;
        if (score == 0) {
            this.game.saveData.lives = 0;
        }

        if (score == 0) {
            for (int r = 0; r < 5; r++) {
                this.game.saveData.levelDone[r] = false;
            }
        }

        this.levelNumber = levelOverride;
        this.frameDelay = 50;
        this.menuHeight = 3 * this.images[32].getHeight();
        this.menuTop = 0;
        this.menuOffset = 2 * this.menuHeight / 3;
        // Lives come from the stored count in powers[3]; for example, 3 there gives livesLeft and
        // savedLives of 3.
        this.livesLeft = this.game.saveData.powers[3];
        this.savedLives = this.livesLeft;
        this.verticalScroll = 0;
        this.extraScroll = 0;
        this.pendingExit = false;
        this.canAdvance = false;
        this.collided = false;
        this.scrollLocked = false;
        this.scrollingDown = false;
        this.scrollingUp = false;
        this.autoScrollRight = false;
        this.autoScrollLeft = false;
        this.game.playerSprite.wallHit = false;
        // Level sizes in tiles. A level number outside 1 to 5 keeps the previous size, and since
        // no map is loaded the new grid stays all zero.
        switch (this.levelNumber) {
            case 1:
                this.mapRows = 11;
                this.mapColumns = 171;
                break;
            case 2:
                this.mapRows = 22;
                this.mapColumns = 234;
                break;
            case 3:
                this.mapRows = 31;
                this.mapColumns = 271;
                break;
            case 4:
                this.mapRows = 45;
                this.mapColumns = 330;
                break;
            case 5:
                this.mapRows = 41;
                this.mapColumns = 550;
                break;
            default:
                break;
        }

        this.mapTiles = new int[this.mapRows][this.mapColumns];

        // Clears only the level's area of the shared 50 by 550 grids. cells objects are made once
        // and reused across levels.
        for (int row = 0; row < this.mapRows; ++row) {
            for (int col = 0; col < this.mapColumns; ++col) {
                this.mapTiles[row][col] = 0;
                this.tileFlags[row][col] = 0;
                if (this.cells[row][col] == null) {
                    this.cells[row][col] = new StatusFlags();
                }

                this.cells[row][col].code = -1;
                this.cells[row][col].flagged = false;
            }
        }

        switch (this.levelNumber) {
            case 1:
                this.loadMap("/Level1.txt", this.mapRows, this.mapColumns);
                this.mapRowsLoaded = 11;
                // maxScroll is the map width minus one screen, in pixels; on a 240 pixel wide
                // screen, level 1 gives 10 * (171 - 24) = 1470. Levels 2 to 5 subtract from one
                // less than their column count.
                this.maxScroll = this.tileWidth * (171 - this.viewportWidth / this.tileWidth);
                break;
            case 2:
                this.loadMap("/Level2.txt", this.mapRows, this.mapColumns);
                this.mapRowsLoaded = 22;
                this.maxScroll = this.tileWidth * (233 - this.viewportWidth / this.tileWidth);
                break;
            case 3:
                this.loadMap("/Level3.txt", this.mapRows, this.mapColumns);
                this.mapRowsLoaded = 32;
                this.maxScroll = this.tileWidth * (270 - this.viewportWidth / this.tileWidth);
                break;
            case 4:
                this.loadMap("/Level4.txt", this.mapRows, this.mapColumns);
                this.mapRowsLoaded = 45;
                this.maxScroll = this.tileWidth * (329 - this.viewportWidth / this.tileWidth);
                break;
            case 5:
                this.loadMap("/Level5.txt", this.mapRows, this.mapColumns);
                this.mapRowsLoaded = 43;
                this.maxScroll = this.tileWidth * (549 - this.viewportWidth / this.tileWidth);
                break;
            default:
                break;
        }

        int i;
        for (i = 0; i < 20; ++i) {
            if (this.entities[i] != null) {
                this.entities[i] = null;
            }
        }

        this.spriteIndex = 0;

        // Each level gets 20 fresh coin sprites and 20 fresh entity objects, so nothing from the
        // old level is drawn.
        for (i = 0; i < 20; ++i) {
            if (this.sprites[i] != null) {
                this.sprites[i] = null;
            }

            this.sprites[i] = null;
            if (this.sprites[i] == null) {
                this.sprites[i] = new Sprite(this.game);
            }
        }

        for (i = 0; i < 20; ++i) {
            if (this.effects[i] != null) {
                this.effects[i] = null;
            }

            this.effects[i] = new ActorSprite(this.game);
        }

        this.spriteCounter = 0;
        this.bonusActive = false;
        this.frozen = false;
        this.shielded = false;
        this.magnetized = false;
        this.fastMode = false;

        for (i = 0; i < 5; ++i) {
            this.powerupTimers[i] = 0;
        }

        this.oneUpShown = false;
        this.effectIndexLoop = 0;
        this.effectIndex = 0;
        // buildLevel has to run before the marking loop below, which reads the layout entries.
        this.game.layout.buildLevel(this.levelNumber);
        this.scrollBase = -score;
        this.scrollLimit = this.viewWidth;
        // Map width in pixels, 1710 for level 1's 171 columns.
        this.mapPixelWidth = this.tileWidth * this.mapTiles[0].length;
        PlayerSprite playerSprite = this.game.playerSprite;
        playerSprite.stateTicks = 0;
        playerSprite.blinkOn = true;
        playerSprite.state = 12;
        playerSprite.pendingAction = 5;
        playerSprite.prevState = 2;
        playerSprite.facing = 1;
        playerSprite.prevFacing = 1;
        playerSprite.invincible = false;
        playerSprite.flickerOn = false;
        playerSprite.animIndex = 6;
        playerSprite.posX = 0;
        playerSprite.posY = 0;
        playerSprite.game.gameScreen.pendingExit = false;
        playerSprite.game.gameScreen.canAdvance = false;
        playerSprite.facing = 1;
        playerSprite.prevFacing = 1;
        playerSprite.pendingAction = 105;
        playerSprite.actionTimer = 0;
        // The background offset follows the starting score: a score of 300 gives 300 / 10 / 3 = 10
        // columns. scrollX starts at -40, the same value drawMap's wrap resets it to.
        this.tileColumnOffset = score / this.tileWidth / this.scrollSpeed;
        this.scrollX = -4 * this.tileWidth;

        // mark the cells that hold a layout entity
        for (i = 0; i < 150; ++i) {
            // An entry's pixel position selects its cell, so x 125 and y 40 mark row 4, column 12
            // with entry[3]. Layout indexes above 149 are never checked.
            if (this.game.layout.getEntry(i) != null) {
                int[] entry = this.game.layout.getEntry(i);
                this.cells[entry[2] / this.tileHeight][entry[1] / this.tileWidth].code = entry[3];
            }
        }

        // coinCount and coinsCollected reset only when levelRestored is false. When the next level
        // follows a completed one, levelRestored is true and the counts carry over.
        if (!this.levelRestored) {
            this.coinsCollected = 0;
            this.coinCount = 0;
            this.savedCoins = 0;
            this.levelRestored = true;
        }

        // Play starts only after all of the above; handleKey and drawMenu treat 10 as play.
        this.screenState = 10;
    }

    /**
     * Keeps the five best coin totals in saveData.levelStars in descending order. A coinCount
     * above the smallest entry, at index 4, replaces it and is bubbled up; for example, 50, 40,
     * 30, 20, 10 with 35 becomes 50, 40, 35, 30, 20. The save data is written whether or not the
     * table changed.
     */
    private void recordHighScore() {
        if (this.game.saveData.levelStars[4] < this.coinCount) {
            this.game.saveData.levelStars[4] = this.coinCount;

            // Five passes of adjacent swaps carry the new value from index 4 up to its place.
            for (int t = 0; t < 5; t++) {
                for (int r = 0; r < 4; r++) {
                    if (this.game.saveData.levelStars[r] < this.game.saveData.levelStars[r + 1]) {
                        int tmp = this.game.saveData.levelStars[r];
                        this.game.saveData.levelStars[r] = this.game.saveData.levelStars[r + 1];
                        this.game.saveData.levelStars[r + 1] = tmp;
                    }
                }
            }
        }

        this.game.saveData.save();
    }

    /**
     * Advances all five power-up timers by one tick and switches off each active power-up whose
     * timer reaches 1000 / frameDelay times its saveData.abilities value; the magnet uses a fixed
     * 5 instead. With frameDelay 50 and abilities[0] 4, the shield lasts 80 ticks. Each blink flag
     * then flips while its power-up is on.
     */
    final void updateTimers() {
        for (int t = 0; t < 5; t++) {
            this.powerupTimers[t]++;
        }
        // fastMode ends only when its timer is strictly above the limit, one tick later than the
        // others, and ending it also drops the player's chain. There is no savedPowerups copy to
        // clear.
        if (this.fastMode && this.powerupTimers[3] > 1000 / this.frameDelay * this.game.saveData.abilities[3]) {
            this.game.playerSprite.chainLife = 0;
            this.game.playerSprite.chainStuck = false;
            this.fastMode = false;
        }

        if (this.shielded && this.powerupTimers[0] >= 1000 / this.frameDelay * this.game.saveData.abilities[0]) {
            this.shielded = false;
            savedPowerups[0] = false;
        }

        if (this.frozen && this.powerupTimers[1] >= 1000 / this.frameDelay * this.game.saveData.abilities[1]) {
            this.frozen = false;
            savedPowerups[1] = false;
        }

        if (this.bonusActive && this.powerupTimers[2] >= 1000 / this.frameDelay * this.game.saveData.abilities[2]) {
            this.bonusActive = false;
            savedPowerups[2] = false;
        }

        // The magnet's limit is 1000 / frameDelay * 5, which is 100 ticks at frameDelay 50, and it
        // counts on powerupTimers[4].
        if (this.magnetized && this.powerupTimers[4] >= 1000 / this.frameDelay * 5) {
            this.magnetized = false;
            savedPowerups[3] = false;
        }

        if (this.fastMode) {
            this.blinkFlags[0] = !this.blinkFlags[0];
        } else {
            this.blinkFlags[0] = false;
        }
        if (this.shielded) {
            this.blinkFlags[5] = !this.blinkFlags[5];
        } else {
            this.blinkFlags[5] = false;
        }
        if (this.frozen) {
            this.blinkFlags[4] = !this.blinkFlags[4];
        } else {
            this.blinkFlags[4] = false;
        }
        if (this.bonusActive) {
            this.blinkFlags[3] = !this.blinkFlags[3];
        } else {
            this.blinkFlags[3] = false;
        }
        if (this.magnetized) {
            this.blinkFlags[1] = !this.blinkFlags[1];
        } else {
            this.blinkFlags[1] = false;
        }
    }

    /**
     * flyingIcons holds 4 entries. A fifth spawn before any of them finishes shows no icon.
     */
    private void spawnIcon(int i) {
        // Returns without making an icon when all four slots are in use; the caller has already
        // spent the power-up.
        if (this.flyingIconCount == this.flyingIcons.length) {
            return;
        }
        int fw = this.images[6].getWidth() / 6;
        int fh = this.images[6].getHeight();
        this.flyingIcons[this.flyingIconCount] = new Stats();
        // The target is the matching selector slot that drawMenu draws, and the start is near the
        // top, placed from the slot's frame. With 20 pixel frames on a 240 wide, 320 high screen,
        // slot 0 goes from (60, 10) to (49, 150).
        this.flyingIcons[this.flyingIconCount].targetX = 19 + fw * 3 / 2 * (i + 1);
        this.flyingIcons[this.flyingIconCount].targetY = this.game.height / 2 - fh / 2;
        this.flyingIcons[this.flyingIconCount].x = this.game.logicalWidth - fw * 3 / 2 * (6 - (i < 3 ? i : i + 1));
        this.flyingIcons[this.flyingIconCount].y = 10;
        // Both steps are a tenth of the distance, so the icon reaches its target in about 10
        // frames.
        this.flyingIcons[this.flyingIconCount].stepX = (this.flyingIcons[this.flyingIconCount].targetX - this.flyingIcons[this.flyingIconCount].x) / 10;
        // Integer division truncates: with those numbers, stepX = -11 / 10 = -1 and stepY = 140 /
        // 10 = 14. After 10 steps, y is 150 and x is 50.
        this.flyingIcons[this.flyingIconCount].stepY = (this.flyingIcons[this.flyingIconCount].targetY - this.flyingIcons[this.flyingIconCount].y) / 10;
        // Frames 0, 1, 2 and 4 match the selector slots in drawMenu.
        this.flyingIcons[this.flyingIconCount].frame = i < 3 ? i : i + 1;
        this.flyingIconCount++;
    }

    /**
     * Moves the camera by one tick while the player isn't in state 10. It drifts extraScroll when
     * auto-scroll is on, chooses an up or down pan from the player's screen y, and moves
     * verticalScroll by the player's fastStep until the row limits or the screen middle stop it.
     */
    final void updateCamera() {
        switch (levelNumber) {
            case 1:
                this.minTileY = -1;
                this.maxTileY = this.mapRowsLoaded;
                break;
            case 2:
                this.minTileY = 0;
                this.maxTileY = this.mapRowsLoaded;
                break;
            case 3:
                this.minTileY = 0;
                this.maxTileY = this.mapRowsLoaded;
                break;
            case 4:
                this.minTileY = 0;
                this.maxTileY = this.mapRowsLoaded;
                break;
            case 5:
                this.minTileY = 0;
                this.maxTileY = this.mapRowsLoaded;
                break;
            default:
                break;
        }

        if (this.game.playerSprite.state != 10) {
            // Horizontal drift stops once the view reaches maxScroll.
            if (this.maxScroll > Math.abs(this.scrollBase + this.extraScroll)) {
                if (this.autoScrollRight) {
                    // Auto-scroll right adds scrollSpeed to extraScroll each tick until
                    // extraScroll is 7 tiles (70 pixels) from zero or the total scroll reaches 0.
                    // Player state 27 blocks it.
                    if (Math.abs(this.extraScroll) < 7 * this.tileWidth && this.scrollBase + this.extraScroll < 0 && this.game.playerSprite.state != 27) {
                        this.extraScroll += this.scrollSpeed;
                    } else if (this.extraScroll < 0 && this.game.playerSprite.state != 27) {
                        while (this.extraScroll < 0) {
                            this.extraScroll += this.scrollSpeed;
                            this.scrollBase -= this.scrollSpeed;
                            this.game.playerSprite.posX -= this.scrollSpeed;
                            if (Math.abs(this.extraScroll) >= 7 * this.tileWidth) {
                                this.autoScrollRight = false;
                            }
                        }
                    }
                } else if (this.autoScrollLeft && Math.abs(this.game.playerSprite.posX + this.extraScroll) > 3 * this.tileWidth && this.game.playerSprite.state != 27) {
                    this.extraScroll -= this.scrollSpeed;
                }
            }

            // A player within 2 tiles of the top of the screen starts an upward pan. One whose
            // bottom is within 3 tiles of the bottom (6 with a pointer) starts a downward pan.
            // Between those bands, the current pan carries on.
            if (this.game.playerSprite.posY + this.game.gameScreen.verticalScroll <= 2 * this.tileHeight) {
                this.scrollingDown = false;
                this.scrollingUp = true;
            } else if (this.game.playerSprite.posY + this.game.playerSprite.height + this.game.gameScreen.verticalScroll >= this.game.height - (this.game.supportsPointer() ? 6 * this.tileHeight : 3 * this.tileHeight)) {
                this.scrollingDown = true;
                this.scrollingUp = false;
            }

            // A player below the screen while verticalScroll is still 0 snaps the view to centre
            // it: height 320 and posY 400 give verticalScroll -240, which draws the player at y
            // 160.
            if (this.game.playerSprite.posY > this.game.height && this.verticalScroll == 0) {
                this.verticalScroll = -(this.game.playerSprite.posY - this.game.height / 2);
            }

            // The player's screen row, divided by tileWidth, which equals tileHeight here.
            this.cameraTile = (this.game.playerSprite.posY + this.verticalScroll) / this.tileWidth;
            if (this.game.playerSprite.state != 10) {
                // Panning up adds fastStep while the player's row is above the screen middle, less
                // its restY, and the scroll stays past minTileY rows. Otherwise both pans stop.
                if (this.scrollingUp) {
                    if (this.cameraTile < (this.game.height / 2 - this.game.playerSprite.restY) / this.tileHeight && Math.abs(this.verticalScroll - 2 * this.game.playerSprite.fastStep) / this.tileHeight > this.minTileY) {
                        this.verticalScroll += this.game.playerSprite.fastStep;
                    } else {
                        this.scrollingDown = false;
                        this.scrollingUp = false;
                    }
                }

                // Panning down subtracts fastStep while the player's row is below the middle (one
                // tile higher with a pointer) and its bottom is above row maxTileY. Otherwise both
                // pans stop.
                if (this.scrollingDown) {
                    if (this.cameraTile > (this.game.height / 2 - (this.game.supportsPointer() ? this.tileHeight : 0)) / this.tileHeight && (this.game.playerSprite.posY + this.game.playerSprite.height) / this.tileHeight < this.maxTileY) {
                        this.verticalScroll -= this.game.playerSprite.fastStep;
                    } else {
                        this.scrollingDown = false;
                        this.scrollingUp = false;
                    }
                }
            }

        }
    }

    // reads comma-separated tile values; values above 70 also mark a coin tile
    private void loadMap(String file, int mapRows, int mapColumns) {
        DataInputStream dis = null;

        try {
            // Reads the whole resource into a buffer sized by available() before parsing it.
            dis = new DataInputStream(getClass().getResourceAsStream(file));
            byte[] buffer = new byte[dis.available()];
            int length = buffer.length;

            int row;
            int col;
            for (row = 0; row < length; ++row) {
                buffer[row] = dis.readByte();
            }

            row = 0;
            col = 0;
            StringBuffer temp = new StringBuffer("");

            for (int i = 0; i < length; ++i) {
                // Byte 44 is a comma, and each value is parsed only when its comma arrives, so
                // text after the last comma is ignored. Any other byte, including a space or line
                // break, becomes part of the number. A value that isn't a number throws, which
                // ends parsing with the rest of the grid left zero.
                if (buffer[i] == 44) {
                    int ival = Integer.parseInt("" + temp);
                    // Values above 70 encode the tile plus 70 with a coin, so 75 stores tile 5 and
                    // sets tileFlags to 1.
                    if (ival > 70) {
                        ival -= 70;
                        this.tileFlags[row][col] = 1;
                    } else {
                        this.tileFlags[row][col] = 0;
                    }

                    this.mapTiles[row][col] = ival;
                    temp = new StringBuffer("");
                    ++col;
                    // Values fill the grid row by row; with 171 columns, the 172nd value starts
                    // row 1. Parsing stops once mapRows rows are full.
                    if (col >= mapColumns) {
                        ++row;
                        col = 0;
                    }

                    if (row >= mapRows) {
                        break;
                    }
                } else {
                    temp = temp.append((char) buffer[i]);
                }
            }
        } catch (Exception e) {
            // On any failure the parse stops, and cells it hasn't reached keep the zeros that
            // startLevel wrote.
            System.out.println("Error in readMap()" + e.getClass());
        } finally {
            try {
                dis.close();
            } catch (Exception e) {
            }
            System.gc();
        }

    }
}
