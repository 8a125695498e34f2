/*
 * Lays a text out into lines that fit the screen width less a 10-pixel margin on each side, then
 * draws them scrolling upward. A background thread started by startScroll moves the text 2 pixels
 * every 150 ms. Lines that contain one of nine token markers are drawn as a sprite icon rather
 * than as text. UP and DOWN move the text 10 pixels by hand, and FIRE stops the thread's loop and
 * switches the display according to mode. paint skips drawing while layoutText has layingOut set.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextScrollCanvas extends Canvas implements Runnable
{

    public Application app;
	
	public GameData gameData;

    Font font = null;

    int mode = 0; // screen shown on FIRE: 0=high score check, 1=game, 2=menu, other=main menu

    /**
     * Text being laid out; advanceLine reads it from textPos onward.
     */
    String text;

    private String displayText = "";

    /**
     * Scan position of advanceLine; after each call it is the start of the next line.
     */
    int textPos;

    boolean layingOut = false;

    /**
     * Pixel width a line may take: the screen width less 20, fixed when layoutText runs.
     */
    int lineWidth;

    /**
     * One char array per laid-out line, sized by layoutText's counting pass.
     */
    char[][] lines = null;

    /**
     * Y of the next line before scrolling; it is reset to a third of the height, then moved down
     * by drawLines line by line.
     */
    int scrollY;

    /**
     * Shift applied to every line: run lowers it by 2, UP lowers it by 10 and DOWN raises it by
     * 10.
     */
    int scrollOffset;

	public Image imgBackground;
	
    /**
     * Total pixel height of all lines, recomputed on each drawLines call.
     */
    int contentHeight;

    boolean running;
	
	boolean showBackground = true;

    /**
     * Index of the line holding the matching marker, or -1 when there is none; layoutText keeps
     * the last matching line, and drawLines draws an icon for that line instead of its text.
     */
    public int tokenPutto = -1;

    public int tokenFairy = -1;

    public int tokenKnight = -1;

    public int tokenWall = -1;

    public int tokenLevi = -1;

    public int tokenTrap = -1;

    public int tokenHeal = -1;

    public int tokenInvu = -1;

    public int tokenInvi = -1;

    public TextScrollCanvas(Application m, GameData gd, String str, boolean back, int context)
	{	
		super();
		app = m;
	    
		gameData = gd;
		
		displayText = str;

        mode = context;

		showBackground = back;

        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

        // Laid out before full-screen mode is set, so lineWidth uses the width reported at this
        // moment.
        layoutText(displayText);

        setFullScreenMode(true);

		if(showBackground)
		{
			try
			{
				imgBackground = Image.createImage("/w.jpg");
			}
			catch( Throwable ckb )
			{	
			}
		}

		running = true;
		contentHeight = 0;
		scrollOffset = 0;
		scrollY = getHeight() / 3;

	}   

	/**
	 * Runs on the thread started by startScroll; the loop ends at its first check after running is
	 * cleared.
	 */
	public void run()
	{
		while( running )
		{
			// scroll up until the whole text has passed
			scrollY = getHeight() / 3;
			// Keep scrolling while the bottom of the text is still below the top edge.
			// contentHeight comes from the previous paint, so it is 0 until the first paint.
			// Example: height 300 gives scrollY 100; with 400 px of content, scrolling stops at
			// offset -500.
			if ( scrollY + scrollOffset + contentHeight > 0 )
			{
				scrollOffset -= 2;
			}
			repaint();
			serviceRepaints();
		
			// sleep between scrolls
			try
			{
				// wait needs this object's monitor, so it is taken here; the 150 ms timeout sets
				// the scroll pace.
				synchronized( this )
				{
					this.wait( 150 );
				}
			}
			catch( Throwable e )
			{
			}
		}
	}
	
	/**
	 * Restarts from the top and starts a new thread running run.
	 */
	public void startScroll()
	{
		// start at the beginning now
		scrollOffset = 0;
		running = true;

	    // start scrolling
		Thread scrollTicker = new Thread( this );
		scrollTicker.start();
	}

    public final void paint(Graphics g)
	{
        // Skipped while layoutText rebuilds lines, so a half-filled array is never drawn.
        if (layingOut)
        {
            // lines are being rebuilt
            return;
        }

		
		g.setClip(0, 0, getWidth(), getHeight());
		
		// Black background
		g.setColor(0x000000);
		g.fillRect(0, 0, getWidth(), getHeight());

		// Paint background graphics
		if(showBackground)
		{
			g.drawImage(imgBackground, getWidth()/2, getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
		}		

        // Reset on every paint because drawLines moves scrollY down past each line it draws.
        scrollY = getHeight() / 3;
        drawLines(g, displayText);
    }

    public final void keyPressed(int keyCode)
	{		

        int action = getGameAction(keyCode);
		
		if ( action == Canvas.DOWN )
		{
			// DOWN moves back toward the start only while the offset is below 0; from -4 it
			// reaches 6.
			if (scrollOffset < 0)
			{
				scrollOffset += 10;
			}
		}
		
		if ( action == Canvas.UP )
		{
			// Checks against the full height rather than a third of it. Example: with height 300
			// and content 400, UP keeps working while the offset is above -700, past the -500
			// where run stops.
			if ( getHeight() + scrollOffset + contentHeight > 0 )
			{
				scrollOffset -= 10;
			}
		}

		if (action == Canvas.FIRE)
		{
            // Stops run's loop; the scroll thread exits at its next check.
            running = false;

            if (mode == 0)
            {
                app.checkHighScore();
            }
            else if (mode == 1)
            {
                app.display.setCurrent(gameData.canvas);
            }
            else if (mode == 2)
            {
                app.display.setCurrent(app.menu);
            }
            else
            {
                app.showMenu(true);
            }

        }
	}
	
    public final void keyRepeated(int keyCode)
	{
        keyPressed( keyCode );
    }

    /**
     * Draws the lines top to bottom inside a 10 px margin and totals contentHeight. run and
     * keyPressed use that total to decide when the end is reached.
     */
    private void drawLines(Graphics g, String str)
	{
        g.setFont(font);
        g.setColor(0xffffff);
        // The clip keeps the text inside a 10-pixel margin; each icon branch narrows the clip for
        // its sprite and restores this one afterwards.
        g.setClip(10, 10, getWidth()-20, getHeight()-20);
        contentHeight = 0;

        for (int n = 0; n < lines.length; n++)
        {
			if ( n == tokenPutto )
            {
                // The putto and fairy icons take a 24 by 32 box and the knight a 24 by 35 box, and
                // the next line starts that many pixels lower.
                g.setClip(10, scrollY + scrollOffset, 24, 32);
				g.drawImage(TimelineRenderer.unitSprite, 10, scrollY + scrollOffset, Graphics.TOP | Graphics.LEFT);
                g.setClip(10, 10, getWidth()-20, getHeight()-20);
				scrollY += 32;
				contentHeight += 32;
            }
			else if ( n == tokenFairy )
            {
                g.setClip(10, scrollY + scrollOffset, 24, 32);
				g.drawImage(TimelineRenderer.altUnitSprite, 10, scrollY + scrollOffset, Graphics.TOP | Graphics.LEFT);
                g.setClip(10, 10, getWidth()-20, getHeight()-20);
				scrollY += 32;
				contentHeight += 32;
            }
			else if ( n == tokenKnight )
            {
                g.setClip(10, scrollY + scrollOffset, 24, 35);
				g.drawImage(TimelineRenderer.enemySprite, 10, scrollY + scrollOffset, Graphics.TOP | Graphics.LEFT);
                g.setClip(10, 10, getWidth()-20, getHeight()-20);
				scrollY += 35;
				contentHeight += 35;
            }
			else if ( n == tokenWall || n == tokenLevi || n == tokenTrap || n == tokenHeal || n == tokenInvu || n == tokenInvi )
            {
				int nOffset = 0;

                // column of the token icon in the sprite sheet
                if (n == tokenWall)
                {
                    nOffset = 0;
                }
                else if (n == tokenLevi)
                {
                    nOffset = 1;
                }
                else if (n == tokenTrap)
                {
                    nOffset = 2;
                }
                else if (n == tokenHeal)
                {
                    nOffset = 3;
                }
                else if (n == tokenInvu)
                {
                    nOffset = 4;
                }
                else if (n == tokenInvi)
                {
                    nOffset = 5;
                }

                // The frame is sprite row 58 of the sheet, and its height is the line height for
                // these six markers.
                g.setClip(10, scrollY + scrollOffset, gameData.renderer.spriteBounds[58][2] - gameData.renderer.spriteBounds[58][0], gameData.renderer.spriteBounds[58][3] - gameData.renderer.spriteBounds[58][1]);
				g.drawImage(TimelineRenderer.spriteSheet, 10 - gameData.renderer.spriteBounds[58][0], scrollY + scrollOffset - gameData.renderer.spriteBounds[58][1], Graphics.TOP | Graphics.LEFT);
                g.setClip(13, scrollY + scrollOffset + 3, 8, 8);

				// The 8 by 8 icon sits 3 pixels inside the frame, and the shift makes sheet pixel
				// (84 + 8 × nOffset, 216) land on the clip corner at (13, y + 3). Example: nOffset
				// 2 takes the icon from sheet columns 100 to 107.
				g.drawImage(TimelineRenderer.spriteSheet, -71 - (nOffset * 8), scrollY + scrollOffset + 3 - 216, Graphics.TOP | Graphics.LEFT);
                g.setClip(10, 10, getWidth()-20, getHeight()-20);
				scrollY += gameData.renderer.spriteBounds[58][3] - gameData.renderer.spriteBounds[58][1];
				contentHeight += gameData.renderer.spriteBounds[58][3] - gameData.renderer.spriteBounds[58][1];
            }
			else
			{
                g.setColor(0xffffff);

                g.drawChars(lines[n], 0, lines[n].length, 10, scrollY + scrollOffset, Graphics.TOP | Graphics.LEFT);
				// Text lines advance by the font height, which is the same for every line.
				scrollY += font.getHeight();
				contentHeight += font.getHeight();								
            }            
        }
    }

    /**
     * Finds where the next line ends, starting at textPos. It stops at each whitespace or control
     * character, or at the end of the text, and measures sol..i with the font; while the run fits,
     * textPos moves to that break. It stops at the first break that overflows, at the end of the
     * text or at a newline, then steps textPos past the break and returns it, or -1 when no text
     * is left. Example: if "the cat" fits but "the cat sat" does not, the breaks at 3 and 7 fit,
     * the end at 11 overflows, and 8 is returned.
     */
    private int advanceLine()
    {
        int i = textPos;
        int nl = text.length(), ch;

        if (i >= nl)
        {
            return -1;
        }

        int sol = i;

		do
        {
			if (i >= nl || ((ch = text.charAt(i)) <= ' '))
            {
				// Only the first word of a line can reach this branch, because textPos still
				// equals sol there.
				if (font.stringWidth(text.substring(sol, i)) > lineWidth && textPos == sol)
                {
                    // a single word wider than the line: cut it where it fits
                    while( font.stringWidth(text.substring(sol, --i)) > lineWidth);
                    textPos = i;
                    break;
                }
				else
                {
                    if (font.stringWidth(text.substring(sol, i)) <= lineWidth)
                    {
                        textPos = i;
                    }
                }

                if (( font.stringWidth(text.substring(sol, i)) > lineWidth )
                 || ( i >= nl )
                 || ( text.charAt(i) == '\n' )
                 || ( text.charAt(i) == '\r' ) )
                {
                    break;
                }
            }
            ++i;
        } while ( true );

        // step past the character that ended the line
        if (textPos >= nl)
        {
            return textPos;
        }
        
        textPos++;
		return textPos;
    }

    public final void layoutText(String str)
    {
        // Set so paint skips drawing while lines is being replaced.
        layingOut = true;
        lineWidth = getWidth() - 20;
        text = str;
        int n = 0, sol;

        // count lines
        textPos = 0;
        n = 0;
        // The first pass only counts lines so the array can be sized exactly; the second pass
        // repeats the same breaks because text and width are unchanged.
        while (advanceLine() > 0)
        {
            n++;
        }

        // layout text
        lines = new char[n][];
        textPos = 0;
        n = 0;
        do
        {
            sol = textPos;
            int eol = advanceLine();

            if (eol <= 0)
            {
                break;
            }

            // The substring includes the break character that ended the line, so a newline there
            // is turned into a space.
            String line = text.substring(sol, eol);

            line = line.replace('\n', ' ');

            // The marker text stays in the stored line, and drawLines shows the icon instead for
            // that index; only the first marker matched in this chain is recorded for a line.
            if (line.indexOf("token_putto") >= 0)
			{
                tokenPutto = n;
			}
			else if (line.indexOf("token_fairy") >= 0)
			{
                tokenFairy = n;
			} 
			else if (line.indexOf("token_knight") >= 0)
			{
                tokenKnight = n;
            }
			else if (line.indexOf("token_s_wall") >= 0)
			{
                tokenWall = n;
			}
			else if (line.indexOf("token_s_levi") >= 0)
			{
                tokenLevi = n;
			}
			else if (line.indexOf("token_s_trap") >= 0)
			{
                tokenTrap = n;
			}
			else if (line.indexOf("token_s_heal") >= 0)
			{
                tokenHeal = n;
			}
			else if (line.indexOf("token_s_invu") >= 0)
			{
                tokenInvu = n;
			}
			else if (line.indexOf("token_s_invi") >= 0)
			{
                tokenInvi = n;
			}
			
			lines[n] = line.toCharArray();
            textPos = eol;
            n++;
        } while (true);

        layingOut = false;
    }

}
