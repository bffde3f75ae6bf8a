/*
 * Translates raw MIDP key codes from a Canvas into a fixed set of game key codes. The constructor
 * first works out the handset family: it reads the microedition.platform property, then tries
 * loading vendor classes, then checks Motorola key names. It then uses that family and
 * Canvas.getKeyName to look up the soft, alt, clear and extra key codes. A lookup that finds no
 * key leaves 0. normalizeKey compares a raw code against the digits, then those cached codes, then
 * Canvas.getGameAction, and returns the raw code when nothing matches.
 */
package Elradex;

import javax.microedition.lcdui.Canvas;

// Soft key & special key constants for each platform
// Maps raw key codes to the game's key codes (digits stay positive, special keys become negative)
public final class KeyMapper {

    // Game key codes returned by normalizeKey()
    private static final int KEY_UP = -1;
    private static final int KEY_DOWN = -2;
    private static final int KEY_LEFT = -3;
    private static final int KEY_RIGHT = -4;
    private static final int KEY_FIRE = -5;
    private static final int KEY_SOFTKEY1 = -6;
    private static final int KEY_SOFTKEY2 = -7;
    /**
     * Clear and center sit far below the -1..-7 range, so they never collide with the direction
     * and soft-key values above.
     */
    private static final int KEY_CLEAR = -204;
    private static final int KEY_CENTER = -207;

    // Detected platform ID used to pick the key codes
    private final String platform;
    
    // Soft keys & special keys for the detected platform

    
    private final int leftSoftKey;   // left soft menu key
    /**
     * Each of these holds 0 when the platform has no such key, and 0 then only matches a raw code
     * of 0 in normalizeKey.
     */
    private final int rightSoftKey;   // right soft menu key
    private final int altSoftKey;   // FIRE key
    /**
     * -8 on Nokia and SE, and also -8 when the lookup throws; otherwise 0 unless a Samsung key is
     * named CLEAR.
     */
    private final int clearKey ;
    /**
     * Nonzero only on SE (-11), where normalizeKey treats it as the right soft key.
     */
    private final int extraKey ;

	private static KeyMapper instance = null;
    /**
     * Queried for key names and game actions by every lookup and by normalizeKey.
     */
    private Canvas canvas;
    
    

    // Constructor initializes cached key constants for current platform
    private KeyMapper(Canvas parent) {
    	// Assigned first because detectPlatform and every find method call getKeyName on it.
    	canvas = parent;
        // Must run before the find methods, since each of them branches on platform.
        platform = detectPlatform();

        leftSoftKey = findLeftSoftKey();
        rightSoftKey = findRightSoftKey();
        altSoftKey = findAltSoftKey();
       
        clearKey = findClearKey();
        extraKey = findExtraKey();

    }

    //
    // detectPlatform()
    // Returns platform ID string (Nokia, SonyEricsson, Motorola, Siemens, Samsung, LG)
    //

    private String detectPlatform() {
        // Attempt explicit microedition.platform property
        try {
            // A null property makes indexOf throw; the catch then falls through to the class
            // probes.
            String p = System.getProperty("microedition.platform");
            if (p.indexOf("Nokia") != -1) {
                return "nokia";
            } else if (p.indexOf("SonyEricsson") != -1) {
                return "SE";
            }
        } catch (Throwable t) { }

        // Fallback detection via vendor-specific classes
        try { Class.forName("com.samsung.util.Vibration"); return "samsung"; } catch (Throwable t0) { }
        // Any one of the four Motorola classes that loads settles the result.
        try { Class.forName("com.motorola.multimedia.Vibrator"); return "motorola"; } catch (Throwable t1) { }
        try { Class.forName("com.motorola.graphics.j3d.Effect3D"); return "motorola"; } catch (Throwable t2) { }
        try { Class.forName("com.motorola.multimedia.Lighting"); return "motorola"; } catch (Throwable t3) { }
        try { Class.forName("com.motorola.multimedia.FunLight"); return "motorola"; } catch (Throwable t4) { }

        // Motorola key name strings; the next key is only tried when the previous one is unknown
        try { if (canvas.getKeyName(-21).toUpperCase().indexOf("SOFT") >= 0) { return "motorola"; } } catch (Throwable x) {
            try { if (canvas.getKeyName(21).toUpperCase().indexOf("SOFT") >= 0)  { return "motorola"; } } catch (Throwable y) {
                try { if (canvas.getKeyName(-20).toUpperCase().indexOf("SOFT") >= 0) { return "motorola"; } } catch (Throwable z) { }
            }
        }

        // Siemens and LG are only probed after Samsung and Motorola, so a device exposing classes
        // of several vendors gets the earlier match.
        try { Class.forName("com.siemens.mp.io.File"); return "siemens"; } catch (Throwable t6) { }
        try { Class.forName("mmpp.media.MediaPlayer"); return "LG"; } catch (Throwable t7) { }
        try { Class.forName("mmpp.phone.Phone"); return "LG"; } catch (Throwable t8) { }
        try { Class.forName("mmpp.lang.MathFP"); return "LG"; } catch (Throwable t9) { }
        try { Class.forName("mmpp.media.BackLight"); return "LG"; } catch (Throwable t10) { }

        // Default fallback: Nokia
        return "nokia";
    }

