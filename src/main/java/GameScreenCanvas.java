/*
 * Renders the game screen into the GameCanvas off-screen buffer in stacked layers, and turns key
 * events into a bit mask. paint draws these layers in order, each one over the earlier ones: a
 * low-memory notice, a grid pattern picked by the six special flags, a full blackout, a centered
 * busy image, the seven-row menu chosen by data.menuIndex, and a centered sprite popup. The final
 * super.paint then puts the buffer on screen. keyPressed and keyReleased set and clear bits in
 * keyState, and any key press also closes an open popup. showNotify and hideNotify switch the game
 * data's active state as the canvas is shown and hidden.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Drawing goes to the GameCanvas off-screen buffer through g, not the paint parameter.
 * paint then copies the buffer to the display.
 */
public final class GameScreenCanvas extends GameCanvas
{
	/** Back reference to main application context */
    public Application app;

	/** The core game logic. */
	public GameData data;

	/**
	 * Graphics of the off-screen buffer, fetched once in the constructor; this one object keeps
	 * its clip, colour and font from one paint call to the next.
	 */
	public Graphics g = null;

    /**
     * Drawn centered while data.busy is set; it stays null if loading fails, and paint then skips
     * it.
     */
    public Image image;
	
	/** Bit mask of the keys currently held down, kept by the key handlers. */
	public int keyState = 0;

    /**
     * Each of the six special flags adds one vertical and one horizontal line in every 6-pixel
     * cell of the grid, A at offset 0 through F at offset 5.
     */
    public boolean special_A = false;
	public boolean special_B = false;
	public boolean special_C = false;

    public boolean special_D = false;
	public boolean special_E = false;
	public boolean special_F = false;

    /**
     * The three popup flags pick which sprite paint centers on screen; any key press clears all
     * three.
     */
    public boolean show_sd = false;
    public boolean show_map = false;
    public boolean show_invSatMail = false;

    /**
     * When set, paint fills the screen black after the grid, hiding it, while the busy image, menu
     * and popup still draw on top.
     */
    public boolean blackout = false;

public GameScreenCanvas(Application m, GameData gd)
	{
		// false leaves key events switched on, so the platform calls keyPressed, keyRepeated and
		// keyReleased below.
		super(false);
		
		app = m;
		data = gd;
		
		try
        {
            image = Image.createImage("/g.png");
        }
        catch (Throwable ex)
		{
        }

		setFullScreenMode( true );

		g = getGraphics();
	}
	
