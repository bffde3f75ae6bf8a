/*
 * Wraps a string into lines that fit the panel width and paints them from firstLine down with
 * GlyphText. It adds a scroll bar when there are more lines than visibleLines and maps key codes
 * to scrolling or to GameCanvas state changes. setText fills lines and resets firstLine, and
 * handleKey moves firstLine. paint stores in endLine the index after the last line it drew, and
 * handleKey reads it to allow scrolling down, so that limit follows the latest paint.
 */
package Elradex;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ScrollTextPanel {
       
	   private int titleOffset = 10;
       private int textX = 15;
       private int lineSpacing = 15;
       private int startY = 15;
       private int bottomLimit = -20;
       private int rightPadding = 5;
       private int scrollBarLength = 130;
       private int scrollBarX = 118;
       private int scrollBarY = 10;
       private int scrollBarPad = 5;
       private int visibleLines = 11;

       private String title;
       private String[] lines;
       private int lineCount;
       private int firstLine;
       private int lastLineIndex;
	   private int endLine;

       private int width;
       private int height;

       private int[] textColor;
	   private Font font;
       private GameCanvas owner;

       /**
        * startY is stored minus owner.speed and paint adds owner.speed back, so with speed
        * unchanged the first line sits at y = 15; lines starts with five slots.
        */
       public ScrollTextPanel(GameCanvas owner) {
		   title = " ";
		   lines = new String[5];
			   textColor = new int[] {0, 0, 0};
			   font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
		   this.owner = owner;
			   width = owner.width;
			   height = owner.height;
		   this.startY -= owner.speed;
       }

       public final void paint(Graphics g)
       {
               int i = this.startY + this.owner.speed;
               // States 23, 24 and 25 draw the text 10 pixels lower.
               if ((GameCanvas.state == 23) || (GameCanvas.state == 24) || (GameCanvas.state == 25)) i += 10;
               // setText always leaves lineCount at 1 or more, so the centered title shows only
               // before the first setText.
               if (this.lineCount == 0)
               {
                       g.setColor(this.textColor[0], this.textColor[1], this.textColor[2]);
                       g.drawString(this.title, (this.width - this.font.stringWidth(this.title)) / 2, (this.owner.height - this.titleOffset) / 2, Graphics.TOP | Graphics.LEFT);
               }
               else
               {
                       g.setColor(this.textColor[0], this.textColor[1], this.textColor[2]);
                       int j = this.firstLine;
                       // A line is drawn only while i + 15 stays below height - 20; for height 320
                       // that is i from 15 to 270, 18 lines.
                       while ((j < this.lineCount) && (i + this.lineSpacing < this.height + this.bottomLimit))
                       {
                               // GlyphText gets x = textX (15), size = titleOffset (10) and
                               // color code 5.
                               GlyphText.drawString(g, this.lines[j], this.textX, i, Graphics.TOP | Graphics.LEFT, this.titleOffset, 5);
                               i += this.lineSpacing;
                               j++;
                       }
                       this.endLine = j;
               }
              
				int barX = this.scrollBarX;
               int barY = this.scrollBarY;
               int barLength = this.scrollBarLength;
               int count = this.lineCount;
               int visible = this.visibleLines;
               int first = this.firstLine;
               int end = this.endLine;
               int pad = this.scrollBarPad;
               try
               {
                       // range the thumb can travel along the bar
                       int track = barLength - pad;
                       // With the defaults the thumb travels 130 - 5 - 10 = 115 pixels.
                       track -= 10;

                       int hiddenLines = count - visible;
                       // The bar appears whenever lineCount exceeds 11, whatever paint fitted, and
                       // the test also keeps the division from dividing by zero. Example: 21 lines
                       // and firstLine 5 give 115 * 5 / 10 = 57.
                       if (hiddenLines > 0)
                       {
                               int thumbOffset = track * first / hiddenLines;
                               if ((end < visible) && (end == count - 1)) thumbOffset = track;
                               g.setColor(60, 60, 60);
                               g.fillRect(barX - 2, barY, 6, barLength);
                               g.setColor(255, 255, 128);
                               g.drawRect(barX - 2, barY, 6, barLength);
                              
							   // The thumb is 5 wide and pad - 1 = 4 tall, inset inside the bar
							   // outline.
							   g.fillRect(barX - 1, barY + thumbOffset + 1, 5, pad - 1);
                       }
               }
               catch(Exception ex)
               {
                       ex.printStackTrace();
               }

               this.owner.drawSoftKeys(g, null, "Back");
       }
      
     

    /**
     * Wraps str to width minus the width of "M" minus 5. formerLen is the width of the pending
     * word starting at extraLen, measured at owner.fontHeight. wordLen is the width of the line so
     * far at size 16. wordNum marks that the line already holds a word.
     */
    public final void setText(String str) {
        int formerLen = 0;
        int extraLen = 0;
        int wordNum = 0;
        int wordLen = 0;
        int textWidth = width - font.stringWidth("M") - rightPadding;
        firstLine = 0;
        lineCount = 0;
        lines[0] = "";
        StringBuffer strBuffer = new StringBuffer().append(str);
        // The trailing space sends the last word through the space branch so it gets appended.
        strBuffer.append(" ");
        char[] textchar = strBuffer.toString().toCharArray();
        for (int i = 0; i < textchar.length; i++) {
            formerLen += GlyphText.charAdvance(textchar[i], owner.fontHeight);
            if ((textchar[i] != '\r') && (textchar[i] != '\n')) {
                if (textchar[i] == ' ') {
                    lines[lineCount] = new StringBuffer().append(lines[lineCount])
                            .append(new String(textchar, extraLen, i - extraLen))
                            .append(" ")
                            .toString();
                    extraLen = i + 1;
                    formerLen = 0;
                    wordNum = 1;
                    wordLen = GlyphText.stringAdvance(lines[lineCount], 16);
                } else if (formerLen + wordLen > textWidth) {
                    if (wordNum != 0) {
                        lineCount++;
                        ensureLineCapacity(lineCount);
                        lines[lineCount] = new String(textchar, extraLen, i
                                - extraLen);
                        wordNum = 0;
                    } else {
                        lines[lineCount] = new StringBuffer()
                                .append(lines[lineCount]).append(
                                        new String(textchar, extraLen, i
                                                - extraLen)).toString();
                        lineCount++;
                        ensureLineCapacity(lineCount);
                        lines[lineCount] = "";
                    }
                    extraLen = i;
                    formerLen = GlyphText.charAdvance(textchar[i], 16);
                    wordLen = GlyphText.stringAdvance(lines[lineCount], 16);
                }
            } else {
                lines[lineCount] = new StringBuffer().append(lines[lineCount])
                        .append(new String(textchar, extraLen, i - extraLen))
                        .toString();
                lineCount++;
                ensureLineCapacity(lineCount);
                lines[lineCount] = "";
                wordLen = 0;
                formerLen = 0;
                extraLen = i + 1;
            }
        }
        // Turns the last index into a line count; lastLineIndex keeps it for handleKey.
        lineCount++;
        ensureLineCapacity(lineCount);
        lastLineIndex = lineCount;
    }
      
     

       /**
        * Grows only when extra equals the length exactly, so it must run each time lineCount rises
        * by one, before lines[lineCount] is written.
        */
       private void ensureLineCapacity(int extra)
       {
               if (extra == this.lines.length)
               {
                       String[] texts = new String[this.lines.length + 5];
                       System.arraycopy(this.lines, 0, texts, 0, this.lines.length);
                       this.lines = null;
                       this.lines = texts;
                       System.gc();
               }
       }
     

       public final void handleKey(int keyCode)
       {
               // -2 scrolls down only while the last paint left lines undrawn; -1 scrolls up,
               // stopping at 0.
               if(keyCode == -2) {
				if(lastLineIndex > endLine)
 					firstLine++;
			}
		   else if(keyCode == -1) {
				if(firstLine > 0)
 					firstLine--;
			}
               else
               switch (keyCode)
               {
               case -5:
               case -6:
                 // In state 1 this turns sound on and goes to state 2, unless prevState is 3,
                 // which returns there instead.
                 if( GameCanvas.state == 1)
				{
			 	   owner.splash.timer++;
                   owner.soundEnabled = true;
					if(GameCanvas.prevState != 3) {
						GameCanvas.setState(2);
						return;
					}
					GameCanvas.setState(GameCanvas.prevState);
				}
				else if( GameCanvas.state == 2) {
					// State 2 moves to 11 only after splash.timer passes 80, dropping the logo;
					// earlier presses do nothing.
					if(owner.splash.timer > (8 * 10))
					{
						GameCanvas.setState(11);
						owner.splash.logo = null; //delete logo
					}
				} else if( GameCanvas.state == 6) 
					owner.midlet.destroyApp(true);
				else
               		 GameCanvas.setState(GameCanvas.prevState);
			   break;
			  case -7:
					// In state 1 this turns sound off and changes state only when prevState is 0.
					if(GameCanvas.state == 1) {
				   		owner.splash.timer++;
			       		owner.soundEnabled = false;
			       		if(GameCanvas.prevState == 0)
			       				GameCanvas.setState(2);
			   		} else if( GameCanvas.state == 6) 
						GameCanvas.setState(11);
					else
						GameCanvas.setState(GameCanvas.prevState);
					break;
        }
       }

}
