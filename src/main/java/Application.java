import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class Application extends MIDlet implements CommandListener, Runnable
{
	// alkalmazas operatumok
    private Command cmdBack;
    private Command cmdOk;
    private Command cmdApplyCheat;
    private Form cheatForm;
    private Form entryForm;
    private TextField nameField;
    private ChoiceGroup difficultyChoice;
    private TextField cheatField;
    private GameScreenCanvas gameCanvas;
    public MenuCanvas menu;
    private TextScrollCanvas textScreen;
    public Display display;
    private GameData game;

    private Displayable previousScreen = null;

	// dicsoseglista operatumok
    private long[] times;
    private int[] scores;
    private String[] names;
    private char[] flags;

    public long startTime;
    public long now;

    public String[] texts;

    private int offset;

    public int progress = 0;
    public int totalProgress = 0;

    public boolean showFlags = false;
    public static boolean imageLoadFailed = false;

	public Application() {
		times = new long[5];
        flags = new char[5];
        scores = new int[5];
        names = new String[5];

        loadScores();
        loadStrings();

        cmdBack = new Command(texts[0], Command.BACK, 1);
        cmdOk = new Command(texts[1], Command.SCREEN, 1);
        cmdApplyCheat = new Command(texts[2], Command.SCREEN, 1);
	}

	public final void startApp() {
		display = Display.getDisplay(this);
		if (menu == null && game == null) { launch(); return; }
		if (menu != null && !menu.isMenuVisible()) return;
		if (menu != null && menu.isMenuVisible()) { display.setCurrent(menu); return; }
		if (gameCanvas != null) display.setCurrent(gameCanvas);
		return;
	}

	public final void launch() {
		new Thread(this).start();
	}

	public final void run() {
		showMenu(false);
		loadImages();

		game = new GameData(this);
        gameCanvas = new GameScreenCanvas(this, game);

        game.attachCanvas(gameCanvas);
        game.createRenderer();
		loadSpriteTables("/s.bin");
        loadLevels();

        if(menu != null) menu.setMenuVisible(true);
	}

    public final void resumeGame() {
        game.enterWorld(0);
        display.setCurrent(gameCanvas);
        startTime = System.currentTimeMillis();

        menu = null;
    }

    public final void showMenu(boolean bMainMenu) {
        menu = new MenuCanvas(this);
        menu.setMenuVisible(bMainMenu);
        display.setCurrent(menu);
    }

	public final void commandAction(Command cCommand, Displayable dDisplayable) {
		if(cCommand == cmdBack) {
			if (previousScreen == null) {
				showMenu(true);
				menu.setMenuVisible(true);
			} else {
				display.setCurrent(previousScreen);
			}
			clearForms();

			if (previousScreen == gameCanvas) {
				gameCanvas.repaint();
				gameCanvas.serviceRepaints();
			}
			return;
		}
		if(cCommand == cmdOk) {
			insertScore();
			showHighScores(3);
			return;
		}
		if (cCommand != cmdApplyCheat) return;

		int selectedIndex = difficultyChoice.getSelectedIndex() + 1;
        int nDiff = GameData.difficulty;
        GameData.difficulty = selectedIndex - 1;
        GameData.energy = GameData.energy * (GameData.speedTable[GameData.difficulty]) / (GameData.speedTable[nDiff]);
		String sCodeEntered;
        if((sCodeEntered = cheatField.getString()).startsWith("minimode-")) {
            // a kod karaktereinek osszege valasztja ki a csalast
            int nCountValue = 0;
            for (selectedIndex = 0; selectedIndex < sCodeEntered.length(); selectedIndex++) {
                nCountValue += sCodeEntered.charAt(selectedIndex);
            }

            System.out.println("cheat value: " + nCountValue);

            switch (nCountValue) {
                case 1110: { game.advanceStage(); break; }
                case 1239: { game.retreatStage(); break; }
                case 1226: { game.jumpUp(); break; }
                case 1310: { game.jumpDown(); break; }
				// jelzok mutatasa a dicsoseglistan
                case 1534: { showFlags = (!showFlags); break; }
                case 1876: { game.addAmmo(); break; }
                case 2182: { game.toggleInvincible(); break; }
                case 1538: { game.toggleShield(); break; }
				case 2081: { game.resetCollectibles(); break; }
            }
        }

        display.setCurrent(previousScreen);
        clearForms();

        if(previousScreen == gameCanvas && game != null && game.renderer != null) {
            game.renderer.render();
            gameCanvas.repaint();
            gameCanvas.serviceRepaints();
        }
	}

	public final void destroyApp(boolean bUnconditional) {
        saveScores();
        releaseResources();
		notifyDestroyed();
	}

	public final void pauseApp() {
	}

	/*
     * Statikus kepek betoltese
	 */
	private void loadImages() {
		System.gc();
		try {
			// fobb jatek kepek
            TimelineRenderer.spriteSheet = Image.createImage("/o.png");
            System.gc();
            TimelineRenderer.tileSprite = Image.createImage("/t.png");
            System.gc();
            TimelineRenderer.playerSprite = Image.createImage("/w.png");
            TimelineRenderer.enemySprite = Image.createImage("/k.png");
            System.gc();
            TimelineRenderer.unitSprite = Image.createImage("/p.png");
            TimelineRenderer.altUnitSprite = Image.createImage("/f.png");
            TimelineRenderer.hudIcon = Image.createImage("/ib.png");
            System.gc();
            TimelineRenderer.barFull = Image.createImage("/v.png");
            TimelineRenderer.barLow = Image.createImage("/vv.png");
            TimelineRenderer.background = Image.createImage("/hh.png");
		} catch (Throwable tEx) { imageLoadFailed = true; }
	}

	/*
     * Eroforrasok felszabaditasa
	 */
	private void releaseResources() {
		try {
			// jatekmenet operatumok torlese
            if (game != null) {
                game.stop();
                if (game.renderer != null) { game.renderer.model = null; }
                game.renderer = null;
                game.app = null;
                game.graphics = null;
            }
			// statikus betoltott kepek eltavolitasa
            TimelineRenderer.spriteSheet = null;
            TimelineRenderer.tileSprite = null;
            TimelineRenderer.playerSprite = null;
            TimelineRenderer.enemySprite = null;
            TimelineRenderer.unitSprite = null;
            TimelineRenderer.altUnitSprite = null;
            TimelineRenderer.hudIcon = null;
            TimelineRenderer.barFull = null;
            TimelineRenderer.barLow = null;
            TimelineRenderer.background = null;
            if (gameCanvas != null) { gameCanvas.data = null; gameCanvas.g = null; gameCanvas.image = null; gameCanvas.app = null; }
            if (menu != null) { menu.app = null; }
            if (textScreen != null) { textScreen.app = null; textScreen.gameData = null; }
        } catch (Exception eEx) { }
        gameCanvas = null;
        game = null;
        menu = null;
        textScreen = null;
        System.gc();
	}

	/*
     * Sprite tablak betoltese
	 */
	private boolean loadSpriteTables(String sPathTable) {
		InputStream iIn;
        if((iIn = getClass().getResourceAsStream(sPathTable)) == null) return false;
		DataInputStream dInStream = new DataInputStream(iIn);
		byte[] bItem = new byte[4 * GameData.totalLength * 8];
		try { dInStream.readFully(bItem); }
        catch (Throwable tEx) { return false; }
        try { dInStream.close(); }
        catch (Throwable tEx) { }

		int nOffset = 0;
        for (int nWorld = 0; nWorld < 4; nWorld++) {
			for (int nRow = 0; nRow < 8; nRow++) {
				byte[] bStrip0 = new byte[GameData.stageLengths[0]];
                byte[] bStrip1 = new byte[GameData.stageLengths[1]];
                byte[] bStrip2 = new byte[GameData.stageLengths[2]];
                byte[] bStrip3 = new byte[GameData.stageLengths[3]];

				try {
					System.arraycopy(bItem, nOffset, bStrip0, 0, GameData.stageLengths[0]);
					System.arraycopy(bItem, nOffset += GameData.stageLengths[0], bStrip1, 0, GameData.stageLengths[1]);
					System.arraycopy(bItem, nOffset += GameData.stageLengths[1], bStrip2, 0, GameData.stageLengths[2]);
					System.arraycopy(bItem, nOffset += GameData.stageLengths[2], bStrip3, 0, GameData.stageLengths[3]);
					nOffset += GameData.stageLengths[3];
				}
				catch (Throwable tEx) { return false; }

				switch (nWorld) {
					case 0: {
						GameData.world0Strip0[nRow] = bStrip0;
						GameData.world0Strip1[nRow] = bStrip1;
						GameData.world0Strip2[nRow] = bStrip2;
						GameData.world0Strip3[nRow] = bStrip3;
						break;
					}
					case 1: {
						GameData.world1Strip0[nRow] = bStrip0;
						GameData.world1Strip1[nRow] = bStrip1;
						GameData.world1Strip2[nRow] = bStrip2;
						GameData.world1Strip3[nRow] = bStrip3;
						break;
					}
					case 2: {
						GameData.world2Strip0[nRow] = bStrip0;
						GameData.world2Strip1[nRow] = bStrip1;
						GameData.world2Strip2[nRow] = bStrip2;
						GameData.world2Strip3[nRow] = bStrip3;
						break;
					}
					case 3: {
						GameData.world3Strip0[nRow] = bStrip0;
						GameData.world3Strip1[nRow] = bStrip1;
						GameData.world3Strip2[nRow] = bStrip2;
						GameData.world3Strip3[nRow] = bStrip3;
						break;
					}
					default: break;
				}
			}
		}
		System.gc();
		return true;
	}

	public final void showAbout(int index) {
		StringBuffer sTextData;
		(sTextData = new StringBuffer(texts[3])).append("\n\nGranodus\n");
		sTextData.append("Heist of Staff\n");
		sTextData.append("v1.0.0\n\n");
		sTextData.append("Minimode Games\n");
        sTextData.append("www.minimode.example\n");
        sTextData.append("wap.minimode.example\n");
        sTextData.append(texts[33] + ": Nagy Bence\n");
		sTextData.append(texts[34] + ": Sam Porter\n");
		sTextData.append("\n");

		textScreen = new TextScrollCanvas(this, game, replaceNewlineMarks(sTextData.toString()), false, index);
		display.setCurrent(textScreen);
		textScreen.startScroll();
		System.gc();
	}

	public final void showHelp(int index) {
		textScreen = new TextScrollCanvas(this, game, replaceNewlineMarks(texts[5]), false, index);
		display.setCurrent(textScreen);
		textScreen.startScroll();
		System.gc();
	}

	public final void showInfo(int index) {
		textScreen = new TextScrollCanvas(this, game, replaceNewlineMarks(texts[7]), false, index);
		display.setCurrent(textScreen);
		textScreen.startScroll();
	}

	public final void showHighScores(int index) {
		StringBuffer stringBuffer = new StringBuffer(texts[8] + "\n\n");
		appendScoreLine(0, stringBuffer);
        appendScoreLine(1, stringBuffer);
        appendScoreLine(2, stringBuffer);
        appendScoreLine(3, stringBuffer);
        appendScoreLine(4, stringBuffer);

		textScreen = new TextScrollCanvas(this, game, stringBuffer.toString(), false, index);
		display.setCurrent(textScreen);
		textScreen.startScroll();
		System.gc();
	}

	private void appendScoreLine(int idx, StringBuffer sTextData) {
		sTextData.append((idx + 1) + ". " + names[idx]);
		if (showFlags) {
			sTextData.append("\n  (");
			if (flags[idx] / 32 == 0) sTextData.append("-");
            else sTextData.append("+");

            if(flags[idx] % 32 / 16 == 0) sTextData.append("-");
            else sTextData.append("+");

            if(flags[idx] % 16 / 8 == 0) sTextData.append("-");
            else sTextData.append("+");

            if(flags[idx] % 8 / 4 == 0) sTextData.append("-");
            else sTextData.append("+");

            if(flags[idx] % 4 / 2 == 0) sTextData.append("-");
            else sTextData.append("+");

            if(flags[idx] % 2 == 0) sTextData.append("-");
            else sTextData.append("+");

            sTextData.append(")");
		}

		if (scores[idx] > totalProgress)
			sTextData.append("\n V - " + (times[idx] / 60000) + " " + texts[10] + "\n\n");
		else
			sTextData.append("\n " + scores[idx] + " - " + (times[idx] / 60000) + " " + texts[10] + "\n\n");
	}

	public final void showCheatForm() {
		previousScreen = display.getCurrent();
		cheatForm = new Form(texts[11]);

		difficultyChoice = new ChoiceGroup(texts[27], Choice.EXCLUSIVE);
		difficultyChoice.append(texts[28], null);
		difficultyChoice.append(texts[29], null);
		difficultyChoice.append(texts[30], null);
		difficultyChoice.append(texts[31], null);
		difficultyChoice.setSelectedIndex(GameData.difficulty, true);

		cheatField = new TextField(texts[32], "", 30, TextField.ANY);
		cheatForm.append(difficultyChoice);
		cheatForm.append(cheatField);

		cheatForm.setCommandListener(this);
		cheatForm.addCommand(cmdApplyCheat);
		cheatForm.addCommand(cmdBack);
		display.setCurrent(cheatForm);
		System.gc();
	}

	public final void showNameEntry() {
		entryForm = new Form("");
		nameField = new TextField(texts[16] + ": ", "", 20, TextField.ANY);

		entryForm.append(nameField);
		entryForm.setTicker(new Ticker(texts[17]));
		entryForm.setCommandListener(this);
		entryForm.addCommand(cmdOk);
		display.setCurrent(entryForm);
		System.gc();
	}

	public final void showEnding() {
		textScreen = new TextScrollCanvas(this, game, texts[26], true, 0);
		display.setCurrent(textScreen);
		textScreen.startScroll();
		System.gc();
	}

	public final void checkHighScore() {
		long nTime = now - startTime;
        if (progress > scores[4] || progress == scores[4] && nTime < times[4]) {
			showNameEntry();
		} else {
			showHighScores(3);
		}
	}

	private void insertScore() {
		long nTime = now - startTime;
        char cVal = '\u0000';

		// az elso hely, amelyet az aktualis eredmeny megeloz
		char cRank = '\u0006';
        if (progress > scores[0] || progress == scores[0] && nTime < times[0]) {
			cRank = '\u0001';
		} else if (progress > scores[1] || progress == scores[1] && nTime < times[1]) {
			cRank = '\u0002';
		} else if (progress > scores[2] || progress == scores[2] && nTime < times[2]) {
			cRank = '\u0003';
		} else if (progress > scores[3] || progress == scores[3] && nTime < times[3]) {
			cRank = '\u0004';
		} else if (progress > scores[4] || progress == scores[4] && nTime < times[4]) {
			cRank = '\u0005';
		}

		String sName = nameField.getString();

		if (GameData.jumpUpRequested || GameData.jumpDownRequested)
            cVal = '\u0001';

		if (GameData.stageUpRequested || GameData.stageDownRequested)
            cVal += '\u0002';

		if (GameData.ammoRefillRequested)
            cVal += '\u0004';

		if (GameData.invincibleToggleRequested)
            cVal += '\b';

		if (GameData.shieldToggleRequested)
            cVal += '\u0010';

		if (GameData.repaintRequested)
            cVal += ' ';

		switch (cRank) {
			case 1: {
				String _sNamesAtIndex2 = names[0];
				long _nCurrTimes2 = times[0];
				int _nRank2 = scores[0];
				char _cVal2 = flags[0];

                names[0] = sName;
                times[0] = nTime;
                scores[0] = progress;
                flags[0] = cVal;

				sName = _sNamesAtIndex2;
				nTime = _nCurrTimes2;
				progress = _nRank2;
				cVal = _cVal2;
			}
			case 2: {
				String _sNamesAtIndex3 = names[1];
				long _nCurrTimes3 = times[1];
				int _nRank3 = scores[1];
				char _cVal3 = flags[1];

                names[1] = sName;
                times[1] = nTime;
                scores[1] = progress;
                flags[1] = cVal;

				sName = _sNamesAtIndex3;
				nTime = _nCurrTimes3;
				progress = _nRank3;
				cVal = _cVal3;
			}
			case 3: {
				String _sNamesAtIndex4 = names[2];
				long _nCurrTimes4 = times[2];
				int _nRank4 = scores[2];
				char _cVal4 = flags[2];

                names[2] = sName;
                times[2] = nTime;
                scores[2] = progress;
                flags[2] = cVal;

				sName = _sNamesAtIndex4;
				nTime = _nCurrTimes4;
				progress = _nRank4;
				cVal = _cVal4;
			}
			case 4: {
				String _sNamesAtIndex5 = names[3];
				long _nCurrTimes5 = times[3];
				int _nRank5 = scores[3];
				char _cVal5 = flags[3];

                names[3] = sName;
                times[3] = nTime;
                scores[3] = progress;
                flags[3] = cVal;

				sName = _sNamesAtIndex5;
				nTime = _nCurrTimes5;
				progress = _nRank5;
				cVal = _cVal5;
			}
			case 5: {
                names[4] = sName;
                times[4] = nTime;
                scores[4] = progress;
                flags[4] = cVal;
				break;
			}
		}
	}

	private void clearForms() {
		if(entryForm != null) {
            entryForm.setTicker(null);
            nameField = null;
            entryForm = null;
        }
        if(cheatForm != null) {
            difficultyChoice = null;
            cheatField = null;
            cheatForm = null;
        }
        System.gc();
	}

	private final void loadScores() {
        setDefaultScores();
		RecordStore rStore = null;
        byte[] bBuf;

		try {
			rStore = RecordStore.openRecordStore("staffdata", false);
			bBuf = rStore.getRecord(1);
		} catch (Exception eEx) {
            if(rStore != null) 
				try { rStore.closeRecordStore(); } catch (Exception closeEx) { }
			return;
		}
		if(rStore != null) {
			try { rStore.closeRecordStore(); }
			catch (Exception eEx) { }
		}

		if(bBuf == null) return;

		ByteArrayInputStream bInArray = new ByteArrayInputStream(bBuf);
		DataInputStream dInStream = new DataInputStream(bInArray);
		try {
            scores[0] = dInStream.readInt();
            times[0] = dInStream.readLong();
            names[0] = dInStream.readUTF();
            flags[0] = dInStream.readChar();
            scores[1] = dInStream.readInt();
            times[1] = dInStream.readLong();
            names[1] = dInStream.readUTF();
            flags[1] = dInStream.readChar();
            scores[2] = dInStream.readInt();
            times[2] = dInStream.readLong();
            names[2] = dInStream.readUTF();
            flags[2] = dInStream.readChar();
            scores[3] = dInStream.readInt();
            times[3] = dInStream.readLong();
            names[3] = dInStream.readUTF();
            flags[3] = dInStream.readChar();
            scores[4] = dInStream.readInt();
            times[4] = dInStream.readLong();
            names[4] = dInStream.readUTF();
            flags[4] = dInStream.readChar();
            GameData.difficulty = dInStream.readInt();

			return;
		}
		catch(Exception readEx) {
			
			try { dInStream.close(); }
			catch (Exception closeEx) { }
			try { bInArray.close(); }
			catch (Exception closeEx) { }
			return;
		}
	}

	/**
     * Alapertelmezett dicsoseglista
	 */
	private void setDefaultScores() {
        scores[0] = 6;
        times[0] = 300000L; // 5 perc
        names[0] = "March";
        flags[0] = 0;
        scores[1] = 4;
        times[1] = 180000L; // 3 perc
        names[1] = "April";
        flags[1] = 0;
        scores[2] = 2;
        times[2] = 120000L; // 2 perc
        names[2] = "May";
        flags[2] = 0;
        scores[3] = 1;
        times[3] = 120000L; // 2 perc
        names[3] = "June";
        flags[3] = 0;
        scores[4] = 0;
        times[4] = 60000L; // 1 perc
        names[4] = "July";
        flags[4] = 0;
	}

	private final void saveScores() {
		RecordStore rStore = null;

		ByteArrayOutputStream bOutArray = new ByteArrayOutputStream();
		DataOutputStream dOutStream = new DataOutputStream(bOutArray);
		try {
            dOutStream.writeInt(scores[0]);
            dOutStream.writeLong(times[0]);
            dOutStream.writeUTF(names[0]);
            dOutStream.writeChar(flags[0]);
            dOutStream.writeInt(scores[1]);
            dOutStream.writeLong(times[1]);
            dOutStream.writeUTF(names[1]);
            dOutStream.writeChar(flags[1]);
            dOutStream.writeInt(scores[2]);
            dOutStream.writeLong(times[2]);
            dOutStream.writeUTF(names[2]);
            dOutStream.writeChar(flags[2]);
            dOutStream.writeInt(scores[3]);
            dOutStream.writeLong(times[3]);
            dOutStream.writeUTF(names[3]);
            dOutStream.writeChar(flags[3]);
            dOutStream.writeInt(scores[4]);
            dOutStream.writeLong(times[4]);
            dOutStream.writeUTF(names[4]);
            dOutStream.writeChar(flags[4]);

            dOutStream.writeInt(GameData.difficulty);
			dOutStream.flush();
		}
		catch (Exception eEx) {
			try { dOutStream.close(); }
			catch (Exception closeEx) { }
			try { bOutArray.close(); }
			catch (Exception closeEx) { }
			return;
		}

		byte[] bReturn = bOutArray.toByteArray();

		try { RecordStore.deleteRecordStore("staffdata"); }
		catch (Exception eEx) { }

		try {
			rStore = RecordStore.openRecordStore("staffdata", true);
			
			// ha meg nincs rekord, hozzaadom, kulonben felulirom
			if (rStore.getNextRecordID() == 1)
                rStore.addRecord(bReturn, 0, bReturn.length);
			else
                rStore.setRecord(1, bReturn, 0, bReturn.length);
		}
		catch (Exception eEx) {
			
			if(rStore != null)
                try { rStore.closeRecordStore(); }
			catch (Exception closeEx) { }
			return;
		}
		
		if(rStore != null) {
			try { rStore.closeRecordStore(); }
			catch (Exception eEx) { }
		}
		System.gc();
	}

	private void loadStrings() {
		texts = new String[39];
		InputStream lIn = getClass().getResourceAsStream("lang");
		DataInputStream lInStream = new DataInputStream(lIn);

		try {
			for (int i = 0; i < 39; i++) {
				texts[i] = lInStream.readUTF();
			}
			lIn.close();
		}
		catch (IOException lEx) {
		}
	}

	/**
	 Beolvassa a tervek adatallomanyat
	 */
	public final void loadLevels() {
		totalProgress = 0;
		InputStream iIn;
		if ((iIn = getClass().getResourceAsStream("o.bin")) == null) {
			return;
		}
		DataInputStream dInStream = new DataInputStream(iIn);

		try {
			offset = 0;
			parseLevels(dInStream, 0, 0);
		}
		catch (Throwable tEx) { return;	}
		finally { try { iIn.close(); } catch (IOException cEx) { } }
	}

    /*
      * Egy szint tablainak beolvasasa
      */
    private void parseLevels(DataInputStream dInStream, int nStage, int nWorld) throws IOException {
        byte[] bCounts = new byte[18];
        dInStream.readFully(bCounts);

        game.shooterZones = new int[bCounts[0]][6];
        int nShooterZones = 0;
        game.wallZones = new int[bCounts[1]][7];
        int nWallZones = 0;
        game.pitZones = new int[bCounts[2]][7];
		int nPitZones = 0;
        game.ledgeZones = new int[bCounts[3]][11];
        int nLedgeZones = 0;
        game.bounceZones = new int[bCounts[4]][2];
        int nBounceZones = 0;
        game.spikeZones = new int[bCounts[5]][12];
        int nSpikeZones = 0;
        game.platformZones = new int[bCounts[6]][12];
        int nPlatformZones = 0;
        game.blockZones = new int[bCounts[7]][8];
        int nBlockZones = 0;
        game.mineZones = new int[bCounts[8]][9];
        int nMineZones = 0;
        game.turretZones = new int[bCounts[9]][11];
        int nTurretZones = 0;
        game.springZones = new int[bCounts[10]][9];
        int nSpringZones = 0;
        game.sawZones = new int[bCounts[11]][27];
        int nSawZones = 0;
        game.enemyMovers = new int[bCounts[12]][10];
        int nEnemyMovers = 0;
        game.pickups = new int[bCounts[13] + bCounts[14]][7];
        int nPickups = 0;
        offset += bCounts[13];
        game.attackers = new int[bCounts[15]][22];
        int nAttackers = 0;
        game.shooters = new int[bCounts[16]][27];
        int nShooters = 0;
        game.renderer.staticItems = new int[bCounts[17]][5];

		int nStaticItems = 0;
        int nType;

		// -1 eseten vege az allomanynak
        while ((nType = dInStream.read()) != -1) {
            switch (nType) {
                case 0: { nShooterZones = parseShooterZone(dInStream, game.shooterZones, nShooterZones); break; }
                case 1: { nWallZones = parseSprite(dInStream, game.wallZones, nWallZones, true); break; }
                case 2: { nPitZones = parseSprite(dInStream, game.pitZones, nPitZones, false); break; }
                case 3: { nLedgeZones = parsePair(dInStream, game.ledgeZones, nLedgeZones); break; }
                case 4: { nBounceZones = parsePoint(dInStream, game.bounceZones, nBounceZones); break; }
                case 5: { nSpikeZones = parseActor(dInStream, game.spikeZones, nSpikeZones, true); break; }
                case 6: { nPlatformZones = parseActor(dInStream, game.platformZones, nPlatformZones, false); break; }
                case 7: { nBlockZones = parseBlockZone(dInStream, game.blockZones, nBlockZones); break; }
                case 8: { nMineZones = parseMineZone(dInStream, game.mineZones, nMineZones); break; }
                case 9: { nTurretZones = parseTurretZone(dInStream, game.turretZones, nTurretZones); break; }
                case 10: { nSpringZones = parseSpringZone(dInStream, game.springZones, nSpringZones); break; }
                case 11: { nSawZones = parseSawZone(dInStream, game.sawZones, nSawZones); break; }
                case 12: { nEnemyMovers = parseEnemyMover(dInStream, game.enemyMovers, nEnemyMovers); break; }
                case 13: { nPickups = parsePickup(dInStream, game.pickups, nPickups); break; }
                case 15: { nAttackers = parseAttacker(dInStream, game.attackers, nAttackers, false); break; }
                case 16: { nShooters = parseAttacker(dInStream, game.shooters, nShooters, true); break; }
                case 253: { nStaticItems = parseStaticSet(dInStream, game.renderer.staticItems, nStaticItems); break; }
                // kovetkezo szint ugyanabban a vilagban
                case 254: {
                    assignLevelTables(nStage, nWorld, dInStream);
                    nStage++;
                    parseLevels(dInStream, nStage, nWorld);
                    return;
                }
                // kovetkezo vilag
                case 255: {
                    assignLevelTables(nStage, nWorld, dInStream);
                    if (nWorld < 3) {
                        nWorld++;
                        parseLevels(dInStream, 0, nWorld);
                    }
                    return;
                }
                default: break;
            }
		}
	}

	// 0-s tipusu bejegyzes beolvasasa
    private int parseShooterZone(DataInputStream dInStream, int[][] subPanels, int nIndex) throws IOException {
        int nXCoord = dInStream.readUnsignedShort();
        subPanels[nIndex][0] = nXCoord - 21;
        subPanels[nIndex][1] = nXCoord + 21;
        subPanels[nIndex][2] = nXCoord;
        subPanels[nIndex][3] = nXCoord + game.renderer.spriteBounds[4][4];
		subPanels[nIndex][4] = nXCoord + game.renderer.spriteBounds[4][5];
        subPanels[nIndex][5] = 0;
        return nIndex + 1;
    }
	
	// 1-es es 2-es tipusu bejegyzes beolvasasa
    private int parseSprite(DataInputStream dInStream, int[][] subPanels, int nIndex, boolean bWall) throws IOException {
        int nXCoord = dInStream.readUnsignedShort();
		int nYCoord = dInStream.readShort();
        subPanels[nIndex][0] = nXCoord - 21;
        subPanels[nIndex][1] = nXCoord + 21;
        subPanels[nIndex][2] = nXCoord;
        subPanels[nIndex][3] = nYCoord;

		if(bWall) {
			subPanels[nIndex][4] = nXCoord + game.renderer.spriteBounds[9][4];
            subPanels[nIndex][5] = nXCoord + game.renderer.spriteBounds[9][5];
		} else {
			subPanels[nIndex][4] = nXCoord + game.renderer.spriteBounds[3][4];
            subPanels[nIndex][5] = nXCoord + game.renderer.spriteBounds[3][5];
		}
        subPanels[nIndex][6] = 0;
		nIndex += 1;
		return nIndex;
	}

	// 3-as tipusu bejegyzes beolvasasa
    private int parsePair(DataInputStream dInStream, int[][] subPanels, int nIndex) throws IOException {
        int nXCoord = dInStream.readUnsignedShort();
		int nYCoord = dInStream.readUnsignedShort();
        subPanels[nIndex][0] = nXCoord - 21;
        subPanels[nIndex][1] = nXCoord + 21;
        subPanels[nIndex][2] = nXCoord;
        subPanels[nIndex][3] = nYCoord - 21;
        subPanels[nIndex][4] = nYCoord + 21;
        subPanels[nIndex][5] = nYCoord;
		subPanels[nIndex][6] = nXCoord + game.renderer.spriteBounds[0][4];
        subPanels[nIndex][7] = nXCoord + game.renderer.spriteBounds[0][5];
        subPanels[nIndex][8] = nYCoord + game.renderer.spriteBounds[1][4];
        subPanels[nIndex][9] = nYCoord + game.renderer.spriteBounds[1][5];
        subPanels[nIndex][10] = 0;
		return nIndex + 1;
	}

	/**
     * 4-es tipusu bejegyzes beolvasasa
	 */
    private int parsePoint(DataInputStream dInStream, int[][] subPanels, int nIndex) throws IOException	{
        int nXCoord = dInStream.readUnsignedShort();
		int nYCoord = dInStream.readUnsignedShort();
        subPanels[nIndex][0] = nXCoord;
        subPanels[nIndex][1] = nYCoord;

		nIndex += 1;
		return nIndex;
	}

	/*
     * 5-os es 6-os tipusu bejegyzes beolvasasa
	 */
    private int parseActor(DataInputStream dInStream, int[][] subPanels, int nIndex, boolean bIsPermanent) throws IOException	{
        int nXCoord = dInStream.readUnsignedShort();
		int nYCoord = dInStream.readShort();
		int nDestXCoord = dInStream.readUnsignedShort();
        int nDestYCoord = dInStream.readShort();
        int nSpawnFlag = dInStream.readByte();
        int nIsActive = dInStream.readByte();
        subPanels[nIndex][0] = nXCoord - 21;
        subPanels[nIndex][1] = nXCoord + 21;
        subPanels[nIndex][2] = nXCoord;
        subPanels[nIndex][3] = nYCoord;
        subPanels[nIndex][4] = nDestXCoord;
        subPanels[nIndex][5] = nDestYCoord;
    
		if (bIsPermanent) {
            subPanels[nIndex][6] = nXCoord + game.renderer.spriteBounds[2][4];
            subPanels[nIndex][7] = nXCoord + game.renderer.spriteBounds[2][5];
            subPanels[nIndex][8] = nYCoord + game.renderer.spriteBounds[2][6];
        } else {
            subPanels[nIndex][6] = nXCoord + game.renderer.spriteBounds[11][4];
            subPanels[nIndex][7] = nXCoord + game.renderer.spriteBounds[11][5];
            subPanels[nIndex][8] = nYCoord + game.renderer.spriteBounds[11][6];
		}
        subPanels[nIndex][9] = 0;
        subPanels[nIndex][10] = nSpawnFlag;
        subPanels[nIndex][11] = nIsActive;
		nIndex++;
		return nIndex;
	}

	// 7-es tipusu bejegyzes beolvasasa
	private int parseBlockZone(DataInputStream dInStream, int[][] subPanels, int nIndex)	throws IOException
	{
        int nXCoord = dInStream.readUnsignedShort();
        int nYCoord = dInStream.readShort();
        int nDestXCoord = dInStream.readByte();
        int nDestYCoord = dInStream.readByte();
        subPanels[nIndex][0] = nXCoord;
        subPanels[nIndex][1] = nYCoord;
        subPanels[nIndex][2] = nXCoord + game.renderer.spriteBounds[12][4];
        subPanels[nIndex][3] = nXCoord + game.renderer.spriteBounds[12][5];
        subPanels[nIndex][4] = nYCoord + game.renderer.spriteBounds[12][6];
        subPanels[nIndex][5] = 0;
        subPanels[nIndex][6] = nDestXCoord;
        subPanels[nIndex][7] = nDestYCoord;
		nIndex++;
		return nIndex;
	}
	
	// 8-as tipusu bejegyzes beolvasasa
    private int parseMineZone(DataInputStream dInStream, int[][] subPanels, int nIndex) throws IOException{
        int nXCoord = dInStream.readUnsignedShort();
        short nYCoord = dInStream.readShort();
        short nDestXCoord = dInStream.readByte();
        short nDestYCoord = dInStream.readByte();
        subPanels[nIndex][0] = nXCoord;
        subPanels[nIndex][1] = nYCoord;
        subPanels[nIndex][2] = 7;
        subPanels[nIndex][3] = nDestXCoord;
        subPanels[nIndex][4] = nDestYCoord;
        subPanels[nIndex][5] = nXCoord + game.renderer.spriteBounds[16][4];
        subPanels[nIndex][6] = nXCoord + game.renderer.spriteBounds[16][5];
        subPanels[nIndex][7] = nYCoord + game.renderer.spriteBounds[16][6];
        subPanels[nIndex][8] = 0;
		nIndex++;
		return nIndex;
	}

	// 9-es tipusu bejegyzes beolvasasa
    private int parseTurretZone(DataInputStream dInStream, int[][] subPanels, int nIndex) throws IOException	{
        int nXCoord = dInStream.readUnsignedShort();
        int nYCoord = dInStream.readUnsignedShort();
        int nDestXCoord = dInStream.readUnsignedShort();
		short nDestYCoord = dInStream.readShort();
        int nMode = dInStream.readByte();
        short nDuration = dInStream.readByte();
        subPanels[nIndex][0] = nXCoord;
        subPanels[nIndex][1] = nYCoord;
        subPanels[nIndex][2] = nDestXCoord;
        subPanels[nIndex][3] = nDestYCoord;
        subPanels[nIndex][4] = nMode;
        subPanels[nIndex][5] = nDuration;
        subPanels[nIndex][6] = nDestXCoord + game.renderer.spriteBounds[22][4];
        subPanels[nIndex][7] = nDestXCoord + game.renderer.spriteBounds[22][5];
        subPanels[nIndex][8] = nDestYCoord;
        subPanels[nIndex][9] = 0;
        subPanels[nIndex][10] = 0;
		nIndex++;
		return nIndex;
	}
	
	// 10-es tipusu bejegyzes beolvasasa
	private int parseSpringZone(DataInputStream dInStream, int[][] subPanels, int nIndex) throws IOException {
        int nXCoord = dInStream.readUnsignedShort();
		int nYCoord = dInStream.readShort();
        int nDestXCoord = dInStream.readByte();
        int nDestYCoord = dInStream.readByte();
        subPanels[nIndex][0] = nXCoord - 10;
        subPanels[nIndex][1] = nXCoord + 10;
        subPanels[nIndex][2] = nXCoord;
        subPanels[nIndex][3] = nYCoord;
        subPanels[nIndex][4] = 0;
        subPanels[nIndex][5] = nDestXCoord;
        subPanels[nIndex][6] = nXCoord + game.renderer.spriteBounds[27][4];
        subPanels[nIndex][7] = nXCoord + game.renderer.spriteBounds[27][5];
        subPanels[nIndex][8] = nDestYCoord;
		nIndex++;
		return nIndex;
	}

	// 11-es tipusu bejegyzes beolvasasa
	private int parseSawZone(DataInputStream dInStream, int[][] subPanels, int nIndex) throws IOException {
        int nXCoord = dInStream.readUnsignedShort();
		short nYCoord = dInStream.readShort();
        byte nFirstByte = dInStream.readByte();
        byte nSecondByte = dInStream.readByte();
        byte nThirdByte = dInStream.readByte();
        byte nFourthByte = dInStream.readByte();
        subPanels[nIndex][0] = nXCoord - 21;
        subPanels[nIndex][1] = nXCoord + 21;
        subPanels[nIndex][2] = nXCoord;
        subPanels[nIndex][3] = nYCoord;
        subPanels[nIndex][4] = nFirstByte;
        subPanels[nIndex][5] = nXCoord + game.renderer.spriteBounds[28][4];
        subPanels[nIndex][6] = nXCoord + game.renderer.spriteBounds[28][5];
        subPanels[nIndex][7] = nYCoord + game.renderer.spriteBounds[28][6];
        subPanels[nIndex][8] = 0;
        subPanels[nIndex][9] = nSecondByte;
        subPanels[nIndex][10] = nThirdByte;
        subPanels[nIndex][11] = nFourthByte;
        subPanels[nIndex][12] = dInStream.readByte();
        subPanels[nIndex][13] = dInStream.readByte();
        subPanels[nIndex][14] = dInStream.readByte();
        subPanels[nIndex][15] = dInStream.readByte();
        subPanels[nIndex][16] = dInStream.readByte();
        subPanels[nIndex][17] = dInStream.readByte();
        subPanels[nIndex][18] = dInStream.readByte();
        subPanels[nIndex][19] = dInStream.readByte();
        subPanels[nIndex][20] = dInStream.readByte();
        subPanels[nIndex][21] = dInStream.readByte();
        subPanels[nIndex][22] = dInStream.readByte();
        subPanels[nIndex][23] = dInStream.readByte();
        subPanels[nIndex][24] = dInStream.readByte();
        subPanels[nIndex][25] = dInStream.readByte();
        subPanels[nIndex][26] = dInStream.readByte();
		nIndex++;
		return nIndex;
	}
	
	// 12-es tipusu bejegyzes beolvasasa
    private int parseEnemyMover(DataInputStream dInStream, int[][] subPanels, int nIndex) throws IOException	{
        int nXCoord = dInStream.readUnsignedShort();
        int nYCoord = dInStream.readUnsignedShort();
		short nDestXCoord = dInStream.readShort();
        int nDestYCoord = dInStream.readByte();
        subPanels[nIndex][0] = nXCoord;
        subPanels[nIndex][1] = nYCoord;
        subPanels[nIndex][2] = nDestXCoord;
        subPanels[nIndex][3] = nDestYCoord;
        subPanels[nIndex][4] = nXCoord;
        subPanels[nIndex][5] = 1;
        subPanels[nIndex][6] = 0;
        subPanels[nIndex][7] = nXCoord - 30;
        subPanels[nIndex][8] = nXCoord + 30;
        subPanels[nIndex][9] = 1;
		nIndex += 1;
		return nIndex;
	}
	
	// 13-as tipusu bejegyzes beolvasasa
	private int parsePickup(DataInputStream dInStream, int[][] subPanels, int nIndex) throws IOException {
		int nXCoord = dInStream.readUnsignedShort();
        short shortValue = dInStream.readShort();
        short nDestXCoord = dInStream.readByte();
        subPanels[nIndex][0] = nXCoord;
        subPanels[nIndex][1] = shortValue;
        subPanels[nIndex][2] = 1;
        subPanels[nIndex][3] = nDestXCoord;
        subPanels[nIndex][4] = nXCoord + 15;
        subPanels[nIndex][5] = nXCoord + 15;
        subPanels[nIndex][6] = shortValue + 20;
		nIndex += 1;
		return nIndex;
	}

	// 15-os es 16-os tipusu bejegyzes beolvasasa
	private int parseAttacker(DataInputStream dInStream, int[][] subPanels, int nIndex, boolean isPierced) throws IOException {
		int left_x = dInStream.readUnsignedShort();
		int top_y = dInStream.readShort();
		int right_x = dInStream.readShort();
		int bottom_y = dInStream.readShort();
		subPanels[nIndex][0] = left_x;
		subPanels[nIndex][1] = top_y;
		subPanels[nIndex][2] = right_x;
		subPanels[nIndex][3] = bottom_y;
		subPanels[nIndex][4] = 0;
        subPanels[nIndex][5] = 0;
		subPanels[nIndex][6] = left_x;
		subPanels[nIndex][7] = top_y;
		subPanels[nIndex][8] = left_x - 30;
		subPanels[nIndex][9] = left_x + 30;
		subPanels[nIndex][10] = top_y + 120;
		subPanels[nIndex][11] = -1;
		subPanels[nIndex][12] = -1;
		subPanels[nIndex][13] = -1;
		subPanels[nIndex][14] = -1;
		subPanels[nIndex][15] = -1;
		subPanels[nIndex][16] = -1;
		subPanels[nIndex][17] = -1;
		subPanels[nIndex][18] = -1;
		subPanels[nIndex][19] = -1;
		subPanels[nIndex][20] = -1;
		if(isPierced) {
			subPanels[nIndex][21] = -1;
			subPanels[nIndex][22] = -1;
			subPanels[nIndex][23] = -1;
			subPanels[nIndex][24] = -1;
			subPanels[nIndex][25] = -1;
			subPanels[nIndex][26] = 0;
		} else
			subPanels[nIndex][21] = 0;
		nIndex++;
		return nIndex;
	}

	// 253-as tipusu bejegyzes beolvasasa
	private int parseStaticSet(DataInputStream dInStream, int[][] spriteSetEntries, int nDestLength) throws IOException {
		int nObjIndex = dInStream.readByte();
		int nDestXCoord = dInStream.readUnsignedShort();
        int nDestYCoord = dInStream.readShort();
        int nD = dInStream.readByte();
        spriteSetEntries[nDestLength][0] = nObjIndex;
        spriteSetEntries[nDestLength][1] = nDestXCoord + game.renderer.spriteBounds[nObjIndex][4];
        spriteSetEntries[nDestLength][2] = nDestYCoord + game.renderer.spriteBounds[nObjIndex][6];
        spriteSetEntries[nDestLength][3] = nDestXCoord + game.renderer.spriteBounds[nObjIndex][5];
        spriteSetEntries[nDestLength][4] = nD;
		nDestLength++;
		return nDestLength;
	}

	// a beolvasott tablak hozzarendelese a vilaghoz es a szinthez; a vilag utolso szintje utan a vilag adatai is beolvasasra kerulnek
	private void assignLevelTables(int nStage, int nWorld, DataInputStream dInStream) throws IOException {
		int nStartStage = 0, nStartX = 0, nStartY = 0, nExitStage = 0, nExitX = 0, nExitY = 0;
		switch (nWorld) {
			case 0: {
                switch (nStage) {
                    case 0: {
						game.s0w0ShooterZones = game.shooterZones;
						game.s0w0WallZones = game.wallZones;
						game.s0w0PitZones = game.pitZones;
						game.s0w0LedgeZones = game.ledgeZones;
						game.s0w0BounceZones = game.bounceZones;
						game.s0w0SpikeZones = game.spikeZones;

                        game.s0w0PlatformZones = game.platformZones;
                        game.s0w0BlockZones = game.blockZones;
                        game.s0w0MineZones = game.mineZones;
						game.s0w0TurretZones = game.turretZones;
						game.s0w0SpringZones = game.springZones;
                        game.s0w0SawZones = game.sawZones;
						game.s0w0EnemyMovers = game.enemyMovers;
						game.s0w0Pickups = game.pickups;
                        game.s0w0Attackers = game.attackers;
                        game.s0w0Shooters = game.shooters;
                        game.renderer.layer0 = game.renderer.staticItems;
                        break;
                    }
                    case 1: {
						game.s1w0ShooterZones = game.shooterZones;
                        game.s1w0WallZones = game.wallZones;
                        game.s1w0PitZones = game.pitZones;
                        game.s1w0LedgeZones = game.ledgeZones;
						game.s1w0BounceZones = game.bounceZones;
                        game.s1w0SpikeZones = game.spikeZones;
                        game.s1w0PlatformZones = game.platformZones;
                        game.s1w0BlockZones = game.blockZones;
						game.s1w0MineZones = game.mineZones;
                        game.s1w0TurretZones = game.turretZones;
                        game.s1w0SpringZones = game.springZones;
                        game.s1w0SawZones = game.sawZones;
                        game.s1w0EnemyMovers = game.enemyMovers;
						game.s1w0Pickups = game.pickups;
                        game.s1w0Attackers = game.attackers;
                        game.s1w0Shooters = game.shooters;
                        game.renderer.layer1 = game.renderer.staticItems;
                        break;
                    }
                    case 2: {
                        game.s2w0ShooterZones = game.shooterZones;
                        game.s2w0WallZones = game.wallZones;
                        game.s2w0PitZones = game.pitZones;
                        game.s2w0LedgeZones = game.ledgeZones;
						game.s2w0BounceZones = game.bounceZones;
                        game.s2w0SpikeZones = game.spikeZones;
                        game.s2w0PlatformZones = game.platformZones;
                        game.s2w0BlockZones = game.blockZones;
                        game.s2w0MineZones = game.mineZones;
                        game.s2w0TurretZones = game.turretZones;
						game.s2w0SpringZones = game.springZones;
                        game.s2w0SawZones = game.sawZones;
                        game.s2w0EnemyMovers = game.enemyMovers;
						game.s2w0Pickups = game.pickups;
						game.s2w0Attackers = game.attackers;
						game.s2w0Shooters = game.shooters;
                        game.renderer.layer2 = game.renderer.staticItems;
                        break;
					}
                    case 3: {
						game.s3w0ShooterZones = game.shooterZones;
                        game.s3w0WallZones = game.wallZones;
                        game.s3w0PitZones = game.pitZones;
                        game.s3w0LedgeZones = game.ledgeZones;
						game.s3w0BounceZones = game.bounceZones;
						game.s3w0SpikeZones = game.spikeZones;
                        game.s3w0PlatformZones = game.platformZones;
                        game.s3w0BlockZones = game.blockZones;
                        game.s3w0MineZones = game.mineZones;
						game.s3w0TurretZones = game.turretZones;
                        game.s3w0SpringZones = game.springZones;
                        game.s3w0SawZones = game.sawZones;
                        game.s3w0EnemyMovers = game.enemyMovers;
						game.s3w0Pickups = game.pickups;
						game.s3w0Attackers = game.attackers;
						game.s3w0Shooters = game.shooters;

                        game.renderer.layer3 = game.renderer.staticItems;
                        nStartStage = dInStream.readByte();
                        nStartX = dInStream.readUnsignedShort();
                        nStartY = dInStream.readShort();
						nExitStage = dInStream.readByte();

                        nExitX = dInStream.readUnsignedShort();
                        nExitY = dInStream.readShort();

						game.worldData[0][0] = nStartStage;
						game.worldData[0][1] = nStartX;
						game.worldData[0][2] = nStartY;
						game.worldData[0][3] = nExitStage;
						game.worldData[0][4] = nExitX;
						game.worldData[0][5] = nExitY;
						game.worldData[0][6] = offset;
						totalProgress = totalProgress + offset;
						offset = 0;
						game.worldData[0][7] = nExitX + game.renderer.spriteBounds[33][4];
						game.worldData[0][8] = nExitX + game.renderer.spriteBounds[33][5];
						game.worldData[0][9] = nExitY + game.renderer.spriteBounds[33][6];
						game.worldData[0][10] = game.worldData[0][6];
						break;
                    }
					default: break;
				}
				break;
			}
			case 1: {
				switch (nStage) {
					case 0: {
						game.s0w1ShooterZones = game.shooterZones;
                        game.s0w1WallZones = game.wallZones;
                        game.s0w1PitZones = game.pitZones;
                        game.s0w1LedgeZones = game.ledgeZones;
						game.s0w1BounceZones = game.bounceZones;
                        game.s0w1SpikeZones = game.spikeZones;
                        game.s0w1PlatformZones = game.platformZones;
                        game.s0w1BlockZones = game.blockZones;
						game.s0w1MineZones = game.mineZones;
                        game.s0w1TurretZones = game.turretZones;
                        game.s0w1SpringZones = game.springZones;
                        game.s0w1SawZones = game.sawZones;
                        game.s0w1EnemyMovers = game.enemyMovers;
						game.s0w1Pickups = game.pickups;
                        game.s0w1Attackers = game.attackers;
                        game.s0w1Shooters = game.shooters;
                        game.renderer.layer4 = game.renderer.staticItems;
                        break;
					}
					case 1: {
						game.s1w1ShooterZones = game.shooterZones;
                        game.s1w1WallZones = game.wallZones;
                        game.s1w1PitZones = game.pitZones;
                        game.s1w1LedgeZones = game.ledgeZones;
						game.s1w1BounceZones = game.bounceZones;
                        game.s1w1SpikeZones = game.spikeZones;
                        game.s1w1PlatformZones = game.platformZones;
                        game.s1w1BlockZones = game.blockZones;
						game.s1w1MineZones = game.mineZones;
                        game.s1w1TurretZones = game.turretZones;
                        game.s1w1SpringZones = game.springZones;
                        game.s1w1SawZones = game.sawZones;
                        game.s1w1EnemyMovers = game.enemyMovers;
						game.s1w1Pickups = game.pickups;
                        game.s1w1Attackers = game.attackers;
                        game.s1Shooters = game.shooters;
                        game.renderer.layer5 = game.renderer.staticItems;
                        break;
					}
					case 2: {
						game.s2w1ShooterZones = game.shooterZones;
                        game.s2w1WallZones = game.wallZones;
                        game.s2w1PitZones = game.pitZones;
                        game.s2w1LedgeZones = game.ledgeZones;
						game.s2w1BounceZones = game.bounceZones;
                        game.s2w1SpikeZones = game.spikeZones;
                        game.s2w1PlatformZones = game.platformZones;
                        game.s2w1BlockZones = game.blockZones;
						game.s2w1MineZones = game.mineZones;
                        game.s2w1TurretZones = game.turretZones;
                        game.s2w1SpringZones = game.springZones;
                        game.s2w1SawZones = game.sawZones;
                        game.s2w1EnemyMovers = game.enemyMovers;
						game.s2w1Pickups = game.pickups;
                        game.s2w1Attackers = game.attackers;
                        game.s2w1Shooters = game.shooters;
                        game.renderer.layer6 = game.renderer.staticItems;
                        break;
					}
					case 3: {
						game.s3w1ShooterZones = game.shooterZones;
                        game.s3w1WallZones = game.wallZones;
                        game.s3w1PitZones = game.pitZones;
                        game.s3w1LedgeZones = game.ledgeZones;
						game.s3w1BounceZones = game.bounceZones;
                        game.s3w1SpikeZones = game.spikeZones;
                        game.s3w1PlatformZones = game.platformZones;
                        game.s3w1BlockZones = game.blockZones;
						game.s3w1MineZones = game.mineZones;
                        game.s3w1TurretZones = game.turretZones;
                        game.s3w1SpringZones = game.springZones;
                        game.s3w1SawZones = game.sawZones;
                        game.s3w1EnemyMovers = game.enemyMovers;
						game.s3w1Pickups = game.pickups;
                        game.s3w1Attackers = game.attackers;
                        game.s3w1Shooters = game.shooters;
                        game.renderer.layer7 = game.renderer.staticItems;
						nStartStage = dInStream.readByte();
						nStartX = dInStream.readUnsignedShort();
						nStartY = dInStream.readShort();
						nExitStage = dInStream.readByte();
						nExitX = dInStream.readUnsignedShort();
						nExitY = dInStream.readShort();
						
						game.worldData[1][0] = nStartStage;
						game.worldData[1][1] = nStartX;
						game.worldData[1][2] = nStartY;
						game.worldData[1][3] = nExitStage;
						game.worldData[1][4] = nExitX;
						game.worldData[1][5] = nExitY;
						game.worldData[1][6] = offset;
						totalProgress = totalProgress + offset;
						offset = 0;
						game.worldData[1][7] = nExitX + game.renderer.spriteBounds[33][4];
						game.worldData[1][8] = nExitX + game.renderer.spriteBounds[33][5];
						game.worldData[1][9] = nExitY + game.renderer.spriteBounds[33][6];
						game.worldData[1][10] = game.worldData[1][6];
						break;
					}
					default: break;
				}
				break;
			}
            case 2: {
                switch (nStage) {
                    case 0: {
                        game.s0w2ShooterZones = game.shooterZones;
                        game.s0w2WallZones = game.wallZones;
                        game.s0w2PitZones = game.pitZones;
                        game.s0w2LedgeZones = game.ledgeZones;
                        game.s0w2BounceZones = game.bounceZones;
                        game.s0w2SpikeZones = game.spikeZones;
                        game.s0w2PlatformZones = game.platformZones;
                        game.s0w2BlockZones = game.blockZones;
                        game.s0w2MineZones = game.mineZones;
                        game.s0w2TurretZones = game.turretZones;
                        game.s0w2SpringZones = game.springZones;
                        game.s0w2SawZones = game.sawZones;
                        game.s0w2EnemyMovers = game.enemyMovers;
                        game.s0w2Pickups = game.pickups;
                        game.s0w2Attackers = game.attackers;
                        game.s0w2Shooters = game.shooters;
                        game.renderer.layer8 = game.renderer.staticItems;
                        break;
                    }
                    case 1: {
                        game.s1w2ShooterZones = game.shooterZones;
                        game.s1w2WallZones = game.wallZones;
                        game.s1w2PitZones = game.pitZones;
                        game.s1w2LedgeZones = game.ledgeZones;
                        game.s1w2BounceZones = game.bounceZones;
                        game.s1w2SpikeZones = game.spikeZones;
                        game.s1w2PlatformZones = game.platformZones;
                        game.s1w2BlockZones = game.blockZones;
                        game.s1w2MineZones = game.mineZones;
                        game.s1w2TurretZones = game.turretZones;
                        game.s1w2SpringZones = game.springZones;
                        game.s1w2SawZones = game.sawZones;
                        game.s1w2EnemyMovers = game.enemyMovers;
                        game.s1w2Pickups = game.pickups;
                        game.s1w2Attackers = game.attackers;
                        game.renderer.layer9 = game.renderer.staticItems;
                        break;
                    }
                    case 2: {
                        game.s2w2ShooterZones = game.shooterZones;
                        game.s2w2WallZones = game.wallZones;
                        game.s2w2PitZones = game.pitZones;
                        game.s2w2LedgeZones = game.ledgeZones;
                        game.s2w2BounceZones = game.bounceZones;
                        game.s2w2SpikeZones = game.spikeZones;
                        game.s2w2PlatformZones = game.platformZones;
                        game.s2w2BlockZones = game.blockZones;
                        game.s2w2MineZones = game.mineZones;
                        game.s2w2TurretZones = game.turretZones;
                        game.s2w2SpringZones = game.springZones;
                        game.s2w2SawZones = game.sawZones;
                        game.s2w2EnemyMovers = game.enemyMovers;
                        game.s2w2Pickups = game.pickups;
                        game.s2w2Attackers = game.attackers;
                        game.s2w2Shooters = game.shooters;
                        game.renderer.layer10 = game.renderer.staticItems;
                        break;
                    }
                    case 3: {
                        game.s3w2ShooterZones = game.shooterZones;
                        game.s3w2WallZones = game.wallZones;
                        game.s3w2PitZones = game.pitZones;
                        game.s3w2LedgeZones = game.ledgeZones;
                        game.s3w2BounceZones = game.bounceZones;
                        game.s3w2SpikeZones = game.spikeZones;
                        game.s3w2PlatformZones = game.platformZones;
                        game.s3w2BlockZones = game.blockZones;
                        game.s3w2MineZones = game.mineZones;
                        game.s3w2TurretZones = game.turretZones;
                        game.s3w2SpringZones = game.springZones;
                        game.s3w2SawZones = game.sawZones;
                        game.s3w2Pickups = game.pickups;
                        game.s3w2Attackers = game.attackers;
                        game.s3w2Shooters = game.shooters;
                        game.renderer.layer11 = game.renderer.staticItems;
                        nStartStage = dInStream.readByte();
                        nStartX = dInStream.readUnsignedShort();
                        nStartY = dInStream.readShort();
                        nExitStage = dInStream.readByte();
                        nExitX = dInStream.readUnsignedShort();
                        nExitY = dInStream.readShort();

                        game.worldData[2][0] = nStartStage;
                        game.worldData[2][1] = nStartX;
                        game.worldData[2][2] = nStartY;
                        game.worldData[2][3] = nExitStage;
                        game.worldData[2][4] = nExitX;
                        game.worldData[2][5] = nExitY;
                        game.worldData[2][6] = offset;
                        totalProgress = totalProgress + offset;
                        offset = 0;
                        game.worldData[2][7] = nExitX + game.renderer.spriteBounds[33][4];
                        game.worldData[2][8] = nExitX + game.renderer.spriteBounds[33][5];
                        game.worldData[2][9] = nExitY + game.renderer.spriteBounds[33][6];
                        game.worldData[2][10] = game.worldData[2][6];
                        break;
                    }
                    default: break;
                }
                break;
            }
            case 3: {
                switch (nStage) {
                    case 0: {
                        game.s0w3ShooterZones = game.shooterZones;
                        game.s0w3WallZones = game.wallZones;
                        game.s0w3PitZones = game.pitZones;
                        game.s0w3LedgeZones = game.ledgeZones;
                        game.s0w3BounceZones = game.bounceZones;
                        game.s0w3SpikeZones = game.spikeZones;
                        game.s0w3PlatformZones = game.platformZones;
                        game.s0w3BlockZones = game.blockZones;
                        game.s0w3MineZones = game.mineZones;
                        game.s0w3TurretZones = game.turretZones;
                        game.s0w3SpringZones = game.springZones;
                        game.s0w3SawZones = game.sawZones;
                        game.s0w3EnemyMovers = game.enemyMovers;
                        game.s0w3Pickups = game.pickups;
                        game.s0w3Attackers = game.attackers;
                        game.s0w3Shooters = game.shooters;
                        game.renderer.layer12 = game.renderer.staticItems;
                        break;
                    }
                    case 1: {
                        game.s1w3ShooterZones = game.shooterZones;
                        game.s1w3WallZones = game.wallZones;
                        game.s1w3PitZones = game.pitZones;
                        game.s1w3LedgeZones = game.ledgeZones;
                        game.s1w3BounceZones = game.bounceZones;
                        game.s1w3SpikeZones = game.spikeZones;
                        game.s1w3PlatformZones = game.platformZones;
                        game.s1w3BlockZones = game.blockZones;
                        game.s1w3MineZones = game.mineZones;
                        game.s1w3TurretZones = game.turretZones;
                        game.s1w3SpringZones = game.springZones;
                        game.s1w3SawZones = game.sawZones;
                        game.s1w3EnemyMovers = game.enemyMovers;
                        game.s1w3Pickups = game.pickups;
                        game.s1w3Attackers = game.attackers;
                        game.renderer.layer13 = game.renderer.staticItems;
                        break;
                    }
                    case 2: {
                        game.s2w3ShooterZones = game.shooterZones;
                        game.s2w3WallZones = game.wallZones;
                        game.s2w3PitZones = game.pitZones;
                        game.s2w3LedgeZones = game.ledgeZones;
                        game.s2w3BounceZones = game.bounceZones;
                        game.s2w3SpikeZones = game.spikeZones;
                        game.s2w3PlatformZones = game.platformZones;
                        game.s2w3BlockZones = game.blockZones;
                        game.s2w3MineZones = game.mineZones;
                        game.s2w3TurretZones = game.turretZones;
                        game.s2w3SpringZones = game.springZones;
                        game.s2w3SawZones = game.sawZones;
                        game.s2w3EnemyMovers = game.enemyMovers;
                        game.s2w3Pickups = game.pickups;
                        game.s2w3Attackers = game.attackers;
                        game.s2w3Shooters = game.shooters;
                        game.renderer.layer14 = game.renderer.staticItems;
                        break;
                    }
                    case 3: {
                        game.s3w3ShooterZones = game.shooterZones;
                        game.s3w3WallZones = game.wallZones;
                        game.s3w3PitZones = game.pitZones;
                        game.s3w3LedgeZones = game.ledgeZones;
                        game.s3w3BounceZones = game.bounceZones;
                        game.s3w3SpikeZones = game.spikeZones;
                        game.s3w3PlatformZones = game.platformZones;
                        game.s3w3BlockZones = game.blockZones;
                        game.s3w3MineZones = game.mineZones;
                        game.s3w3TurretZones = game.turretZones;
                        game.s3w3SpringZones = game.springZones;
                        game.s3w3SawZones = game.sawZones;
                        game.s3EnemyMovers = game.enemyMovers;
                        game.s3w3Pickups = game.pickups;
                        game.s3w3Attackers = game.attackers;
                        game.s3w3Shooters = game.shooters;
                        game.renderer.layer15 = game.renderer.staticItems;
                        nStartStage = dInStream.readByte();
                        nStartX = dInStream.readUnsignedShort();
                        nStartY = dInStream.readShort();
                        nExitStage = dInStream.readByte();
                        nExitX = dInStream.readUnsignedShort();
                        nExitY = dInStream.readShort();

                        game.worldData[3][0] = nStartStage;
                        game.worldData[3][1] = nStartX;
                        game.worldData[3][2] = nStartY;
                        game.worldData[3][3] = nExitStage;
                        game.worldData[3][4] = nExitX;
                        game.worldData[3][5] = nExitY;
                        game.worldData[3][6] = offset;
                        totalProgress = totalProgress + offset;
                        offset = 0;
                        game.worldData[3][7] = nExitX + game.renderer.spriteBounds[33][4];
                        game.worldData[3][8] = nExitX + game.renderer.spriteBounds[33][5];
                        game.worldData[3][9] = nExitY + game.renderer.spriteBounds[33][6];
                        game.worldData[3][10] = game.worldData[3][6];
                        break;
					}
					default: break;
				}
				break;
			}
			default: break;
		}
	}

	// a 'Q' jelek sortoresre cserelese
	public static final String replaceNewlineMarks(String sInput) {
		StringBuffer sbSpace = new StringBuffer(sInput);
		for (int index = 0; index < sbSpace.length(); index++) {
			if (sbSpace.charAt(index) == 'Q') sbSpace.setCharAt(index, '\n');
		}
		return sbSpace.toString();
	}

}