	/** Update screen.
     */
	public final void paint(Graphics graphics)
	{
		// The popup step narrows the clip on this persistent Graphics, so the full-screen clip is
		// restored before anything is drawn.
		g.setClip(0, 0, getWidth(), getHeight());

		// Drawing carries on after the notice, so any later layer that is switched on paints over
		// it.
		if (Application.imageLoadFailed)
        {

            g.setColor(0x000000);
            g.fillRect(0, 0, getWidth(), getHeight());

            g.setColor(0xffffff);
            g.drawString("LOW MEMORY", getWidth()/2, getHeight()/2, Graphics.HCENTER|Graphics.TOP);
        }

        if (special_A || special_B || special_C || special_D || special_E || special_F)
		{
		    // Setup our 'primary' colour.
 			g.setColor( 0x000000 );
		
			// nX walks the left edge of each 6-pixel cell, and lines past the right edge fall
			// outside the clip. Example: with A and D set, vertical lines land at x = 0, 3, 6, 9
			// and so on; with all six set, every column is drawn and the screen turns black.
			for( int nX = 0; nX < getWidth(); nX += 6 )
			{
				if ( special_A )
				{
					g.drawLine(nX, 0, nX, getHeight());
				}
	
				if ( special_B )
				{
					g.drawLine(nX + 1, 0, nX + 1, getHeight());
				
				}
		
				if ( special_C )
				{
					g.drawLine(nX + 2, 0, nX + 2, getHeight());	
				}

                if ( special_D )
				{
					g.drawLine(nX + 3, 0, nX + 3, getHeight());
				}
	
				if ( special_E )
				{
					g.drawLine(nX + 4, 0, nX + 4, getHeight());
				
				}
		
				if ( special_F )
				{
					g.drawLine(nX + 5, 0, nX + 5, getHeight());	
				}				
			}
			
			// Same pattern in rows: each flag draws the row at its offset from nY.
			for( int nY = 0; nY < getHeight(); nY += 6 )
			{
				if ( special_A )
				{
					g.drawLine(0, nY, getWidth(), nY);
				}
	
				if ( special_B )
				{
					g.drawLine(0, nY + 1, getWidth(), nY + 1);			
				}
		
				if ( special_C )
				{
					g.drawLine(0, nY + 2, getWidth(), nY + 2);	
				}

                if ( special_D )
				{
					g.drawLine(0, nY + 3, getWidth(), nY + 3);
				}
	
				if ( special_E )
				{
					g.drawLine(0, nY + 4, getWidth(), nY + 4);
				}
		
				if ( special_F )
				{
					g.drawLine(0, nY + 5, getWidth(), nY + 5);	
				}				
			}
		}

		if (blackout)
        {
            //draw Black Screen
            g.setColor(0x000000);
            g.fillRect(0, 0, getWidth(), getHeight());
        }

        // Drawn after the blackout, so it still shows on a black screen.
        if (data.busy && image != null)
		{
			g.setClip(0, 0, getWidth(), getHeight());
			g.drawImage(image, getWidth()/2, getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
		}

        // Each menu row is drawn three times: a black shadow one pixel right and down, the yellow
        // text, then the selected row again in red. Row i sits at y = 20 + 25 × i, so row 6 is at
        // 170.
        if (data.inMenu)
		{
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
			
			g.setColor(0x000000);     
			
       		// Row 0 reads texts[18] while data.busy is set and texts[19] otherwise; the shadow,
       		// plain and highlight passes all make the same choice.
       		if ( data.busy )
			{
				g.drawString( app.texts[18], getWidth()/2 + 1, 21, Graphics.HCENTER|Graphics.TOP);
			}
			else
			{
			   g.drawString( app.texts[19], getWidth()/2 + 1, 21, Graphics.HCENTER|Graphics.TOP);
			}
			
			g.drawString( app.texts[20], getWidth()/2 + 1, 46, Graphics.HCENTER|Graphics.TOP);
            g.drawString( app.texts[21], getWidth()/2 + 1, 71, Graphics.HCENTER|Graphics.TOP);
			g.drawString( app.texts[22], getWidth()/2 + 1, 96, Graphics.HCENTER|Graphics.TOP);
			g.drawString( app.texts[23], getWidth()/2 + 1, 121, Graphics.HCENTER|Graphics.TOP);
            g.drawString( app.texts[24], getWidth()/2 + 1, 146, Graphics.HCENTER|Graphics.TOP);
			
			g.drawString( app.texts[25], getWidth()/2 + 1, 171, Graphics.HCENTER|Graphics.TOP);
			
			g.setColor(0xFFFF77);
			
            if ( data.busy )
			{
  				g.drawString( app.texts[18], getWidth()/2, 20, Graphics.HCENTER|Graphics.TOP);			
			}
			else
			{
			   g.drawString( app.texts[19], getWidth()/2, 20, Graphics.HCENTER|Graphics.TOP);				
			}
			
			g.drawString( app.texts[20], getWidth()/2, 45, Graphics.HCENTER|Graphics.TOP);
            g.drawString( app.texts[21], getWidth()/2, 70, Graphics.HCENTER|Graphics.TOP);
			g.drawString( app.texts[22], getWidth()/2, 95, Graphics.HCENTER|Graphics.TOP);
			g.drawString( app.texts[23], getWidth()/2, 120, Graphics.HCENTER|Graphics.TOP);
            g.drawString( app.texts[24], getWidth()/2, 145, Graphics.HCENTER|Graphics.TOP);			
			
			g.drawString( app.texts[25], getWidth()/2, 170, Graphics.HCENTER|Graphics.TOP);			
			
			g.setColor(0xFF0000);
			
			// A menuIndex outside 0 to 6 matches no case and leaves every row yellow.
			switch( data.menuIndex )
			{
				case 0:
            			if ( data.busy )
						{
	    					g.drawString( app.texts[18], getWidth()/2, 20, Graphics.HCENTER|Graphics.TOP);										
						}
						else
						{
						   g.drawString( app.texts[19], getWidth()/2, 20, Graphics.HCENTER|Graphics.TOP);
						}
				   break;
				case 1:
				   g.drawString( app.texts[20], getWidth()/2, 45, Graphics.HCENTER|Graphics.TOP);
				   break;
				
                case 2:
                	g.drawString( app.texts[21], getWidth()/2, 70, Graphics.HCENTER|Graphics.TOP);
				break;
				case 3:
				   g.drawString( app.texts[22], getWidth()/2, 95, Graphics.HCENTER|Graphics.TOP);
				   break;
				case 4:
				   g.drawString( app.texts[23], getWidth()/2, 120, Graphics.HCENTER|Graphics.TOP);
				   break;
                case 5:
                    g.drawString( app.texts[24], getWidth()/2, 145, Graphics.HCENTER|Graphics.TOP);
					break;

				case 6:
                    g.drawString( app.texts[25], getWidth()/2, 170, Graphics.HCENTER|Graphics.TOP);
                    break;
			}			
		}

		// popup image with a caption below it
		if ( show_sd || show_map || show_invSatMail )
		{
			// Sprite row 15 is the default, used for show_sd; show_map wins over show_invSatMail
			// when both are set.
			int nImageBounds = 15;

            if ( show_map )
			{
				nImageBounds = 43;
			}
			else if ( show_invSatMail )
            {
                nImageBounds = 44;
			}

			// spriteBounds rows are read as left, top, right, bottom on the sprite sheet, so width
			// is right minus left and height is bottom minus top.
			int nWidth = data.renderer.spriteBounds[nImageBounds][2] - data.renderer.spriteBounds[nImageBounds][0];
			int nHeight = data.renderer.spriteBounds[nImageBounds][3] - data.renderer.spriteBounds[nImageBounds][1];

			// The clip is a centered box the size of the sprite, and the whole sheet is shifted so
			// the sprite's corner lands on the box corner. Example: bounds 40, 10, 100, 50 on a
			// 240 by 320 screen give a 60 by 40 box at (90, 140), with the sheet drawn at (50,
			// 130).
			g.setClip( (getWidth() - nWidth)/2, (getHeight() - nHeight)/2, nWidth, nHeight );
			g.drawImage(TimelineRenderer.spriteSheet, (getWidth() - nWidth)/2 - data.renderer.spriteBounds[nImageBounds][0], (getHeight() - nHeight)/2 - data.renderer.spriteBounds[nImageBounds][1], Graphics.TOP | Graphics.LEFT);
			
			g.setClip( 0, 0, getWidth(), getHeight());
			
			g.setColor(0xFFFFFF);
			// The caption goes 10 pixels below the box; in the example above that is y = (320 +
			// 40) / 2 + 10 = 190.
			g.drawString(app.texts[36], getWidth()/2, (getHeight() + nHeight)/2	+ 10, Graphics.HCENTER|Graphics.TOP);
			
		}

        // Without this the off-screen drawing never reaches the screen. GameCanvas.paint draws the
        // buffer; flushGraphics here would repaint and so call paint again.
        super.paint(graphics);
	}

	/**
	 * Bits set here: DOWN 0x1, FIRE 0x2, key 1 0x4, key 3 0x8, star or pound 0x10, other keys
	 * 0x20, LEFT 0x40, RIGHT 0x80, UP 0x100, key 0 0x200. A number key that the device maps to a
	 * game action also sets that action's bit.
	 */
	public final void keyPressed(int key)
	{
		// Showing something. return to game
		if ( show_sd || show_map || show_invSatMail )
		{
			// The key that closes a popup is still recorded in keyState below.
			show_sd = false;
			show_map = false;
			show_invSatMail = false;
		} 

        int action = getGameAction(key);

		// any key without a bit of its own counts as a tap
		if ( (action != UP) && (action != DOWN) && (action != RIGHT) && (action != LEFT) && (action != FIRE) && 
				  (key != KEY_NUM1) && (key != KEY_NUM2) && (key != KEY_NUM3) && (key !=  KEY_NUM4) && (key != KEY_NUM5) && 
				  (key != KEY_NUM6) && (key !=  KEY_NUM7) && (key != KEY_NUM8) && (key !=  KEY_NUM9) && (key !=  KEY_NUM0) &&
				  (key != KEY_POUND) && (key != KEY_STAR) )
		{
			keyState |= 0x20;
   		}

		switch (action)
        {
            case UP:
                keyState |= 0x100;
                break;
            case LEFT:
                keyState |= 0x40;
                break;
            case RIGHT:
                keyState |= 0x80;
                break;
            case DOWN:
                keyState |= 0x1;
                break;
            case FIRE:
                keyState |= 0x2;
                break;
            default:
                break;
        }
	
		switch ( key )
		{
			case KEY_POUND:
			case KEY_STAR:
				keyState |= 0x10;
				break;
			case KEY_NUM1:								
				keyState |= 0x4;
				break;
			case KEY_NUM3:
				keyState |= 0x8;
				break;
				
			default:
				break;
		}

		if ( key == KEY_NUM0 )
		{
			keyState |= 0x200;
		}
	}

    public final void keyRepeated(int key)
	{
        // A repeat only sets the same bits again, so a held key keeps its bits until keyReleased.
        keyPressed(key);
    }

    /**
     * Clears the bits that keyPressed sets for the five game actions, key 1, key 3, star, pound
     * and key 0.
     */
    public final void keyReleased(int key)
	{
        switch (getGameAction(key))
        {
            case UP:
                keyState &= ~0x100;
                break;
            case LEFT:
                keyState &= ~0x40;
                break;
            case RIGHT:
                keyState &= ~0x80;
                break;
            case DOWN:
                keyState &= ~0x1;
                break;
            case FIRE:
                keyState &= ~0x2;
                break;
            default:
                break;
        }
		
        switch ( key )
		{
			case KEY_POUND:
			case KEY_STAR:
				keyState &= ~0x10;
				break;
			case KEY_NUM1:								
				keyState &= ~0x4;
				break;
			case KEY_NUM3:
				keyState &= ~0x8;
				break;
				
			default:
				break;
		}

		if ( key == KEY_NUM0 )
		{
			keyState &= ~0x200;
		}
    }

    /** Activation method */
	public final void showNotify( )
	{
		// Called by the platform when this canvas is shown; it marks the game data active.
		data.setActive( true );
	}

	/** Deactivation method */
	public final void hideNotify( )
	{
		// destroyApp releases data before the host hides this canvas
		if ( data != null ) data.setActive( false );
	}
}
