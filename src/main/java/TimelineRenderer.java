/*
 * Draws one frame of a looping side-scrolling stage and its HUD onto a MIDP Graphics object, where
 * 60 world units map to 24 screen pixels and world height is measured upward from a baseline at
 * screen y 208. The input layer calls setDirection, which sets the facing code and animation
 * frame; render then eases the look-ahead offset, works out the visible world window and fills the
 * background. render then calls the draw methods in a fixed back-to-front order and ends with the
 * HUD. Every sprite is drawn by clipping to its rectangle and blitting the whole sheet shifted so
 * that only that region shows, with source rectangles taken from spriteBounds. The window fields
 * and the hover and target fields are written early in render and read by later draw calls in the
 * same frame, so render must run them in this order.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TimelineRenderer {
  /**
   * Target surface; every draw call changes its clip, so the clip left after render is whatever
   * the last HUD icon set.
   */
  public Graphics graphics;
  /**
   * Source of all positions, counters and flags read during drawing; render reads it and does not
   * write to it.
   */
  public GameData model;
  private int width;
  private int height;
  private int halfWidth;
  /**
   * Static sprite images shared by every renderer; they must be loaded before the first render,
   * because each draw passes them straight to drawImage.
   */
  public static Image playerSprite;
  public static Image enemySprite;
  public static Image unitSprite;
  public static Image altUnitSprite;
  public static Image tileSprite;
  public static Image spriteSheet;
  public static Image hudIcon;
  public static Image barFull;
  public static Image barLow;
  public static Image background;
  /**
   * Facing code written by setDirection: 0 left, 1 right, 2 up, 3 down, 4 to 7 the diagonals;
   * render and drawPlayer branch on it.
   */
  public int direction = 1;
  /**
   * Counts render calls.
   */
  private int frameCount = 0;
  /**
   * Step counter that setDirection cycles from 0 to 7 while a key is held.
   */
  public int animStep = 0;
  /**
   * Player frame column; drawPlayer may overwrite or reduce it, and the next setDirection with a
   * key held resets it from animStep.
   */
  public int spriteStep = 0;
  /**
   * Player screen position in pixels, recomputed at the start of each render from the model and
   * scrollOffset.
   */
  private int playerY = 0;
  private int playerX = 0;
  /**
   * Visible window width in world units, set once in the constructor; for a 176-pixel screen it is
   * 176 * 60 / 24 = 440.
   */
  public int viewWidth = 0;
  /**
   * Window bounds in world units, recomputed by render: viewStart and rawEnd are the window after
   * wrapping into the stage, and clipStart and clipEnd are the same window shifted by one stage
   * length across the seam; when the window does not cross the seam both pairs are equal.
   */
  private int viewStart = 0;
  private int rawEnd = 0;
  private int clipStart = 0;
  private int clipEnd = 0;
  /**
   * Stage tile column under the left screen edge and the pixel shift of that column, both used by
   * drawTiles.
   */
  private int firstColumn = 0;
  private int columnOffset = 0;
  /**
   * When false, render skips the player sprite.
   */
  public boolean showPlayer = true;
  /**
   * Screen position of the block sprite redrawn on top by drawTargetMarker; -1000 in targetX means
   * no block qualified this frame.
   */
  private int targetX = -1000;
  private int targetY = -1000;
  /**
   * Screen x of the mine chosen in drawSelectables for a second, top-layer draw; -1 means none,
   * and the other three fields hold its y, type and active value.
   */
  private int hoverSlot = -1;
  private int hoverY = 0;
  private int hoverType = 0;
  private int hoverSize = 0;
  /**
   * Tile layer arrays with public access.
   */
  public int[][] layer0;
  public int[][] layer1;
  public int[][] layer2;
  public int[][] layer3;
  public int[][] layer4;
  public int[][] layer5;
  public int[][] layer6;
  public int[][] layer7;
  public int[][] layer8;
  public int[][] layer9;
  public int[][] layer10;
  public int[][] layer11;
  public int[][] layer12;
  public int[][] layer13;
  public int[][] layer14;
  public int[][] layer15;
  /**
   * Rows of sprite index, left world x, height and right world x, read by drawStaticItems; it must
   * be assigned before render, because its length is read without a null check.
   */
  public int[][] staticItems;
  // each entry: source left, top, right, bottom on the sheet, then x offset, y offset and height
  public int[][] spriteBounds = {{0, 0, 37, 46, -47, 47, 145}, {37, 0, 74, 46, -47, 47, 385}, {74, 0, 111, 46, -47, 47, 107}, {148, 44, 199, 76, 105, 240, 100}, {0, 46, 11, 190, -4, 24, 370}, {11, 138, 45, 158, 24, 0, 150}, {0, 209, 15, 224, 0, 0, 0}, {15, 209, 30, 224, 0, 0, 0}, {11, 114, 48, 138, 20, 0, 210}, {11, 158, 62, 190, 20, 213, 100}, {179, 181, 197, 198, -1, -1, 0}, {111, 0, 148, 46, -47, 47, 145}, {62, 113, 88, 201, -40, 25, 212}, {148, 24, 182, 44, -7, 0, 150}, {148, 0, 185, 24, -23, 0, 210}, {80, 46, 144, 89, -80, 80, 0}, {11, 46, 42, 101, -18, 60, 148}, {144, 76, 169, 119, 3, 0, -13}, {144, 119, 175, 146, -3, 0, 1}, {144, 146, 178, 163, -6, 0, 14}, {144, 163, 178, 191, -6, 0, 15}, {169, 76, 198, 116, -1, 0, 15}, {175, 137, 191, 145, -20, 20, 8}, {11, 101, 27, 114, -20, 20, 13}, {45, 203, 60, 209, -19, 19, 16}, {30, 199, 45, 209, -19, 19, 24}, {15, 195, 30, 209, -19, 19, 32}, {0, 191, 15, 209, -19, 19, 40}, {48, 113, 57, 128, -11, 11, 120}, {48, 128, 57, 143, -11, 11, 120}, {183, 221, 199, 236, -20, 20, 15}, {162, 191, 179, 210, -42, 0, 18}, {45, 209, 60, 224, -19, 19, 10}, {0, 0, 37, 46, -47, 47, 145}, {42, 46, 80, 113, -4, 0, -12}, {60, 201, 81, 220, -3, 0, -18}, {175, 116, 197, 136, -3, 23, 43}, {30, 209, 45, 224, -19, 19, 10}, {45, 144, 58, 158, -16, 16, 5}, {178, 145, 192, 153, 0, 0, -3}, {182, 26, 194, 44, -6, 0, 1}, {178, 159, 189, 181, -8, 0, 16}, {185, 0, 197, 26, -1, 0, 26}, {88, 89, 144, 153, -70, 70, 178}, {88, 153, 144, 215, -70, 70, 178}, {183, 236, 199, 252, -9, 9, 16}, {143, 208, 159, 224, 0, 0, 0}, {159, 210, 173, 224, 0, 0, 0}, {0, 72, 24, 96, -25, 35, 270}, {24, 72, 48, 96, -25, 35, 270}, {0, 96, 72, 132, -115, 65, 300}, {0, 132, 72, 162, -115, 65, 284}, {0, 162, 72, 198, -245, -140, 300}, {0, 198, 72, 227, -245, -140, 284}, {179, 198, 197, 215, -1, -1, 0}, {144, 191, 153, 208, 0, 0, 0}, {153, 191, 162, 208, 0, 0, 0}, {143, 208, 159, 224, 0, 0, 0}, {159, 210, 173, 224, 0, 0, 0}};
  /**
   * Look-ahead shift in world units added to viewStart; render moves it toward -60 when facing up,
   * toward 60 when facing down, and back toward 0 when facing left or right.
   */
  private int scrollOffset = 0;
  /**
   * Set by render when the window crosses the stage end in either direction; drawSelectables reads
   * it to decide whether to apply the seam correction to slots.
   */
  public boolean wrapped = false;

  /**
   * Saves the surface, model and screen size; the world width of the window is derived here once,
   * so a renderer built for one screen size should not be reused for another.
   */
  public TimelineRenderer(GameData state, Graphics g, int width, int height) {
    this.model = state;
    this.graphics = g;
    this.width = width;
    this.height = height;
    // Screen centre, used as the player's x before the look-ahead shift.
    this.halfWidth = width / 2;
    this.viewWidth = width * 60 / 24;
  }

  /**
   * The four key flags are mapped to a facing code, with the diagonal pairs tested before the
   * single keys so that up plus left gives 4 rather than 2. When no key is held nothing changes,
   * so the last facing and frame are kept. Up and down held together with no side key fall to the
   * up branch and give 2.
   */
  public final void setDirection(boolean up, boolean down, boolean left, boolean right) {
    if (up || down || left || right) {
      if (up && left) {
        this.direction = 4;
      } else if (up && right) {
        this.direction = 6;
      } else if (down && left) {
        this.direction = 5;
      } else if (down && right) {
        this.direction = 7;
      } else if (up) {
        this.direction = 2;
      } else if (down) {
        this.direction = 3;
      } else if (left) {
        this.direction = 0;
      } else if (right) {
        this.direction = 1;
      }
      // The frame advances only while a key is held and wraps after 7, giving an eight-step cycle.
      this.animStep++;
      if (this.animStep > 7) {
        this.animStep = 0;
      }
      // Copies the step into the frame that drawPlayer uses; drawPlayer may then reduce it, but
      // this line resets it on the next key press.
      this.spriteStep = this.animStep;
    }
  }

  /**
   * Steps the look-ahead offset, fixes the player position and the world window, then draws every
   * layer back to front with the HUD last. Diagonal facings 4 to 7 match none of the branches
   * below, so scrollOffset stays where it is while moving diagonally.
   */
  public final void render() {
    // Facing up pushes the window back by 6 units a frame until the -60 limit; holding leftHeld
    // cancels 4 of that, so the offset moves by 2 instead. From 0 in steps of 6 it reaches -60
    // after ten frames.
    if (this.direction == 2 && this.scrollOffset > -60) {
      this.scrollOffset -= 6;
      if (this.model.leftHeld) {
        this.scrollOffset += 4;
      }
    } else if (this.direction == 3 && this.scrollOffset < 60) {
      this.scrollOffset += 6;
      if (this.model.rightHeld) {
        this.scrollOffset -= 4;
      }
    } else if (this.direction == 0 || this.direction == 1) {
      if (this.scrollOffset < 0) {
        this.scrollOffset += 6;
        if (this.scrollOffset > 0) {
          this.scrollOffset = 0;
        }
      } else if (this.scrollOffset > 0) {
        this.scrollOffset -= 6;
        if (this.scrollOffset < 0) {
          this.scrollOffset = 0;
        }
      }
    }
    this.frameCount++;
    // Heights grow upward from the 208-pixel baseline; a model height of 100 gives 208 - 2400 / 60
    // = 168.
    this.playerY = 208 - ((this.model.playerY * 24) / 60);
    // A positive offset moves the player left on screen; with halfWidth 88 and an offset of 60 the
    // player is drawn at 88 - 24 = 64.
    this.playerX = this.halfWidth - ((this.scrollOffset * 24) / 60);
    // viewWidth is the window width in world units. The window is centred on the player and
    // then shifted by scrollOffset.
    this.viewStart = this.model.scrollX - (this.viewWidth / 2) + this.scrollOffset;
    // clipStart keeps the unwrapped start so that, when the window begins before 0, it still
    // describes the part of the window after the seam.
    this.clipStart = this.viewStart;
    this.wrapped = false;
    // the stage loops, so the visible window may span its end and its start
    if (this.viewStart < 0) {
      // Continuing the example with a stage of 20 columns (1200 units), viewStart becomes 1080,
      // while clipStart stays -120.
      this.viewStart += GameData.stageLengths[this.model.stage] * 60;
      this.wrapped = true;
    }
    // Here rawEnd is 1520, past the 1200 end, so clipEnd drops to 320, giving a second range of
    // -120 to 320 that covers objects near the stage start.
    this.rawEnd = this.viewStart + this.viewWidth;
    this.clipEnd = this.rawEnd;
    if (this.rawEnd > GameData.stageLengths[this.model.stage] * 60) {
      this.clipEnd -= GameData.stageLengths[this.model.stage] * 60;
      // When the window starts inside the stage but runs past its end, clipStart is moved back by
      // a stage length, so that clipStart to clipEnd is the same window seen from the stage start;
      // with scrollX 1150 this gives 930 to 1370 and -270 to 170.
      if (this.clipStart > 0) {
        this.clipStart -= GameData.stageLengths[this.model.stage] * 60;
      }
      this.wrapped = true;
    }
    // For viewStart 1100, firstColumn is 18 and columnOffset is 40 * 24 / 60 = 16 pixels.
    this.firstColumn = this.viewStart / 60;
    this.columnOffset = (this.viewStart % 60) * 24 / 60;
    // The clip is reset to the full screen before clearing, since the previous frame left it on
    // the last HUD icon.
    this.graphics.setClip(0, 0, this.width, this.height);
    this.graphics.setColor(3971404);
    this.graphics.fillRect(0, 0, this.width, this.height);
    // The order below is the layering: tiles first, then zone scenery and objects, the player,
    // state-dependent overlays, characters, the highlighted mine, pickups and markers, and the HUD
    // on top.
    drawTiles();
    drawMobs();
    drawStaticItems();
    drawSelectables();
    // The exit appears only on the stage named by entry 3 of the current world.
    if (this.model.stage == this.model.worldData[this.model.world][3]) {
      drawExit();
    }
    if (this.showPlayer) {
      drawPlayer();
    }
    // States 1, 2 and 3 redraw some zone sprites after the player so that they cover it; in state
    // 25 the redraw follows the state stored in returnState.
    if (this.model.state == 1) {
      drawFruit();
    }
    if (this.model.state == 2 || (this.model.state == 25 && this.model.returnState == 2)) {
      drawBonus();
    }
    if (this.model.state == 3 || (this.model.state == 25 && this.model.returnState == 3)) {
      drawBonusB();
    }
    drawWalkers();
    // Redraws the mine that drawSelectables picked this frame, without its cursor frame, so it
    // lies over the player and the characters.
    if (this.hoverSlot >= 0) {
      drawMarkerAt(this.hoverSlot, this.hoverY, this.hoverType, this.hoverSize, false);
    }
    drawBadges();
    drawTargets();
    drawStatusIcons();
    drawTargetMarker();
    drawHud();
  }

  /**
   * Draws the HUD over the full screen: the background panel, the ammo dial, the weapon icon, the
   * cooldown border, the energy bar, the row of world counters and two item slots. Graphics anchor
   * 20 is TOP | LEFT, so every drawImage position is the top-left corner of the whole sheet.
   */
  private void drawHud() {
    this.graphics.setClip(0, 0, this.width, this.height);
    this.graphics.drawImage(background, 0, 0, 20);
    this.graphics.setColor(65280);
    // The dial sweeps 45 degrees per ammo unit, so an ammo value of 8 fills the whole circle and 0
    // draws nothing.
    this.graphics.fillArc(155, 10, 16, 16, 0, 45 * this.model.ammo[this.model.weaponIndex]);
    this.graphics.setClip(155, 10, spriteBounds[57][2] - spriteBounds[57][0], spriteBounds[57][3] - spriteBounds[57][1]);
    this.graphics.drawImage(spriteSheet, 155 - spriteBounds[57][0], 10 - spriteBounds[57][1], 20);
    // The weapon icon is an 8-by-8 cell; drawing the sheet at 75 - 8 * weaponIndex, -202 shows
    // source x 84 + 8 * weaponIndex at source y 216.
    this.graphics.setClip(159, 14, 8, 8);
    this.graphics.drawImage(spriteSheet, 75 - (8 * this.model.weaponIndex), -202, 20);
    int cd;
    if (this.model.weaponCooldown > 0) {
      this.graphics.setColor(16711680);
      this.graphics.setClip(0, 0, this.width, this.height);
      // the cooldown bar runs clockwise around the energy box
      if ((cd = ((this.model.ammoCaps[this.model.lastWeapon] - this.model.weaponCooldown) * 60 * 2) / this.model.ammoCaps[this.model.lastWeapon]) < 24) {
        this.graphics.fillRect(89, 14, cd, 2);
      } else if (cd < 36) {
        this.graphics.fillRect(89, 14, 24, 2);
        this.graphics.fillRect(112, 15, 4, cd - 24);
      } else if (cd < 84) {
        this.graphics.fillRect(89, 14, 24, 2);
        this.graphics.fillRect(112, 15, 4, 12);
        // The bottom edge grows leftward from x 113, so its left end is 113 - (cd - 36).
        this.graphics.fillRect(113 - cd + 24 + 12, 27, cd - 24 - 12, 2);
      } else if (cd < 96) {
        this.graphics.fillRect(89, 14, 24, 2);
        this.graphics.fillRect(112, 15, 4, 12);
        this.graphics.fillRect(65, 27, 48, 2);
        // The left side grows upward from y 27 by cd - 84 pixels.
        this.graphics.fillRect(62, 27 - cd + 72 + 12, 4, cd - 72 - 12);
      } else {
        this.graphics.fillRect(89, 14, 24, 2);
        this.graphics.fillRect(112, 15, 4, 12);
        this.graphics.fillRect(65, 27, 48, 2);
        this.graphics.fillRect(62, 15, 4, 12);
        // The last segment is drawn across the top from x 65, with width cd - 96.
        this.graphics.fillRect(65, 14, cd - 72 - 24, 2);
      }
    }
    this.graphics.setClip(0, 0, this.width, this.height);
    this.graphics.drawImage(hudIcon, 61, 13, 20);
    // The bar is 50 pixels at full energy, with full energy taken as speedTable[difficulty]; it is
    // cut to cd pixels by the clip, and the low image is used below 12 pixels. When energy is 0 or
    // less, no bar is drawn.
    if ((cd = (GameData.energy * 50) / GameData.speedTable[GameData.difficulty]) > 0) {
      this.graphics.setClip(64, 16, cd, 10);
      if (cd < 12) {
        this.graphics.drawImage(barLow, 64, 16, 20);
      } else {
        this.graphics.drawImage(barFull, 64, 16, 20);
      }
    }
    // Draws entry 10 of the world's data as a row of 9-pixel cells from x 13, where the leading
    // cells use sprite 56 and the last entry-6 cells use sprite 55; with totals 5 and 2, three
    // cells use 56 and two use 55.
    for (int i = 0; i < this.model.worldData[this.model.world][10]; i++) {
      this.graphics.setClip(13 + (9 * i), 10, 9, 16);
      if (i < this.model.worldData[this.model.world][10] - this.model.worldData[this.model.world][6]) {
        this.graphics.drawImage(spriteSheet, (13 + (9 * i)) - spriteBounds[56][0], 10 - spriteBounds[56][1], 20);
      } else {
        this.graphics.drawImage(spriteSheet, (13 + (9 * i)) - spriteBounds[55][0], 10 - spriteBounds[55][1], 20);
      }
    }
    // Both slot frames are drawn unconditionally; their contents are drawn below only when the
    // matching count is positive.
    this.graphics.setClip(119 + spriteBounds[10][4], 10 + spriteBounds[10][5], spriteBounds[10][2] - spriteBounds[10][0], spriteBounds[10][3] - spriteBounds[10][1]);
    this.graphics.drawImage(spriteSheet, (119 + spriteBounds[10][4]) - spriteBounds[10][0], (10 + spriteBounds[10][5]) - spriteBounds[10][1], 20);
    this.graphics.setClip(138 + spriteBounds[54][4], 10 + spriteBounds[54][5], spriteBounds[54][2] - spriteBounds[54][0], spriteBounds[54][3] - spriteBounds[54][1]);
    this.graphics.drawImage(spriteSheet, (138 + spriteBounds[54][4]) - spriteBounds[54][0], (10 + spriteBounds[54][5]) - spriteBounds[54][1], 20);
    if (this.model.shieldCharges > 0) {
      // Bit 0 of selectedIndex picks the shield slot's look, and bit 1 below picks the extra-life
      // slot's look; the selected sprites 37 and 32 are placed without their offset fields.
      if ((this.model.selectedIndex & 1) == 0) {
        this.graphics.setClip(119 + spriteBounds[6][4], 10 + spriteBounds[6][5], spriteBounds[6][2] - spriteBounds[6][0], spriteBounds[6][3] - spriteBounds[6][1]);
        this.graphics.drawImage(spriteSheet, (119 + spriteBounds[6][4]) - spriteBounds[6][0], (10 + spriteBounds[6][5]) - spriteBounds[6][1], 20);
      } else {
        this.graphics.setClip(119, 10, spriteBounds[37][2] - spriteBounds[37][0], spriteBounds[37][3] - spriteBounds[37][1]);
        this.graphics.drawImage(spriteSheet, 119 - spriteBounds[37][0], 10 - spriteBounds[37][1], 20);
      }
    }
    if (this.model.extraLives > 0) {
      if ((this.model.selectedIndex & 2) == 0) {
        this.graphics.setClip(138 + spriteBounds[7][4], 10 + spriteBounds[7][5], spriteBounds[7][2] - spriteBounds[7][0], spriteBounds[7][3] - spriteBounds[7][1]);
        this.graphics.drawImage(spriteSheet, (138 + spriteBounds[7][4]) - spriteBounds[7][0], (10 + spriteBounds[7][5]) - spriteBounds[7][1], 20);
      } else {
        this.graphics.setClip(138, 10, spriteBounds[32][2] - spriteBounds[32][0], spriteBounds[32][3] - spriteBounds[32][1]);
        this.graphics.drawImage(spriteSheet, 138 - spriteBounds[32][0], 10 - spriteBounds[32][1], 20);
      }
    }
  }

  /**
   * Entries 7, 8 and 9 of the current world's data give the exit's left x, right x and height; the
   * sprite is drawn only when that span overlaps either window range.
   */
  private void drawExit() {
    int screenX;
    int cx = this.model.worldData[this.model.world][7];
    int cw = this.model.worldData[this.model.world][8];
    int ch = this.model.worldData[this.model.world][9];
    if ((cx < this.rawEnd || cx < this.clipEnd) && (cw > this.viewStart || cw > this.clipStart)) {
      // Seam correction, the same one used by every zone draw: an object past the seam gives a
      // screen x far left of the screen and is moved forward by one stage length in pixels. With a
      // 1200-unit stage, viewStart 1080, a 176-pixel screen and an object at 100, the x is -392,
      // which is below -352, so it becomes -392 + 480 = 88.
      if ((screenX = ((cx - this.viewStart) * 24) / 60) < (-this.width) * 2) {
        screenX += ((GameData.stageLengths[this.model.stage] * 60) * 24) / 60;
      }
      int worldHeight = 208 - ((ch * 24) / 60);
      this.graphics.setClip(screenX, worldHeight, spriteBounds[33][2] - spriteBounds[33][0], spriteBounds[33][3] - spriteBounds[33][1]);
      this.graphics.drawImage(spriteSheet, screenX - spriteBounds[33][0], worldHeight - spriteBounds[33][1], 20);
    }
  }

  /**
   * Fills a 9-by-8 grid of 24-pixel tiles from screen y 28, shifted left by columnOffset; nine
   * columns cover 216 pixels, enough for a partly shown column at each edge.
   */
  private void drawTiles() {
    this.graphics.setClip(0, 0, this.width, this.height);
    for (int column = 0; column < 9; column++) {
      int stageColumn = column + this.firstColumn;
      if (stageColumn >= GameData.stageLengths[this.model.stage]) {
        // Columns past the stage end wrap to its start, so the loop shows without a gap.
        stageColumn %= GameData.stageLengths[this.model.stage];
      }
      for (int y = 0; y < 8; y++) {
        // A tile value packs the tile sheet cell as row * 10 + column; value 23 is taken from
        // source x 72, y 48.
        int tileDrawnCol = (GameData.currentTiles[y][stageColumn] % 10) * 24;
        int tileDrawnRow = (GameData.currentTiles[y][stageColumn] / 10) * 24;
        this.graphics.setClip((24 * column) - this.columnOffset, (24 * y) + 28, 24, 24);
        this.graphics.drawImage(tileSprite, ((24 * column) - tileDrawnCol) - this.columnOffset, ((24 * y) - tileDrawnRow) + 28, 20);
      }
    }
  }

  /**
   * Draws the player's 24-by-32 frame from a grid sheet, with column spriteStep and row rowOffset
   * / 32. Model states take priority over facing and can fix the frame. Facing down and the
   * diagonals, outside those states, leave rowOffset 0 and use the full eight-step cycle. Because
   * spriteStep is a field, a value forced here carries over until the next key press.
   */
  private void drawPlayer() {
    this.graphics.setClip(this.playerX - 12, this.playerY - 32, 24, 32);
    int rowOffset = 0;
    if (this.model.state == 20) {
      this.spriteStep = 7;
      // State 20 holds frame 7 and uses row 3 when pauseTimer is 2, otherwise row 2.
      if (this.model.pauseTimer == 2) {
        rowOffset = 96;
      } else {
        rowOffset = 64;
      }
    } else if (this.model.state == 1) {
      rowOffset = 64;
      this.spriteStep = 7;
    } else if (this.model.state == 13) {
      rowOffset = 64;
      // Walking left or right in these states uses only the first three frames, so the eight-step
      // counter is reduced modulo 3.
      this.spriteStep %= 3;
    } else if (this.model.state == 14) {
      rowOffset = 96;
      this.spriteStep %= 3;
    } else if (this.model.state == 19) {
      if (this.direction == 2 || this.direction == 4 || this.direction == 0) {
        rowOffset = 96;
      } else {
        rowOffset = 64;
      }
      // State 19 plays a fixed sequence by sequenceIndex: frame 4, then frame 3 two rows higher,
      // then 5 up to index 7, then 6.
      if (this.model.sequenceIndex < 2) {
        this.spriteStep = 4;
      } else if (this.model.sequenceIndex < 3) {
        this.spriteStep = 3;
        rowOffset -= 64;
      } else if (this.model.sequenceIndex < 8) {
        this.spriteStep = 5;
      } else {
        this.spriteStep = 6;
      }
    } else if (this.model.state == 8) {
      if (this.direction == 2) {
        rowOffset = 96;
      } else {
        rowOffset = 64;
      }
      this.spriteStep = 6;
    } else if (this.model.state == 23 || this.model.state == 24) {
      if (this.direction == 2 || this.direction == 4 || this.direction == 0) {
        rowOffset = 96;
      } else {
        rowOffset = 64;
      }
      this.spriteStep = 4;
    } else if (this.model.state == 25) {
      if (this.direction == 2 || this.direction == 4 || this.direction == 0) {
        rowOffset = 96;
      } else {
        rowOffset = 64;
      }
      this.spriteStep = 3;
    } else if (this.direction == 2) {
      rowOffset = 32;
    } else if (this.direction == 0) {
      rowOffset = 64;
      this.spriteStep %= 3;
    } else if (this.direction == 1) {
      rowOffset = 96;
      this.spriteStep %= 3;
    }
    // The sheet is shifted so that the chosen cell lands in the clip set at the top of this
    // method.
    this.graphics.drawImage(playerSprite, (this.playerX - 12) - (24 * this.spriteStep), (this.playerY - 32) - rowOffset, 20);
  }

  /**
   * Used in state 1 to redraw sprite 49, taken from tileSprite, for every shooter zone whose entry
   * 5 is below 1; it repeats the last layer drawMobs drew for those zones but comes after the
   * player. The sprite sits at a fixed height from its own entry 6: 270 * 24 / 60 = 108 above the
   * baseline, so screen y 100.
   */
  private void drawFruit() {
    int screenTick = 0;
    for (int i = 0; i < this.model.shooterZones.length; i++) {
      if (this.model.shooterZones[i][5] < 1 && (this.model.shooterZones[i][3] < this.rawEnd || this.model.shooterZones[i][3] < this.clipEnd) && (this.model.shooterZones[i][4] > this.viewStart || this.model.shooterZones[i][4] > this.clipStart)) {
        if ((screenTick = ((this.model.shooterZones[i][3] - this.viewStart) + spriteBounds[49][4]) * 24 / 60) < (-this.width) * 2) {
          screenTick += ((GameData.stageLengths[this.model.stage] * 60) * 24) / 60;
        }
        int screenY = 208 - ((spriteBounds[49][6] * 24) / 60);
        this.graphics.setClip(screenTick, screenY, spriteBounds[49][2] - spriteBounds[49][0], spriteBounds[49][3] - spriteBounds[49][1]);
        this.graphics.drawImage(tileSprite, screenTick - spriteBounds[49][0], screenY - spriteBounds[49][1], 20);
      }
    }
  }

  private void drawBonus() {
    int screenTick = 0;
    for (int i = 0; i < this.model.wallZones.length; i++) {
      // Wall zones count only when entry 6 is below 1 and entry 3 is 0. The x shift is entry 5 of
      // row 51 (65), the same field drawMobs uses for sprite 50, so the redrawn piece lines up
      // with it.
      if (this.model.wallZones[i][6] < 1 && this.model.wallZones[i][3] == 0 && (this.model.wallZones[i][4] < this.rawEnd || this.model.wallZones[i][4] < this.clipEnd) && (this.model.wallZones[i][5] > this.viewStart || this.model.wallZones[i][5] > this.clipStart)) {
        if ((screenTick = ((this.model.wallZones[i][4] - this.viewStart) + spriteBounds[51][5]) * 24 / 60) < (-this.width) * 2) {
          screenTick += ((GameData.stageLengths[this.model.stage] * 60) * 24) / 60;
        }
        int screenY = 208 - ((spriteBounds[51][6] * 24) / 60);
        this.graphics.setClip(screenTick, screenY, spriteBounds[51][2] - spriteBounds[51][0], spriteBounds[51][3] - spriteBounds[51][1]);
        this.graphics.drawImage(tileSprite, screenTick - spriteBounds[51][0], screenY - spriteBounds[51][1], 20);
      }
    }
  }

  private void drawBonusB() {
    int screenTick = 0;
    for (int i = 0; i < this.model.pitZones.length; i++) {
      // Pit zones count only when entry 6 is below 1 and entry 3 is 240; their x shift likewise
      // comes from entry 5 of row 53.
      if (this.model.pitZones[i][6] < 1 && this.model.pitZones[i][3] == 240 && (this.model.pitZones[i][4] < this.rawEnd || this.model.pitZones[i][4] < this.clipEnd) && (this.model.pitZones[i][5] > this.viewStart || this.model.pitZones[i][5] > this.clipStart)) {
        if ((screenTick = ((this.model.pitZones[i][4] - this.viewStart) + spriteBounds[53][5]) * 24 / 60) < (-this.width) * 2) {
          screenTick += ((GameData.stageLengths[this.model.stage] * 60) * 24) / 60;
        }
        int screenY = 208 - ((spriteBounds[53][6] * 24) / 60);
        this.graphics.setClip(screenTick, screenY, spriteBounds[53][2] - spriteBounds[53][0], spriteBounds[53][3] - spriteBounds[53][1]);
        this.graphics.drawImage(tileSprite, screenTick - spriteBounds[53][0], screenY - spriteBounds[53][1], 20);
      }
    }
  }

  /**
   * Draws the scenery of each zone type under the player: shooter, wall and pit zones as stacked
   * pieces, ledges, platforms and blocks. Each zone is culled against both window ranges before
   * its screen x is found and seam-corrected. The block pass also picks the block to redraw on
   * top.
   */
  private void drawMobs() {
    int screenTick = 0;
    for (int i = 0; i < this.model.shooterZones.length; i++) {
      // The culling span is widened by 60 units on the left and 30 on the right, so a zone's
      // overhanging pieces are not dropped before they leave the screen.
      if (this.model.shooterZones[i][5] < 1 && (this.model.shooterZones[i][3] - 60 < this.rawEnd || this.model.shooterZones[i][3] - 60 < this.clipEnd) && (this.model.shooterZones[i][4] + 30 > this.viewStart || this.model.shooterZones[i][4] + 30 > this.clipStart)) {
        // Three layers share the zone's left x: sprite 48 shifted by its x offset, sprite 4 with
        // no shift, and sprite 49 shifted by -25 units. Each gets its own seam correction because
        // the shifts differ.
        if ((screenTick = ((this.model.shooterZones[i][3] - this.viewStart) + spriteBounds[48][4]) * 24 / 60) < (-this.width) * 2) {
          screenTick += ((GameData.stageLengths[this.model.stage] * 60) * 24) / 60;
        }
        int screenY = 208 - ((spriteBounds[48][6] * 24) / 60);
        this.graphics.setClip(screenTick, screenY, spriteBounds[48][2] - spriteBounds[48][0], spriteBounds[48][3] - spriteBounds[48][1]);
        this.graphics.drawImage(tileSprite, screenTick - spriteBounds[48][0], screenY - spriteBounds[48][1], 20);
        if ((screenTick = ((this.model.shooterZones[i][3] - this.viewStart) * 24) / 60) < (-this.width) * 2) {
          screenTick += ((GameData.stageLengths[this.model.stage] * 60) * 24) / 60;
        }
        int screenY2 = 208 - ((spriteBounds[4][6] * 24) / 60);
        this.graphics.setClip(screenTick, screenY2, spriteBounds[4][2] - spriteBounds[4][0], spriteBounds[4][3] - spriteBounds[4][1]);
        this.graphics.drawImage(spriteSheet, screenTick - spriteBounds[4][0], screenY2 - spriteBounds[4][1], 20);
        if ((screenTick = ((this.model.shooterZones[i][3] - this.viewStart) + spriteBounds[49][4]) * 24 / 60) < (-this.width) * 2) {
          screenTick += ((GameData.stageLengths[this.model.stage] * 60) * 24) / 60;
        }
        int screenY3 = 208 - ((spriteBounds[49][6] * 24) / 60);
        this.graphics.setClip(screenTick, screenY3, spriteBounds[49][2] - spriteBounds[49][0], spriteBounds[49][3] - spriteBounds[49][1]);
        this.graphics.drawImage(tileSprite, screenTick - spriteBounds[49][0], screenY3 - spriteBounds[49][1], 20);
      }
    }
    for (int i2 = 0; i2 < this.model.wallZones.length; i2++) {
      // The right edge is widened by 70 units for culling, since the wall pieces extend past the
      // zone's right x.
      if (this.model.wallZones[i2][6] < 1 && this.model.wallZones[i2][3] == 0 && (this.model.wallZones[i2][4] < this.rawEnd || this.model.wallZones[i2][4] < this.clipEnd) && (this.model.wallZones[i2][5] + 70 > this.viewStart || this.model.wallZones[i2][5] + 70 > this.clipStart)) {
        if ((screenTick = (this.model.wallZones[i2][4] - this.viewStart) * 24 / 60) < (-this.width) * 2) {
          screenTick += ((GameData.stageLengths[this.model.stage] * 60) * 24) / 60;
        }
        int screenY4 = 208 - ((spriteBounds[9][6] * 24) / 60);
        this.graphics.setClip(screenTick, screenY4, spriteBounds[9][2] - spriteBounds[9][0], spriteBounds[9][3] - spriteBounds[9][1]);
        this.graphics.drawImage(spriteSheet, screenTick - spriteBounds[9][0], screenY4 - spriteBounds[9][1], 20);
        // Sprite 5 sits 24 pixels right of the wall base, and sprite 8 another 20 pixels right of
        // it; each height comes from the sprite's own entry 6.
        this.graphics.setClip(screenTick + spriteBounds[5][4], 208 - ((spriteBounds[5][6] * 24) / 60), spriteBounds[5][2] - spriteBounds[5][0], spriteBounds[5][3] - spriteBounds[5][1]);
        this.graphics.drawImage(spriteSheet, (screenTick + spriteBounds[5][4]) - spriteBounds[5][0], (208 - ((spriteBounds[5][6] * 24) / 60)) - spriteBounds[5][1], 20);
        this.graphics.setClip((screenTick + spriteBounds[5][4]) + spriteBounds[8][4], 208 - ((spriteBounds[8][6] * 24) / 60), spriteBounds[8][2] - spriteBounds[8][0], spriteBounds[8][3] - spriteBounds[8][1]);
        this.graphics.drawImage(spriteSheet, ((screenTick + spriteBounds[5][4]) + spriteBounds[8][4]) - spriteBounds[8][0], (208 - ((spriteBounds[8][6] * 24) / 60)) - spriteBounds[8][1], 20);
        if ((screenTick = ((this.model.wallZones[i2][4] - this.viewStart) + spriteBounds[50][5]) * 24 / 60) < (-this.width) * 2) {
          screenTick += ((GameData.stageLengths[this.model.stage] * 60) * 24) / 60;
        }
        int screenY5 = 208 - ((spriteBounds[50][6] * 24) / 60);
        this.graphics.setClip(screenTick, screenY5, spriteBounds[50][2] - spriteBounds[50][0], spriteBounds[50][3] - spriteBounds[50][1]);
        this.graphics.drawImage(tileSprite, screenTick - spriteBounds[50][0], screenY5 - spriteBounds[50][1], 20);
      }
    }
    for (int i3 = 0; i3 < this.model.pitZones.length; i3++) {
      // The pit zone's left edge is widened by 120 units, and its pieces chain the same way:
      // sprite 13 is shifted -7 pixels and sprite 14 a further -23.
      if (this.model.pitZones[i3][6] < 1 && this.model.pitZones[i3][3] == 240 && (this.model.pitZones[i3][4] - 120 < this.rawEnd || this.model.pitZones[i3][4] - 120 < this.clipEnd) && (this.model.pitZones[i3][5] > this.viewStart || this.model.pitZones[i3][5] > this.clipStart)) {
        if ((screenTick = (this.model.pitZones[i3][4] - this.viewStart) * 24 / 60) < (-this.width) * 2) {
          screenTick += ((GameData.stageLengths[this.model.stage] * 60) * 24) / 60;
        }
        int screenY6 = 208 - ((spriteBounds[3][6] * 24) / 60);
        this.graphics.setClip(screenTick, screenY6, spriteBounds[3][2] - spriteBounds[3][0], spriteBounds[3][3] - spriteBounds[3][1]);
        this.graphics.drawImage(spriteSheet, screenTick - spriteBounds[3][0], screenY6 - spriteBounds[3][1], 20);
        this.graphics.setClip(screenTick + spriteBounds[13][4], 208 - ((spriteBounds[13][6] * 24) / 60), spriteBounds[13][2] - spriteBounds[13][0], spriteBounds[13][3] - spriteBounds[13][1]);
        this.graphics.drawImage(spriteSheet, (screenTick + spriteBounds[13][4]) - spriteBounds[13][0], (208 - ((spriteBounds[13][6] * 24) / 60)) - spriteBounds[13][1], 20);
        this.graphics.setClip((screenTick + spriteBounds[13][4]) + spriteBounds[14][4], 208 - ((spriteBounds[14][6] * 24) / 60), spriteBounds[14][2] - spriteBounds[14][0], spriteBounds[14][3] - spriteBounds[14][1]);
        this.graphics.drawImage(spriteSheet, ((screenTick + spriteBounds[13][4]) + spriteBounds[14][4]) - spriteBounds[14][0], (208 - ((spriteBounds[14][6] * 24) / 60)) - spriteBounds[14][1], 20);
        if ((screenTick = ((this.model.pitZones[i3][4] - this.viewStart) + spriteBounds[52][5]) * 24 / 60) < (-this.width) * 2) {
          screenTick += ((GameData.stageLengths[this.model.stage] * 60) * 24) / 60;
        }
        int screenY7 = 208 - ((spriteBounds[52][6] * 24) / 60);
        this.graphics.setClip(screenTick, screenY7, spriteBounds[52][2] - spriteBounds[52][0], spriteBounds[52][3] - spriteBounds[52][1]);
        this.graphics.drawImage(tileSprite, screenTick - spriteBounds[52][0], screenY7 - spriteBounds[52][1], 20);
      }
    }
    for (int i4 = 0; i4 < this.model.ledgeZones.length; i4++) {
      // Ledges draw sprite 0 at entry 6 and sprite 1 at entry 8; the ledge is culled by entries 6
      // and 9 and skipped when entry 10 is 1 or more.
      if (this.model.ledgeZones[i4][10] < 1 && (this.model.ledgeZones[i4][6] < this.rawEnd || this.model.ledgeZones[i4][6] < this.clipEnd) && (this.model.ledgeZones[i4][9] > this.viewStart || this.model.ledgeZones[i4][9] > this.clipStart)) {
        if ((screenTick = (this.model.ledgeZones[i4][6] - this.viewStart) * 24 / 60) < (-this.width) * 2) {
          screenTick += ((GameData.stageLengths[this.model.stage] * 60) * 24) / 60;
        }
        int screenY8 = 208 - ((spriteBounds[0][6] * 24) / 60);
        this.graphics.setClip(screenTick, screenY8, spriteBounds[0][2] - spriteBounds[0][0], spriteBounds[0][3] - spriteBounds[0][1]);
        this.graphics.drawImage(spriteSheet, screenTick - spriteBounds[0][0], screenY8 - spriteBounds[0][1], 20);
        // The second piece's x has no seam correction.
        screenTick = (this.model.ledgeZones[i4][8] - this.viewStart) * 24 / 60;
        int screenY9 = 208 - ((spriteBounds[1][6] * 24) / 60);
        this.graphics.setClip(screenTick, screenY9, spriteBounds[1][2] - spriteBounds[1][0], spriteBounds[1][3] - spriteBounds[1][1]);
        this.graphics.drawImage(spriteSheet, screenTick - spriteBounds[1][0], screenY9 - spriteBounds[1][1], 20);
      }
    }
    for (int i5 = 0; i5 < this.model.platformZones.length; i5++) {
      // Platforms need entry 11 positive and entry 9 below 1; their screen y comes from entry 8
      // rather than from the sprite's fixed height.
      if (this.model.platformZones[i5][11] > 0 && this.model.platformZones[i5][9] < 1 && (this.model.platformZones[i5][6] < this.rawEnd || this.model.platformZones[i5][6] < this.clipEnd) && (this.model.platformZones[i5][7] > this.viewStart || this.model.platformZones[i5][7] > this.clipStart)) {
        if ((screenTick = (this.model.platformZones[i5][6] - this.viewStart) * 24 / 60) < (-this.width) * 2) {
          screenTick += ((GameData.stageLengths[this.model.stage] * 60) * 24) / 60;
        }
        int screenY10 = 208 - ((this.model.platformZones[i5][8] * 24) / 60);
        this.graphics.setClip(screenTick, screenY10, spriteBounds[11][2] - spriteBounds[11][0], spriteBounds[11][3] - spriteBounds[11][1]);
        this.graphics.drawImage(spriteSheet, screenTick - spriteBounds[11][0], screenY10 - spriteBounds[11][1], 20);
      }
    }
    // Cleared each frame, so a block from the last frame is not redrawn when none qualifies now.
    this.targetX = -1000;
    for (int i6 = 0; i6 < this.model.blockZones.length; i6++) {
      if (this.model.blockZones[i6][7] > 0 && this.model.blockZones[i6][5] < 1 && (this.model.blockZones[i6][2] < this.rawEnd || this.model.blockZones[i6][2] < this.clipEnd) && (this.model.blockZones[i6][3] > this.viewStart || this.model.blockZones[i6][3] > this.clipStart)) {
        if ((screenTick = (this.model.blockZones[i6][2] - this.viewStart) * 24 / 60) < (-this.width) * 2) {
          screenTick += ((GameData.stageLengths[this.model.stage] * 60) * 24) / 60;
        }
        int screenY11 = 208 - ((this.model.blockZones[i6][4] * 24) / 60);
        this.graphics.setClip(screenTick, screenY11, spriteBounds[12][2] - spriteBounds[12][0], spriteBounds[12][3] - spriteBounds[12][1]);
        this.graphics.drawImage(spriteSheet, screenTick - spriteBounds[12][0], screenY11 - spriteBounds[12][1], 20);
        int dx = this.model.blockZones[i6][0] - this.model.scrollX;
        int dy = this.model.playerY - this.model.blockZones[i6][1];
        // remember a block just ahead of the player so it is drawn again on top
        if (dy >= 0 && dy <= 120 && dx > 0 && dx < 60) {
          this.targetX = screenTick;
          this.targetY = screenY11;
        }
      }
    }
  }

  /**
   * Draws live pickups (entry 2 positive) within 30 units of the window.
   */
  private void drawTargets() {
    int screenTick = 0;
    for (int i = 0; i < this.model.pickups.length; i++) {
      if (this.model.pickups[i][2] > 0 && (this.model.pickups[i][4] - 30 < this.rawEnd || this.model.pickups[i][4] - 30 < this.clipEnd) && (this.model.pickups[i][5] + 30 > this.viewStart || this.model.pickups[i][5] + 30 > this.clipStart)) {
        int spriteL = 0;
        // The kind picks the sprite: below 6 is 31, 6 is 38, 7 is 32, 8 is 37, and any other kind
        // falls back to sprite 0.
        if (this.model.pickups[i][3] < 6) {
          spriteL = 31;
        } else if (this.model.pickups[i][3] == 6) {
          spriteL = 38;
        } else if (this.model.pickups[i][3] == 7) {
          spriteL = 32;
        } else if (this.model.pickups[i][3] == 8) {
          spriteL = 37;
        }
        if ((screenTick = ((this.model.pickups[i][4] - this.viewStart) + spriteBounds[spriteL][4]) * 24 / 60) < (-this.width) * 2) {
          screenTick += ((GameData.stageLengths[this.model.stage] * 60) * 24) / 60;
        }
        // The sprite's height field is added to the pickup height before scaling; a kind-3 pickup
        // at height 100 gives 208 - 118 * 24 / 60 = 161.
        int screenY = 208 - (((this.model.pickups[i][6] + spriteBounds[spriteL][6]) * 24) / 60);
        this.graphics.setClip(screenTick, screenY, spriteBounds[spriteL][2] - spriteBounds[spriteL][0], spriteBounds[spriteL][3] - spriteBounds[spriteL][1]);
        this.graphics.drawImage(spriteSheet, screenTick - spriteBounds[spriteL][0], screenY - spriteBounds[spriteL][1], 20);
      }
    }
  }

  /**
   * Draws sprite 2 for each spike zone with entry 11 positive and entry 9 below 1, at the height
   * in entry 8.
   */
  private void drawStatusIcons() {
    int screenTick = 0;
    for (int i = 0; i < this.model.spikeZones.length; i++) {
      if (this.model.spikeZones[i][11] > 0 && this.model.spikeZones[i][9] < 1 && (this.model.spikeZones[i][6] < this.rawEnd || this.model.spikeZones[i][6] < this.clipEnd) && (this.model.spikeZones[i][7] > this.viewStart || this.model.spikeZones[i][7] > this.clipStart)) {
        if ((screenTick = (this.model.spikeZones[i][6] - this.viewStart) * 24 / 60) < (-this.width) * 2) {
          screenTick += ((GameData.stageLengths[this.model.stage] * 60) * 24) / 60;
        }
        int screenY = 208 - ((this.model.spikeZones[i][8] * 24) / 60);
        this.graphics.setClip(screenTick, screenY, spriteBounds[2][2] - spriteBounds[2][0], spriteBounds[2][3] - spriteBounds[2][1]);
        this.graphics.drawImage(spriteSheet, screenTick - spriteBounds[2][0], screenY - spriteBounds[2][1], 20);
      }
    }
  }

  /**
   * Each row supplies its own sprite index, so any row of spriteBounds can be placed; the row is
   * seam-corrected like the zones but has no active check.
   */
  private void drawStaticItems() {
    int screenTick = 0;
    for (int i = 0; i < this.staticItems.length; i++) {
      if ((this.staticItems[i][1] < this.rawEnd || this.staticItems[i][1] < this.clipEnd) && (this.staticItems[i][3] > this.viewStart || this.staticItems[i][3] > this.clipStart)) {
        int spriteL = this.staticItems[i][0];
        if ((screenTick = (this.staticItems[i][1] - this.viewStart) * 24 / 60) < (-this.width) * 2) {
          screenTick += ((GameData.stageLengths[this.model.stage] * 60) * 24) / 60;
        }
        int screenY = 208 - ((this.staticItems[i][2] * 24) / 60);
        this.graphics.setClip(screenTick, screenY, spriteBounds[spriteL][2] - spriteBounds[spriteL][0], spriteBounds[spriteL][3] - spriteBounds[spriteL][1]);
        this.graphics.drawImage(spriteSheet, screenTick - spriteBounds[spriteL][0], screenY - spriteBounds[spriteL][1], 20);
      }
    }
  }

  /**
   * Draws characters: turret and spring zones through the marker helpers, then enemy movers as
   * 24-by-35 frames from enemySprite.
   */
  private void drawWalkers() {
    int screenTick = 0;
    for (int i = 0; i < this.model.turretZones.length; i++) {
      if ((this.model.turretZones[i][6] < this.rawEnd || this.model.turretZones[i][6] < this.clipEnd) && (this.model.turretZones[i][7] > this.viewStart || this.model.turretZones[i][7] > this.clipStart)) {
        if ((screenTick = (this.model.turretZones[i][6] - this.viewStart) * 24 / 60) < (-this.width) * 2) {
          screenTick += ((GameData.stageLengths[this.model.stage] * 60) * 24) / 60;
        }
        int screenY = 208 - ((this.model.turretZones[i][8] * 24) / 60);
        drawCharacterMarker(screenTick, screenY, this.model.turretZones[i][10], this.model.turretZones[i][9]);
      }
    }
    for (int i2 = 0; i2 < this.model.springZones.length; i2++) {
      // The difference of entries 4 and 5 picks the spring sprite in drawMarker; a negative
      // difference draws no body.
      int mv = this.model.springZones[i2][4] - this.model.springZones[i2][5];
      if ((this.model.springZones[i2][6] < this.rawEnd || this.model.springZones[i2][6] < this.clipEnd) && (this.model.springZones[i2][7] > this.viewStart || this.model.springZones[i2][7] > this.clipStart)) {
        if ((screenTick = (this.model.springZones[i2][6] - this.viewStart) * 24 / 60) < (-this.width) * 2) {
          screenTick += ((GameData.stageLengths[this.model.stage] * 60) * 24) / 60;
        }
        drawMarker(screenTick, 208 - ((this.model.springZones[i2][3] * 24) / 60), mv);
      }
    }
    for (int i3 = 0; i3 < this.model.enemyMovers.length; i3++) {
      if (this.model.enemyMovers[i3][3] > 0 && (this.model.enemyMovers[i3][7] < this.rawEnd || this.model.enemyMovers[i3][7] < this.clipEnd) && (this.model.enemyMovers[i3][8] > this.viewStart || this.model.enemyMovers[i3][8] > this.clipStart)) {
        int col = 0;
        int row = 0;
        // Entry 5 picks the animation and entry 6 is its tick. Mode 0 steps through columns 2, 2,
        // 3, 3 as the tick runs 0 to 3, with row 0 only when entry 9 is 1. Modes 1 and -1
        // alternate columns 0 and 1 on rows 0 and 1. Mode 2 alternates columns 0 and 4 and uses
        // row 1 while scrollX is left of entry 4.
        if (this.model.enemyMovers[i3][5] == 0) {
          col = (this.model.enemyMovers[i3][6] % 4) / 2 + 2;
          if (this.model.enemyMovers[i3][9] == 1) {
            row = 0;
          } else {
            row = 1;
          }
        } else if (this.model.enemyMovers[i3][5] == 1) {
          col = this.model.enemyMovers[i3][6] % 2;
        } else if (this.model.enemyMovers[i3][5] == -1) {
          col = this.model.enemyMovers[i3][6] % 2;
          row = 1;
        } else if (this.model.enemyMovers[i3][5] == 2) {
          col = 4 * (this.model.enemyMovers[i3][6] % 2);
          row = 0;
          if (this.model.scrollX < this.model.enemyMovers[i3][4]) {
            row = 1;
          }
        }
        if ((screenTick = (this.model.enemyMovers[i3][7] - this.viewStart) * 24 / 60) < (-this.width) * 2) {
          screenTick += ((GameData.stageLengths[this.model.stage] * 60) * 24) / 60;
        }
        // 173 is 208 - 35, so the 35-pixel frame's bottom rests on the baseline.
        int screenY2 = 173 - ((this.model.enemyMovers[i3][2] * 24) / 60);
        this.graphics.setClip(screenTick, screenY2, 24, 35);
        this.graphics.drawImage(enemySprite, screenTick - (24 * col), screenY2 - (35 * row), 20);
      }
    }
  }

  /**
   * Draws mines, saws, slots, attackers and shooters in that order. While drawing the mines it
   * records the one just ahead of the player, which render draws again later.
   */
  private void drawSelectables() {
    int screenTick;
    // Reset first, so no mine is redrawn unless one qualifies this frame.
    this.hoverSlot = -1;
    for (int i = 0; i < this.model.mineZones.length; i++) {
      if ((this.model.mineZones[i][5] < this.rawEnd || this.model.mineZones[i][5] < this.clipEnd) && (this.model.mineZones[i][6] > this.viewStart || this.model.mineZones[i][6] > this.clipStart)) {
        if ((screenTick = (this.model.mineZones[i][5] - this.viewStart) * 24 / 60) < (-this.width) * 2) {
          screenTick += ((GameData.stageLengths[this.model.stage] * 60) * 24) / 60;
        }
        int screenY = 208 - ((this.model.mineZones[i][7] * 24) / 60);
        drawMarkerAt(screenTick, screenY, this.model.mineZones[i][2], this.model.mineZones[i][8], true);
        // A mine qualifies when it is 11 to 50 units ahead of scrollX; the last match in the array
        // wins.
        if (this.model.mineZones[i][0] - this.model.scrollX > 10 && this.model.mineZones[i][0] - this.model.scrollX <= 50) {
          this.hoverSlot = screenTick;
          this.hoverY = screenY;
          this.hoverType = this.model.mineZones[i][2];
          this.hoverSize = this.model.mineZones[i][8];
        }
      }
    }
    for (int i2 = 0; i2 < this.model.sawZones.length; i2++) {
      // Saws with entry 11 positive are drawn by drawIcon, with entry 4 selecting the sprite from
      // row 28 on.
      if (this.model.sawZones[i2][11] > 0 && (this.model.sawZones[i2][5] < this.rawEnd || this.model.sawZones[i2][5] < this.clipEnd) && (this.model.sawZones[i2][6] > this.viewStart || this.model.sawZones[i2][6] > this.clipStart)) {
        int iType = this.model.sawZones[i2][4];
        if ((screenTick = (this.model.sawZones[i2][5] - this.viewStart) * 24 / 60) < (-this.width) * 2) {
          screenTick += ((GameData.stageLengths[this.model.stage] * 60) * 24) / 60;
        }
        int screenY2 = 208 - ((this.model.sawZones[i2][7] * 24) / 60);
        drawIcon(screenTick, screenY2, iType, this.model.sawZones[i2][8]);
      }
    }
    for (int i3 = 0; i3 < this.model.slots.length; i3++) {
      if (this.model.slots[i3][2] > 0 && (this.model.slots[i3][5] < this.rawEnd || this.model.slots[i3][5] < this.clipEnd) && (this.model.slots[i3][6] > this.viewStart || this.model.slots[i3][6] > this.clipStart)) {
        // On a wrapped view, a slot far to the left of the screen lies past the seam, so it is
        // shifted forward by one stage length, by the same screen-x threshold used elsewhere.
        screenTick = ((this.model.slots[i3][5] - this.viewStart) * 24) / 60;
        if (this.wrapped && screenTick < (-this.width) * 2) {
          screenTick = (((this.model.slots[i3][5] - this.viewStart) + (GameData.stageLengths[this.model.stage] * 60)) * 24) / 60;
        }
        int screenY3 = 208 - ((this.model.slots[i3][7] * 24) / 60);
        // Entry 2 doubles as the animation counter: each value lasts two counts, and the column
        // cycles 0, 1, 0, 2.
        int iframe = (this.model.slots[i3][2] / 2) % 4;
        int iColStart = 0;
        if (iframe == 1) {
          iColStart = 1;
        }
        if (iframe == 3) {
          iColStart = 2;
        }
        int iRowStart = 0;
        if (this.model.slots[i3][3] > 0) {
          iRowStart = 1;
        }
        // The column group follows the item flags in selectedIndex: group 1 for shield, 2 for
        // extra life and 3 for both, and each group needs its count to be positive.
        int iNameStart = 0;
        if (this.model.selectedIndex == 3) {
          if (this.model.extraLives > 0 && this.model.shieldCharges > 0) {
            iNameStart = 3;
          } else if (this.model.extraLives > 0) {
            iNameStart = 2;
          } else if (this.model.shieldCharges > 0) {
            iNameStart = 1;
          }
        } else if (this.model.selectedIndex == 2) {
          if (this.model.extraLives > 0) {
            iNameStart = 2;
          }
        } else if (this.model.selectedIndex == 1) {
          if (this.model.shieldCharges > 0) {
            iNameStart = 1;
          }
        }
        this.graphics.setClip(screenTick, screenY3, 15, 15);
        // Each cell is 15 pixels, a group is 3 cells wide and the first row starts at sheet y 224;
        // column 1, group 2, row 1 reads source x 106, y 239, where the extra 1 comes from
        // iRowStart.
        this.graphics.drawImage(spriteSheet, (screenTick - 0) - (15 * iColStart) - (45 * iNameStart) - iRowStart, (screenY3 - 224) - (iRowStart * 15), 20);
      }
    }
    for (int i5 = 0; i5 < this.model.attackers.length; i5++) {
      if (this.model.attackers[i5][4] < 1 && (this.model.attackers[i5][8] < this.rawEnd || this.model.attackers[i5][8] < this.clipEnd) && (this.model.attackers[i5][9] > this.viewStart || this.model.attackers[i5][9] > this.clipStart)) {
        int col = 1;
        int row = 0;
        // Frames come from entry 21: values 0 to 3 use row 0, with 0 as column 0, 2 as column 2
        // and the rest column 1; from 4 up the row is 1 and the column is (value - 4) / 2, so 7
        // gives column 1.
        if (this.model.attackers[i5][21] < 4) {
          if (this.model.attackers[i5][21] == 0) {
            col = 0;
          }
          if (this.model.attackers[i5][21] == 2) {
            col = 2;
          }
        } else {
          row = 1;
          col = (this.model.attackers[i5][21] - 4) / 2;
        }
        if ((screenTick = (this.model.attackers[i5][8] - this.viewStart) * 24 / 60) < (-this.width) * 2) {
          screenTick += ((GameData.stageLengths[this.model.stage] * 60) * 24) / 60;
        }
        // Attackers and shooters use a 32-pixel frame based at 192 rather than 208.
        int screenY4 = 192 - ((this.model.attackers[i5][10] * 24) / 60);
        this.graphics.setClip(screenTick, screenY4, 24, 32);
        this.graphics.drawImage(unitSprite, screenTick - (col * 24), screenY4 - (row * 32), 20);
      }
    }
    for (int i6 = 0; i6 < this.model.shooters.length; i6++) {
      if (this.model.shooters[i6][4] < 1 && (this.model.shooters[i6][8] < this.rawEnd || this.model.shooters[i6][8] < this.clipEnd) && (this.model.shooters[i6][9] > this.viewStart || this.model.shooters[i6][9] > this.clipStart)) {
        int col2 = 1;
        int row2 = 0;
        // Shooters follow the same frame rule as attackers but read entry 26 and draw from
        // altUnitSprite.
        if (this.model.shooters[i6][26] < 4) {
          if (this.model.shooters[i6][26] == 0) {
            col2 = 0;
          }
          if (this.model.shooters[i6][26] == 2) {
            col2 = 2;
          }
        } else {
          row2 = 1;
          col2 = (this.model.shooters[i6][26] - 4) / 2;
        }
        if ((screenTick = (this.model.shooters[i6][8] - this.viewStart) * 24 / 60) < (-this.width) * 2) {
          screenTick += ((GameData.stageLengths[this.model.stage] * 60) * 24) / 60;
        }
        int screenY5 = 192 - ((this.model.shooters[i6][10] * 24) / 60);
        this.graphics.setClip(screenTick, screenY5, 24, 32);
        this.graphics.drawImage(altUnitSprite, screenTick - (col2 * 24), screenY5 - (row2 * 32), 20);
      }
    }
  }

  /**
   * Draws a mine: the shared body, its type overlay and, when isCursor is true, the cursor frame
   * and the weapon-2 cooldown overlay. Inactive mines (iActive 1 or more) draw nothing.
   */
  private void drawMarkerAt(int screenTick, int screenY, int iType, int iActive, boolean isCursor) {
    if (iActive < 1) {
      int krd = 17;
      int icon = -1;
      // types 0 to 2 add an overlay on top of the shared body sprite
      switch (iType) {
        case 0:
          icon = 39;
        case 6:
          krd = 18;
          break;
        case 1:
          icon = 40;
        case 5:
          krd = 19;
          break;
        case 2:
          icon = 41;
        case 4:
          krd = 20;
          break;
        case 3:
          icon = 42;
          krd = 21;
          break;
        default:
          break;
      }
      if (isCursor) {
        this.graphics.setClip(screenTick, screenY, spriteBounds[16][2] - spriteBounds[16][0], spriteBounds[16][3] - spriteBounds[16][1]);
        this.graphics.drawImage(spriteSheet, screenTick - spriteBounds[16][0], screenY - spriteBounds[16][1], 20);
        if (this.model.weaponCooldown > 0 && this.model.lastWeapon == 2) {
          // The overlay's y shift is taken from the sprite's entry 6.
          this.graphics.setClip(screenTick + spriteBounds[34][4], screenY + spriteBounds[34][6], spriteBounds[34][2] - spriteBounds[34][0], spriteBounds[34][3] - spriteBounds[34][1]);
          this.graphics.drawImage(spriteSheet, (screenTick - spriteBounds[34][0]) + spriteBounds[34][4], (screenY - spriteBounds[34][1]) + spriteBounds[34][6], 20);
        }
      }
      this.graphics.setClip(screenTick + spriteBounds[krd][4], screenY + spriteBounds[krd][6], spriteBounds[krd][2] - spriteBounds[krd][0], spriteBounds[krd][3] - spriteBounds[krd][1]);
      this.graphics.drawImage(spriteSheet, (screenTick + spriteBounds[krd][4]) - spriteBounds[krd][0], (screenY + spriteBounds[krd][6]) - spriteBounds[krd][1], 20);
      // All overlays are rows 39 to 42, so any type that set one passes this test.
      if (icon > 0) {
        this.graphics.setClip(screenTick + spriteBounds[icon][4], screenY + spriteBounds[icon][6], spriteBounds[icon][2] - spriteBounds[icon][0], spriteBounds[icon][3] - spriteBounds[icon][1]);
        this.graphics.drawImage(spriteSheet, (screenTick + spriteBounds[icon][4]) - spriteBounds[icon][0], (screenY + spriteBounds[icon][6]) - spriteBounds[icon][1], 20);
      }
    }
  }

  /**
   * The weapon-2 cooldown overlay is drawn first, so it lies under the character. The body is
   * picked by modeL: 1 or 5 gives 23, 2 or 4 gives 30, 3 gives 45, anything else 22. It is raised
   * by the sprite's entry 6 in pixels, without the world-to-pixel scaling.
   */
  private void drawCharacterMarker(int screenTick, int screenY, int modeL, int iActive) {
    if (this.model.weaponCooldown > 0 && this.model.lastWeapon == 2) {
      this.graphics.setClip(screenTick + spriteBounds[35][4], screenY + spriteBounds[35][6], spriteBounds[35][2] - spriteBounds[35][0], spriteBounds[35][3] - spriteBounds[35][1]);
      this.graphics.drawImage(spriteSheet, (screenTick - spriteBounds[35][0]) + spriteBounds[35][4], (screenY - spriteBounds[35][1]) + spriteBounds[35][6], 20);
    }
    if (iActive < 1) {
      int spriteL = 22;
      if (modeL == 1 || modeL == 5) {
        spriteL = 23;
      }
      if (modeL == 2 || modeL == 4) {
        spriteL = 30;
      }
      if (modeL == 3) {
        spriteL = 45;
      }
      this.graphics.setClip(screenTick, screenY - spriteBounds[spriteL][6], spriteBounds[spriteL][2] - spriteBounds[spriteL][0], spriteBounds[spriteL][3] - spriteBounds[spriteL][1]);
      this.graphics.drawImage(spriteSheet, screenTick - spriteBounds[spriteL][0], (screenY - spriteBounds[spriteL][6]) - spriteBounds[spriteL][1], 20);
    }
  }

  /**
   * Draws a spring: the cooldown overlay 17 pixels up, then, when modeL is 0 or more, sprite 24 +
   * modeL raised by its height field scaled to pixels.
   */
  private void drawMarker(int screenTick, int screenY, int modeL) {
    if (this.model.weaponCooldown > 0 && this.model.lastWeapon == 2) {
      this.graphics.setClip(screenTick + spriteBounds[36][4], screenY - 17, spriteBounds[36][2] - spriteBounds[36][0], spriteBounds[36][3] - spriteBounds[36][1]);
      this.graphics.drawImage(spriteSheet, (screenTick - spriteBounds[36][0]) + spriteBounds[36][4], (screenY - spriteBounds[36][1]) - 17, 20);
    }
    if (modeL >= 0) {
      // Integer division truncates toward zero: for modeL 2, sprite 26 has height 32, so the lift
      // is -768 / 60 = -12.
      int cl2 = ((-spriteBounds[24 + modeL][6]) * 24) / 60;
      this.graphics.setClip(screenTick, screenY + cl2, spriteBounds[24 + modeL][2] - spriteBounds[24 + modeL][0], spriteBounds[24 + modeL][3] - spriteBounds[24 + modeL][1]);
      this.graphics.drawImage(spriteSheet, screenTick - spriteBounds[24 + modeL][0], (screenY - spriteBounds[24 + modeL][1]) + cl2, 20);
    }
  }

  /**
   * Draws sprite 28 + iPlatform at the given point, with no offsets, unless iActive is 1 or more.
   */
  private void drawIcon(int screenTick, int screenY, int iPlatform, int iActive) {
    if (iActive < 1) {
      this.graphics.setClip(screenTick, screenY, spriteBounds[28 + iPlatform][2] - spriteBounds[28 + iPlatform][0], spriteBounds[28 + iPlatform][3] - spriteBounds[28 + iPlatform][1]);
      this.graphics.drawImage(spriteSheet, screenTick - spriteBounds[28 + iPlatform][0], screenY - spriteBounds[28 + iPlatform][1], 20);
    }
  }

  /**
   * Draws the items carried by live shooters (entry 2 at least 0) as pickup sprites, with the same
   * kind-to-sprite mapping as drawTargets but no x offset.
   */
  private void drawBadges() {
    int screenTick = 0;
    for (int i = 0; i < this.model.shooters.length; i++) {
      if (this.model.shooters[i][2] >= 0) {
        // entries 11 to 23 hold triples of kind, x and height
        for (int j = 11; j < 24; j += 3) {
          if (this.model.shooters[i][j] >= 0 && (this.model.shooters[i][j + 1] - 30 < this.rawEnd || this.model.shooters[i][j + 1] - 30 < this.clipEnd) && (this.model.shooters[i][j + 1] + 30 > this.viewStart || this.model.shooters[i][j + 1] + 30 > this.clipStart)) {
            int spriteL = 0;
            if (this.model.shooters[i][j] < 6) {
              spriteL = 31;
            } else if (this.model.shooters[i][j] == 6) {
              spriteL = 38;
            } else if (this.model.shooters[i][j] == 7) {
              spriteL = 32;
            } else if (this.model.shooters[i][j] == 8) {
              spriteL = 37;
            }
            if ((screenTick = ((this.model.shooters[i][j + 1] - this.viewStart) * 24) / 60) < (-this.width) * 2) {
              screenTick += ((GameData.stageLengths[this.model.stage] * 60) * 24) / 60;
            }
            int screenY = 208 - (((this.model.shooters[i][j + 2] + spriteBounds[spriteL][6]) * 24) / 60);
            this.graphics.setClip(screenTick, screenY, spriteBounds[spriteL][2] - spriteBounds[spriteL][0], spriteBounds[spriteL][3] - spriteBounds[spriteL][1]);
            this.graphics.drawImage(spriteSheet, screenTick - spriteBounds[spriteL][0], screenY - spriteBounds[spriteL][1], 20);
          }
        }
      }
    }
  }

  /**
   * Runs after the characters and markers but before the HUD, so the block chosen in drawMobs
   * covers them but not the HUD; the -1000 sentinel means no block was chosen this frame.
   */
  private void drawTargetMarker() {
    if (this.targetX != -1000) {
      this.graphics.setClip(this.targetX, this.targetY, spriteBounds[12][2] - spriteBounds[12][0], spriteBounds[12][3] - spriteBounds[12][1]);
      this.graphics.drawImage(spriteSheet, this.targetX - spriteBounds[12][0], this.targetY - spriteBounds[12][1], 20);
    }
  }
}
