/*
 * Runs the game's screens and frame loop on one MIDP canvas, choosing what to draw and how to
 * react to keys from the static integer state. run reschedules itself through Display.callSerially
 * and asks for a repaint once more than frameDelay milliseconds have passed, so each paint is one
 * tick. For state 15, paint first advances the level (player update, entity hits, coin pickup,
 * camera, timers) and then draws it; other states draw splash, menu, prompt or loading screens.
 * keyPressed normalizes codes through KeyMapper and then hands them to the message box, to the
 * menu logic inline here, or to the level screen. The images array, state and prevState are shared
 * with the screen classes, and music is started from the end of paint.
 */
package Elradex;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Runnable drives the callSerially frame loop, and CommandListener is only registered on pointer
 * devices, where a Back command stands in for the back key.
 */
public final class GameCanvas extends Canvas implements Runnable, CommandListener {

    Midlet midlet;
    public Display display;
    Thread thread;
    private Player player;
    private Command backCommand;
    LogoScreen splash;
    SaveData saveData;
    public MenuPainter menu;
    ScrollTextPanel messageBox;
    LevelScreen gameScreen;
    LevelLayout layout;
    PlayerSprite playerSprite;
    /**
     * Seventeen shared slots filled by loadImages; slots 3, 4 and 14 survive releaseImages, and
     * the rest are reloaded when the menu sees slot 5 empty.
     */
    Image[] images;
    private Image aboutImage;
    private long lastTime;
    private long lastFrame;
    /**
     * Static so that screen classes can read and set it directly; setState also copies the old
     * value into prevState, but keyPressed often assigns it without doing so.
     */
    public static int state;
    public static int prevState;
    /**
     * Minimum gap in milliseconds between repaints; 75 ms caps the loop at roughly 13 frames per
     * second.
     */
    private int frameDelay;
    public int speed;
    public int height;
    public int width;
    public int fontHeight;
    /**
     * Grown during level loading by the width of the level screen's image slot 4 until it equals
     * the menu's listHeight.
     */
    public int counter;
    /**
     * Logical height minus real height, e.g. 128 - 320 = -192 on a 320-pixel-tall screen.
     */
    public int yOffset;
    private int logicalHeight;
    int logicalWidth;
    int maxY;
    int groundOffset;
    /**
     * Set once a Player has started and cleared by stopMusic; playMusic and the tail of paint use
     * it so that only one track runs at a time.
     */
    private boolean soundPlaying;
    boolean soundEnabled;
    boolean pointerSupported;
    /**
     * Set by the menu paint on devices without pointer events and never cleared there.
     */
    boolean keyOnlyMode;
    boolean paused;
    /**
     * Counters for the loading animation; drawLoading keeps loadTick in 1 to 7 between calls.
     */
    private int loadTick;
    private int loadFrame;

    /**
     * The constructor starts in state 0 with prevState 0, loads the shared images, builds the
     * screen helpers, loads saved progress and glyph data, and adds the Back command only on
     * pointer devices.
     */
    GameCanvas(Midlet midlet) {

        images = new Image[17];
        counter = 0;
        this.midlet = midlet;
        display = Display.getDisplay(midlet);
        lastTime = System.currentTimeMillis();
        lastFrame = lastTime;
        frameDelay = 75;
        setState(0);
        setFullScreenMode(true);
        pointerSupported = false;
        paused = false;
        // After the second setState(0) both state and prevState are 0; the menu back and select
        // logic test prevState, so it must start at 0 and not at a leftover value.
        setState(0);
        prevState = 0;
        height = getHeight();
        width = getWidth();
        logicalHeight = 128;
        logicalWidth = 128;
        maxY = 160;
        groundOffset = height;
        fontHeight = 10;
        yOffset = logicalHeight - height;
        // Images are loaded before the helpers are built, so the shared slots are filled by the
        // time any helper or paint reaches them.
        loadImages();

        playerSprite = new PlayerSprite(this);
        gameScreen = new LevelScreen(this);
        layout = new LevelLayout(this);
        splash = new LogoScreen(this);
        menu = new MenuPainter(this);

        messageBox = new ScrollTextPanel(this);
        saveData = new SaveData();
        // Saved progress is read here once; level unlocking in the level menu and the lives count
        // in the HUD read saveData.level and saveData.powers from this object.
        saveData.load();
        GlyphText.loadFontData();
        speed /= 2;
        // Both press and drag events are required; on such devices the Back command is routed to
        // keyPressed(-7), the same path as the back key.
        pointerSupported = supportsPointer();
        if (pointerSupported) {
            backCommand = new Command("Back", Command.BACK, 1);
            addCommand(backCommand);
            setCommandListener(this);
        }
    }

    /**
     * Centers the background in slot 3; a picture larger than the screen gets negative offsets and
     * is cropped evenly on each side.
     */
    private void drawBackground(Graphics g) {
        g.drawImage(images[3], (width - images[3].getWidth()) / 2, (height - images[3].getHeight()) / 2, 0);
    }

    /**
     * Draws a 120 by 50 yellow box centered on the background with a black frame inset by one
     * pixel; on a 240-pixel-wide screen the box starts at x = 60. The question is centered from
     * its glyph advance, and YES and NO go on the left and right buttons.
     */
    final void drawSoundPrompt(Graphics g) {
        drawBackground(g);
        g.setColor(0xffff00);
        g.fillRect((width - 120) / 2, (height - 50) / 2, 120, 50);
        g.setColor(0x000000);
        g.drawRect((width - 120) / 2 + 1, (height - 50) / 2 + 1, 120 - 3, 50 - 3);
        GlyphText.drawString(g, "Enable Sound ?", (width - GlyphText.stringAdvance("Enable Sound ?", fontHeight)) / 2, (height - 50) / 2 + (50 - fontHeight) / 2, 0, fontHeight, 5);
        drawSoftKeys(g, "YES", "NO");
    }

    /**
     * Slots 3, 4 and 14 are only created when empty because releaseImages keeps them; every other
     * slot is recreated on each call. An IOException ends the whole block silently, so any slot
     * after the failing one stays null.
     */
    final void loadImages() {
        try {
            images[5] = Image.createImage("/splashScreen.jpg");
            if (images[3] == null) {
                images[3] = Image.createImage("/menuback1.jpg");
            }
            images[13] = Image.createImage("/splah_name.png");

            images[0] = Image.createImage("/levelselect.png");
            images[1] = Image.createImage("/lock.png");
            if (images[4] == null) {
                images[4] = Image.createImage("/button.png");
            }
            images[2] = Image.createImage("/menu_option.png");

            images[9] = Image.createImage("/play0.png");
            images[10] = Image.createImage("/bt0.png");
            images[11] = Image.createImage("/menu0.png");
            images[12] = Image.createImage("/close0.png");
            if (images[14] == null) {
                images[14] = Image.createImage("/powers.png");
            }
            images[15] = Image.createImage("/ability_box.png");
            images[8] = Image.createImage("/font_240x320.png");
            images[16] = Image.createImage("/sound_off.png");
        } catch (IOException e) {
        }
    }

