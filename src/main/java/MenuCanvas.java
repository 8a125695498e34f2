/*
 * Shows a title screen: a background image, with a seven-row menu drawn over it once
 * setMenuVisible(true) is called. Keys are ignored while the menu is hidden. Once it is shown, UP
 * and DOWN move the red highlight with wrap-around, FIRE runs the matching Application action, and
 * the canvas is then redrawn at once.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// title screen with a seven-item menu drawn over a background image
public final class MenuCanvas extends Canvas
{
    public Application app;

    /**
     * Gates both the menu drawing and all key handling.
     */
    private boolean menuVisible = false;
	
	public Image background;

    /**
     * Index of the highlighted row, kept in the range 0 to 6 by keyPressed.
     */
    private int selectedIndex = 0;

    public MenuCanvas(Application m)
	{
		super();
		app = m;

		try
        {
            // A failed load is swallowed, and paint then shows only the filled screen.
            background = Image.createImage("/s.jpg");
        }
        catch (Throwable ex)
		{
        }

        setFullScreenMode( true );
    }

    public final void paint(Graphics g)
	{
		// Filled first so the whole screen is covered even when background is null, after a failed
		// load or after releaseBackground.
		g.fillRect(0, 0, getWidth(), getHeight());
		
		if ( background != null )
            g.drawImage(background,getWidth()/2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);

        if (menuVisible)
 		{
			drawMenu(g);
		}
    }

    /**
     * Three passes per row: a black shadow one pixel right and down, the yellow text, then the
     * selected row again in red; row i sits at y = 20 + 25 × i. Row 0 here always reads texts[18].
     */
    private void drawMenu(Graphics g)
	{
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));

			// shadow
			g.setColor(0x000000);     
			
			g.drawString( app.texts[18], getWidth()/2 + 1, 21, Graphics.HCENTER|Graphics.TOP);
			
			g.drawString( app.texts[20], getWidth()/2 + 1, 46, Graphics.HCENTER|Graphics.TOP);
            g.drawString( app.texts[21], getWidth()/2 + 1, 71, Graphics.HCENTER|Graphics.TOP);
			g.drawString( app.texts[22], getWidth()/2 + 1, 96, Graphics.HCENTER|Graphics.TOP);
			g.drawString( app.texts[23], getWidth()/2 + 1, 121, Graphics.HCENTER|Graphics.TOP);
            g.drawString( app.texts[24], getWidth()/2 + 1, 146, Graphics.HCENTER|Graphics.TOP);
			
			g.drawString( app.texts[25], getWidth()/2 + 1, 171, Graphics.HCENTER|Graphics.TOP);
			
			g.setColor(0xFFFF00);
			
			g.drawString( app.texts[18], getWidth()/2, 20, Graphics.HCENTER|Graphics.TOP);			
			
			g.drawString( app.texts[20], getWidth()/2, 45, Graphics.HCENTER|Graphics.TOP);
            g.drawString( app.texts[21], getWidth()/2, 70, Graphics.HCENTER|Graphics.TOP);
			g.drawString( app.texts[22], getWidth()/2, 95, Graphics.HCENTER|Graphics.TOP);
			g.drawString( app.texts[23], getWidth()/2, 120, Graphics.HCENTER|Graphics.TOP);
            g.drawString( app.texts[24], getWidth()/2, 145, Graphics.HCENTER|Graphics.TOP);			
			
			g.drawString( app.texts[25], getWidth()/2, 170, Graphics.HCENTER|Graphics.TOP);			
						
			// highlight the selected item
			g.setColor(0xFF0000);
			
			switch( selectedIndex )
			{
				case 0:
					g.drawString( app.texts[18], getWidth()/2, 20, Graphics.HCENTER|Graphics.TOP);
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

    public final void keyPressed(int keyCode)
	{
        int action = getGameAction(keyCode);
		
		if ( menuVisible )
		{
			if ( action == DOWN )
			{
				// DOWN past row 6 wraps to row 0, and UP from row 0 wraps to row 6.
				selectedIndex++;
				
				if ( selectedIndex >= 7 )
				{
					selectedIndex = 0;
				}
				
			}
			else if ( action == UP )
			{
				selectedIndex--;
				
				if ( selectedIndex < 0 )
				{
					selectedIndex = 6;
				}				
			}
            else if (action == FIRE)
			{
				switch( selectedIndex )
                {
                    case 0:
                        // The image is dropped before the game resumes so its memory can be
                        // reclaimed; paint then draws no background.
                        releaseBackground();
                        app.resumeGame();
                        break;

                    case 1:
                        app.showHelp( 2 );
                        break;

                    case 2:
                        app.showInfo( 2 );
                        break;					

                    case 3:
                        app.showHighScores(2);
                        break;

                    case 4:
                        app.showCheatForm();
                        break;

                    case 5:
                        app.showAbout( 2 );
                        break;						

                    case 6:
                        app.destroyApp(false);
                        break;
				}
			}
			
			// Runs after every key while the menu is visible, including after a FIRE action;
			// serviceRepaints waits until the pending paint has finished.
			repaint();
			serviceRepaints();
		}
    }
	private void releaseBackground()
    {
        background = null;
        // Requests a collection so the dropped image's memory can be reclaimed right away.
        System.gc();
    }
    public final void setMenuVisible(boolean visible)
	{
		// The repaint is serviced before returning, so the new state has been painted by the time
		// this call ends.
		menuVisible = visible;
	    repaint();
		serviceRepaints();
	}

    public final boolean isMenuVisible()
	{
		return menuVisible;
	}
}
