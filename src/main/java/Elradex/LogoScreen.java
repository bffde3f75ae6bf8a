/*
 * Loads /logo.png and zeroes timer and phase; on IOException it prints a stack trace and leaves
 * logo null.
 */
package Elradex;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class LogoScreen {

	GameCanvas owner;
	Image logo;
	int timer;
	int phase;

	LogoScreen(GameCanvas parent) {

		owner = parent;

		timer = 0;
		phase = 0;

		try {
			logo = Image.createImage("/logo.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