    /**
     * Frees the menu pictures before a level loads but keeps slots 3 and 4, which drawLoading and
     * drawSoftKeys still use on the loading screen, and slot 14. The about picture is dropped too,
     * so state 9 loads it again when next shown.
     */
    final void releaseImages() {
        images[5] = null;
        images[13] = null;
        images[0] = null;
        images[1] = null;
        images[2] = null;
        images[9] = null;
        images[10] = null;
        images[11] = null;
        images[12] = null;
        images[15] = null;
        images[8] = null;
        images[16] = null;
        if (aboutImage != null) {
            aboutImage = null;
        }
    }

    /**
     * The argument is the canvas state passed from paint: 15 loops the gameplay tune, 12 and 17
     * play their tunes once, and any other value loops the welcome tune. Nothing happens when
     * sound is off or a track is already playing.
     */
    public final void playMusic(int level) {
        if (!soundEnabled) {
            return;
        }
        if (soundPlaying) {
            return;
        }
        switch (level) {
            case 15:
                try {
                    // A loop count of -1 makes the MMAPI player repeat without end; creation
                    // failures are swallowed and leave the player field as it was.
                    player = Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/GamePlay.mid")), "audio/midi");
                    player.setLoopCount(-1);
                } catch (IOException e) {
                } catch (MediaException e) {
                }
                break;
            case 12:
                try {
                    player = Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/Game Over.mid")), "audio/midi");
                    player.setLoopCount(1);
                } catch (IOException e) {
                } catch (MediaException e) {
                }
                break;
            case 17:
                try {
                    player = Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/levelcomplete.mid")), "audio/midi");
                    player.setLoopCount(1);
                } catch (IOException e) {
                } catch (MediaException e) {
                }
                break;
            default:
                try {
                    player = Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/welcome.mid")), "audio/midi");
                    player.setLoopCount(-1);
                } catch (IOException e) {
                } catch (MediaException e) {
                }
                break;
        }
        try {
            if (player != null) {
                // The 750 ms sleep runs on the calling thread, which is the paint call when
                // reached from the end of paint, so that frame is held back by the delay.
                Thread.sleep(750);
                player.start();
                soundPlaying = true;
            }
        } catch (InterruptedException e) {
        } catch (MediaException e) {
            player.close();
            player = null;
        }
    }

    /**
     * Returns early unless a player exists, sound is on and a track is playing; callers that turn
     * sound off must therefore stop the music before clearing soundEnabled.
     */
    public final void stopMusic() {
        if (player == null || !soundEnabled || !soundPlaying) {
            return;
        }
        try {
            // The player is stopped, then deallocated, then closed; a MediaException from stop
            // leaves soundPlaying true and the player in place.
            player.stop();
            soundPlaying = false;
            player.deallocate();
            player.close();
            player = null;
        } catch (MediaException e) {
        }
    }

    // Draws one frame of a horizontal strip; the row argument is not used.
    public final void drawTile(Graphics g, Image image, int frameWidth, int frameHeight, int cx, int cy, int frame, int row) {
        try {
            // The clip shows one frame of frameWidth pixels; the image is shifted left by frame
            // widths so that frame lands at cx, and the clip is reset to the full canvas afterwards.
            g.setClip(cx, cy, frameWidth, frameHeight);
            // Example: with frameWidth 16, frame 3 and cx 10 the strip is drawn at x = 10 - 48 =
            // -38, so its pixels 48 to 63 fall in the clip at 10 to 25. Any exception, such as a
            // null image, is swallowed and nothing is drawn.
            g.drawImage(image, cx - frame * frameWidth, cy, 0);
            g.setClip(0, 0, getWidth(), getHeight());
        } catch (Exception e) {
        }
    }

    /**
     * Uses the button picture in slot 4 for both soft keys, anchored to the bottom-left and
     * bottom-right corners, with each label centered inside its button; a null label leaves that
     * side blank. With a 240-pixel screen and a 60-pixel button the right button starts at x =
     * 180.
     */
    final void drawSoftKeys(Graphics g, String leftText, String rightText) {
        int height1 = images[4].getHeight();
        int width1 = images[4].getWidth();
        if (leftText != null) {
            g.drawImage(images[4], 0, height - images[4].getHeight(), 0);
            GlyphText.drawString(g, leftText, (width1 - GlyphText.stringAdvance(leftText, fontHeight)) / 2, height - height1 + (height1 - fontHeight) / 2, 0, fontHeight, 5);
        }
        if (rightText != null) {
            g.drawImage(images[4], width - width1, height - images[4].getHeight(), 0);
            GlyphText.drawString(g, rightText, (width - width1) + (width1 - GlyphText.stringAdvance(rightText, fontHeight)) / 2, height - height1 + (height1 - fontHeight) / 2, 0, fontHeight, 5);
        }
    }

