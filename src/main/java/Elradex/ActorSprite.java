/*
 * Drives level actors whose behaviour is selected by the inherited kind code. update() moves them
 * each tick and may rewrite cells of world.gameScreen.mapTiles (100 and 0) so the tile map follows
 * moving platforms. paint() shifts posY and tile by the vertical scroll, draws the actor, and then
 * shifts them back. checkHit() shrinks or widens a per-kind box with margins, tests the player's
 * box against it, and may change player, screen, save or entity-table state. The same inherited
 * fields (column, tile, hitPoints, directionX, visited, disabled, frame) mean different things per
 * kind, so any change to one kind's use of a field must be checked against paint() and checkHit()
 * for that kind.
 */
package Elradex;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Per-object actor for level elements: update() advances motion by kind, paint() draws
 * it and checkHit() tests a player box against it; the kind also decides which inherited fields
 * act as bounds.
 */
public final class ActorSprite extends Entity {

    /**
     * Strip or picture drawn by most kinds. Kinds 3, 21, 20 and 12 draw shared images from
     * world.gameScreen.images instead, and kind 4 draws it whole with Graphics.drawImage.
     */
    Image spriteImage;
    /**
     * Canvas reference used to reach gameScreen (map, scroll, flags), playerSprite,
     * layout.entityTable and saveData, all of which update() and checkHit() read or write.
     */
    GameCanvas world;
    /**
     * Per-actor tick counter; kinds test it modulo 2, 3, 15, 20 or 30 to act on only some ticks,
     * and kind 14 resets it to 0 when a cycle ends.
     */
    private int tick;
    /**
     * Used only by kind 12: it toggles every 20 ticks, and only while it is true does the effect
     * animate, draw and report hits.
     */
    private boolean active2;
    /**
     * Kind 12 frame counter. It is reset to 0 when the effect toggles and then grows by one every
     * second tick, so one 20-tick on-phase takes it from 1 up to 10.
     */
    private int animFrame;
    /**
     * Kind 12 draw offsets for the second, trailing tile; paint() adds them to column/tile when
     * animFrame is 4 to 10.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Grid cell size in pixels; every pixel-to-map conversion (posX / tileWidth, posY /
     * tileHeight) and many draw offsets depend on these two values.
     */
    int tileWidth;
    int tileHeight;
    
    /**
     * The canvas is handed to Entity and also kept here. The cell size is fixed at 10 by 10, so
     * the tile examples below assume 10-pixel cells.
     */
    ActorSprite(GameCanvas world) {
        super(world);
        this.world = world;
        tileWidth = 10;
        tileHeight = 10;
    }