    //
    // findLeftSoftKey() 	Returns the key code for the left soft key.
    // 					Checks key names that contain "SOFT" together with "1"/"LEFT".
    // 

    private int findLeftSoftKey() {
    	// 0 is the not-found value returned when no branch finds a key.
    	int softkey = 0;
        try {

            // A "SOFT" name containing "1" on any of the three codes wins over a "LEFT" match. For
            // example, if -21 is named "SOFT2" and 21 is named "SOFT1", the result is 21.
            if (platform.equals("motorola")) {
                // An unknown code throws IllegalArgumentException, so the name stays empty and
                // never matches.
                String name = ""; try { name = canvas.getKeyName(-21).toUpperCase(); } catch (IllegalArgumentException ex) {}
                String name1 = ""; 
                try { name1 = canvas.getKeyName(21).toUpperCase();   } catch (IllegalArgumentException ex) {}
                String name2 = ""; 
                try { name2 = canvas.getKeyName(-20).toUpperCase(); } catch (IllegalArgumentException ex) {}

                if ((name.indexOf("SOFT")  >= 0) && (name.indexOf("1")  >= 0)) return -21;
                if ((name1.indexOf("SOFT") >= 0) && (name1.indexOf("1") >= 0)) return 21;
                if ((name2.indexOf("SOFT") >= 0) && (name2.indexOf("1") >= 0)) return -20;

                if ((name.indexOf("SOFT")  >= 0) && (name.indexOf("LEFT")  >= 0)) return -21;
                if ((name1.indexOf("SOFT") >= 0) && (name1.indexOf("LEFT") >= 0)) return 21;
                if ((name2.indexOf("SOFT") >= 0) && (name2.indexOf("LEFT") >= 0)) return -20;

                return softkey;
            }
          
            else if (platform.equals("nokia")) {
            	softkey = -6;
            	return softkey;
            }
            else if (platform.equals("samsung")) {
                softkey = -6;
                return softkey;
            }

            else if (platform.equals("siemens")) {
                // Only -1 is examined. If its name lacks SOFT, the result stays 0; if getKeyName
                // throws, the outer catch also ends at 0.
                String name = canvas.getKeyName(-1).toUpperCase();
                if (name.indexOf("SOFT") >= 0) {
                    if (name.indexOf("1")   >= 0) softkey = -1;
                    if (name.indexOf("LEFT") >= 0) softkey = -1;
                }
                return softkey;
            }
            else if (platform.equals("SE")) {
            	softkey = -6;
            	return softkey;
            }
            
            else if (platform.equals("NA")) {
				// Scans -125..125 but skips 0, and returns the first code whose name has SOFT with
				// 1 or LEFT. A getKeyName call that throws ends the scan through the outer catch.
				for (int i = -125; i <= 125; i++) {
					if (i == 0) i  = 1;
					String name = canvas.getKeyName(i).toUpperCase();
					if (name.indexOf("SOFT") >= 0) {
						if (name.indexOf("1")   >= 0) return i;
						if (name.indexOf("LEFT") >= 0) return i;
					}
				}
			}

        } catch (Throwable t) { }

        // Reached when the scan finds nothing, for an unrecognised platform, or after an
        // exception.
        return softkey;
    }


    //
    // findRightSoftKey() 		Returns the key code for the right soft key.
    // 						Checks key names that contain "SOFT" together with "2"/"4"/"RIGHT".
    // 

