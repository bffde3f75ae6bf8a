/*
 * Runs the game's lifecycle on the canvas it owns. The constructor builds the canvas, wraps it in
 * a thread and shows it; startApp starts that thread; pauseApp stops music and raises the pause
 * flag. destroyApp follows a fixed order: set state 33, save, release images, clear the screen's
 * arrays, drop the canvas's references, then notify the platform.
 */
package Elradex;

import javax.microedition.midlet.MIDlet;

public class Midlet extends MIDlet {
	public GameCanvas m_pBase;

	public Midlet() {
		// The thread created next takes the canvas itself as its Runnable, so the canvas runs its
		// own loop.
		m_pBase = new GameCanvas(this);

		m_pBase.thread = new Thread(m_pBase);

		m_pBase.display.setCurrent(m_pBase);
	}

	public void startApp() {
		try {
			// Starting a thread that is already started throws, as when startApp runs again after
			// a pause; the empty catch absorbs that.
			m_pBase.thread.start();
		} catch (Exception e) {
		}
	}

	public void pauseApp() {
		m_pBase.stopMusic();
		m_pBase.paused = true;
	}

	public void destroyApp(boolean unconditional) {

		GameCanvas.setState(33);

		// Saving comes before any reference is cleared, because saveData itself is set to null
		// further down.
		m_pBase.saveData.save();
		m_pBase.releaseImages();

		m_pBase.gameScreen.images[5] = null;
		m_pBase.gameScreen.images[7] = null;
		m_pBase.gameScreen.images[35] = null;
		m_pBase.gameScreen.images[6] = null;
		m_pBase.gameScreen.images[10] = null;
		m_pBase.gameScreen.images[11] = null;
		m_pBase.gameScreen.images[12] = null;
		m_pBase.gameScreen.images[13] = null;
		m_pBase.gameScreen.images[21] = null;
		m_pBase.gameScreen.images[15] = null;
		m_pBase.gameScreen.images[16] = null;
		m_pBase.gameScreen.images[17] = null;
		m_pBase.gameScreen.images[18] = null;
		m_pBase.gameScreen.images[19] = null;
		m_pBase.gameScreen.images[22] = null;
		m_pBase.gameScreen.images[20] = null;
		m_pBase.gameScreen.images[24] = null;
		m_pBase.gameScreen.images[26] = null;
		m_pBase.gameScreen.images[14] = null;
		m_pBase.gameScreen.images[31] = null;
		m_pBase.gameScreen.images[32] = null;
		m_pBase.gameScreen.images[33] = null;

		m_pBase.gameScreen.images[27] = null;
		m_pBase.gameScreen.images[28] = null;
		m_pBase.gameScreen.images[29] = null;
		m_pBase.gameScreen.images[30] = null;
		m_pBase.gameScreen.images[8] = null;
		LevelScreen s = m_pBase.gameScreen;
		for (int i = 0; i < 20; i++) {
			s.sprites[i] = null;
		}
		for (int i = 0; i < 20; i++) {
			s.effects[i] = null;
		}
		for (int i = 0; i < 36; i++) {
			s.images[i] = null;
		}
		for (int i = 0; i < 5; i++) {
			s.particles[i] = null;
		}
		// Only the first flyingIconCount entries are cleared; slots past that count keep their
		// references until the screen itself is dropped.
		for (int i = 0; i < s.flyingIconCount; i++) {
			s.flyingIcons[i] = null;
		}
		s.popup = null;
		m_pBase.playerSprite = null;
		m_pBase.gameScreen = null;

		m_pBase.layout = null;

		m_pBase.saveData = null;

		m_pBase.splash = null;

		m_pBase.menu = null;

		m_pBase.messageBox = null;
		System.gc(); // Force garbage collection

		notifyDestroyed();
	}

}
