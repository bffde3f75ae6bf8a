/*
 * Draws a paged grid of menu tiles and a paged shop list onto a Graphics for a GameCanvas, and
 * applies shop purchases in handleAction. Layout, titles, artwork and blink limits are all chosen
 * by the static GameCanvas.state. Labels go in through addLabel in item order. updatePage or
 * scrollToSelection then set the half-open window [firstVisible, endVisible) that paint and
 * paintShop loop over, so itemCount, itemsPerPage and, for paint, columns must be set first. One
 * blinkFrame counter is shared by both painters and by every selected item. In some states the
 * painters finish with drawFrame, which lays a box under canvas.messageBox; handleAction fills
 * that box through setText.
 */
package Elradex;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuPainter
{
  /**
   * Recomputed for each item in paint: true when the item index is above saveData.level. States 3,
   * 5 and 25 force it false.
   */
  private boolean showLock;
  private boolean canScrollUp;
  private boolean canScrollDown;
  
  /**
   * Fixed capacity of 30; a 31st addLabel throws ArrayIndexOutOfBoundsException. paint and
   * paintShop read it by item index, not by window position.
   */
  private String[] labels = new String[30];
  
  int itemCount;
  /**
   * Item index compared with each loop index; in paintShop state 11 its values 0 to 2 pick which
   * button shows its active frame.
   */
  int selected;
  int labelCount;
  /**
   * Inclusive start of the visible window; endVisible is exclusive.
   */
  private int firstVisible;
  private int endVisible;
  int itemsPerPage;
  /**
   * Grid columns for paint: (index - firstVisible) % columns gives the column and / columns the
   * row, so it must not be zero.
   */
  int columns;
  private int titleY;
  /**
   * Vertical step between shop rows; paintShop resets it on every call.
   */
  private int itemSpacing;
  private int startY;
  private int startX;
  private int columnWidth;
  private int rowHeight;
  private int topOffset;
  int listHeight;
  /**
   * Height of the band an overlay is centred in vertically, measured from the tile top.
   */
  private int coverHeight;
  /**
   * The key-only highlight extends half of this beyond each side of the tile.
   */
  private int highlightPadding;
  private int badgeOffsetX;
  private int unusedOffset;
  /**
   * Inset of the label from the tile's left and bottom edges: 0 in states 3, 5 and 25, and 2 in
   * states 13 and 22.
   */
  private int textOffsetX;
  private int frameWidth;
  private int frameHeight;
  private int frameArcWidth;
  private int frameArcHeight;
  /**
   * Left edge of shop rows and of the state-25 buttons; both paths set it to 25 before use.
   */
  private int contentX;
  /**
   * Only read modulo 3 here: blinkFrame advances on paints where it is a multiple of 3.
   */
  int blinkTick;
  /**
   * Label truncation frame for the selected item; it wraps to 0 after passing the limit set per
   * state (paint) or 15 (paintShop).
   */
  int blinkFrame;
  /**
   * Cycles 0 to 7, one step per drawCoinCounter call, picking one of eight frames of
   * gameScreen.images[30].
   */
  private int coinFrame;
  private int coinPadding = 3;
  GameCanvas canvas;
  
  /**
   * Stores at labelCount and advances it; there is no bound check beyond the array's own.
   */
  final void addLabel(String label)
  {
    labels[labelCount] = label;
    labelCount += 1;
  }
  
  /**
   * Centres the background, adds the coin counter in state 25, then, for each item in the window,
   * picks the tile sheet, tile frame, overlay and blink limit by state. It places the item by
   * column and row and draws the tile, overlay, truncated label and lock badge.
   */
  final void paint(Graphics graphics)
  {
    int i = 0;
    Image overlayImage = null;
    Image tileImage = null;
    int j = 0;
    int k = 0;
    int m = 0;
    int n = 0;
    int i2 = 0;
    int i3 = 0;
    String str = null;
    // Half of canvas.yOffset, taken off every row's y so the grid rises as the offset grows.
    int i4 = canvas.yOffset / 2;
    // Centred: a 200-pixel-wide image on a 240-pixel canvas lands at x 20.
    graphics.drawImage(canvas.images[3], (canvas.width - canvas.images[3].getWidth()) / 2, (canvas.height - canvas.images[3].getHeight()) / 2, 0);
    graphics.setColor(254, 254, 254);
    if (GameCanvas.state == 25) {
      drawCoinCounter(graphics, 2, 3 - canvas.yOffset / 4);
    }
    int i5 = firstVisible;
    while (i5 < endVisible)
    {
      // With saved level 2, items 3 and up show the lock unless the state clears it.
      if (i5 > canvas.saveData.level) {
        showLock = true;
      } else {
        showLock = false;
      }
      switch (GameCanvas.state)
      {
      case 3: 
      case 5: 
      case 25: 
        textOffsetX = 0;
        showLock = false;
        tileImage = canvas.images[2];
        // images[2] holds nine frames side by side, so a 360-pixel sheet gives 40-pixel tiles. The
        // frame index i is i5 + 1 in state 3 and i5 + 5 in state 5.
        j = canvas.images[2].getWidth() / 9;
        // Tile height comes from images[0] even though the tile is drawn from images[2].
        k = canvas.images[0].getHeight() - textOffsetX;
        overlayImage = null;
        // Default blink limit; states 5 and 25 lower it to 7 and 6.
        i3 = 10;
        // The label is truncated to the tile width.
        i2 = j;
        // Same row formula as the shared one below, needed here because the state-25 button is
        // drawn before it.
        int i7 = startY + rowHeight * ((i5 - firstVisible) / columns) - i4;
        switch (GameCanvas.state)
        {
        case 3: 
          GlyphText.drawString(graphics, "MENU  ", (canvas.width - GlyphText.stringAdvance("MENU  ", canvas.fontHeight)) / 2, titleY, 0, canvas.fontHeight, 5);
          
          i = i5 + 1;
          break;
        case 5: 
          i3 = 7;
          GlyphText.drawString(graphics, "OPTIONS  ", (canvas.width - GlyphText.stringAdvance("OPTIONS  ", canvas.fontHeight)) / 2, titleY, 0, canvas.fontHeight, 5);
          
          i = i5 + 5;
          break;
        case 25: 
          i3 = 6;
          contentX = 25;
          int i8 = i5;
          // The button's top sits half a tile height down the row, less the height of images[15];
          // its left edge is contentX + 30, which is 55.
          int i9 = k / 2;
          int i10 = contentX + 30;
          // A white fill marks the selection only in key-only mode; otherwise every button is
          // orange.
          if (selected == i5) {
            if (canvas.keyOnlyMode) {
              graphics.setColor(254, 254, 254);
            } else {
              graphics.setColor(254, 196, 70);
            }
          } else {
            graphics.setColor(254, 196, 70);
          }
          // Three-slice button from the thirds of images[15]: left cap here, the middle slice 19
          // times at 3-pixel steps, then the right cap 60 pixels along.
          canvas.drawTile(graphics, canvas.images[15], canvas.images[15].getWidth() / 3, canvas.images[15].getHeight(), i10, i7 + i9 - canvas.images[15].getHeight(), 0, 0);
          for (int i11 = 1; i11 < 20; i11++) {
            canvas.drawTile(graphics, canvas.images[15], canvas.images[15].getWidth() / 3, canvas.images[15].getHeight(), i10 + i11 * 3, i7 + i9 - canvas.images[15].getHeight(), 1, 0);
          }
          canvas.drawTile(graphics, canvas.images[15], canvas.images[15].getWidth() / 3, canvas.images[15].getHeight(), i10 + 60, i7 + i9 - canvas.images[15].getHeight(), 2, 0);
          // Inner fill 61 wide and 10 high in the colour chosen above.
          graphics.fillRoundRect(i10 + 1, i7 + i9 - canvas.images[15].getHeight() + 1, 61, 10, 4, 4);
          overlayImage = null;
          graphics.setColor(254, 254, 254);
          // Item 0 always reads Play with tile frame 3. Items 1 and 2 read Play only when their
          // upgrade slot holds 1 or 2, and otherwise show their price. Later items keep the
          // previous iteration's i and str, because these locals live outside the loop.
          switch (i8)
          {
          case 0: 
            i = 3;
            str = "      Play";
            break;
          case 1: 
            i = 10;
            if (canvas.saveData.upgrades[1] == 1) {
              str = "      Play";
            } else {
              str = "250 Coins";
            }
            break;
          case 2: 
            i = 11;
            if (canvas.saveData.upgrades[2] == 2) {
              str = "      Play";
            } else {
              str = "500 Coins";
            }
            break;
          }
          // Text starts just past the left cap's width.
          GlyphText.drawString(graphics, str, i10 + 3 + canvas.images[15].getWidth() / 3, i7 + i9 - canvas.images[15].getHeight() + 2, 0, canvas.fontHeight, 5);
          

          graphics.setColor(54, 50, 10);
          graphics.setColor(254, 254, 254);
          break;
        }
        break;
      case 13: 
      case 22: 
        // Levels screen: a single-frame tile sized from images[0] with frame 0, and a blink limit
        // of 11.
        i = 0;
        i3 = 11;
        textOffsetX = 2;
        
        GlyphText.drawString(graphics, "LEVELS  ", (canvas.width - GlyphText.stringAdvance("LEVELS  ", canvas.fontHeight)) / 2, titleY, 0, canvas.fontHeight, 5);
        
        tileImage = canvas.images[0];
        j = canvas.images[0].getWidth();
        k = canvas.images[0].getHeight();
        i2 = j;
        // Items 0 to 3 use a quarter-width frame of their sheet and item 4 a half-width frame.
        // Items past 4 reuse the previous iteration's overlay values.
        switch (i5)
        {
        case 0: 
          overlayImage = canvas.gameScreen.images[17];
          m = canvas.gameScreen.images[17].getWidth() / 4;
          n = canvas.gameScreen.images[17].getHeight();
          break;
        case 1: 
          overlayImage = canvas.gameScreen.images[18];
          m = canvas.gameScreen.images[18].getWidth() / 4;
          n = canvas.gameScreen.images[18].getHeight();
          break;
        case 2: 
          overlayImage = canvas.gameScreen.images[12];
          m = canvas.gameScreen.images[12].getWidth() / 4;
          n = canvas.gameScreen.images[12].getHeight();
          break;
        case 3: 
          overlayImage = canvas.gameScreen.images[20];
          m = canvas.gameScreen.images[20].getWidth() / 4;
          n = canvas.gameScreen.images[20].getHeight();
          break;
        case 4: 
          overlayImage = canvas.gameScreen.images[14];
          m = canvas.gameScreen.images[14].getWidth() / 2;
          n = canvas.gameScreen.images[14].getHeight();
        }
        break;
      }
      // With startX 8, columnWidth 40 and two columns, window position 2 falls in column 0, so x
      // is 8.
      int i6 = startX + (i5 - firstVisible) % columns * columnWidth;
      // With yOffset 0, rowHeight is 45, so row 1 lands at 22 + 45 = 67.
      int i7 = startY + rowHeight * ((i5 - firstVisible) / columns) - i4;
      String str1 = labels[i5];
      // Only page rows 0 to 2 are drawn; items on later rows draw nothing. The branches differ in
      // the overlay frame, the sound icon (row 0 only) and centring (row 2 only).
      switch ((i5 - firstVisible) / columns)
      {
      case 0: 
        if ((selected == i5) && (canvas.keyOnlyMode)) {
          graphics.fillRoundRect(i6 - highlightPadding / 2, i7 - highlightPadding / 2, j + highlightPadding, k + highlightPadding, 6, 6);
        }
        canvas.drawTile(graphics, tileImage, j, k, i6, i7, i, 0);
        // The icon is loaded lazily on first use and cached in images[16]. On IOException only the
        // stack trace is printed.
        if ((GameCanvas.state == 5) && (i5 == 2) && (!canvas.soundEnabled))
        {
          if (canvas.images[16] == null) {
            try
            {
              canvas.images[16] = Image.createImage("/sound_off.png");
            }
            catch (IOException e)
            {
              e.printStackTrace();
            }
          }
          graphics.drawImage(canvas.images[16], i6 + j / 2 - canvas.images[16].getWidth() / 2, i7 + j / 2 - canvas.images[16].getHeight() / 2, 0);
        }
        

        if (overlayImage != null) {
          // Centred across the tile and within coverHeight: with a 30-pixel band and a 20-pixel
          // overlay, it starts 5 pixels below the tile top.
          canvas.drawTile(graphics, overlayImage, m, n, i6 + j / 2 - m / 2, i7 + coverHeight / 2 - n / 2, 0, 0);
        }
        if (selected == i5)
        {
          // With a limit of 7, blinkFrame runs 0 to 7 and then restarts. Unselected items always
          // pass frame 0.
          if (blinkTick % 3 == 0)
          {
            blinkFrame += 1;
            if (blinkFrame > i3) {
              blinkFrame = 0;
            }
          }
          str = canvas.truncateText(str1, i2, blinkFrame);
        }
        else
        {
          str = canvas.truncateText(str1, i2, 0);
        }
        // The label sits on the tile's bottom edge, raised by the font height plus the inset.
        GlyphText.drawString(graphics, str, i6 + textOffsetX, i7 + k - canvas.fontHeight - textOffsetX, 0, canvas.fontHeight, 5);
        

        if (showLock) {
          graphics.drawImage(canvas.images[1], i6 + badgeOffsetX, i7, 0);
        }
        break;
      case 1: 
        if ((selected == i5) && (canvas.keyOnlyMode)) {
          graphics.fillRoundRect(i6 - highlightPadding / 2, i7 - highlightPadding / 2, j + highlightPadding, k + highlightPadding, 6, 6);
        }
        canvas.drawTile(graphics, tileImage, j, k, i6, i7, i, 0);
        if (overlayImage != null) {
          // On the second row only item 3 uses overlay frame 1.
          canvas.drawTile(graphics, overlayImage, m, n, i6 + j / 2 - m / 2, i7 + coverHeight / 2 - n / 2, i5 == 3 ? 1 : 0, 0);
        }
        if (selected == i5)
        {
          if (blinkTick % 3 == 0)
          {
            blinkFrame += 1;
            if (blinkFrame > i3) {
              blinkFrame = 0;
            }
          }
          str = canvas.truncateText(str1, i2, blinkFrame);
        }
        else
        {
          str = canvas.truncateText(str1, i2, 0);
        }
        GlyphText.drawString(graphics, str, i6 + textOffsetX, i7 + k - canvas.fontHeight - textOffsetX, 0, canvas.fontHeight, 5);
        

        if (showLock) {
          graphics.drawImage(canvas.images[1], i6 + badgeOffsetX, i7, 0);
        }
        break;
      case 2: 
        // An odd item alone on the last row is centred
        if ((itemCount % 2 == 1) && (GameCanvas.state != 25) && (!canvas.supportsPointer())) {
          // With logicalWidth 128 and 40-pixel tiles, x becomes 44.
          i6 = canvas.logicalWidth / 2 - j / 2;
        }
        if ((selected == i5) && (canvas.keyOnlyMode)) {
          graphics.fillRoundRect(i6 - highlightPadding / 2, i7 - highlightPadding / 2, j + highlightPadding, k + highlightPadding, 6, 6);
        }
        canvas.drawTile(graphics, tileImage, j, k, i6, i7, i, 0);
        if (overlayImage != null) {
          // Overlays on the third row always use frame 1.
          canvas.drawTile(graphics, overlayImage, m, n, i6 + j / 2 - m / 2, i7 + coverHeight / 2 - n / 2, 1, 0);
        }
        if (selected == i5)
        {
          if (blinkTick % 3 == 0)
          {
            blinkFrame += 1;
            if (blinkFrame > i3) {
              blinkFrame = 0;
            }
          }
          str = canvas.truncateText(str1, i2, blinkFrame);
        }
        else
        {
          str = canvas.truncateText(str1, i2, 0);
        }
        GlyphText.drawString(graphics, str, i6 + textOffsetX, i7 + k - canvas.fontHeight - textOffsetX, 0, canvas.fontHeight, 5);
        

        if (showLock) {
          graphics.drawImage(canvas.images[1], i6 + badgeOffsetX, i7, 0);
        }
        break;
      }
      i5++;
    }
    // Drawn last so the message box covers the grid.
    if ((GameCanvas.state == 22) || (GameCanvas.state == 25)) {
      drawFrame(graphics);
    }
  }
  
  private void drawFrame(Graphics graphics)
  {
    // Centred horizontally at a fixed y of 15: a 176-pixel canvas gives x 25. An inner outline 2
    // pixels in follows the outer one, then the message box paints on top.
    int i = (canvas.width - frameWidth) / 2;
    int j = 15;
    canvas.images[4].getHeight();
    graphics.setColor(254, 200, 110);
    graphics.fillRoundRect(i, j, frameWidth, frameHeight, frameArcWidth, frameArcHeight);
    graphics.setColor(1, 1, 1);
    graphics.drawRoundRect(i, j, frameWidth, frameHeight, frameArcWidth, frameArcHeight);
    graphics.drawRoundRect(i + 2, j + 2, frameWidth - 4, frameHeight - 4, frameArcWidth, frameArcHeight);
    canvas.messageBox.paint(graphics);
  }
  
  private void drawCoinCounter(Graphics graphics, int x, int y)
  {
    Image coinImage = canvas.gameScreen.images[30];
    // Eight frames across, so a 64-pixel sheet gives 8-pixel coins.
    int i = canvas.gameScreen.images[30].getWidth() / 8;
    int j = canvas.gameScreen.images[30].getHeight();
    coinFrame += 1;
    if (coinFrame > 7) {
      coinFrame = 0;
    }
    String str = "" + canvas.saveData.coins;
    canvas.drawTile(graphics, coinImage, i, j, 2, y, coinFrame, 0);
    graphics.setColor(254, 254, 254);
    // The pill starts coinPadding past the coin drawn at x 2, fits the count's text advance plus
    // padding on both sides, and is centred on the coin vertically.
    graphics.fillRoundRect(i + 2 + coinPadding, y + j / 2 - canvas.fontHeight / 2, GlyphText.stringAdvance(str, canvas.fontHeight) + 2 * coinPadding, canvas.fontHeight, canvas.fontHeight / 2, canvas.fontHeight / 2);
    
    graphics.setColor(1, 4, 4);
    graphics.drawRoundRect(i + 2 + coinPadding, y + j / 2 - canvas.fontHeight / 2, GlyphText.stringAdvance(str, canvas.fontHeight) + 2 * coinPadding, canvas.fontHeight, canvas.fontHeight / 2, canvas.fontHeight / 2);
    
    GlyphText.drawString(graphics, str, i + 2 + 2 * coinPadding, y + j / 2 - canvas.fontHeight / 2 + 7, 2, canvas.fontHeight, 5);
  }
  
  /**
   * Reads canvas.yOffset, so the canvas must have it set: a yOffset of 8 gives topOffset 16 and
   * rowHeight 43. itemCount, itemsPerPage and columns stay 0 until set from outside.
   */
  MenuPainter(GameCanvas gameCanvas)
  {
    canvas = gameCanvas;
    blinkFrame = 0;
    selected = 0;
    titleY = 3;
    topOffset = 20 - canvas.yOffset / 2;
    startY = 22;
    startX = 8;
    columnWidth = 40;
    rowHeight = 45 - canvas.yOffset / 4;
    coverHeight = 30;
    highlightPadding = 2;
    badgeOffsetX = 26;
    unusedOffset = 0;
    textOffsetX = 2;
    listHeight = 678;
    frameWidth = 126;
    frameHeight = 100;
    frameArcWidth = 10;
    frameArcHeight = 10;
    contentX = 50;
    itemSpacing = 57;
  }
  
  /**
   * Acts on the current state and ends by passing str2 to messageBox.setText. Paths that set no
   * message send the two-space default.
   */
  final void handleAction(int index)
  {
    String str1 = "  ";
    String str2 = "  ";
    switch (GameCanvas.state)
    {
    case 18: 
      str2 = "You need 250 Coins to Unlock this level. ";
      break;
    case 19: 
      // Spends 250 coins and adds 2 health. The saved level is raised to the current levelNumber
      // before that number is incremented: levelNumber 4 with saved level 3 gives level 4,
      // levelNumber 5 and lastLevelNumber 4.
      if (canvas.saveData.coins >= 250)
      {
        canvas.saveData.coins -= 250;
        canvas.saveData.health += 2;
        canvas.saveData.gameOver = false;
        if (canvas.gameScreen.levelNumber > canvas.saveData.level) {
          canvas.saveData.level = canvas.gameScreen.levelNumber;
        }
        canvas.gameScreen.levelNumber += 1;
        GameCanvas.state = 16;
        canvas.stopMusic();
        canvas.gameScreen.releaseImages();
        canvas.gameScreen.levelRestored = false;
        canvas.gameScreen.lastLevelNumber = (canvas.gameScreen.levelNumber - 1);
      }
      else {
        str2 = "You do not have sufficient Coins to Unlock this level. Please play the game to collect Coins. ";
      }
      break;
    case 22: 
      str2 = "You do not have Lives to play the game. Do you want to buy Lives? ";
      break;
    case 23: 
    case 30: 
      // Index 3 caps at 50 and the rest at 30; at the cap nothing changes and no message is set.
      if (canvas.saveData.powers[index] < (index == 3 ? 50 : 30))
      {
        if (canvas.saveData.coins >= 250)
        {
          canvas.saveData.powers[index]++;
          canvas.saveData.coins -= 250;
        }
        else
        {
          String prefix = "You do not have enough Coins to purchase the ";
          // An index outside 0 to 4 leaves the item name as two spaces.
          switch (index)
          {
          case 0: 
            str1 = "Shield. ";
            break;
          case 1: 
            str1 = "Helmet. ";
            break;
          case 2: 
            str1 = "Magnet. ";
            break;
          case 3: 
            str1 = "Life. ";
            break;
          case 4: 
            str1 = "Coin Doubler. ";
          }
          String message = prefix + str1;
          str2 = message + "Please play the game to collect Coins. ";
          // Remembers the state before switching to 23, so a call from state 30 also lands in 23.
          GameCanvas.prevState = GameCanvas.state;
          GameCanvas.state = 23;
        }
      }
      break;
    case 24: 
    case 31: 
      // Each ability caps at 10 and costs 250 coins per step. A shortfall switches to state 24
      // after saving the previous state.
      if (canvas.saveData.abilities[index] < 10) {
        if (canvas.saveData.coins >= 250)
        {
          canvas.saveData.abilities[index]++;
          canvas.saveData.coins -= 250;
        }
        else
        {
          str2 = "You do not have enough Coins to upgrade the ability. Please play the game to collect Coins. ";
          
          GameCanvas.prevState = GameCanvas.state;
          GameCanvas.state = 24;
        }
      }
      break;
    }
    canvas.messageBox.setText(str2);
  }
  
  /**
   * Shows the page that holds selected. With 7 items and 3 per page there are 3 pages, and
   * index 6 gives a window of [6,7).
   */
  final void updatePage()
  {
    if (itemsPerPage != itemCount)
    {
      // Page count rounded up: 7 items at 3 per page gives 2 + 1 = 3.
      int i = itemCount / itemsPerPage + (itemCount % itemsPerPage == 0 ? 0 : 1);
      // Show the page that contains the selected item
      for (int j = 0; j < i; j++) {
        // The first page whose end passes selected is used. If selected is at or beyond itemCount,
        // no page matches and the window stays as it was.
        if (selected < (j + 1) * itemsPerPage)
        {
          firstVisible = (j * itemsPerPage);
          endVisible = ((j + 1) * itemsPerPage);
          // The last page is clipped to itemCount.
          if (endVisible > itemCount)
          {
            endVisible = itemCount;
            return;
          }
          break;
        }
      }
    }
    else
    {
      firstVisible = 0;
      endVisible = itemsPerPage;
    }
  }
  
  /**
   * Slides the window one item at a time to follow selected. The last item pins the window to the
   * end. One past the end slides it down and one before the start slides it up. Other moves only
   * clamp a window that runs past itemCount. For example, 7 items at 3 per page with window [0,3)
   * and selected 3 gives [1,4).
   */
  final void scrollToSelection()
  {
    if ((itemsPerPage != itemCount) && (selected != 0))
    {
      if (selected == itemCount - 1)
      {
        firstVisible = (itemCount - itemsPerPage);
        endVisible = itemCount;
      }
      else if (selected == endVisible)
      {
        endVisible = (selected + 1);
        firstVisible = (endVisible - itemsPerPage);
      }
      else if (selected == firstVisible - 1)
      {
        firstVisible = selected;
        endVisible = (firstVisible + itemsPerPage);
      }
      else if (firstVisible != 0)
      {
        if (endVisible > itemCount)
        {
          endVisible = itemCount;
          firstVisible = (endVisible - itemsPerPage);
        }
      }
      else
      {
        firstVisible = 0;
        endVisible = itemsPerPage;
      }
    }
    else
    {
      firstVisible = 0;
      endVisible = itemsPerPage;
    }
    // Both flags come from the window just set.
    if (firstVisible > 0) {
      canScrollUp = true;
    } else {
      canScrollUp = false;
    }
    if (endVisible < itemCount) {
      canScrollDown = true;
    } else {
      canScrollDown = false;
    }
  }
  
  final void paintShop(Graphics graphics)
  {
    // Icon frame for the row, chosen per state below.
    int i = 0;
    String description = null;
    switch (GameCanvas.state)
    {
    case 11: 
      // State 11 draws a fixed screen in which selected 0 to 2 lights one of three parts.
      graphics.drawImage(canvas.images[5], (canvas.width - canvas.images[5].getWidth()) / 2, (canvas.height - canvas.images[5].getHeight()) / 2, 0);
      
      graphics.drawImage(canvas.images[13], 10, 0, 0);
      

      Image image = canvas.images[9];
      // images[9] has two frames; frame 0 is always drawn and frame 1 goes over it when selected
      // is 0.
      int m = canvas.images[9].getWidth() / 2;
      int n = canvas.images[9].getHeight();
      int i1 = canvas.logicalWidth - canvas.images[9].getWidth() / 2;
      int i2 = canvas.height / 2 - 23;
      
      canvas.drawTile(graphics, image, m, n, i1, i2, 0, 0);
      if (selected == 0) {
        canvas.drawTile(graphics, image, m, n, i1, i2, 1, 0);
      }
      image = canvas.images[10];
      // The x is re-based on the canvas width; the y moves below the first button, where
      // images[10] is stacked twice.
      i1 = canvas.width - m / 2;
      i2 += n;
      graphics.drawImage(image, i1 - canvas.images[10].getWidth() / 2, i2, 0);
      graphics.drawImage(image, i1 - canvas.images[10].getWidth() / 2, i2 + canvas.images[10].getHeight(), 0);
      
      // Frame 0 marks the selected part; each icon is centred in its images[10] slot.
      canvas.drawTile(graphics, canvas.images[11], canvas.images[11].getWidth() / 2, canvas.images[11].getHeight(), i1 - canvas.images[11].getWidth() / 4, i2 + canvas.images[10].getHeight() / 2 - canvas.images[11].getHeight() / 2, selected == 1 ? 0 : 1, 0);
      

      canvas.drawTile(graphics, canvas.images[12], canvas.images[12].getWidth() / 2, canvas.images[12].getHeight(), i1 - canvas.images[12].getWidth() / 4, i2 + canvas.images[10].getHeight() + canvas.images[10].getHeight() / 2 - canvas.images[12].getHeight() / 2, selected == 2 ? 0 : 1, 0);
      
      break;
    case 20: 
    case 21: 
    case 23: 
    case 24: 
    case 25: 
    case 30: 
    case 31: 
      // Reset on every call, so later paints use these values whatever was set before.
      contentX = 25;
      itemSpacing = (45 - canvas.yOffset / 4);
      
      graphics.drawImage(canvas.images[3], (canvas.width - canvas.images[3].getWidth()) / 2, (canvas.height - canvas.images[3].getHeight()) / 2, 0);
      
      drawCoinCounter(graphics, 2, 3 - canvas.yOffset / 4);
      String str = null;
      switch (GameCanvas.state)
      {
      case 20: 
      case 21: 
        str = "COINS";
        break;
      case 23: 
      case 30: 
        str = "POWERS";
        break;
      case 24: 
      case 31: 
        str = "ABILITY";
      }
      // Row top is titleY + topOffset + itemSpacing per row: with yOffset 0, row 1 is at 3 + 20 +
      // 45 = 68. The description sits 10 and the button 20 below it.
      for (int k = firstVisible; k < endVisible; k++)
      {
        GlyphText.drawString(graphics, labels[k], contentX, titleY + itemSpacing * (k - firstVisible) + topOffset, 0, canvas.fontHeight, 5);
        


        // Three-slice button: left cap at contentX + 42, 17 middle slices at 3-pixel steps, right
        // cap 53 pixels along.
        canvas.drawTile(graphics, canvas.images[15], canvas.images[15].getWidth() / 3, canvas.images[15].getHeight(), contentX + 42, titleY + itemSpacing * (k - firstVisible) + topOffset + 20, 0, 0);
        for (int i5 = 1; i5 < 18; i5++) {
          canvas.drawTile(graphics, canvas.images[15], canvas.images[15].getWidth() / 3, canvas.images[15].getHeight(), contentX + 42 + i5 * 3, titleY + itemSpacing * (k - firstVisible) + topOffset + 20, 1, 0);
          
        }
        canvas.drawTile(graphics, canvas.images[15], canvas.images[15].getWidth() / 3, canvas.images[15].getHeight(), contentX + 42 + 53, titleY + itemSpacing * (k - firstVisible) + topOffset + 20, 2, 0);
        if (selected == k)
        {
          if (canvas.keyOnlyMode) {
            graphics.setColor(254, 254, 254);
          } else {
            graphics.setColor(254, 196, 70);
          }
        }
        else {
          graphics.setColor(254, 196, 70);
        }
        graphics.fillRoundRect(contentX + 42 + 1, titleY + itemSpacing * (k - firstVisible) + topOffset + 20 + 1, 54, 10, 2, 2);
        

        graphics.setColor(254, 254, 254);
        switch (GameCanvas.state)
        {
        case 20: 
        case 21: 
          // Coin packs use icon frame 6, and their descriptions take amounts from
          // GameConfig.levelScores by row.
          i = 6;
          description = "Purchase " + GameConfig.levelScores[k] + " Coins";
          str = "       Buy";
          break;
        case 23: 
        case 30: 
          str = "250 Coins";
          description = "250 Coins";
          i = k;
          // Powers show a count badge: an X, a slot of images[15], and the owned count from
          // saveData.powers.
          GlyphText.drawString(graphics, "X", contentX, titleY + itemSpacing * (k - firstVisible) + topOffset + 20 + 2, 0, canvas.fontHeight, 5);
          



          graphics.drawImage(canvas.images[15], contentX + 20, titleY + itemSpacing * (k - firstVisible) + topOffset + 20, 0);
          
          String str2 = "" + canvas.saveData.powers[k];
          graphics.fillRoundRect(contentX + 20 + 1, titleY + itemSpacing * (k - firstVisible) + topOffset + 20 + 1, 9, 10, 2, 2);
          

          GlyphText.drawString(graphics, str2, contentX + 20 + canvas.images[15].getWidth() / 3 - 1, titleY + itemSpacing * (k - firstVisible) + topOffset + 20 + 2, 0, canvas.fontHeight, 5);
          break;
        case 24: 
        case 31: 
          description = "Increase duration by " + 10 + "%";
          if (canvas.saveData.abilities[k] < 10) {
            str = "250 Coins";
          } else {
            str = "       Full";
          }
          // Rows 0 to 2 use their own icon frame; later rows share frame 5.
          i = k < 3 ? k : 5;
          int i3 = 0;
          i3 += canvas.saveData.abilities[k];
          // Five slots run leftward from contentX + 30. A slot is filled when its index plus the
          // level is over 9: level 8 fills slots 2 to 4, and level 10 fills all five.
          for (int i4 = 0; i4 < 5; i4++)
          {
            graphics.drawImage(canvas.images[15], contentX + 30 - i4 * (1 + canvas.images[15].getWidth()), titleY + itemSpacing * (k - firstVisible) + topOffset + 20, 0);
            if (i4 + i3 > 9) {
              graphics.fillRoundRect(contentX + 30 + 1 - i4 * 12, titleY + itemSpacing * (k - firstVisible) + topOffset + 20 + 1, 9, 10, 2, 2);
            }
          }
        }
        String str1 = description;
        if (selected == k)
        {
          if (blinkTick % 3 == 0)
          {
            blinkFrame += 1;
            if (blinkFrame > 15) {
              blinkFrame = 0;
            }
          }
          // Descriptions are truncated to 90 pixels and blink up to frame 15 when selected.
          str1 = canvas.truncateText(description, 90, blinkFrame);
        }
        else
        {
          str1 = canvas.truncateText(description, 90, 0);
        }
        // Style 1 marks the selected row in key-only mode; every other case uses 2.
        GlyphText.drawString(graphics, str1, contentX, titleY + itemSpacing * (k - firstVisible) + topOffset + 10, 0, canvas.fontHeight, selected == k ? canvas.keyOnlyMode ? 1 : 2 : 2);
        


        // images[14] holds six frames; the icon sits a frame's width plus 5 pixels left of
        // contentX.
        canvas.drawTile(graphics, canvas.images[14], canvas.images[14].getWidth() / 6, canvas.images[14].getHeight(), contentX - canvas.images[14].getWidth() / 6 - 5, titleY + itemSpacing * (k - firstVisible) + topOffset, i, 0);
        


        GlyphText.drawString(graphics, str, contentX + 42 - 1 + canvas.images[15].getWidth() / 3, titleY + itemSpacing * (k - firstVisible) + topOffset + 20 + 2, 0, canvas.fontHeight, 2);
        // A 100-pixel divider centred on logicalWidth, 5 pixels above the next row, drawn only
        // between visible rows.
        if (k < endVisible - 1)
        {
          graphics.setColor(254, 100, 0);
          graphics.fillRoundRect(canvas.logicalWidth / 2 - 50, titleY + itemSpacing * (k + 1 - firstVisible) + topOffset - 5, 100, 2, 1, 1);
        }
        graphics.setColor(54, 50, 10);
      }
    }
    // handleAction switches to 23 or 24 when coins run short, so its message shows over the list
    // in those states.
    if ((GameCanvas.state == 23) || (GameCanvas.state == 24) || (GameCanvas.state == 21)) {
      drawFrame(graphics);
    }
  }
}