    private int findRightSoftKey() {
    	int softkey = 0;
        try {
        	
            if (platform.equals("motorola")) {
                String name = ""; 
                try {name = canvas.getKeyName(21).toUpperCase();} catch (IllegalArgumentException ex) {}
                String name1 = ""; 
                try {name1 = canvas.getKeyName(-22).toUpperCase();} catch (IllegalArgumentException ex) {}
                String name2 = ""; 
                try {name2 = canvas.getKeyName(22).toUpperCase();} catch (IllegalArgumentException ex) {}

                // Names containing "2" are checked before names containing "RIGHT". For example,
                // if -22 is named "SOFT2", the result is -22.
                if ((name1.indexOf("SOFT") >= 0) && (name1.indexOf("2") >= 0))   return -22;
                if ((name.indexOf("SOFT") >= 0) && (name.indexOf("2") >= 0))     return -22;
                if ((name2.indexOf("SOFT") >= 0) && (name2.indexOf("2") >= 0))   return 22;

                if ((name1.indexOf("SOFT") >= 0) && (name1.indexOf("RIGHT") >= 0))    return -21;
                if ((name.indexOf("SOFT") >= 0) && (name.indexOf("RIGHT") >= 0))      return 22;
                if ((name2.indexOf("SOFT") >= 0) && (name2.indexOf("RIGHT") >= 0))    return -22;

                return softkey;
            }

            else if (platform.equals("nokia")) {
            	softkey = -7;
            	return softkey;
            }
            else if (platform.equals("samsung")) {
            	softkey = -7;
            	return softkey;
            }

            else if (platform.equals("siemens")) {
                // Only -4 is examined, and it needs SOFT plus "4" or RIGHT in its name.
                String name = canvas.getKeyName(-4).toUpperCase();
                if (name.indexOf("SOFT") >= 0) {
                    if (name.indexOf("4")     >= 0) return -4;
                    if (name.indexOf("RIGHT") >= 0) return -4;
                }
                return softkey;
            }

            else if (platform.equals("SE")) {
            	softkey = -7;
            	return softkey;
            }
            
            else if (platform.equals("NA")) {
				// Same scan as the left key, but it accepts "2", "4" or "RIGHT" alongside SOFT.
				for (int i = -125; i <= 125; i++) {
					if (i == 0) i  = 1;
					String name = canvas.getKeyName(i).toUpperCase();
					if (name.indexOf("SOFT") >= 0) {
						if (name.indexOf("2")   >= 0) return i;
						if (name.indexOf("4")   >= 0) return i;
						if (name.indexOf("RIGHT") >= 0) return i;
					}
				}
			}

        } catch (Throwable t) { }

        return softkey;
    }



    //
    // findAltSoftKey() 	Returns the key code for the alt soft key.
    // 					Motorola: -23 and Nokia: -5 when their names contain "SOFT"; SonyEricsson: -10.
    //

    private int findAltSoftKey() {
    	int softkey =0;
        try {
        	if (platform.equals("motorola")) {
                // Only -23 is tried. If getKeyName throws, the outer catch gives 0.
                String name = canvas.getKeyName(-23).toUpperCase(); 
                if ((name.indexOf("SOFT") >= 0)) {
                	softkey = -23;
                	return softkey;
                }
                return softkey;
            }
            if (platform.equals("nokia")) {
                // -5 counts only when its name contains SOFT; otherwise the FIRE mapping is left
                // to getGameAction in normalizeKey.
                String name = canvas.getKeyName(-5).toUpperCase();
                if ((name.indexOf("SOFT") >= 0)) {
                	softkey = -5;
                	return softkey;
                }
                return softkey;
            }
            if (platform.equals("samsung")) {
                return softkey;
            }
            if (platform.equals("siemens")) {
                return softkey;
            }
            if (platform.equals("SE")) {
            	// SE takes -10 without reading any key name.
            	softkey = -10;
            	return softkey;
            }
        } catch (Throwable t) { }
        return softkey;
    }

    //
    //
    // findClearKey() 	Returns the key code for the clear (C) key.
    // 					Nokia and SonyEricsson use -8; Samsung only when its name contains "CLEAR".
    //