    /**
     * True only when the device reports both pointer presses and pointer drags; a device with taps
     * but no drag events is treated as key-only.
     */
    public final boolean supportsPointer() {
        if (hasPointerEvents() && hasPointerMotionEvents()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * After normalizing through KeyMapper, -7 acts as back, -6, -5, 8 and 103 as select, -4 and -3
     * step forward and backward through items, and -2 and -1 move a grid row down or up.
     */
    public final void keyPressed(int action) {
        KeyMapper keyMapper = KeyMapper.getInstance(this);
        if (keyMapper != null) {
            action = keyMapper.normalizeKey(action);
        }
        // States 0, 1, 2, 6, 7, 9, 23, 24 and 25 give every key to the message box; the grid and
        // list menus are handled inline below; state 15 goes to the level screen; any other state
        // ignores keys.
        switch (state) {
            case 0:
            case 1:
            case 2:
            case 6:
            case 7:
            case 9:
            case 23:
            case 24:
            case 25:
                this.messageBox.handleKey(action);
                break;
            case 3:
            case 5:
            case 11:
            case 12:
            case 13:
            case 26:
            case 30:
            case 31: {
                // menu navigation
                MenuPainter m = this.menu;
                switch (action) {
                    // Back moves one screen up the menu tree and sets the highlighted item on the
                    // screen it returns to, so the cursor lands on the entry that led away from
                    // it.
                    case -7:
                        switch (state) {
                            case 1:
                                m.canvas.splash.timer++;
                                m.canvas.soundEnabled = false;
                                if (prevState == 0) {
                                    prevState = state;
                                    state = 2;
                                }
                                break;
                            // Back from the main menu opens state 11, the three-item list whose
                            // entries lead to the level grid, back to the main menu, or to the
                            // exit question.
                            case 3:
                                state = 11;
                                m.selected = 1;
                                break;
                            case 5:
                                state = 3;
                                m.selected = 2;
                                break;
                            case 7:
                                state = 5;
                                m.selected = 1;
                                break;
                            case 9:
                                state = 5;
                                m.selected = 2;
                                break;
                            // The exit question is state 6; its text is placed in the message box,
                            // which receives all keys while that state is showing.
                            case 11:
                                state = 6;
                                m.canvas.messageBox.setText("\tDO YOU WANT TO EXIT?\t\t\t\t");
                                break;
                            case 13:
                                state = 11;
                                m.selected = 0;
                                break;
                            // Back from a power or ability list returns to the main menu with the
                            // cursor on the entry that opened it, 0 for powers and 1 for
                            // abilities.
                            case 14:
                            case 16:
                                state = 13;
                                break;
                            case 18:
                            case 19:
                                state = 13;
                                break;
                            case 20:
                                state = 3;
                                m.selected = 0;
                                break;
                            case 21:
                                state = 20;
                                break;
                            case 22:
                            case 23:
                            case 24:
                            case 25:
                                state = prevState;
                                break;
                            case 26:
                                state = 3;
                                m.selected = 4;
                                break;
                            case 30:
                                state = 3;
                                m.selected = 0;
                                break;
                            case 31:
                                state = 3;
                                m.selected = 1;
                                break;
                            default:
                                break;
                        }
                        break;
                    case -6:
                    case -5:
                    case 8:
                    case 103:
                        switch (state) {
                            case 1:
                                m.canvas.splash.timer++;
                                m.canvas.soundEnabled = true;
                                if (prevState == 3) {
                                    state = prevState;
                                    if (state == 3) {
                                        m.selected = 2;
                                        break;
                                    }
                                    m.selected = 3;
                                    break;
                                }
                                prevState = state;
                                state = 2;
                                m.selected = 0;
                                break;
                            case 2:
                                if (m.canvas.splash.timer > 50) {
                                    state = 3;
                                    m.selected = 0;
                                }
                                break;
                            // From the main menu, items 0 and 1 open the power list (state 30) and
                            // ability list (state 31) and item 2 opens options (state 5);
                            // prevState records 3 each time.
                            case 3:
                                switch (m.selected) {
                                    case 0:
                                        prevState = state;
                                        state = 30;
                                        m.selected = 0;
                                        break;
                                    case 1:
                                        prevState = state;
                                        state = 31;
                                        m.selected = 0;
                                        break;
                                    case 2:
                                        prevState = state;
                                        state = 5;
                                        m.selected = 0;
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            // In options, item 0 shows the about picture (state 9), item 1 the
                            // help text (state 7), chosen as the pointer or key version, and item
                            // 2 toggles sound.
                            case 5:
                                switch (m.selected) {
                                    case 0:
                                        prevState = state;
                                        state = 9;
                                        break;
                                    case 1: {
                                        prevState = state;
                                        state = 7;
                                        String helpText;
                                        if (m.canvas.supportsPointer()) {
                                            helpText = GameConfig.helpTexts[1];
                                        } else {
                                            helpText = GameConfig.helpTexts[0];
                                        }
                                        m.canvas.messageBox.setText(helpText);
                                        break;
                                    }
                                    case 2:
                                        if (m.canvas.soundEnabled) {
                                            // stopMusic is called while soundEnabled is still
                                            // true, because it returns early once sound is off;
                                            // switching back on starts nothing here, and the tail
                                            // of the next paint starts the track since
                                            // soundPlaying is false.
                                            m.canvas.stopMusic();
                                            m.canvas.soundEnabled = false;
                                            break;
                                        }
                                        if (!m.canvas.soundEnabled) {
                                            m.canvas.soundEnabled = true;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 10:
                            case 12:
                            case 17:
                            case 32:
                                m.canvas.gameScreen.handleKey(action);
                                break;
                            // From the state 11 list, item 0 opens the level grid, item 1 goes
                            // back to the main menu and item 2 asks whether to exit.
                            case 11:
                                switch (m.selected) {
                                    case 0:
                                        state = 13;
                                        m.selected = 0;
                                        break;
                                    case 1:
                                        state = 3;
                                        m.selected = 0;
                                        break;
                                    case 2:
                                        state = 6;
                                        m.canvas.messageBox.setText("\tDO YOU WANT TO EXIT?\t\t\t\t");
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 13:
                                // The grid index is kept as lastLevelNumber; the loader in paint
                                // later starts level lastLevelNumber + 1, so grid index 0 becomes
                                // level 1.
                                m.canvas.gameScreen.lastLevelNumber = m.selected;
                                // A level is playable when its index is at most the saved level,
                                // e.g. with 2 unlocked, indices 0 to 2 can be chosen.
                                if (m.canvas.gameScreen.lastLevelNumber < m.canvas.saveData.level + 1) {
                                    // powers[3] is the lives count shown beside the life icon in
                                    // the HUD; a stored count of 0 becomes 3 so that a level never
                                    // starts without lives.
                                    if (m.canvas.saveData.powers[3] == 0) {
                                        m.canvas.saveData.powers[3] = 3;
                                    }
                                    // State 16 is the loader that paint runs frame by frame; music
                                    // stops here so that the gameplay track can start once the
                                    // level is running.
                                    state = 16;
                                    m.canvas.stopMusic();
                                    m.canvas.gameScreen.releaseImages();
                                }
                                break;
                            case 18:
                                prevState = state;
                                state = 19;
                                m.handleAction(m.selected);
                                break;
                            case 20:
                                prevState = state;
                                state = 21;
                                m.handleAction(m.selected);
                                break;
                            case 22:
                                prevState = state;
                                state = 30;
                                m.selected = 0;
                                break;
                            // In the power and ability lists, select passes the highlighted index
                            // to the menu's handleAction without changing state.
                            case 30:
                            case 31:
                                m.handleAction(m.selected);
                                break;
                            default:
                                break;
                        }
                        break;
                    // Right key: moves one item forward with wrap-around; blinkFrame resets so a
                    // scrolling label restarts for the new item.
                    case -4:
                        m.blinkFrame = 0;
                        switch (state) {
                            case 3:
                            case 5:
                            case 13:
                                // Wraps from the last item to the first, e.g. with itemCount 3,
                                // selected 2 becomes 0; grid screens then update the page, while
                                // the state 11 list scrolls to the selection.
                                if (m.selected == m.itemCount - 1) {
                                    m.selected = 0;
                                } else {
                                    m.selected++;
                                }
                                m.updatePage();
                                break;
                            case 11:
                                if (m.selected == m.itemCount - 1) {
                                    m.selected = 0;
                                } else {
                                    m.selected++;
                                }
                                m.scrollToSelection();
                                break;
                            default:
                                break;
                        }
                        break;
                    case -3:
                        // Mirror of the forward step: selected 0 becomes itemCount - 1, e.g. 2
                        // when there are three items.
                        m.blinkFrame = 0;
                        switch (state) {
                            case 3:
                            case 5:
                            case 13:
                                if (m.selected == 0) {
                                    m.selected = m.itemCount - 1;
                                } else {
                                    m.selected--;
                                }
                                m.updatePage();
                                break;
                            case 11:
                                if (m.selected == 0) {
                                    m.selected = m.itemCount - 1;
                                } else {
                                    m.selected--;
                                }
                                m.scrollToSelection();
                                break;
                            default:
                                break;
                        }
                        break;
                    case -2:
                        m.blinkFrame = 0;
                        switch (state) {
                            case 3:
                            case 5:
                            case 13:
                                // When everything fits on one page the cursor moves down one row
                                // and a move past the end wraps to the same column on the top row;
                                // e.g. with 3 columns and 3 items, selected 1 goes to 4, which is
                                // past 2, so 4 % 3 = 1.
                                if (m.itemsPerPage != m.itemCount) {
                                    // Only pages 0 to 11 are handled; on a later page the
                                    // selection is left unchanged, though updatePage still runs.
                                    switch (m.selected / m.itemsPerPage) {
                                        case 0:
                                        case 1:
                                        case 2:
                                        case 3:
                                        case 4:
                                        case 5:
                                        case 6:
                                        case 7:
                                        case 8:
                                        case 9:
                                        case 10:
                                        case 11:
                                            // On a paged grid, moving off the bottom row of the
                                            // page wraps to the same column of the top row. With 6
                                            // per page and 3 columns, selected 4 becomes 7 and
                                            // then (7 / 6 - 1) * 6 + 7 % 3 = 1.
                                            if (m.selected + m.columns > m.itemsPerPage + m.selected / m.itemsPerPage * m.itemsPerPage - 1) {
                                                m.selected += m.columns;
                                                m.selected = (m.selected / m.itemsPerPage - 1) * m.itemsPerPage + m.selected % m.columns;
                                                break;
                                            }
                                            m.selected += m.columns;
                                            // A move into an empty cell past the last item also
                                            // wraps to the top row; with 5 items, selected 2
                                            // becomes 5 and then 0 + 5 % 3 = 2, so the cursor
                                            // stays put.
                                            if (m.selected > m.itemCount - 1) {
                                                m.selected = m.selected / m.itemsPerPage * m.itemsPerPage + m.selected % m.columns;
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                } else {
                                    m.selected += m.columns;
                                    if (m.selected > m.itemCount - 1) {
                                        m.selected %= m.columns;
                                    }
                                }
                                m.updatePage();
                                break;
                            case 21:
                            case 23:
                            case 24:
                            case 25:
                                m.canvas.messageBox.handleKey(action);
                                break;
                            default:
                                // The list screens (11, 12, 26, 30 and 31) treat down as the next
                                // item with wrap-around and scroll the list to it.
                                if (m.selected == m.itemCount - 1) {
                                    m.selected = 0;
                                } else {
                                    m.selected++;
                                }
                                m.scrollToSelection();
                                break;
                        }
                        break;
                    case -1:
                        m.blinkFrame = 0;
                        switch (state) {
                            case 3:
                            case 5:
                            case 13:
                                if (m.itemsPerPage != m.itemCount) {
                                    switch (m.selected / m.itemsPerPage) {
                                        case 0:
                                        case 1:
                                        case 2:
                                        case 3:
                                        case 4:
                                        case 5:
                                        case 6:
                                        case 7:
                                        case 8:
                                        case 9:
                                        case 10:
                                        case 11:
                                            // On a paged grid, moving up from the top row wraps to
                                            // the same column of the bottom row of the page. With
                                            // 5 items, 6 per page and 3 columns, selected 1 goes
                                            // to 6 + 1 = 7, which is past 5, so it drops back to
                                            // 4.
                                            if (m.selected - m.columns < m.selected / m.itemsPerPage * m.itemsPerPage) {
                                                if (m.itemsPerPage / m.columns * m.columns + m.selected < m.itemCount + m.columns) {
                                                    m.selected = m.itemsPerPage / m.columns * m.columns + m.selected;
                                                    if (m.selected > m.itemsPerPage + (m.selected / m.itemsPerPage - 1) * m.itemsPerPage - 1) {
                                                        m.selected -= m.columns;
                                                    }
                                                    break;
                                                }
                                                // When the wrapped cell would lie too far down, the
                                                // jump uses the number of items on the last page
                                                // instead; with 5 items, selected 2 gets 5 / 3 * 3 =
                                                // 3 added to reach 5, which is past 4, so it returns
                                                // to 2.
                                                m.selected += (m.itemCount
                                                        - (m.itemCount / m.itemsPerPage - (m.itemCount % m.itemsPerPage == 0 ? 1 : 0)) * m.itemsPerPage)
                                                        / m.columns * m.columns;
                                                if (m.selected > m.itemCount - 1) {
                                                    m.selected -= m.columns;
                                                }
                                                break;
                                            }
                                            m.selected -= m.columns;
                                            break;
                                        default:
                                            break;
                                    }
                                } else if (m.selected - m.columns < 0) {
                                    m.selected = m.itemCount / m.columns * m.columns + m.selected;
                                    if (m.selected > m.itemCount - 1) {
                                        m.selected -= m.columns;
                                    }
                                } else {
                                    m.selected -= m.columns;
                                }
                                m.updatePage();
                                break;
                            case 21:
                            case 23:
                            case 24:
                            case 25:
                                m.canvas.messageBox.handleKey(action);
                                break;
                            default:
                                if (m.selected == 0) {
                                    m.selected = m.itemCount - 1;
                                } else {
                                    m.selected--;
                                }
                                m.scrollToSelection();
                                break;
                        }
                        break;
                    default:
                        break;
                }
                // Menu states return here so that they never fall through to the level screen's
                // key handling below.
                return;
            }
            case 15:
                this.gameScreen.handleKey(action);
                return;
            default:
                break;
        }
    }

    /**
     * Key releases are ignored, so every action happens on press.
     */
    public final void keyReleased(int keyCode) {
    }

    /**
     * Each paint is one tick: besides drawing, it advances the splash timer, the menu blink
     * counter and, in state 15, the whole level update. The closing block starts music when sound
     * is on but not yet playing.
     */
    public final void paint(Graphics g) {
        switch (state) {
            case 0:
            // The splash counts paints in timer: below 40 it shows the logo, at exactly 40 it
            // shows the sound question and switches to state 1, and after that it shows the splash
            // picture and name, adding a prompt once the timer passes 80.
            case 2: {
                LogoScreen s = splash;
                Graphics ga = g;
                g.setColor(0xffffff);
                ga.fillRect(0, 0, s.owner.getWidth(), s.owner.getHeight());
                if (s.timer < 40) {
                    ga.drawImage(s.logo, (s.owner.width - s.logo.getWidth()) / 2, (s.owner.height - s.logo.getHeight()) / 2, 0);
                } else if (s.timer == 40) {
                    s.owner.drawSoundPrompt(ga);
                    // The break below skips the timer increment, so the timer is left at 40 when
                    // state 1 takes over.
                    setState(1);
                    break;
                } else {
                    ga.drawImage(s.owner.images[5], (s.owner.width - s.owner.images[5].getWidth()) / 2, (s.owner.height - s.owner.images[5].getHeight()) / 2, 0);
                    ga.drawImage(s.owner.images[13], 10, 0, 0);
                    if (s.timer > 80) {
                        if (s.owner.pointerSupported) {
                            // The tap prompt is drawn while phase is 0 to 5 and hidden while it is
                            // 6 to 11, and at 12 the phase resets to 0, so it shows on 6 frames
                            // out of every 13.
                            if (s.phase < 6) {
                                ga.setColor(0x000000);
                                ga.fillRect((s.owner.width - GlyphText.stringAdvance("Tap Screen to Continue   ", s.owner.fontHeight)) / 2, s.owner.height - 2 * s.owner.fontHeight, GlyphText.stringAdvance("Tap Screen to Continue   ", s.owner.fontHeight), s.owner.fontHeight);
                                GlyphText.drawString(ga, "Tap Screen to Continue", (s.owner.width - GlyphText.stringAdvance("Tap Screen to Continue   ", s.owner.fontHeight)) / 2, s.owner.height - 2 * s.owner.fontHeight, 0, s.owner.fontHeight, 3);
                                s.phase++;
                            } else if (s.phase < 12) {
                                s.phase++;
                            } else {
                                s.phase = 0;
                            }
                        } else {
                            s.owner.drawSoftKeys(ga, "SELECT", null);
                        }
                    }
                }
                s.timer++;
                break;
            }
            case 1:
                drawSoundPrompt(g);
                break;
            case 3:
            case 5:
            case 11:
            case 13:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 30:
            case 31:
                if (menu != null) {
                    MenuPainter m = menu;
                    Graphics ga = g;
                    m.blinkTick++;
                    if (!m.canvas.supportsPointer()) {
                        m.canvas.keyOnlyMode = true;
                    }
                    // Slot 5 serves as the marker for released menu pictures; when it is empty,
                    // all of them are loaded again before the menu is drawn.
                    if (m.canvas.images[5] == null) {
                        m.canvas.loadImages();
                    }
                    // Labels are rebuilt on every paint, so the count is reset first; each branch
                    // then sets itemCount, columns and itemsPerPage before updatePage or
                    // scrollToSelection works out the visible part.
                    m.labelCount = 0;
                    switch (state) {
                        case 3:
                            m.columns = 3;
                            m.itemCount = 3;
                            m.addLabel("POWER");
                            m.addLabel("ABILITY");
                            m.addLabel("OPTIONS");
                            m.itemsPerPage = 3;
                            m.updatePage();
                            m.paint(ga);
                            break;
                        case 5:
                            m.itemCount = 3;
                            m.columns = 3;
                            m.addLabel("ABOUT US");
                            m.addLabel("HELP");
                            // The label names the action that select will take, so "SOUND OFF"
                            // shows while sound is on.
                            if (m.canvas.soundEnabled) {
                                m.addLabel("SOUND OFF");
                            } else {
                                m.addLabel("SOUND ON");
                            }
                            m.itemsPerPage = 3;
                            m.updatePage();
                            m.paint(ga);
                            break;
                        case 11:
                            m.itemCount = 3;
                            m.itemsPerPage = 3;
                            m.scrollToSelection();
                            m.paintShop(ga);
                            break;
                        // Five levels on a six-item, three-column page fill two rows; since
                        // itemsPerPage differs from itemCount, keyPressed uses the paged row logic
                        // for this grid.
                        case 13:
                        case 22:
                            m.itemCount = 5;
                            m.itemsPerPage = 6;
                            m.columns = 3;
                            m.addLabel("JELLY WORLD");
                            m.addLabel("ROLLY POLLY");
                            m.addLabel("MIND LOTUS");
                            m.addLabel("HUNGER TEETH");
                            m.addLabel("PIRANHA WORLD");
                            m.updatePage();
                            m.paint(ga);
                            break;
                        case 20:
                        case 21:
                            m.itemCount = 3;
                            m.itemsPerPage = 2;
                            m.addLabel("STACK OF COINS");
                            m.addLabel("PILE OF COINS");
                            m.addLabel("BAG OF COINS");
                            m.scrollToSelection();
                            m.paintShop(ga);
                            break;
                        case 23:
                        case 30:
                            m.itemCount = 5;
                            m.itemsPerPage = 2;
                            m.addLabel("SHIELD");
                            m.addLabel("HELMET");
                            m.addLabel("MAGNET");
                            m.addLabel("LIFE");
                            m.addLabel("COIN DOUBLER");
                            m.scrollToSelection();
                            m.paintShop(ga);
                            break;
                        case 24:
                        case 31:
                            m.itemCount = 4;
                            m.itemsPerPage = 2;
                            m.addLabel("SHIELD DURATION");
                            m.addLabel("HELMET DURATION");
                            m.addLabel("COIN MAGNET");
                            m.addLabel("FLY GRAB DURATION");
                            m.scrollToSelection();
                            m.paintShop(ga);
                            break;
                        case 25:
                            m.itemCount = 3;
                            m.columns = 1;
                            m.itemsPerPage = 2;
                            m.addLabel("GREENO");
                            m.addLabel("PINKOO");
                            m.addLabel("COOLINO");
                            m.updatePage();
                            m.paint(ga);
                            break;
                        default:
                            break;
                    }
                    // Pointer devices get only a BACK button, and key devices get SELECT and BACK.
                    switch (state) {
                        case 3:
                        case 5:
                        case 6:
                        case 7:
                        case 13:
                        case 20:
                        case 26:
                        case 30:
                        case 31:
                            if (m.canvas.supportsPointer()) {
                                m.canvas.drawSoftKeys(ga, null, "BACK");
                                break;
                            } else {
                                m.canvas.drawSoftKeys(ga, "SELECT ", "BACK");
                                break;
                            }
                        default:
                            break;
                    }
                }
                // the splash screen is no longer needed once a menu is shown
                if (splash != null) {
                    // Both the logo and the splash object are dropped at the first menu frame, and
                    // later passes skip this step because splash is then null.
                    splash.logo = null;
                    splash = null;
                }
                break;
            case 6: {
                // The question is centered horizontally from its glyph advance and vertically from
                // the font height.
                int x = (width - GlyphText.stringAdvance("DO YOU WANT TO EXIT?", fontHeight)) / 2;
                int y = (height - fontHeight) / 2;
                drawBackground(g);
                GlyphText.drawString(g, "DO YOU WANT TO EXIT?", x, y, 0, fontHeight, 5);
                drawSoftKeys(g, "Yes", "No");
                break;
            }
            case 7:
                drawBackground(g);
                messageBox.paint(g);
                break;
            case 9:
                drawBackground(g);
                // The about picture is loaded on first display and kept until releaseImages clears
                // it; a failed load is swallowed.
                if (aboutImage == null) {
                    try {
                        aboutImage = Image.createImage("/about.png");
                    } catch (IOException ioe) {
                    }
                }
                g.drawImage(aboutImage, (width - aboutImage.getWidth()) / 2, (height - aboutImage.getHeight()) / 2, 0);
                drawSoftKeys(g, null, "Back");
                break;
            case 14:
                drawLoading(g);
                break;
            // The level runs in two steps: game logic only while screenState is 10, then drawing
            // for screenState 10, 12, 17, 18, 19 or 32.
            case 15: {
                LevelScreen g2 = gameScreen;
                // Both counters rise once per frame; the parity of resetCounter sets the pace of
                // the OneUP label further down.
                g2.resetCounter++;
                g2.pendingTicks++;
                switch (g2.screenState) {
                    case 10: {
                        // The player moves before the entities are tested, so every hit below uses
                        // this frame's position.
                        g2.game.playerSprite.update();
                        LevelScreen screen = g2;
                        int psz = 0;
                        int ph = 0;
                        int ps = 0;
                        int px = 0;
                        int py = 0;
                        int chk = 1;
                        // a second probe is used while the chain is out
                        if ((!screen.game.playerSprite.chainStuck && screen.game.playerSprite.chainActive && screen.game.playerSprite.chainExtending) || screen.game.playerSprite.chainStuck) {
                            chk = 2;
                        }
                        // The entity table has 20 slots; empty slots are skipped, and each entity
                        // is updated before it is hit-tested.
                        for (int s3 = 0; s3 < 20; s3++) {
                            if (screen.entities[s3] != null) {
                                screen.entities[s3].update();
                                for (int c2 = 0; c2 < chk; c2++) {
                                    switch (c2) {
                                        case 0:
                                            // Probe 0 is the player's body, converted from world
                                            // to screen x by subtracting scrollBase.
                                            ps = 0;
                                            px = screen.game.playerSprite.posX - screen.scrollBase;
                                            py = screen.game.playerSprite.posY;
                                            psz = screen.game.playerSprite.width;
                                            ph = screen.game.playerSprite.height;
                                            break;
                                        case 1:
                                            // Probe 1 is the tip of the chain while it is out and
                                            // not stuck, placed chainLength links from the player;
                                            // facing 3 extends it toward lower x. When the chain
                                            // is stuck with chainLife from 1 to 29, the probe
                                            // moves to the hook. In any other case the probe 0
                                            // values are tested again.
                                            if (!screen.game.playerSprite.chainStuck && screen.game.playerSprite.chainActive) {
                                                if (screen.game.playerSprite.facing == 3) {
                                                    px = screen.game.playerSprite.posX - screen.scrollBase - screen.game.playerSprite.chainLength * screen.images[27].getWidth() + screen.images[27].getWidth() / 2;
                                                } else {
                                                    px = screen.game.playerSprite.posX - screen.scrollBase + screen.game.playerSprite.offsetX + screen.game.playerSprite.chainLength * screen.images[27].getWidth() + screen.images[27].getWidth() / 2;
                                                }
                                                ps = 1;
                                                py = screen.game.playerSprite.drawY - screen.images[27].getHeight() / 2;
                                                psz = screen.images[28].getWidth() / 2;
                                                ph = screen.images[28].getHeight();
                                            } else if (screen.game.playerSprite.chainStuck && screen.game.playerSprite.chainLife < 30 && screen.game.playerSprite.chainLife != 0) {
                                                if (screen.game.playerSprite.facing == 3) {
                                                    px = screen.game.playerSprite.posX - screen.scrollBase - screen.game.playerSprite.width / 2 - screen.game.playerSprite.chainOffset + screen.images[29].getWidth() / 2;
                                                } else {
                                                    px = screen.game.playerSprite.posX - screen.scrollBase + screen.game.playerSprite.chainOffset + screen.images[29].getWidth() / 2;
                                                }
                                                ps = 2;
                                                // chainY is shifted by the vertical scroll for the hit
                                                // test only and restored straight after, so the
                                                // stored value is unchanged.
                                                screen.game.playerSprite.chainY -= screen.game.gameScreen.verticalScroll;
                                                py = screen.game.playerSprite.chainY;
                                                screen.game.playerSprite.chainY += screen.game.gameScreen.verticalScroll;
                                                psz = screen.images[29].getWidth() / 2;
                                                ph = 2 * screen.images[29].getHeight();
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    // Entity kinds 5, 6 and 7 put the player into state 20; kinds
                                    // 1 and 2 record the slot in platformIndex; any other kind
                                    // clears the current popup and then reacts to whichever probe
                                    // touched it.
                                    if (screen.entities[s3].checkHit(px, py, psz, ph, ps)) {
                                        if (screen.entities[s3].kind == 5 || screen.entities[s3].kind == 6 || screen.entities[s3].kind == 7) {
                                            screen.game.playerSprite.state = 20;
                                            screen.game.playerSprite.pendingAction = 20;
                                        } else if (screen.entities[s3].kind == 1 || screen.entities[s3].kind == 2) {
                                            screen.game.playerSprite.platformIndex = s3;
                                        } else {
                                            if (screen.popup != null) {
                                                screen.popup = null;
                                            }
                                            // A body hit shows a popup (a different one for kind
                                            // 12) and resets play; a chain-tip hit shows a popup
                                            // unless the kind is 12 and also resets; a hook hit
                                            // shows a popup for kinds 14 to 20 sized to the entity
                                            // frame, without a reset.
                                            if (ps == 0) {
                                                if (screen.entities[s3].kind == 12) {
                                                    screen.popup = new Sprite2(screen.game, 0, px, py, screen.game.playerSprite.width, screen.game.playerSprite.height, 13, 2);
                                                } else {
                                                    screen.popup = new Sprite2(screen.game, 0, px, py, screen.game.playerSprite.width, screen.game.playerSprite.height, 12, 0);
                                                }
                                                screen.resetPlayState();
                                            } else if (ps == 1) {
                                                if (screen.entities[s3].kind != 12) {
                                                    screen.popup = new Sprite2(screen.game, 0, screen.game.playerSprite.posX - screen.scrollBase, py, screen.game.playerSprite.width, screen.game.playerSprite.height, 12, 0);
                                                }
                                                screen.resetPlayState();
                                            } else if (ps == 2) {
                                                switch (screen.entities[s3].kind) {
                                                    case 14:
                                                    case 15:
                                                    case 16:
                                                    case 17:
                                                    case 18:
                                                    case 19:
                                                    case 20:
                                                        screen.popup = new Sprite2(screen.game, screen.entities[s3].kind, px, py, screen.entities[s3].frameWidth, screen.entities[s3].frameHeight, 0, 1);
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        Sprite ec = null;
                        LevelScreen ms = g2;
                        for (int s3 = 0; s3 < 20; s3++) {
                            // The coin table also has 20 slots; collected coins are skipped, and
                            // ticks counts the frames each coin has been active.
                            if (ms.sprites[s3] != null && !ms.sprites[s3].collected) {
                                ec = ms.sprites[s3];
                                ms.sprites[s3].ticks++;
                                switch (ec.kind) {
                                    case 1:
                                        // coins are pulled toward the player while the bonus is active
                                        if (ec.game.gameScreen.bonusActive && ec.x - (ec.game.playerSprite.posX + ec.game.playerSprite.width / 2 - ec.game.gameScreen.scrollBase) < 100 && ec.x - (ec.game.playerSprite.posX + ec.game.playerSprite.width / 2 - ec.game.gameScreen.scrollBase) > 0) {
                                            ec.offsetX = ec.x - (ec.game.playerSprite.posX + ec.game.playerSprite.width / 2 - ec.game.gameScreen.scrollBase);
                                            ec.offsetY = ec.y - (ec.game.playerSprite.posY + ec.game.playerSprite.height / 2 - ec.game.gameScreen.pendingSteps);
                                            if (Math.abs(ec.offsetX) > Math.abs(ec.offsetY)) {
                                                if (ec.offsetX > 0) {
                                                    ec.x -= 15;
                                                } else {
                                                    ec.x += 15;
                                                }
                                            } else if (ec.offsetY > 0) {
                                                ec.y -= 15;
                                            } else {
                                                ec.y += 15;
                                            }
                                        }
                                        if (ec.ticks % 4 == 0) {
                                            // Every fourth tick the frame index becomes
                                            // Random.nextInt() % 5, which can be any value from -4
                                            // to 4; on other ticks it is 0.
                                            ec.animIndex = new Random().nextInt() % 5;
                                        } else {
                                            ec.animIndex = 0;
                                        }
                                        // The phase advances every second tick and wraps from 8 to
                                        // 0, so one cycle lasts 16 ticks.
                                        if (ec.ticks % 2 == 0) {
                                            ec.phase++;
                                            if (ec.phase == 8) {
                                                ec.phase = 0;
                                            }
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                boolean eat = false;
                                switch ((ec = ms.sprites[s3]).kind) {
                                    case 1:
                                        // The test requires horizontal overlap between the
                                        // player's width and the coin's frame, and one of three
                                        // player heights (posY + maxFrames / 3, the bottom, or the
                                        // middle) to fall strictly between the coin's top minus 1
                                        // and its bottom plus 1.
                                        if (ec.game.playerSprite.posX - ec.game.gameScreen.scrollBase > ec.x - ec.game.playerSprite.width + 1 && ec.game.playerSprite.posX - ec.game.gameScreen.scrollBase < ec.x - 1 + ec.frameWidth && ((ec.game.playerSprite.posY + ec.maxFrames / 3 > ec.y - 1 && ec.game.playerSprite.posY + ec.maxFrames / 3 < ec.y + ec.frameHeight - -1) || (ec.game.playerSprite.posY + ec.game.playerSprite.height > ec.y - 1 && ec.game.playerSprite.posY + ec.game.playerSprite.height < ec.y + ec.frameHeight - -1) || (ec.game.playerSprite.posY + ec.game.playerSprite.height / 2 < ec.y + ec.frameHeight - -1 && ec.game.playerSprite.posY + ec.game.playerSprite.height / 2 > ec.y - 1))) {
                                            // collected marks the coin as taken, so the loop skips
                                            // it from then on.
                                            ec.collected = true;
                                            eat = true;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                if (eat) {
                                    ms.coinsCollected++;
                                    // Coins count double while magnetized, so the total can step
                                    // one past a multiple of 400; the check below allows for that.
                                    ms.coinCount += ms.magnetized ? 2 : 1;
                                    // every 400 coins give an extra life
                                    if (ms.coinCount % 400 < (ms.magnetized ? 2 : 1)) {
                                        // The OneUP label is placed at the coin, and the life is
                                        // added to livesLeft, to the saved powers[3] count shown
                                        // in the HUD and to savedLives together.
                                        ms.oneUpY = ms.sprites[s3].y;
                                        ms.oneUpX = ms.scrollBase + ms.sprites[s3].x;
                                        ms.livesLeft++;
                                        ms.game.saveData.powers[3]++;
                                        ms.savedLives++;
                                        ms.oneUpShown = true;
                                        ms.oneUpRise = 0;
                                    }
                                    // Pickup effects use a ring of five particle slots;
                                    // spriteCounter wraps from 5 to 0, so the sixth pickup
                                    // replaces the first effect.
                                    if (ms.particles[ms.spriteCounter] != null) {
                                        ms.particles[ms.spriteCounter] = null;
                                        ms.particles[ms.spriteCounter] = null;
                                    }
                                    ms.particles[ms.spriteCounter] = new Actor(ms.game, ms.sprites[s3].x, ms.sprites[s3].y, 100, 100);
                                    ms.spriteCounter++;
                                    if (ms.spriteCounter == 5) {
                                        ms.spriteCounter = 0;
                                    }
                                }
                            }
                        }
                        // The camera and timers update only after all hits and pickups for the
                        // frame are done.
                        g2.updateCamera();
                        g2.updateTimers();
                        break;
                    }
                    default:
                        break;
                }
                LevelScreen levelScreen = gameScreen;
                Graphics g1 = g;
                switch (levelScreen.screenState) {
                    case 10:
                    case 12:
                    case 17:
                    case 18:
                    case 19:
                    case 32: {
                        // The in-level menu is drawn in its normal form only in screenState 10;
                        // the end and pause states pass false.
                        boolean showMenu = true;
                        switch (levelScreen.screenState) {
                            case 12:
                            case 17:
                            case 18:
                            case 19:
                            case 32:
                                showMenu = false;
                                break;
                            default:
                                break;
                        }
                        // Layers are drawn back to front: map, coin and life HUD, effects,
                        // sprites, popup, OneUP label, player, touch controls and menu, so each
                        // later one covers the earlier ones.
                        levelScreen.drawMap(g1);
                        LevelScreen hud = levelScreen;
                        Graphics mg = g1;
                        Image coinImage = hud.images[30];
                        // The coin strip has eight frames, and only frame 0 is drawn at (1, 2) as
                        // the counter icon.
                        int frameW = hud.images[30].getWidth() / 8;
                        int frameH = hud.images[30].getHeight();
                        String coinText = "" + hud.coinCount;
                        hud.game.drawTile(mg, coinImage, frameW, frameH, 1, 2, 0, 0);
                        mg.setColor(254, 254, 254);
                        // The white rounded box behind the count starts at frameW + 1 + padding
                        // and is the text advance plus two paddings wide; e.g. frameW 12, padding
                        // 2 and a 14-pixel text give x = 15 and width 18.
                        mg.fillRoundRect(frameW + 1 + hud.coinTextPadding, 2 + frameH / 2 - hud.game.fontHeight / 2, GlyphText.stringAdvance(coinText, hud.game.fontHeight) + 2 * hud.coinTextPadding, hud.game.fontHeight, hud.game.fontHeight / 2, hud.game.fontHeight / 2);
                        mg.setColor(1, 4, 4);
                        mg.drawRoundRect(frameW + 1 + hud.coinTextPadding, 2 + frameH / 2 - hud.game.fontHeight / 2, GlyphText.stringAdvance(coinText, hud.game.fontHeight) + 2 * hud.coinTextPadding, hud.game.fontHeight, hud.game.fontHeight / 2, hud.game.fontHeight / 2);
                        GlyphText.drawString(mg, coinText, frameW + 1 + 3 * hud.coinTextPadding, 2 + frameH / 2 - hud.game.fontHeight / 2 + 1, 0, hud.game.fontHeight, 5);
                        Image lifeImage = hud.images[6];
                        int lifeW = hud.images[6].getWidth() / 6;
                        int lifeH = hud.images[6].getHeight();
                        // The life strip has six frames; frame 0 is drawn in the third slot from
                        // the right only while any of the six blink flags is set, and frame 3 is
                        // always drawn beside the count.
                        if (hud.blinkFlags[0] || hud.blinkFlags[1] || hud.blinkFlags[2] || hud.blinkFlags[3] || hud.blinkFlags[4] || hud.blinkFlags[5]) {
                            hud.game.drawTile(mg, lifeImage, lifeW, lifeH, hud.game.logicalWidth - lifeW * 3 - 9, 2, 0, 0);
                        }
                        // HUD positions come from the logical width of 128, not the real width;
                        // with 16-pixel frames, frame 3 sits at 128 - 32 - 6 = 90.
                        hud.game.drawTile(mg, lifeImage, lifeW, lifeH, hud.game.logicalWidth - lifeW * 2 - 6, 2, 3, 0);
                        GlyphText.drawString(mg, "" + hud.game.saveData.powers[3], hud.game.logicalWidth - lifeW * 3 / 2 + lifeW - 6, 2 + lifeH / 2 - hud.game.fontHeight / 2 + 2, 0, hud.game.fontHeight, 5);
                        levelScreen.drawEffects(g1);
                        levelScreen.drawSprites(g1);
                        if (levelScreen.popup != null) {
                            levelScreen.popup.draw(g1, levelScreen.scrollBase, 0);
                        }
                        if (levelScreen.oneUpShown) {
                            GlyphText.drawString(g1, "OneUP", levelScreen.oneUpX, levelScreen.oneUpY + levelScreen.oneUpRise, 0, levelScreen.game.fontHeight, 3);
                            // The label rises 5 pixels on even frames and disappears once the rise
                            // drops below -100, which takes 21 steps, or about 42 frames.
                            if (levelScreen.resetCounter % 2 == 0) {
                                levelScreen.oneUpRise -= 5;
                                if (levelScreen.oneUpRise < -100) {
                                    levelScreen.oneUpShown = false;
                                }
                            }
                        }
                        levelScreen.game.playerSprite.render(g1);
                        // The on-screen controls are drawn only on pointer devices and only while
                        // the level is running.
                        if (levelScreen.game.supportsPointer()) {
                            if (levelScreen.screenState == 10) {
                                levelScreen.drawHud(g1);
                            }
                        }
                        levelScreen.drawMenu(g1, showMenu);
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case 16: {
                // The loader draws the loading screen and then loads at most one player picture
                // per frame, in the order 0, 2, 1, 3, 4; each break leaves the state at 16, so the
                // next paint moves on to the next empty slot.
                drawLoading(g);
                LevelScreen gs = gameScreen;
                // one image is loaded per frame
                if (gs.images[0] == null) {
                    try {
                        gs.images[0] = Image.createImage("/rambo_Green.png");
                    } catch (IOException e) {
                    }
                    // A failed load leaves the slot null, so the same picture is tried again on
                    // the next frame.
                    break;
                }
                if (gs.images[2] == null) {
                    try {
                        gs.images[2] = Image.createImage("/rambo_Green_back.png");
                    } catch (IOException e) {
                    }
                    break;
                }
                if (gs.images[1] == null) {
                    try {
                        gs.images[1] = Image.createImage("/rambo_Green_Climb.png");
                    } catch (IOException e) {
                    }
                    break;
                }
                if (gs.images[3] == null) {
                    try {
                        gs.images[3] = Image.createImage("/rambo_Green_Climb_back.png");
                    } catch (IOException e) {
                    }
                    break;
                }
                if (gs.images[4] == null) {
                    try {
                        gs.images[4] = Image.createImage("/rambo_green_roping.png");
                    } catch (IOException e) {
                    }
                    break;
                }
                // Once every slot is filled, counter is increased once, by the width of slot 4,
                // unless it already equals the menu's listHeight.
                if (gs.game.counter != gs.game.menu.listHeight) {
                    gs.game.counter += gs.images[4].getWidth();
                }
                // Level numbers passed to startLevel start at 1, one more than the grid index
                // saved in lastLevelNumber.
                state = 15;
                gs.startLevel(0, gs.lastLevelNumber + 1);
                break;
            }
            default:
                break;
        }
        // No music starts during the logo (state 0), the sound question (state 1) or the loader
        // (state 16); otherwise the current state picks the track, so state 15 gets the gameplay
        // loop and menu states get the welcome loop.
        if (soundEnabled && !soundPlaying) {
            switch (state) {
                case 1:
                    return;
                case 16:
                    return;
                case 0:
                    return;
                default:
                    playMusic(state);
            }
        }
    }

    /**
     * loadTick is kept in 1 to 7, and loadCount holds its value from before the wrap, so it runs 1
     * to 8 and then repeats 2 to 8. loadCount % 6 picks the dot pattern, e.g. 8 gives 2, the
     * one-dot text.
     */
    private void drawLoading(Graphics g1) {
        String statusText = "";
        loadTick++;
        int loadCount = loadTick;
        loadFrame++;
        loadFrame %= 4;
        loadTick %= 8;
        if (loadTick == 0) {
            loadTick = 1;
        }
        switch (loadCount % 6) {
            case 0:
                statusText = "LOADING . . . . ";
                break;
            case 1:
                statusText = "LOADING . . .   ";
                break;
            case 2:
                statusText = "LOADING .       ";
                break;
            case 3:
                statusText = "LOADING .       ";
                break;
            case 4:
                statusText = "LOADING . .     ";
                break;
            case 5:
                statusText = "LOADING . . .   ";
                break;
        }
        g1.setColor(55, 0, 0);
        // The background is centered from slot 3, and the soft key label is padded with spaces,
        // which shifts the centered text within the right button.
        g1.drawImage(images[3], (width - images[3].getWidth()) / 2, (height - images[3].getHeight()) / 2, 0);
        GlyphText.drawString(g1, statusText, (width - GlyphText.stringAdvance(statusText, fontHeight)) / 2, height / 2, 0, fontHeight, 5);
        drawSoftKeys(g1, null, "BACK     ");
    }

    /**
     * The next call is queued before anything else, so the loop continues while paused and on
     * skipped frames. A repaint is asked for only when more than frameDelay has passed; with the
     * last frame at 1000 ms, a call at 1070 is skipped and one at 1080 repaints.
     */
    public final void run() {
        display.callSerially(this);
        if (paused) {
            return;
        }
        lastTime = System.currentTimeMillis();
        if (lastTime - lastFrame > frameDelay) {
            lastFrame = lastTime;
            repaint();
        }
    }

    /**
     * Clears the pause so the next run call repaints; music restarts at the end of the next paint
     * because soundPlaying was cleared when the canvas was hidden.
     */
    public final void showNotify() {
        if (paused) {
            paused = false;
        }
    }

    /**
     * Pausing stops repaints, but run keeps queuing itself through callSerially.
     */
    public final void hideNotify() {
        paused = true;
        stopMusic();
    }

    /**
     * Only the Back command is handled, by sending -7 through keyPressed, so it first passes
     * through KeyMapper like a real key.
     */
    public final void commandAction(Command c, Displayable d) {
        if (c == backCommand) {
            keyPressed(-7);
        }
    }

    /**
     * Keeps the outgoing state in prevState; direct assignments to state elsewhere do not, so
     * prevState is reliable only after this call or an explicit update.
     */
    public static void setState(int nextState) {
        prevState = state;
        state = nextState;
    }

    /**
     * Builds a string of at most 50 characters from text starting at index, taking characters
     * while the summed glyph advance is under width. It removes two characters when the sum
     * exceeds the width of images[0]. When index is 0 it adds two dots, turning a trailing space
     * into a third.
     */
    public final String truncateText(String text, int width, int index) {
        int charWidth = 0;
        char[] c = new char[50];
        for (int key = 0; key < 50; key++) {
            // Every cell starts as '#' (35), which marks the end of the result, so a '#' copied
            // from the text also ends the string at that point.
            c[key] = 35;
        }
        String key = "";
        int start = 0;
        // The check comes before each addition, so the sum can pass width by one glyph; with width
        // 60 and 7-pixel glyphs, eight characters make 56, a ninth is taken for 63, and start ends
        // at 9.
        for (charWidth = 0; charWidth < width && start + index < text.length(); start++) {
            charWidth += GlyphText.charAdvance(text.charAt(start + index), fontHeight);
        }
        if (charWidth > images[0].getWidth()) {
            text.charAt(start - 1);
            start--;
            text.charAt(start - 1);
            start--;
        }
        for (int i = 0; i < start; i++) {
            if (i + index < text.length()) {
                c[i] = text.charAt(i + index);
            }
        }
        // Requires start of at least 1 and no more than 48 when index is 0, since the cells at
        // start - 1, start and start + 1 are written; 32 is a space and 46 a dot.
        if (index == 0) {
            if (c[start - 1] == 32) {
                c[start - 1] = 46;
            }
            c[start] = 46;
            c[start + 1] = 46;
        }
        // Characters are appended one at a time up to the first end marker, creating a new
        // StringBuffer and String on each step.
        for (int i = 0; i < 50; i++) {
            if (c[i] == 35) {
                break;
            } else {
                key = new StringBuffer().append(key).append(c[i]).toString();
            }
        }
        return key;
    }
}
