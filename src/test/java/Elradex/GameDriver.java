package Elradex;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Starts the real Midlet in MicroEmulator's headless host on the keypad device, stops its frame
 * loop, and then plays it as the phone would: key presses through keyPressed and one paint call a
 * frame on an offscreen image.
 */
final class GameDriver {

    /**
     * Soft key codes sent straight to keyPressed. LEFT_SOFT answers yes; RIGHT_SOFT answers no,
     * pauses or goes back.
     */
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;

    final Midlet midlet;
    final GameCanvas canvas;
    private final Graphics graphics;

    private GameDriver(Midlet midlet) throws InterruptedException {
        this.midlet = midlet;
        canvas = midlet.m_pBase;
        // Waits up to 2 seconds (200 tries of 10 ms) for the canvas to show.
        for (int i = 0; i < 200 && !canvas.isShown(); i++) {
            Thread.sleep(10);
        }
        // Halts the game's own frame loop, so only frames() moves the game on.
        canvas.paused = true;
        Thread.sleep(200);
        // Frames are painted onto an offscreen image the size of the canvas.
        graphics = Image.createImage(canvas.getWidth(), canvas.getHeight()).getGraphics();
    }

    /** Starts the game in a new host, with empty records. */
    static GameDriver start() throws InterruptedException {
        Headless.main(new String[] { "--usesystemclassloader", "--device", "org/microemu/device/default/keypad.xml", "Elradex.Midlet" });
        // With null, any Midlet found counts as the new one.
        return new GameDriver(current(null));
    }

    /** Starts the game again in the same host, so its records carry over. */
    GameDriver restart() throws InterruptedException {
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        // Waits for a Midlet other than the old one, so the stopped instance is never returned.
        return new GameDriver(current(midlet));
    }

    private static Midlet current(Midlet old) throws InterruptedException {
        // Polls for up to 5 seconds (500 tries of 10 ms).
        for (int i = 0; i < 500; i++) {
            Object m = MIDletBridge.getCurrentMIDlet();
            if (m instanceof Midlet && m != old) {
                return (Midlet) m;
            }
            Thread.sleep(10);
        }
        throw new IllegalStateException("the Midlet did not start");
    }

    /** Reads a private field of the game, for what the screen shows but no member exposes. */
    static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    void key(int code) {
        canvas.keyPressed(code);
    }

    void gameKey(int gameAction) {
        // Sends the device's key code for the game action, as a real keypad press would.
        key(canvas.getKeyCode(gameAction));
    }

    void frames(int count) {
        for (int i = 0; i < count; i++) {
            canvas.paint(graphics);
        }
    }

    /** Paints frames until the game gets where the test waits for. */
    void framesUntil(BooleanSupplier there) {
        // The condition is checked before each frame, so no frame is painted if it already holds.
        // The test fails after 5000 frames instead of hanging.
        for (int i = 0; !there.getAsBoolean(); i++) {
            if (i == 5000) {
                throw new AssertionError("the game never got there");
            }
            frames(1);
        }
    }

    /** From a fresh start: answers the sound prompt and opens the main screen (state 11). */
    void toMainScreen(boolean sound) {
        // These frame counts time the start-up screens: 41 frames before the sound prompt takes a
        // key, then 45 more before FIRE opens the main screen.
        frames(41);
        key(sound ? LEFT_SOFT : RIGHT_SOFT);
        frames(45);
        gameKey(Canvas.FIRE);
        frames(1);
    }

    /** From a fresh start: chooses level 1 to 5 on the level select and plays until the player stands. */
    void playLevel(int level) {
        toMainScreen(false);
        chooseLevel(level);
    }

    /** From the main screen: chooses level 1 to 5 on the level select and plays until the player stands. */
    void chooseLevel(int level) {
        // Selects Play whatever the menu last held.
        canvas.menu.selected = 0;
        gameKey(Canvas.FIRE);
        // save.level holds the highest unlocked level less one, so this unlocks the level asked
        // for.
        canvas.saveData.level = level - 1;
        frames(1);
        for (int i = 1; i < level; i++) {
            gameKey(Canvas.RIGHT);
        }
        gameKey(Canvas.FIRE);
        // The one frame plus these 20 cover loading one image a frame and the player landing.
        frames(20);
    }

    /** In play: pauses, uses the power in slot 0 to 3 of the power-ups row, and resumes. */
    void usePower(int slot) {
        // The right soft key pauses. RIGHT and FIRE open the power-ups row, each further RIGHT
        // moves one slot, and the last right soft key resumes.
        key(RIGHT_SOFT);
        gameKey(Canvas.RIGHT);
        gameKey(Canvas.FIRE);
        for (int i = 0; i < slot; i++) {
            gameKey(Canvas.RIGHT);
        }
        gameKey(Canvas.FIRE);
        key(RIGHT_SOFT);
    }

    /** The player's x on the map. */
    int worldX() {
        // scrollBase goes negative as the map scrolls right. For example, posX 40 with scrollBase
        // -250 is map x 290.
        return canvas.playerSprite.posX - canvas.gameScreen.scrollBase;
    }

    /** Walks right until the player reaches x on the map, then stops. */
    void walkRightTo(int x) {
        gameKey(Canvas.RIGHT);
        // Also stops when play ends (screenState other than 10) or the player dies (state 10),
        // since x may never be reached.
        framesUntil(() -> worldX() >= x || canvas.gameScreen.screenState != 10 || canvas.playerSprite.state == 10);
        // A second RIGHT stops the walk. It is skipped once play has ended or the player has died.
        if (canvas.gameScreen.screenState == 10 && canvas.playerSprite.state != 10) {
            gameKey(Canvas.RIGHT);
        }
    }
}