    private int findClearKey() {
    	int keycod = 0;
        try {
            // Motorola and Siemens have no clear key here, so they get 0.
            if (platform.equals("motorola")) {
                return keycod;
            }
            if (platform.equals("nokia")) {
                // Nokia gets -8 whether or not the name contains CLEAR, and a throwing getKeyName
                // also ends at -8 through the catch below.
                String name = canvas.getKeyName(-8).toUpperCase();
                if (name.indexOf("CLEAR") >= 0) {
                	keycod = -8;
                	return keycod;
                }
                keycod = -8;
                return keycod;
            }
            if (platform.equals("samsung")) {
            	String name = canvas.getKeyName(-8).toUpperCase();
                if (name.indexOf("CLEAR") >= 0) {
                	keycod = -8;
                	return keycod;
                }
                return keycod;
            }
            if (platform.equals("siemens")) {
                return keycod;
            }
            if (platform.equals("SE")) {
            	// As with Nokia, every SE path, including a thrown exception, yields -8.
            	String name = canvas.getKeyName(-8).toUpperCase();
                if (name.indexOf("CLEAR") >= 0) {
                	keycod = -8;
                	return keycod;
                }
                else if (name.indexOf("C") >= 0) {
                	keycod = -8;
                	return keycod;
                }
                keycod = -8;
                return keycod;
            }
            // An unrecognised platform returns 0 here and never reaches the -8 fallback.
            return keycod;
        } catch (Throwable t) { }
        // Lookup failed: fall back to -8
        keycod = -8;
        return keycod;
    }



    //
    // findExtraKey() 			Returns the key code for the extra key.
    // 							Only SonyEricsson has one (-11).
    //

    private int findExtraKey() {
    	int keycode = 0;
        try {
            if (platform.equals("motorola")) {
                return keycode;
            }
            else if (platform.equals("nokia")) {
                return keycode;
            }
            else if (platform.equals("samsung")) {
            	return keycode;
            }
            else if (platform.equals("siemens")) {
            	return keycode;
            }
            else if (platform.equals("SE")) {
            	// SE is the one platform given an extra key.
            	keycode = -11;
            	return keycode;
            }

        } catch (Throwable t) { }
        return keycode;
    }



    // normalizeKey() 	Maps a raw key code to the game's key code.
    public final int normalizeKey(int keyCode) {

        // Digits 0–9; '#' and '*' are swapped
        switch (keyCode) {
            // Canvas.KEY_NUM0..KEY_NUM9 equal the character codes '0'..'9' (48..57), so digits
            // come back unchanged.
            case '0': return Canvas.KEY_NUM0;
            case '1': return Canvas.KEY_NUM1;
            case '2': return Canvas.KEY_NUM2;
            case '3': return Canvas.KEY_NUM3;
            case '4': return Canvas.KEY_NUM4;
            case '5': return Canvas.KEY_NUM5;
            case '6': return Canvas.KEY_NUM6;
            case '7': return Canvas.KEY_NUM7;
            case '8': return Canvas.KEY_NUM8;
            case '9': return Canvas.KEY_NUM9;

            case '#': return Canvas.KEY_STAR;
            case '*': return Canvas.KEY_POUND;
        }

        // Soft keys
        if (keyCode == leftSoftKey)  return KEY_SOFTKEY1;
        // These cached comparisons run before getGameAction. On Siemens, where the soft keys are
        // -1 and -4, a raw -1 therefore becomes KEY_SOFTKEY1 and not a direction.
        if (keyCode == rightSoftKey) return KEY_SOFTKEY2;

        // Clear/backspace
        if (keyCode == clearKey)  return KEY_CLEAR;

        // Extra key acts as right soft key
        if (keyCode == extraKey) return KEY_SOFTKEY2;

        // ALT special acts as FIRE
        if (keyCode == altSoftKey) return KEY_FIRE;

        // CENTER key
        if (keyCode == -50) return KEY_CENTER;

        // Normal D-pad keys
        try {
            // Reached only when no cached code matched. getGameAction throws
            // IllegalArgumentException for codes the canvas does not know, and that case returns
            // the raw code.
            int ga = canvas.getGameAction(keyCode);

            if (ga == Canvas.UP)        return KEY_UP;
            if (ga == Canvas.DOWN)      return KEY_DOWN;
            if (ga == Canvas.LEFT)      return KEY_LEFT;
            if (ga == Canvas.RIGHT)     return KEY_RIGHT;
            if (ga == Canvas.FIRE)      return KEY_FIRE;

        } catch (IllegalArgumentException ex) {
            return keyCode;
        }

        // Codes whose game action is none of the five handled here, such as GAME_A, come back
        // unchanged.
        return keyCode;
    }
    
    /**
     * Constructs a mapper for the given canvas; platform detection and all key lookups run inside
     * the constructor.
     */
    public static KeyMapper getInstance(Canvas parent) {
    	instance = null;
		if (instance == null) {
			instance    = new KeyMapper(parent);
		}
		return instance;
	}
}