    /**
     * Called once per game tick; does nothing once the actor is marked visited, and dispatches on
     * kind.
     */
    final void update() {
        if (isVisited()) {
            return;
        }
        // In several kinds, column/tile hold a start or anchor position, posX/posY the
        // current one, and hitPoints/directionX the horizontal/vertical travel range.
        switch (kind) {
            case 19: {
                // Here visited acts as a restart flag: the tick after the actor reaches its limit,
                // column and tile are reloaded from posX/posY and frame returns to 1.
                if (visited) {
                    column = posX;
                    tile = posY;
                    visited = false;
                    disabled = false;
                    frame = 1;
                } else if (column >= posX - hitPoints) {
                    // Moves 6 pixels left per tick; with tileWidth 10, frame is 0 only on the
                    // last tile before the travel limit.
                    column -= 6;
                    // Example: posX 100, hitPoints 30: column runs 100, 94, ... 70, 64; frame is 0
                    // once column is at most 80, and at 64 the limit test fails and visited is
                    // set.
                    if (column <= posX - hitPoints + tileWidth) {
                        frame = 0;
                    } else {
                        frame = 1;
                    }
                } else {
                    visited = true;
                }
                break;
            }
            case 20: {
                // Odd ticks return at once, so both the swing and the bob run at half the tick
                // rate.
                ++tick;
                if (tick % 2 != 0) {
                    return;
                }
                // Swings posX 4 pixels at a time between column - hitPoints and column,
                // flipping visited at each end.
                if (visited) {
                    // Steps of 4 can pass each end by up to 4 pixels before the flag flips. For
                    // example, with column 200 and hitPoints 40, posX turns at 204 and at 156.
                    if (posX <= column) {
                        posX += 4;
                    } else {
                        visited = false;
                    }
                } else if (posX >= column - hitPoints) {
                    posX -= 4;
                } else {
                    visited = true;
                }
                // frame cycles 0..3 as the animation frame; frames 1 and 2 raise the sprite by
                // 3 pixels, which gives a bob.
                ++frame;
                if (frame == 4) {
                    frame = 0;
                }
                switch (frame) {
                    case 0:
                    case 3: {
                        posY = tile;
                        return;
                    }
                    case 1:
                    case 2: {
                        posY = tile;
                        posY -= 3;
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
            // Horizontal travel moves posX left 6 pixels per tick down to column - hitPoints, then
            // restores posX/posY from column/tile. The vertical part is a separate arc that uses
            // disabled as its fall flag.
            case 13: {
                if (visited) {
                    posX = column;
                    posY = tile;
                    visited = false;
                    disabled = false;
                } else if (posX >= column - hitPoints) {
                    posX -= 6;
                } else {
                    visited = true;
                }
                // frame advances on every tick here, cycling 0 to 3, whatever the motion does.
                ++tick;
                ++frame;
                if (frame == 4) {
                    frame = 0;
                }
                // Once disabled is set the actor only falls by 3 per tick until the next reset
                // clears it; nothing else stops the fall.
                if (disabled) {
                    posY += 3;
                    return;
                }
                // Example: tile 100, directionX 15: posY goes 100, 97, ... 85, 82; at 82 the test
                // fails and the fall starts, so the peak is 82.
                if (posY >= tile - directionX) {
                    posY -= 3;
                    return;
                }
                disabled = true;
                return;
            }
            case 10: {
                // Acts every third tick: frame sweeps up to 8 and back down to 0, which gives
                // a ping-pong frame index.
                ++tick;
                if (tick % 3 != 0) {
                    return;
                }
                // visited is the sweep direction: true counts frame up, false counts it down.
                // frame stays in 0..8 only if it starts in that range, and checkHit() uses it to
                // index FrameTable.heights.
                if (visited) {
                    ++frame;
                    if (frame == 8) {
                        visited = false;
                    }
                } else {
                    --frame;
                    if (frame == 0) {
                        visited = true;
                    }
                }
                return;
            }
            case 18: {
                if (isVisited()) {
                    return;
                }
                // Active actors of this kind walk 6 pixels per tick, right for direction 1 and left
                // for direction 3; other codes stay in place.
                if (isActive()) {
                    switch (direction) {
                        case 1: {
                            posX += 6;
                            break;
                        }
                        case 3: {
                            posX -= 6;
                            break;
                        }
                    }
                    ++tick;
                    if (tick % 2 == 0) {
                        // Every second tick the frame advances only if posX has left column, so an
                        // actor still at its start column keeps its frame.
                        if (column != posX) {
                            ++frame;
                        }
                        if (frame == 4) {
                            frame = 0;
                        }
                    }
                }
                // The probe point is the actor's bottom edge (posY + frameHeight), turned into tile
                // coordinates.
                final int tileX = posX / tileWidth;
                final int tileY = (posY + frameHeight) / tileHeight;
                // Flag 1 is the blocking test used for this probe. When the cell below is free the
                // actor falls 3 pixels. Example: posY 45 and frameHeight 20 probe row 6. Once the
                // row passes mapRowsLoaded the actor is marked visited, and update(), paint() and
                // checkHit() all skip it after that.
                if (!world.gameScreen.isBlocked(tileX, tileY, 1)) {
                    posY += 3;
                    if (tileY > world.gameScreen.mapRowsLoaded) {
                        markVisited();
                    }
                }
                return;
            }
            case 17: {
                // Runs on even ticks only, and the step is the player's moveStep, so the speed
                // changes with it. Each end can be passed by up to one step before visited flips.
                ++tick;
                if (tick % 2 != 0) {
                    return;
                }
                // Any direction other than 1 or 3 leaves posX alone, but the frame below still
                // cycles.
                switch (direction) {
                    // direction 1 swings between column and column + hitPoints, direction 3 between
                    // column - hitPoints and column.
                    case 1: {
                        if (visited) {
                            if (posX <= column + hitPoints) {
                                posX += world.playerSprite.moveStep;
                            } else {
                                visited = false;
                            }
                        } else if (posX >= column) {
                            posX -= world.playerSprite.moveStep;
                        } else {
                            visited = true;
                        }
                        break;
                    }
                    case 3: {
                        if (visited) {
                            if (posX <= column) {
                                posX += world.playerSprite.moveStep;
                            } else {
                                visited = false;
                            }
                        } else if (posX >= column - hitPoints) {
                            posX -= world.playerSprite.moveStep;
                        } else {
                            visited = true;
                        }
                        break;
                    }
                }
                ++frame;
                if (frame == 4) {
                    frame = 0;
                    return;
                }
                return;
            }
            case 16: {
                // Acts every tick at half the player's moveStep. Integer division means a moveStep
                // of 1 gives a step of 0, and then the actor does not move.
                ++tick;
                switch (direction) {
                    // Directions 0 and 2 are vertical and use disabled as the downward flag and
                    // directionX as the range: 0 moves between tile - directionX and tile, 2
                    // between tile and tile + directionX.
                    case 0: {
                        if (disabled) {
                            if (posY <= tile) {
                                // With an odd moveStep the half step rounds down, for example 5
                                // / 2 = 2 pixels.
                                posY += world.playerSprite.moveStep / 2;
                            } else {
                                disabled = false;
                            }
                        } else if (posY >= tile - directionX) {
                            posY -= world.playerSprite.moveStep / 2;
                        } else {
                            disabled = true;
                        }
                        break;
                    }
                    case 2: {
                        if (disabled) {
                            if (posY <= tile + directionX) {
                                posY += world.playerSprite.moveStep / 2;
                            } else {
                                disabled = false;
                            }
                        } else if (posY >= tile) {
                            posY -= world.playerSprite.moveStep / 2;
                        } else {
                            disabled = true;
                        }
                        break;
                    }
                    // Directions 1 and 3 are horizontal and use visited as the rightward flag and
                    // hitPoints as the range, in the same way as kind 17.
                    case 1: {
                        if (visited) {
                            if (posX <= column + hitPoints) {
                                posX += world.playerSprite.moveStep / 2;
                            } else {
                                visited = false;
                            }
                        } else if (posX >= column) {
                            posX -= world.playerSprite.moveStep / 2;
                        } else {
                            visited = true;
                        }
                        break;
                    }
                    case 3: {
                        if (visited) {
                            if (posX <= column) {
                                posX += world.playerSprite.moveStep / 2;
                            } else {
                                visited = false;
                            }
                        } else if (posX >= column - hitPoints) {
                            posX -= world.playerSprite.moveStep / 2;
                        } else {
                            visited = true;
                        }
                        break;
                    }
                }
                ++frame;
                if (frame == 4) {
                    frame = 0;
                    return;
                }
                return;
            }
            case 15: {
                // Same motion rules as kind 16; the kinds differ in checkHit(), where kind 15 can
                // be consumed in mode 1.
                ++tick;
                switch (direction) {
                    case 0: {
                        if (disabled) {
                            if (posY <= tile) {
                                posY += world.playerSprite.moveStep / 2;
                            } else {
                                disabled = false;
                            }
                        } else if (posY >= tile - directionX) {
                            posY -= world.playerSprite.moveStep / 2;
                        } else {
                            disabled = true;
                        }
                        break;
                    }
                    case 2: {
                        if (disabled) {
                            if (posY <= tile + directionX) {
                                posY += world.playerSprite.moveStep / 2;
                            } else {
                                disabled = false;
                            }
                        } else if (posY >= tile) {
                            posY -= world.playerSprite.moveStep / 2;
                        } else {
                            disabled = true;
                        }
                        break;
                    }
                    case 1: {
                        if (visited) {
                            if (posX <= column + hitPoints) {
                                posX += world.playerSprite.moveStep / 2;
                            } else {
                                visited = false;
                            }
                        } else if (posX >= column) {
                            posX -= world.playerSprite.moveStep / 2;
                        } else {
                            visited = true;
                        }
                        break;
                    }
                    case 3: {
                        if (visited) {
                            if (posX <= column) {
                                posX += world.playerSprite.moveStep / 2;
                            } else {
                                visited = false;
                            }
                        } else if (posX >= column - hitPoints) {
                            posX -= world.playerSprite.moveStep / 2;
                        } else {
                            visited = true;
                        }
                        break;
                    }
                }
                ++frame;
                if (frame == 4) {
                    frame = 0;
                    return;
                }
                return;
            }
            case 14: {
                // tick counts even while inactive, but an inactive actor leaves position and frame
                // unchanged.
                ++tick;
                if (!isActive()) {
                    break;
                }
                // disabled true means rising to tile - directionX; after that the actor drops back
                // past tile. At the bottom, tick is cleared, activate is called with this actor's
                // index, and the rise is re-armed.
                if (disabled) {
                    if (posY >= tile - directionX) {
                        posY -= 6;
                    } else {
                        disabled = false;
                    }
                } else if (posY <= tile) {
                    posY += 6;
                } else {
                    tick = 0;
                    activate(index);
                    disabled = true;
                }
                // tileHeight / 2 is 5, and posY moves by 6, so (tile - posY) is a multiple of 5
                // only every fifth step. For example, distances 0 and 30 show frame 0 and 6, 12,
                // 18, 24 show frame 1. Java's remainder of a negative multiple is also 0.
                if ((tile - posY) % (tileHeight / 2) == 0) {
                    frame = 0;
                    return;
                }
                frame = 1;
                return;
            }
            case 12: {
                ++tick;
                if (isActive()) {
                    // directionX is used up as a scroll budget; tile and posY move together
                    // only while budget remains, so the later effect starts from the new spot.
                    directionX -= world.gameScreen.scrollSpeed;
                    if (directionX > 0) {
                        tile -= world.gameScreen.scrollSpeed;
                        posY -= world.gameScreen.scrollSpeed;
                    }
                }
                // every 20 ticks the effect toggles and restarts from the current position
                if (tick % 20 == 0) {
                    animFrame = 0;
                    active2 = !active2;
                    column = posX;
                    tile = posY;
                    offsetX = 0;
                    offsetY = 0;
                }
                if (!active2) {
                    return;
                }
                // The toggle tick is even, so animFrame is 1 right after a switch-on and reaches
                // 10 by the end of the 20-tick phase; paint() depends on this 0..10 range.
                if (tick % 2 == 0) {
                    ++animFrame;
                }
                // While the head (column or tile) has not reached the reach limit, it advances by
                // half a moveStep and the trailing offset stays pinned at three moveSteps behind
                // it. Example for direction 1: moveStep 4 and hitPoints 20 give 10 steps of 2.
                // After that the offset closes in by half a step per tick.
                switch (direction) {
                    case 1: {
                        if (column < posX + hitPoints) {
                            offsetX = -3 * world.playerSprite.moveStep;
                            column += world.playerSprite.moveStep / 2;
                            return;
                        }
                        offsetX += world.playerSprite.moveStep / 2;
                        return;
                    }
                    // Upward reach is directionX, the same field the scroll budget above consumes,
                    // so the vertical reach shrinks while the actor is active.
                    case 0: {
                        if (tile > posY - directionX) {
                            offsetY = 3 * world.playerSprite.moveStep;
                            tile -= world.playerSprite.moveStep / 2;
                            return;
                        }
                        offsetY -= world.playerSprite.moveStep / 2;
                        return;
                    }
                    case 2: {
                        if (tile < posY + directionX) {
                            offsetY = -3 * world.playerSprite.moveStep;
                            tile += world.playerSprite.moveStep / 2;
                            return;
                        }
                        offsetY += world.playerSprite.moveStep / 2;
                        return;
                    }
                    case 3: {
                        if (column > posX - hitPoints) {
                            offsetX = 3 * world.playerSprite.moveStep;
                            column -= world.playerSprite.moveStep / 2;
                            return;
                        }
                        offsetX -= world.playerSprite.moveStep / 2;
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
            case 11: {
                // Only the inactive state animates, flipping frame between 0 and 1 every third
                // tick.
                if (isActive()) {
                    return;
                }
                ++tick;
                // Example: frame alternates 0, 1, 0 on ticks 3, 6, 9, and on every 30th inactive
                // tick activate is called with this actor's index.
                if (tick % 3 == 0) {
                    ++frame;
                    frame %= 2;
                }
                if (tick % 30 != 0) {
                    return;
                }
                activate(index);
                return;
            }
            case 5: {
                // readDirection() 2 moves the actor down and any other direction moves it up, both at the
                // scroll speed; once the travel budget is spent it calls activate again.
                if (isActive()) {
                    if (readDirection() == 2) {
                        directionX -= world.gameScreen.scrollSpeed;
                        // Example for the downward branch: directionX 20 and scrollSpeed 2 give
                        // ten moves of 2 (20 pixels). When directionX reaches -2 the test fails
                        // and activate is called.
                        if (directionX > -world.gameScreen.scrollSpeed) {
                            posY += world.gameScreen.scrollSpeed;
                            return;
                        }
                        activate(index);
                        return;
                    } else {
                        directionX -= world.gameScreen.scrollSpeed;
                        // Integer division truncates toward zero, so with 10-pixel tiles this
                        // continues while directionX is above -30. For example, starting from 0 at
                        // speed 2 it moves 14 times (28 pixels) and activates when directionX hits
                        // -30.
                        if (Math.abs(directionX / tileHeight) <= 2) {
                            posY -= world.gameScreen.scrollSpeed;
                            return;
                        }
                        activate(index);
                        return;
                    }
                }
                return;
            }
            case 6:
            case 7: {
                // reach is three tiles (30 pixels at the default size).
                final int reach = 3 * tileHeight;
                if (isActive()) {
                    posY += world.gameScreen.scrollSpeed;
                    // While sinking, any cell of value 100 at the actor's cell is cleared, along
                    // with value-100 cells directly left and right. The row bound check keeps the
                    // array index within mapRows, and checkHit() writes these cells back to 100
                    // while the player stands on it.
                    if (posY / tileHeight < world.gameScreen.mapRows && world.gameScreen.mapTiles[posY / tileHeight][posX / tileWidth] == 100) {
                        world.gameScreen.mapTiles[posY / tileHeight][posX / tileWidth] = 0;
                        if (world.gameScreen.mapTiles[posY / tileHeight][posX / tileWidth - 1] == 100) {
                            world.gameScreen.mapTiles[posY / tileHeight][posX / tileWidth - 1] = 0;
                        }
                        if (world.gameScreen.mapTiles[posY / tileHeight][posX / tileWidth + 1] == 100) {
                            world.gameScreen.mapTiles[posY / tileHeight][posX / tileWidth + 1] = 0;
                        }
                    }
                    // Once the actor has sunk more than reach below its start tile, column 9 of
                    // its entity row names a linked row, whose column 8 is set to 1; -1 means no
                    // link.
                    if (posY > tile + reach && world.layout.entityTable[index][9] != -1) {
                        final int linked = world.layout.entityTable[index][9];
                        world.layout.entityTable[linked][8] = 1;
                        return;
                    }
                }
                return;
            }
            case 8: {
                // Rises at scroll speed only while active, with readDirection() 0, and while the
                // directionX budget is positive. The case then falls into default, which only
                // breaks.
                if (isActive() && readDirection() == 0) {
                    directionX -= world.gameScreen.scrollSpeed;
                    if (directionX > 0) {
                        posY -= world.gameScreen.scrollSpeed;
                    }
                }
            }
            default: {
                break;
            }
            case 1:
            case 2: {
                switch (kind) {
                    case 1: {
                        // frame is forced to 0 so this kind always draws frame 0.
                        frame = 0;
                        if (isActive()) {
                            switch (direction) {
                                case 1: {
                                    if (visited) {
                                        column += world.playerSprite.walkSpeed;
                                        // Here hitPoints counts tiles, not pixels. When column has
                                        // advanced that far, the entity row's column 8 is cleared,
                                        // the player gets state 4 and pending action 4, and both
                                        // screen flags are cleared.
                                        if (column >= posX + hitPoints * tileWidth) {
                                            world.layout.entityTable[index][8] = 0;
                                            world.playerSprite.state = 4;
                                            world.playerSprite.pendingAction = 4;
                                            world.gameScreen.canAdvance = false;
                                            world.gameScreen.pendingExit = false;
                                        }
                                        break;
                                    }
                                    break;
                                }
                                // direction 4 shuttles back and forth between posX and posX
                                // + hitPoints tiles.
                                case 4: {
                                    if (visited) {
                                        column += world.playerSprite.walkSpeed;
                                        if (column >= posX + hitPoints * tileWidth) {
                                            visited = false;
                                        }
                                        break;
                                    }
                                    column -= world.playerSprite.walkSpeed;
                                    if (column <= posX) {
                                        visited = true;
                                    }
                                    break;
                                }
                            }
                        }
                        // Rewrites the actor's map row over hitPoints + 3 cells from its start
                        // cell, so the solid (100) cells follow column. Example: posX 50,
                        // hitPoints 5, column 70: cells 5 to 12 are written; when active, 8 and 9
                        // become 100, and when inactive, 7, 8 and 9 do.
                        for (int col = posX / tileWidth; col < posX / tileWidth + hitPoints + 3; ++col) {
                            if (isActive()) {
                                if (col == column / tileWidth + 1 || col == column / tileWidth + 2) {
                                    world.gameScreen.mapTiles[posY / tileHeight][col] = 100;
                                } else {
                                    world.gameScreen.mapTiles[posY / tileHeight][col] = 0;
                                }
                            } else if (col == column / tileWidth || col == column / tileWidth + 1 || col == column / tileWidth + 2) {
                                world.gameScreen.mapTiles[posY / tileHeight][col] = 100;
                            } else {
                                world.gameScreen.mapTiles[posY / tileHeight][col] = 0;
                            }
                        }
                        return;
                    }
                    case 2: {
                        ++tick;
                        // Frame advances every 15 ticks, so one 0..3 cycle takes 60 ticks. The
                        // three cells from the start cell are cleared only during frame 2 and are
                        // solid otherwise.
                        if (tick % 15 == 0) {
                            ++frame;
                            if (frame == 4) {
                                frame = 0;
                            }
                        }
                        for (int col = posX / tileWidth; col < posX / tileWidth + 3; ++col) {
                            switch (frame) {
                                case 0: 
                                case 1: 
                                case 3: {
                                    world.gameScreen.mapTiles[posY / tileHeight][col] = 100;
                                    break;
                                }
                                case 2: {
                                    world.gameScreen.mapTiles[posY / tileHeight][col] = 0;
                                    break;
                                }
                            }
                        }
                        return;
                    }
                }
                return;
            }
        }
    }

    final void paint(final Graphics graphics) {
        // apply the vertical scroll while drawing, undone at the end
        posY += world.gameScreen.verticalScroll;
        tile += world.gameScreen.verticalScroll;
        // flags counts paint calls, including calls for visited actors.
        ++flags;
        // Visited actors undo the scroll shift before returning, so the stored coordinates are
        // unchanged.
        if (isVisited()) {
            posY -= world.gameScreen.verticalScroll;
            tile -= world.gameScreen.verticalScroll;
            return;
        }
        switch (kind) {
            case 21: 
            case 3: {
                // Anchor 0 is treated by MIDP Graphics as top-left; the picture is placed two
                // tiles above posY.
                graphics.drawImage(world.gameScreen.images[8], posX - world.gameScreen.scrollOffset, posY - 2 * tileHeight, 0);
                break;
            }
            case 5: {
                // The nested loops draw the same layout: edge columns of tile 56 at posX and at
                // the last segment, from 2 to 14 tiles above posY, tile 67 one tile above posY at
                // both edges, and a stack of 62, 63 and 64 under each segment.
                for (int segment = 0; segment < hitPoints; ++segment) {
                    for (int depth = 2; depth < 15; ++depth) {
                        world.drawTile(graphics, spriteImage, tileWidth, tileHeight, posX - world.gameScreen.scrollOffset, posY - depth * tileHeight, 56, 0);
                        world.drawTile(graphics, spriteImage, tileWidth, tileHeight, posX + (hitPoints - 1) * tileWidth - world.gameScreen.scrollOffset, posY - depth * tileHeight, 56, 0);
                        world.drawTile(graphics, spriteImage, tileWidth, tileHeight, posX - world.gameScreen.scrollOffset, posY - tileHeight, 67, 0);
                        world.drawTile(graphics, spriteImage, tileWidth, tileHeight, posX + (hitPoints - 1) * tileWidth - world.gameScreen.scrollOffset, posY - tileHeight, 67, 0);
                        world.drawTile(graphics, spriteImage, tileWidth, tileHeight, posX + segment * tileWidth - world.gameScreen.scrollOffset, posY - tileHeight, 62, 0);
                        world.drawTile(graphics, spriteImage, tileWidth, tileHeight, posX + segment * tileWidth - world.gameScreen.scrollOffset, posY, 63, 0);
                        world.drawTile(graphics, spriteImage, tileWidth, tileHeight, posX + segment * tileWidth - world.gameScreen.scrollOffset, posY + tileHeight, 64, 0);
                    }
                }
                break;
            }
            case 6: {
                // A 2-wide, 3-high block of fixed tile indices, centred vertically on posY.
                world.drawTile(graphics, spriteImage, tileWidth, tileHeight, posX - world.gameScreen.scrollOffset, posY - tileHeight, 4, 0);
                world.drawTile(graphics, spriteImage, tileWidth, tileHeight, posX + tileWidth - world.gameScreen.scrollOffset, posY - tileHeight, 36, 0);
                world.drawTile(graphics, spriteImage, tileWidth, tileHeight, posX - world.gameScreen.scrollOffset, posY, 0, 0);
                world.drawTile(graphics, spriteImage, tileWidth, tileHeight, posX + tileWidth - world.gameScreen.scrollOffset, posY, 3, 0);
                world.drawTile(graphics, spriteImage, tileWidth, tileHeight, posX - world.gameScreen.scrollOffset, posY + tileHeight, 31, 0);
                world.drawTile(graphics, spriteImage, tileWidth, tileHeight, posX + tileWidth - world.gameScreen.scrollOffset, posY + tileHeight, 34, 0);
                break;
            }
            case 7: {
                world.drawTile(graphics, spriteImage, tileWidth, tileHeight, posX - world.gameScreen.scrollOffset, posY - tileHeight, 62, 0);
                world.drawTile(graphics, spriteImage, tileWidth, tileHeight, posX - world.gameScreen.scrollOffset, posY, 63, 0);
                world.drawTile(graphics, spriteImage, tileWidth, tileHeight, posX - world.gameScreen.scrollOffset, posY + tileHeight, 64, 0);
                break;
            }
            case 8: {
                // A 3-wide block spanning posY to posY + 5 tiles, plus one centre tile in a
                // seventh row.
                world.drawTile(graphics, spriteImage, tileWidth, tileHeight, posX - world.gameScreen.scrollOffset, posY, 4, 0);
                world.drawTile(graphics, spriteImage, tileWidth, tileHeight, posX - world.gameScreen.scrollOffset + tileWidth, posY, 23, 0);
                world.drawTile(graphics, spriteImage, tileWidth, tileHeight, posX - world.gameScreen.scrollOffset + 2 * tileWidth, posY, 36, 0);
                world.drawTile(graphics, spriteImage, tileWidth, tileHeight, posX - world.gameScreen.scrollOffset, posY + tileHeight, 0, 0);
                world.drawTile(graphics, spriteImage, tileWidth, tileHeight, posX - world.gameScreen.scrollOffset + tileWidth, posY + tileHeight, 1, 0);
                world.drawTile(graphics, spriteImage, tileWidth, tileHeight, posX - world.gameScreen.scrollOffset + 2 * tileWidth, posY + tileHeight, 3, 0);
                world.drawTile(graphics, spriteImage, tileWidth, tileHeight, posX - world.gameScreen.scrollOffset, posY + 2 * tileHeight, 9, 0);
                world.drawTile(graphics, spriteImage, tileWidth, tileHeight, posX - world.gameScreen.scrollOffset + tileWidth, posY + 2 * tileHeight, 10, 0);
                world.drawTile(graphics, spriteImage, tileWidth, tileHeight, posX - world.gameScreen.scrollOffset + 2 * tileWidth, posY + 2 * tileHeight, 12, 0);
                world.drawTile(graphics, spriteImage, tileWidth, tileHeight, posX - world.gameScreen.scrollOffset, posY + 3 * tileHeight, 40, 0);
                world.drawTile(graphics, spriteImage, tileWidth, tileHeight, posX - world.gameScreen.scrollOffset + tileWidth, posY + 3 * tileHeight, 41, 0);
                world.drawTile(graphics, spriteImage, tileWidth, tileHeight, posX - world.gameScreen.scrollOffset + 2 * tileWidth, posY + 3 * tileHeight, 43, 0);
                world.drawTile(graphics, spriteImage, tileWidth, tileHeight, posX - world.gameScreen.scrollOffset, posY + 4 * tileHeight, 40, 0);
                world.drawTile(graphics, spriteImage, tileWidth, tileHeight, posX - world.gameScreen.scrollOffset + tileWidth, posY + 4 * tileHeight, 41, 0);
                world.drawTile(graphics, spriteImage, tileWidth, tileHeight, posX - world.gameScreen.scrollOffset + 2 * tileWidth, posY + 4 * tileHeight, 43, 0);
                world.drawTile(graphics, spriteImage, tileWidth, tileHeight, posX - world.gameScreen.scrollOffset, posY + 5 * tileHeight, 54, 0);
                world.drawTile(graphics, spriteImage, tileWidth, tileHeight, posX - world.gameScreen.scrollOffset + tileWidth, posY + 5 * tileHeight, 41, 0);
                world.drawTile(graphics, spriteImage, tileWidth, tileHeight, posX - world.gameScreen.scrollOffset + 2 * tileWidth, posY + 5 * tileHeight, 16, 0);
                world.drawTile(graphics, spriteImage, tileWidth, tileHeight, posX - world.gameScreen.scrollOffset + tileWidth, posY + 6 * tileHeight, 30, 0);
                break;
            }
            case 10: {
                // frame picks the frame of the strip to draw.
                world.drawTile(graphics, spriteImage, frameWidth, frameHeight, posX - world.gameScreen.scrollOffset, posY, frame, 0);
                break;
            }
            case 13:
            case 15:
            case 16:
            case 17:
            case 19: {
                // These kinds draw at posX/posY, not at column/tile, and are raised 4 pixels;
                // frame comes from update().
                world.drawTile(graphics, spriteImage, frameWidth, frameHeight, posX - world.gameScreen.scrollOffset, posY - 4, frame, 0);
                break;
            }
            case 20: {
                // For kind 20, visited marks the rightward half of the swing, so each direction of
                // travel uses its own image.
                if (!visited) {
                    world.drawTile(graphics, world.gameScreen.images[20], frameWidth, frameHeight, posX - world.gameScreen.scrollOffset, posY - 4, frame, 0);
                    break;
                }
                world.drawTile(graphics, world.gameScreen.images[24], frameWidth, frameHeight, posX - world.gameScreen.scrollOffset, posY - 4, frame, 0);
                break;
            }
            case 12: {
                // Drawn at column/tile, the moving head set up in update(), not at posX/posY.
                if (active2) {
                    switch (animFrame) {
                        case 0: 
                        case 1: 
                        case 2: 
                        case 3: {
                            break;
                        }
                        case 4: 
                        case 5: 
                        case 6: 
                        case 7: 
                        case 8: 
                        case 9: 
                        case 10: {
                            world.drawTile(graphics, world.gameScreen.images[13], frameWidth, frameHeight, column - world.gameScreen.scrollOffset + offsetX, tile + offsetY, animFrame - 4, 0);
                            break;
                        }
                        default: {
                            // animFrame above 10 draws nothing. This early return must undo the
                            // scroll shift itself, or posY and tile would drift by verticalScroll
                            // on every frame.
                            posY -= world.gameScreen.verticalScroll;
                            tile -= world.gameScreen.verticalScroll;
                            return;
                        }
                    }
                    // The head tile is drawn with animFrame as its frame index whenever animFrame
                    // is 0 to 10.
                    world.drawTile(graphics, world.gameScreen.images[13], frameWidth, frameHeight, column - world.gameScreen.scrollOffset, tile, animFrame, 0);
                    break;
                }
                break;
            }
            case 14: {
                // Drawn only while active, which matches update(), where kind 14 moves only when
                // active.
                if (isActive()) {
                    world.drawTile(graphics, spriteImage, frameWidth, frameHeight, posX - world.gameScreen.scrollOffset, posY, frame, 0);
                    break;
                }
                break;
            }
            case 11: {
                // Drawn only while inactive, which matches update(), where kind 11 animates only
                // when inactive.
                if (!isActive()) {
                    world.drawTile(graphics, spriteImage, frameWidth, frameHeight, posX - world.gameScreen.scrollOffset, posY, frame, 0);
                    break;
                }
                break;
            }
            case 18: {
                // Drawn a third of a tile below posY.
                world.drawTile(graphics, spriteImage, frameWidth, frameHeight, posX - world.gameScreen.scrollOffset, posY + tileHeight / 3, frame, 0);
                break;
            }
            case 4: {
                graphics.drawImage(spriteImage, posX - world.gameScreen.scrollOffset, posY, 0);
                // When inactive, images[10] is drawn over the actor's own picture at the same
                // spot.
                if (!isActive()) {
                    graphics.drawImage(world.gameScreen.images[10], posX - world.gameScreen.scrollOffset, posY, 0);
                    break;
                }
                break;
            }
            case 1:
            case 2: {
                // Drawn at the platform's moving position column/tile, raised by a third of the
                // frame height.
                world.drawTile(graphics, spriteImage, frameWidth, frameHeight, column - world.gameScreen.scrollOffset, tile - frameHeight / 3, frame, 0);
                break;
            }
            default: {
                break;
            }
        }
        // Restores the world coordinates; each path through paint() must end with this undo.
        posY -= world.gameScreen.verticalScroll;
        tile -= world.gameScreen.verticalScroll;
    }

    /**
     * x, y, width and height are the player's box, and mode selects the response (0, 1 and 2 are
     * handled). Most contact effects are applied here directly, and the method returns true only
     * in the few branches noted below.
     */
    final boolean checkHit(final int x, final int y, final int width, final int height, final int mode) {
        if (isVisited()) {
            return false;
        }
        // Explicit bounds are filled only for kinds 10 and 12. Positive margins shrink the box
        // inward, and negative margins (kind 4) widen it.
        int left = 0;
        int right = 0;
        int top = 0;
        int bottom = 0;
        int marginX = 0;
        int marginY = 0;
        switch (kind) {
            case 4: {
                marginY = -5;
                marginX = -10;
                break;
            }
            case 5:
            case 6:
            case 7: {
                marginY = 1;
                break;
            }
            case 8: {
                marginY = 2;
                break;
            }
            case 10: {
                marginX = 1;
                marginY = 1;
                top = posY + 1;
                // Bounds follow the current swing frame; frameWidth * frame / 9 steps the edge
                // by ninths of the width.
                bottom = tile + FrameTable.heights[frame];
                // Example: frameWidth 90, frame 3: left = column - width + 31 and right = posX - 1
                // + 40, so the live strip moves right as frame rises.
                left = column - width + 1 + frameWidth * frame / 9;
                right = posX - 1 + frameWidth * (frame + 1) / 9;
                break;
            }
            case 11: {
                marginY = 3;
                marginX = 4;
                break;
            }
            case 15:
            case 16: {
                // In mode 1, kinds 15 and 16 fall through to the kind 12 margins (3 and 4); other
                // modes use 2 and 1.
                if (mode != 1) {
                    marginX = 2;
                    marginY = 1;
                    break;
                }
            }
            case 12: {
                marginX = 3;
                marginY = 4;
                break;
            }
            case 13: {
                marginX = 4;
                marginY = 5;
                break;
            }
            case 14: {
                marginX = 2;
                marginY = 2;
                break;
            }
            case 17: {
                marginX = 4;
                marginY = 3;
                break;
            }
            case 18: {
                marginX = 5;
                marginY = 7;
                break;
            }
            case 19: {
                marginX = 9;
                marginY = 12;
                break;
            }
            case 20: {
                marginX = 6;
                marginY = 11;
                break;
            }
        }
        switch (kind) {
            case 1:
            case 2: {
                // The box must straddle the platform horizontally with its feet near posY. A
                // player whose prevState is 27 or 28 and whose state is 1, 6 or 9 is not caught
                // again, and the platform must be active.
                if (x > column - width / 2 && x < column + frameWidth - width && y + height > posY - height / 2 && y + height < posY + tileHeight
                        && (world.playerSprite.prevState != 27 && world.playerSprite.prevState != 28
                            || world.playerSprite.state != 1 && world.playerSprite.state != 6 && world.playerSprite.state != 9)
                        && isActive()) {
                    // Frame 2 reports the hit but does not attach the player. For kind 2 that is
                    // also the phase in which update() clears its map cells, and kind 1 always has
                    // frame 0.
                    switch (frame) {
                        case 1:
                        case 3:
                        case 0: {
                            switch (kind) {
                                case 1: {
                                    world.playerSprite.state = 27;
                                    break;
                                }
                                case 2: {
                                    world.playerSprite.state = 28;
                                    break;
                                }
                            }
                            // Attaching restarts the state timer, records the state, and lifts the
                            // player so its feet (feetOffset) sit at posY.
                            world.playerSprite.stateTicks = 0;
                            world.playerSprite.prevState = world.playerSprite.state;
                            world.playerSprite.pendingAction = 4;
                            world.playerSprite.posY = posY - world.playerSprite.feetOffset;
                            break;
                        }
                    }
                    return true;
                }
                break;
            }
            case 19: 
            case 20: 
            case 17: 
            case 16: 
            case 15: 
            case 14: 
            case 3: 
            case 9: 
            case 11: 
            case 13: 
            case 18: {
                // The horizontal test is inset by marginX. Vertically, the hit counts if any of
                // three sample points (a third of a tile down, the feet, or the middle of the box)
                // falls in the actor's band inset by marginY. Example: posX 100, frameWidth 20,
                // marginX 4, width 12: x must lie strictly between 92 and 116.
                if (x > posX - width + marginX && x < posX - marginX + frameWidth && (y + tileHeight / 3 >= posY + marginY && y + tileHeight / 3 <= posY + frameHeight - marginY || y + height >= posY + marginY && y + height <= posY + frameHeight - marginY || y + height / 2 <= posY + frameHeight && y + height / 2 >= posY)) {
                    // Kinds 9 and 3 only trigger effects and always end with false.
                    if (kind == 9) {
                        activate(index);
                        break;
                    }
                    if (kind == 3) {
                        // Copies column - tileWidth and tile into saveData's score and lives
                        // fields.
                        world.saveData.score = column - tileWidth;
                        world.saveData.lives = tile;
                        break;
                    }
                    switch (mode) {
                        // Mode 1: a kind 15 actor is consumed only when chainLife is 0, which sets
                        // it to 30 and returns false. Otherwise the hit counts unless the screen
                        // is shielded.
                        case 1: {
                            if (kind == 15 && world.playerSprite.chainLife == 0) {
                                world.playerSprite.chainLife = 30;
                                world.playerSprite.chainExtending = false;
                                markVisited();
                                return false;
                            }
                            if (!world.gameScreen.shielded) {
                                return true;
                            }
                            break;
                        }
                        // Mode 2 always ends the player's chain (offset, life and flags reset),
                        // turns off fastMode, marks this actor visited, and reports a hit.
                        case 2: {
                            world.playerSprite.chainOffset = 0;
                            world.playerSprite.chainExtending = false;
                            world.playerSprite.chainActive = false;
                            world.playerSprite.chainLife = 0;
                            world.playerSprite.chainStuck = false;
                            world.gameScreen.fastMode = false;
                            markVisited();
                            return true;
                        }
                        case 0: {
                            if (!world.gameScreen.shielded) {
                                return true;
                            }
                            break;
                        }
                    }
                    break;
                }
                break;
            }
            case 4: {
                // The trigger needs the box to run from posX - 10 to posX + 1.5 box widths, to be
                // above posY, and the player's prevState to be 1, 6 or 9. It never returns true.
                if (posX + marginX <= x && posX + width * 3 / 2 >= x && posY - frameHeight - (y + height) < marginY + 0 && y < posY && (world.playerSprite.prevState == 1 || world.playerSprite.prevState == 6 || world.playerSprite.prevState == 9)) {
                    activate(index);
                }
                break;
            }
            case 5: {
                // Landing snaps the player onto posY and marks hitPoints cells solid in the row
                // under the player's new feet.
                if (x + width / 2 > posX && x < posX + frameWidth && y + height > posY + marginY && y + height < posY + frameHeight - marginY) {
                    world.playerSprite.posY = posY - world.playerSprite.height;
                    for (int segment = 0; segment < hitPoints; ++segment) {
                        world.gameScreen.mapTiles[(world.playerSprite.posY + world.playerSprite.height) / tileHeight][posX / tileWidth + segment] = 100;
                    }
                    break;
                }
                break;
            }
            case 6:
            case 7: {
                if (x + width / 2 > posX && x < posX + frameWidth && y + height > posY + marginY && y + height < posY + frameHeight) {
                    // Only an inactive platform snaps the player's height, a remaining directionX
                    // budget starts it, and its row is marked solid again after update() clears it
                    // while sinking.
                    if (!isActive()) {
                        world.playerSprite.posY = posY - world.playerSprite.height;
                    }
                    if (directionX > 0) {
                        activate(index);
                    }
                    for (int segment = 0; segment < hitPoints; ++segment) {
                        world.gameScreen.mapTiles[posY / tileHeight][posX / tileWidth + segment] = 100;
                    }
                    break;
                }
                break;
            }
            case 8: {
                if (x > posX - width / 2 && x < posX + frameWidth - width / 2 && y + height > posY - height / 2 && y + height < posY + frameHeight + marginY) {
                    // States 1 and 6 become state 5 with pending action 4. In state 4, something
                    // happens only if pendingExit or canAdvance is set: both are cleared and
                    // scrollBase grows by two moveSteps (8 for a moveStep of 4).
                    switch (world.playerSprite.state) {
                        case 1:
                        case 6: {
                            world.playerSprite.state = 5;
                            world.playerSprite.pendingAction = 4;
                            break;
                        }
                        case 4: {
                            if (!world.gameScreen.pendingExit && !world.gameScreen.canAdvance) {
                                break;
                            }
                            world.gameScreen.pendingExit = false;
                            world.gameScreen.canAdvance = false;
                            world.gameScreen.scrollBase += 2 * world.playerSprite.moveStep;
                            break;
                        }
                    }
                    break;
                }
                break;
            }
            case 10: {
                // Uses the frame-based bounds computed above and the point a third of a tile below
                // y; a frozen screen never reports this hit.
                if (x > left && x < right && y + tileHeight / 3 > top && y + tileHeight / 3 < bottom && !world.gameScreen.frozen) {
                    return true;
                }
                break;
            }
            case 12: {
                // No hit is possible during the off-phase of the 20-tick toggle.
                if (active2) {
                    switch (direction) {
                        // Bounds run from the head (column or tile) to posX/posY, extended by
                        // directionX or hitPoints in the direction of travel, then inset by the
                        // margins.
                        case 0: {
                            left = column - width + marginX;
                            right = posX + width - marginX;
                            top = tile;
                            bottom = posY + directionX + marginY;
                            break;
                        }
                        case 1: {
                            left = posX - width / 2 + marginX;
                            right = column + frameWidth - marginX;
                            top = posY + marginY;
                            bottom = posY + tileHeight - marginY;
                            break;
                        }
                        case 2: {
                            left = column - width + marginX;
                            right = posX + width - marginX;
                            top = posY + marginY;
                            bottom = tile + directionX - marginY;
                            break;
                        }
                        case 3: {
                            left = column - width + marginX;
                            right = posX + frameWidth - marginX;
                            top = posY + marginY;
                            bottom = posY + tileHeight - marginY;
                            break;
                        }
                    }
                    if (x > left && x < right) {
                        switch (direction) {
                            case 1:
                            case 3: {
                                // Horizontal beams reuse the three-point vertical test, and
                                // vertical beams need the top or bottom of the box strictly inside
                                // the band. In both cases only mode 0 reports a hit, and only when
                                // not frozen.
                                if (y + tileHeight / 3 >= posY + marginY && y + tileHeight / 3 <= posY + frameHeight - marginY || y + height >= posY + marginY && y + height <= posY + frameHeight - marginY || y + height / 2 <= posY + frameHeight && y + height / 2 >= posY) {
                                    switch (mode) {
                                        case 0: {
                                            if (!world.gameScreen.frozen) {
                                                return true;
                                            }
                                            break;
                                        }
                                    }
                                    break;
                                }
                                break;
                            }
                            case 0:
                            case 2: {
                                if (y > top && y < bottom || y + height > top && y + height < bottom) {
                                    switch (mode) {
                                        case 0: {
                                            if (!world.gameScreen.frozen) {
                                                return true;
                                            }
                                            break;
                                        }
                                    }
                                    break;
                                }
                                break;
                            }
                        }
                        break;
                    }
                    break;
                }
                break;
            }
        }
        // Reached by misses and by every contact whose effect was applied above without reporting
        // a hit.
        return false;
    }
}
