/*
 * Draws text from bitmap font strip images and measures its width. Per-size advance tables give
 * each glyph's width; loadFontData turns them into running x offsets and loads the strip images,
 * so it has to run before drawString, while charAdvance and stringAdvance read only the advance
 * tables and work without it. drawString turns the MIDP anchor bits into a start position using
 * stringAdvance. It then draws each character by clipping to its cell and shifting the strip under
 * it, moving right by the same advances charAdvance reports.
 */
package Elradex;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GlyphText {

	/**
	 * Advance widths for sizes 20, 22, 24 and 25, indexed by character minus 48, so '0' reads
	 * entry 0 and any character below '0' gives a negative index.
	 */
	private static byte[] digitAdvance25 = {11,9,10,10,9,10,9,10,10,10,4};
	private static byte[] digitAdvance24 = {13,7,12,11,12,11,11,12,11,12,5,4,9,11,8,8,13,14,13,13,14,12,11,14,14,4,11,13,11,15,14,14,12,14,13,11,11,12,14,17,13,11,11};
	private static byte[] digitAdvance22 = {8,4,8,7,7,7,7,8,7,7,3,3,6,6,5,5,8,9,8,8,9,8,7,8,9,3,6,8,7,10,9,8,8,9,8,6,8,7,8,11,8,7,7};
	private static byte[] digitAdvance20 = {8,7,10,8,9,8,8,9,9,8,3,4,7,8,7,6,11,10,9,9,8,8,9,10,9,4,7,10,7,10,9,9,8,9,9,8,8,9,10,11,11,10,8};
	/**
	 * Advance widths for sizes 10 to 18, indexed by character minus 33, so '!' reads entry 0; each
	 * entry is both the glyph's clip width and its pen step.
	 */
	private static byte[] glyphAdvance18 = {5,9,10,10,17,13,4,6,6,7,11,5,7,5,5,10,10,10,10,10,10,10,10,10,10,7,7,11,11,11,11,18,13,13,13,13,12,11,14,13,5,10,13,11,15,13,14,12,14,13,12,11,13,14,17,12,13,11,6,6,6,11,11,6,10,11,10,11,11,7,11,11,4,6,10,5,17,11,11,11,11,7,10,6,11,11,15,11,11,9,7,4,7,11};
	private static byte[] glyphAdvance16 = {4,8,9,9,16,12,4,5,5,6,9,4,5,4,5,9,9,9,9,9,9,9,9,9,9,6,6,9,9,9,10,16,11,12,12,12,11,10,12,12,4,9,12,10,13,12,12,11,12,12,11,10,12,12,15,11,11,9,5,5,5,9,10,5,9,10,9,10,9,6,10,10,3,4,9,4,14,10,10,10,10,7,9,5,10,9,13,9,9,9,6,4,6,9};
	private static byte[] glyphAdvance14 = {4,7,8,8,10,10,3,5,5,5,8,4,5,4,5,8,8,8,8,8,8,8,8,8,8,4,4,8,8,8,9,14,9,10,10,10,9,9,11,10,4,8,10,8,13,10,11,9,11,10,9,8,10,9,13,9,10,9,5,5,5,8,9,5,8,9,8,9,9,5,9,9,4,4,8,4,12,9,9,9,9,7,8,5,9,9,11,8,7,7,5,3,5,8};
	private static byte[] glyphAdvance12 = {3,6,8,6,9,9,3,4,5,4,7,3,4,4,4,7,6,7,7,7,7,7,7,7,7,3,3,7,7,7,7,12,8,8,8,8,7,6,8,8,3,7,8,7,10,8,9,8,9,9,8,7,8,10,12,8,9,7,4,4,4,7,8,4,7,7,7,7,7,5,7,7,3,4,7,3,11,7,7,7,7,5,7,5,7,8,10,7,8,6,6,2,6,7};
	private static byte[] glyphAdvance10 = {3,5,7,6,9,7,2,3,3,4,6,3,3,2,4,6,4,6,6,6,6,6,6,6,6,2,2,6,6,6,6,11,8,6,6,6,6,5,7,6,2,5,6,5,8,6,7,6,7,6,6,6,6,8,9,7,6,5,3,4,3,5,7,3,6,6,6,6,6,4,6,6,2,4,5,2,8,6,6,6,6,4,6,4,6,7,10,6,6,5,4,3,5,8};
	// x position of each glyph inside the font strip image
	private static short[] glyphOffset10;
	private static short[] glyphOffset12;
	private static short[] glyphOffset14;
	private static short[] glyphOffset16;
	private static short[] glyphOffset18;
	private static short[] digitOffset20;
	private static short[] digitOffset22;
	private static short[] digitOffset24;
	private static short[] digitOffset25;
	/**
	 * Each array has six slots, but loadFontData fills only index 2 and drawString reads only
	 * index 2, picking the array by color code: 3 uses imagesW, 4 imagesS, 5 imagesR. One image
	 * serves all sizes, and only the offset table changes.
	 */
	private static Image[] imagesW;
	private static Image[] imagesR;
	private static Image[] imagesS;
	/**
	 * Pen steps for space and tab, which fall outside the tables' 33..126 range.
	 */
	private static int spaceWidth = 4;
	private static int tabWidth = 8;

	/**
	 * Builds each offset table as a running sum of its advance table, so offset[n] is the sum of
	 * advances 0..n-1; for size 10 the advances 3, 5, 7 give offsets 0, 3, 8, 15. Each image load
	 * has its own try block, so a missing resource is printed and leaves only its own slot null.
	 */
	public static void loadFontData()
	{
		glyphOffset10 = new short[glyphAdvance10.length];
		glyphOffset12 = new short[glyphAdvance12.length];
		glyphOffset14 = new short[glyphAdvance14.length];
		glyphOffset16 = new short[glyphAdvance16.length];
		glyphOffset18 = new short[glyphAdvance18.length];
		digitOffset20 = new short[digitAdvance20.length];
		digitOffset22 = new short[digitAdvance22.length];
		digitOffset24 = new short[digitAdvance24.length];
		digitOffset25 = new short[digitAdvance25.length];
		
		glyphOffset10[0] = 0;
		glyphOffset12[0] = 0;
		glyphOffset14[0] = 0;
		glyphOffset16[0] = 0;
		glyphOffset18[0] = 0;
		digitOffset20[0] = 0;
		digitOffset22[0] = 0;
		digitOffset24[0] = 0;
		digitOffset25[0] = 0;
		
		try
		{
			for(int cnt = 1; cnt < glyphAdvance10.length; cnt++)
				glyphOffset10[cnt] = (short)(glyphOffset10[cnt-1] + glyphAdvance10[cnt-1]);
			for(int cnt = 1; cnt < glyphAdvance12.length; cnt++)
				glyphOffset12[cnt] = (short)(glyphOffset12[cnt-1] + glyphAdvance12[cnt-1]);
			for(int cnt = 1; cnt < glyphAdvance14.length; cnt++)
				glyphOffset14[cnt] = (short)(glyphOffset14[cnt-1] + glyphAdvance14[cnt-1]);
			for(int cnt = 1; cnt < glyphAdvance16.length; cnt++)
				glyphOffset16[cnt] = (short)(glyphOffset16[cnt-1] + glyphAdvance16[cnt-1]);
			for(int cnt = 1; cnt < glyphAdvance18.length; cnt++)
				glyphOffset18[cnt] = (short)(glyphOffset18[cnt-1] + glyphAdvance18[cnt-1]);
			for(int cnt = 1; cnt < digitAdvance20.length; cnt++)
				digitOffset20[cnt] = (short)(digitOffset20[cnt-1] + digitAdvance20[cnt-1]);
			for(int cnt = 1; cnt < digitAdvance22.length; cnt++)
				digitOffset22[cnt] = (short)(digitOffset22[cnt-1] + digitAdvance22[cnt-1]);
			for(int cnt = 1; cnt < digitAdvance24.length; cnt++)
				digitOffset24[cnt] = (short)(digitOffset24[cnt-1] + digitAdvance24[cnt-1]);
			for(int cnt = 1; cnt < digitAdvance25.length; cnt++)
				digitOffset25[cnt] = (short)(digitOffset25[cnt-1] + digitAdvance25[cnt-1]);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		try
		{
			imagesR = new Image[6];
			imagesR[2] = Image.createImage("/r1.png");
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		try
		{
			imagesW = new Image[6];
			imagesW[2] = Image.createImage("/w1.png");
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		try
		{
			imagesS = new Image[6];
			imagesS[2] = Image.createImage("/s1.png");
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the pen step for one character at one size. Characters 33 to 126 read that size's
	 * table, space and tab use the fixed widths, and newline steps by the size itself. Any other
	 * character, including '\r', or a size with no case, returns 0. Example: '!' at size 10 reads
	 * glyphAdvance10[0] = 3.
	 */
	static int charAdvance(char len, int size)
	{
		int advance = 0;
		if(len > 32 && len < 127)
		{
			switch(size)
			{
			case 9:
				advance = ((byte[])null)[len - 33];
				break;
			case 10:
				advance = glyphAdvance10[len - 33];
				break;
			case 12:
				advance = glyphAdvance12[len - 33];
				break;
			case 14:
				advance = glyphAdvance14[len - 33];
				break;
			case 16:
				advance = glyphAdvance16[len - 33];
				break;
			case 18:
				advance = glyphAdvance18[len - 33];
				break;
			case 20:
				// The digit sizes index from '0', so at sizes 20 to 25 text must stay between '0'
				// and the table's end, or the lookup throws ArrayIndexOutOfBoundsException.
				advance = digitAdvance20[len - 48];
				break;
			case 22:
				advance = digitAdvance22[len - 48];
				break;
			case 24:
				advance = digitAdvance24[len - 48];
				break;
			case 25:
				advance = digitAdvance25[len - 48];
				break;
			}
		}
		else
		{
			if(len == ' ')
				advance = spaceWidth;
			else if(len == '\t')
				advance = tabWidth;
			else if(len == '\n')
				advance = size;
		}
		return advance;
	}

	/**
	 * Sums charAdvance over the string, so it matches how far drawString moves the pen at the same
	 * size; null measures 0. Example: "!!" at size 10 gives 3 + 3 = 6.
	 */
	public static int stringAdvance(String source, int fontHeight)
	{
		if(source == null)
			return 0;
		int advance = 0;
		int length = source.length();
		for(int count = 0; count < length; count++)
			advance += charAdvance(source.charAt(count), fontHeight);
		return advance;
	}

	/**
	 * Draws source anchored at (x, y); fontHeight selects the tables and color selects the strip
	 * image. source must not be null, since the loop calls length() on it.
	 */
	public static void drawString(Graphics g, String source, int x, int y, int anchor, int fontHeight, int color)
	{
		int horizonAnchor = 0;
		int verticalAnchor = 0;
		// Reads the standard MIDP anchor bits: LEFT (4), RIGHT (8) and HCENTER (1) give 1, 2, 3,
		// and TOP (0x10), BOTTOM (0x20) and VCENTER (2) likewise. An anchor with none of them is
		// left unshifted.
		if((anchor & 4) != 0)
			horizonAnchor = 1;
		else if((anchor & 8) != 0)
			horizonAnchor = 2;
		else if((anchor & 1) != 0)
			horizonAnchor = 3;
		if((anchor & 0x10) != 0)
			verticalAnchor = 1;
		else if((anchor & 0x20) != 0)
			verticalAnchor = 2;
		else if((anchor & 2) != 0)
			verticalAnchor = 3;
		// For a 40-pixel string at x = 100, RIGHT starts drawing at 60 and HCENTER at 80.
		switch(horizonAnchor)
		{
		case 2: // '\002'
			x -= stringAdvance(source, fontHeight);
			break;
		case 3: // '\003'
			x -= stringAdvance(source, fontHeight) / 2;
			break;
		}
		// Treats fontHeight as the text height: with fontHeight 12 and y = 50, BOTTOM draws from
		// 38 and VCENTER from 44.
		switch(verticalAnchor)
		{
		case 2: // '\002'
			y -= fontHeight;
			break;
		case 3: // '\003'
			y -= fontHeight / 2;
			break;
		}
		int tempx = x;
		int stringlen = source.length();
		for(int count = 0; count < stringlen; count++) {
            char chart = source.charAt(count);
            int fontColor = color;
            int fontSize = fontHeight;
            int tempy = y;
            int tempx1 = tempx;
            char c = chart;
            Graphics g1 = g;
            int xw = tempx1;
            int xh = tempy;
            // each glyph is drawn by clipping to its cell and shifting the font strip image under it
            if(c > ' ' && c < '\177') {
                // A size with no case falls to default, where charAdvance also returns 0, so such
                // text neither draws nor moves the pen.
                switch(fontSize) {
                    case 9:
						g1.setClip(xw, xh,((byte[])null)[c - 33], ((short[])null)[c - 33]);
						g1.drawImage(null, xw - ((short[])null)[c - 33], xh, 20);
						tempx += ((byte[])null)[c - 33];
						break;
                    case 10:
						// Clipping to the glyph's width and drawing the strip at xw minus its
						// offset shows just that glyph's column at xw (20 is TOP | LEFT). For '#'
						// at size 10, the offset is 8 and the width is 7: the strip lands at xw -
						// 8 and only xw..xw+6 is visible.
						if(fontColor == 3) {
							g1.setClip(xw, xh, glyphAdvance10[c - '!'], fontSize);
							g1.drawImage(imagesW[2], xw - glyphOffset10[c - '!'], xh, 20);
						} else if(fontColor == 4) {
							g1.setClip(xw, xh, glyphAdvance10[c - '!'], fontSize);
							g1.drawImage(imagesS[2], xw - glyphOffset10[c - '!'], xh, 20);
						} else if(fontColor == 5) {
							g1.setClip(xw, xh, glyphAdvance10[c - '!'], fontSize);
							g1.drawImage(imagesR[2], xw - glyphOffset10[c - '!'], xh, 20);
						} else if(fontColor == 6) {
							g1.setClip(xw, xh, glyphAdvance10[c - '!'], fontSize);
							g1.drawImage(null, xw - glyphOffset10[c - '!'], xh, 20);
						}
						// The pen moves by the glyph's width for any color code, keeping spacing
						// equal to stringAdvance.
						tempx += glyphAdvance10[c - '!'];
                        break;
					case 12:
						if(fontColor == 3) {
							if(imagesW[2] == null)
								System.out.println("font_image_w[2] null");
							g1.setClip(xw, xh, glyphAdvance12[c - '!'], fontSize);
							g1.drawImage(imagesW[2], xw - glyphOffset12[c - '!'], xh, 20);
						} else if(fontColor == 4) {
							g1.setClip(xw, xh, glyphAdvance12[c - '!'], fontSize);
							g1.drawImage(imagesS[2], xw - glyphOffset12[c - '!'], xh, 20);
						} else if(fontColor == 5) {
							g1.setClip(xw, xh, glyphAdvance12[c - '!'], fontSize);
							g1.drawImage(imagesR[2], xw - glyphOffset12[c - '!'], xh, 20);
						} else if(fontColor == 6) {
							g1.setClip(xw, xh, glyphAdvance12[c - '!'], fontSize);
							g1.drawImage(null, xw - glyphOffset12[c - '!'], xh, 20);
						}
						tempx += glyphAdvance12[c - '!'];
						break;
					case 14:
						if(fontColor == 3) {
							g1.setClip(xw, xh, glyphAdvance14[c - '!'], fontSize);
							g1.drawImage(imagesW[2], xw - glyphOffset14[c - '!'], xh, 20);
						} else if(fontColor == 4) {
							g1.setClip(xw, xh, glyphAdvance14[c - '!'], fontSize);
							g1.drawImage(imagesS[2], xw - glyphOffset14[c - '!'], xh, 20);
						} else if(fontColor == 5) {
							g1.setClip(xw, xh, glyphAdvance14[c - '!'], fontSize);
							g1.drawImage(imagesR[2], xw - glyphOffset14[c - '!'], xh, 20);
						} else if(fontColor == 6) {
							g1.setClip(xw, xh, glyphAdvance14[c - '!'], fontSize);
							g1.drawImage(null, xw - glyphOffset14[c - '!'], xh, 20);
						}
						tempx += glyphAdvance14[c - '!'];
						break;
					case 16:
						if(fontColor == 3) {
							g1.setClip(xw, xh, glyphAdvance16[c - '!'], fontSize);
							g1.drawImage(imagesW[2], xw - glyphOffset16[c - '!'], xh, 20);
						} else if(fontColor == 4) {
							g1.setClip(xw, xh, glyphAdvance16[c - '!'], fontSize);
							g1.drawImage(imagesS[2], xw - glyphOffset16[c - '!'], xh, 20);
						} else if(fontColor == 5) {
							g1.setClip(xw, xh, glyphAdvance16[c - '!'], fontSize);
							g1.drawImage(imagesR[2], xw - glyphOffset16[c - '!'], xh, 20);
						} else if(fontColor == 6) {
							g1.setClip(xw, xh, glyphAdvance16[c - '!'], fontSize);
							g1.drawImage(null, xw - glyphOffset16[c - '!'], xh, 20);
						}
						tempx += glyphAdvance16[c - '!'];
						break;
					case 18:
						if(fontColor == 3) {
							g1.setClip(xw, xh, glyphAdvance18[c - '!'], fontSize);
							g1.drawImage(imagesW[2], xw - glyphOffset18[c - '!'], xh, 20);
						} else if(fontColor == 4) {
							g1.setClip(xw, xh, glyphAdvance18[c - '!'], fontSize);
							g1.drawImage(imagesS[2], xw - glyphOffset18[c - '!'], xh, 20);
						} else if(fontColor == 5) {
							g1.setClip(xw, xh, glyphAdvance18[c - '!'], fontSize);
							g1.drawImage(imagesR[2], xw - glyphOffset18[c - '!'], xh, 20);
						} else if(fontColor == 6) {
							g1.setClip(xw, xh, glyphAdvance18[c - '!'], fontSize);
							g1.drawImage(null, xw - glyphOffset18[c - '!'], xh, 20);
						}
						tempx += glyphAdvance18[c - '!'];
						break;
					case 20:
                        if(fontColor == 1) {
							// Digit sizes clip to a fixed 14-pixel height rather than fontSize.
							g1.setClip(xw, xh, digitAdvance20[c - '0'], 14);
						} else if(fontColor == 2) {
							g1.setClip(xw, xh, digitAdvance20[c - '0'], 14);
							g1.drawImage(null, xw - digitOffset20[c - '0'], xh, 20);
						}
						tempx += digitAdvance20[c - '0'];
						break;
					case 22:
						if(fontColor == 1) {
							g1.setClip(xw, xh, digitAdvance22[c - '0'], 14);
						} else if(fontColor == 2) {
							g1.setClip(xw, xh, digitAdvance22[c - '0'], 14);
							g1.drawImage(null, xw - digitOffset22[c - '0'], xh, 20);
						}
						tempx += digitAdvance22[c - '0'];
						break;
					case 24:
						if(fontColor == 1) {
							g1.setClip(xw, xh, digitAdvance24[c - '0'], 14);
						} else if(fontColor == 2) {
							g1.setClip(xw, xh, digitAdvance24[c - '0'], 14);
							g1.drawImage(null, xw - digitOffset24[c - '0'], xh, 20);
						}
						tempx += digitAdvance24[c - '0'];

						break;
					case 25:
						// Size 25 draws only for color code 5; other codes just advance the pen.
						if(fontColor == 5) {
							g1.setClip(xw, xh, digitAdvance25[c - '0'], 14);
							g1.drawImage(imagesR[2], xw - digitOffset25[c - '0'], xh, 20);
						}
						tempx += digitAdvance25[c - '0'];
						break;
					default:
						tempx += charAdvance(c, fontSize);
						break;
				}
			} else {
				// Characters outside 33..126 draw nothing and only move the pen: 4 for space, 8
				// for tab, fontSize for newline, which does not start a new row.
				tempx += charAdvance(c, fontSize);
			}
		}
		// Resets the clip to a fixed 360 by 640 rectangle, not to the caller's earlier clip, so a
		// caller drawing under its own clip must set it again.
		g.setClip(0, 0, 360, 640);
	}

}
