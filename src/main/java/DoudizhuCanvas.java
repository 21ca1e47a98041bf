/*
 * Runs a three-seat card game with bidding on a MIDP Canvas. A background thread loops in run():
 * it applies at most one key queued by keyPressed, advances timed steps in updateGameState, then
 * repaints and sleeps so each frame takes about frameInterval ms. state picks the screen (splash,
 * logo animation, menu, help, character select, game), and the static subState picks the step
 * inside a round (shuffle, deal, bidding, turns, result, in-round menu). players holds the three
 * ItemRow seats shared with CardRules, and seat 0 is driven by keys. This class tracks the turn,
 * the combo to beat, the bid and multiplier, and scoring. Win count, a saved level and coins
 * persist as three ints in record store "long_DDR", read in the constructor and rewritten by
 * saveRecord after each round.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

import app.sprite.AnimationPlayer;
import app.sprite.ResourcePack;

/**
 * Canvas that is also the Runnable of its own game thread. The single instance is stored in
 * instance, and the card images and players are public static, so other classes can reach them
 * without a reference.
 */
public final class DoudizhuCanvas extends Canvas implements Runnable {
	private Image bgImage = null;
	public static Image cursorImage = null;
	private Image resultBg = null;
	public static Image cardSheet = null;
	public static Image handCardImage = null;
	private int menuIndex = 0;
	/**
	 * Dealing reveals one more of seat 0's cards every dealStep updates: dealCounter / dealStep is
	 * the count shown, so with 2 and a 17-card hand the deal runs about 34 updates.
	 */
	private int dealStep = 2;
	private int dealCounter = 0;
	/**
	 * waitCounter counts updates spent in subState 0, and the seat acts once it exceeds waitLimit;
	 * with 5 it acts on the sixth update, about 420 ms at 70 ms a frame.
	 */
	private int waitCounter = 0;
	private int waitLimit = 5;
	/**
	 * timer paces the hand-off subStates 3, 4 and 10; each moves on when timer passes timerLimit,
	 * so a limit of 6 gives 7 updates.
	 */
	private int timer = 0;
	private int timerLimit = 6;
	/**
	 * Used by the shuffle (subState 8) and the pause after bidding (subState 12); each ends when
	 * animCounter exceeds it, after 21 updates for 20.
	 */
	private int longTimerLimit = 20;
	private int animCounter = 0;
	/**
	 * Seat whose turn it is, 0 being the keypad player; -1 until finishBidding picks a seat.
	 */
	private int turnSeat = -1;
	/**
	 * Seat that made lastCombo. When the turn returns to it, nobody beat that combo and the seat
	 * leads anew.
	 */
	private int lastPlayerSeat = -1;
	/**
	 * Highlighted bid button, 0 to 3. The call made is 3 - selectIndex, so 0 bids 3 and 3 bids
	 * nothing.
	 */
	private int selectIndex = 0;
	private String[] roundMenuItems = {
		"继续游戏", "声音：", "回主菜单"
	};
	/**上次的时间**/
	private long frameStart;
	/**两次循环之间的时间*/
	private long frameElapsed;
	/**时间间隔，总时间*/
	private long frameInterval = 70;
	/**
	 * Thread that runs run(); started in the constructor, it loops until running is cleared.
	 */
	private static Thread gameThread = null;
	public static DoudizhuCanvas instance;
	/**
	 * Frame count that run() steps through 0 to 92 and wraps; used for splash timing, blinking and
	 * picking animation frames.
	 */
	private static int tick;
	private static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public static int screenWidth;
	public static int screenHeight;
	private int winCount = 0;
	private Image sureImage;
	private Image cancelImage;
	/**
	 * Three seats shared with CardRules. Index 0 is moved by keys in handleKey; seats 1 and 2 play
	 * in updateGameState.
	 */
	public static ItemRow[] players = {
		new ItemRow(0), new ItemRow(1), new ItemRow(2)
	};
	/**
	 * subState to return to when the round menu (7) is left.
	 */
	private int prevState = 0;
	/**
	 * First seat to empty its hand, -1 while the round runs. Checking it for -1 makes scoring
	 * happen once per round.
	 */
	private int finishedSeat = -1;
	/**
	 * Seat that won the bidding, -1 until then; applyRoundScores scores it alone against the other
	 * two.
	 */
	public int landlordSeat = -1;
	/**
	 * The three cards handed to the bid winner in finishBidding.
	 */
	public static int[] landlordCards = new int[3];
	/**
	 * Combo the next play must beat; a CardCombo(0, 0, 0) stands for nothing on the table.
	 */
	private CardCombo lastCombo = new CardCombo(0, 0, 0);
	/**
	 * Highest call from finishBidding, 0 to 3, and one factor of the round's base stake.
	 */
	private int maxCall = 0;
	/**
	 * Doubled by startEffect for effect kinds 5 and 6, and reset to 1 by startNewGame, so two such
	 * plays make it 4.
	 */
	private int multiplier = 1;
	/**
	 * Persisted coin total. saveRecord adds seat 0's roundScore each round, and viewing the other
	 * hands costs priceCoins.
	 */
	private int coins = 0;
	private int roundMenuIndex = 0;
	/**
	 * Row height for text: font height plus 2 px of spacing.
	 */
	private int lineHeight = font.getHeight() + 2;
	/**
	 * Width of one wide character; drawDialog sizes bubbles as character count times this.
	 */
	private static int charWidth = font.charWidth('宽');
	private int state = 0;
	/**
	 * Step inside a round while state is STATE_GAME; run, paint and handleKey all read and change
	 * it.
	 */
	private static int subState = 2;
	/**
	 * State to restore when the paused screen is left with the 5 key.
	 */
	private static int savedState;
	private Image splashImage;
	/**
	 * Set true when bidding ends and false on a new game; public static, so other classes read it.
	 */
	public static boolean cardsVisible = false;
	/**
	 * Pass animation frames cut from guo.png in 38 by 44 tiles; each seat's passFrame indexes
	 * them.
	 */
	private static Image[] guoFrames;
	/**
	 * Starts at 20, which the splash timing uses; afterwards startEffect resets it to 0, each game
	 * paint adds 1, and drawEffects wraps it past 500.
	 */
	private static int frameCounter = 20;
	private String[] mainMenuItems = {
		"开始游戏", "更多游戏", "音乐", "帮助", "关于", "退出游戏"
	};
	/**
	 * Main menu labels: mainMenuItems, plus the premium label placed before exit when
	 * AppConfig.premium is set.
	 */
	private String[] menuItems;
	private String[] soundOnOffLabels = new String[]{"开", "关"};
	/**
	 * Index into soundOnOffLabels for the round menu's sound item: set to 0 when sound is turned
	 * on and 1 when it is turned off.
	 */
	private byte soundIndex = 1;

	/**
	 * Each '\n' ends a line when wrapText splits this text.
	 */
	private String helpText = "确定纸牌:2键,上键\n放下纸牌:8键,下键\n向右移动:右键,6键\n向左移动:左键,4键\n "
	+ "出牌:5键,中键\n中间键:确定键\n";
	private Image[] bidCountImages;
	private Image[] bidBaseImages;
	private Image[] roleImages;
	private Image[] roleFaces;
	private static Image numImage;
	/**
	 * Updates seat 0 has spent on its turn; pressing play resets it, and it decides when a hint
	 * bubble pops up.
	 */
	private int autoTimer;
	/**
	 * Counts updates while a bubble shows; it is hidden when this reaches a multiple of 30.
	 */
	private int hintTimer;
	private boolean showHint;
	private String[] roleNames = {
		"可爱型", "冷艳型", "淑女型", "性感型"
	};
	private String[] roleDescs = {
		"姐妹们都很厉害，不行就不要进来了", "看什么，进来吧!", "呵呵呵，我还是会打一点牌的", "我们打牌不着急，欢迎找我们打牌。"
	};

	/**
	 * One row of bubble lines per role; startNewGame copies the row for roleIndex into
	 * currentHints.
	 */
	private static String[][] hintTexts = {{
			"快啊", "你还行不行了啊", "就你这牌技,哎", "你咋回事",
			"我等到花儿都谢光了", "啊，你想急死我啊", "急死我了", "跟你打牌真要命",
			"想死了,是不是"
		}, {
			"出牌思考的样子真帅", "我就喜欢你这样的", "不急,慢慢打了", "呵呵,你的样子真好看",
			"真帅", "呵呵呵", "哈哈哈", "那边的，干嘛呢"
		}, {
			"很好", "不错嘛", "牌打的还不错", "加油啊",
			"还行啊", "我的牌也不错哦。", "你的牌还有大的吗？", "呵呵，有点慢了"
		}, {
			"多大了,哥", "今年不到20吧", "呵呵，我漂亮吗？", "我长的还行吗？",
			"你在听吗？", "我在看牌呢？别出", "你就像那一把火...", "小小的草啊....",
			"铁窗啊，铁窗"
		}};
	private static String[] currentHints;
	private int hintIndex;
	/**
	 * Which of the two positions in paint the bubble's tail points at, 0 or 1.
	 */
	private int hintSide;
	private Image[] bombFrames;
	private int rocketFrameIndex;
	/**
	 * Five column x positions shared by the rain and rocket effects, set to (i + 1) * screenWidth
	 * / 7.
	 */
	private int[] columnX;
	/**
	 * Start offsets of the rain columns, added to rainY each frame.
	 */
	private int[] columnY;
	private Image rocketImage;
	private Image[] rocketFrames;
	private boolean bombActive = false;
	private boolean rocketActive = false;
	/**
	 * Rain effect flag, set by startEffect(4) and cleared by drawRain once the columns leave the
	 * bottom.
	 */
	private boolean rainActive;
	private int rocketLoops;
	/**
	 * Number of full bomb loops played before the bomb effect stops.
	 */
	private int loopLimit = 3;
	private int bombFrameIndex;
	private int bombLoops;
	/**
	 * Upward offset of the rockets: 0 at launch, minus 2 each painted frame.
	 */
	private int rocketY;
	private Image ownerImage;
	private Image callImage;
	/**
	 * Counts bidding updates in subState 106; at 2, 20 and 30 it moves the computer seats' calls
	 * along and then asks seat 0.
	 */
	private int callCounter;
	private Image goImage;
	private int savedLevel = 0;
	/**
	 * Top of the first row of cards on the see-all-hands screen.
	 */
	private static int seeCardsRowY = 20;
	/**
	 * Coins paid once to view both other hands.
	 */
	private int priceCoins = 100;
	private static MidiPlayer music;
	/**
	 * X of the two portraits: index 0 belongs to seat 1 and index 1 to seat 2.
	 */
	private int[] portraitX = {195, 5};
	private int portraitY = 22;
	private int roleIndex;
	/**
	 * Vertical base for the card layout, set by screen width in the constructor.
	 */
	public static int cardBaseY;
	private Image dialogBgTiles;
	private Image dialogBg;
	private Image winLabel;
	private Image loseLabel;
	private Image multiplierDigits;
	private Image loseDigits;
	private Image winDigits;
	private Image scoreAddSign;
	private Image scoreMinusSign;
	private Image crossImage;
	private Image longImage;
	/**
	 * Clearing this ends run() after the current frame.
	 */
	private boolean running;
	/**
	 * Equals layoutConst when the screen height was normalised to 204. keyPressed then remaps
	 * codes 1, 2, 5 and 6, and the soft-key images swap sides.
	 */
	private static byte keyLayout;
	private boolean keyHeldA;
	private boolean keyHeldB;

	private static final byte LAYOUT_ALT = 20;
	private Image rectImage;
	private Image[] menuBgs;
	private Image menuBack;
	private static byte layoutConst;

	static {
		layoutConst = LAYOUT_ALT;
	}

	private Image logoImage;
	private Image[] logoFrames;
	private Image logo8Image;
	/**
	 * Paint count inside the logo animation (state -10); at 45 the menu loads.
	 */
	private int splashStep;
	/**
	 * Menu animation. Sequence 0 is the intro and sequence 1 the menu loop; menu keys work only in
	 * the latter.
	 */
	private AnimationPlayer scene;
	private ResourcePack resourcePack;
	/**
	 * Values of state. -12, -11 and -10 are used as literals: the prompt reached from the premium
	 * menu item, the exit prompt and the logo animation.
	 */
	private static final int STATE_SPLASH = 1;
	private static final int STATE_GAME = 103;
	private static final int STATE_MOREGAMES = -14;
	private static final int STATE_CHARSELECT = 110;
	private static final int STATE_MENU = 100;
	private static final int STATE_SOUND = 120;
	private static final int STATE_SOUNDMENU = 121;
	private static final int STATE_PAUSED = 122;
	private static final int STATE_HELP = 101;
	private static final int STATE_ABOUT = 102;
	private static final int STATE_CONFIRMEXIT = -13;
	private boolean soundOn = false;
	private int rainY = 0;
	/**
	 * Single-slot key queue filled by keyPressed and drained by run. A second press before run
	 * gets to it replaces the first.
	 */
	private int pendingKey;
	private boolean keyPending;
	private int mode = 2;
	/**
	 * Whether music was playing when hideNotify paused, so resuming restarts it only in that case.
	 */
	private boolean pausedFlag = false;

	/**
	 * Sizes the layout, builds the menu labels, loads shared images and saved progress, and starts
	 * the game thread.
	 */
	public DoudizhuCanvas() {
		this.setFullScreenMode(true);
		screenWidth = getWidth();
		screenHeight = getHeight();
		// keyLayout stays 0 unless the height is normalised to 204 below.
		keyLayout = 0;

		screenWidth = 240;
		if (screenWidth > 320) {
			screenWidth = 320;
		}

		// Heights are snapped to the layouts drawn: 144 becomes 208, 178 to 205 becomes 204 with
		// the alternate key layout, and 251 to 329 becomes 320.
		if (screenHeight == 144) {
			screenHeight = 208;
		}

		if (screenHeight >= 178 && screenHeight <= 205) {
			screenHeight = 204;
			keyLayout = layoutConst;
		}

		if (screenHeight > 250 && screenHeight < 330) {
			screenHeight = 320;
		}

		if (screenWidth == 176) {
			this.portraitX[0] = 138;
			this.portraitX[1] = 3;
			this.portraitY = 25;
		}

		if (screenWidth == 128) {
			this.portraitX[0] = 110;
			this.portraitX[1] = 3;
			this.portraitY = 23;
		}

		instance = this;
		int i;
		int len;
		// Premium menus get one more slot. With six items, slots 0 to 5 are copied, slot 5 is then
		// replaced by the premium label and slot 6 takes exit.
		if (AppConfig.premium) {
			menuItems = new String[mainMenuItems.length + 1];

			for (i = 0; i < mainMenuItems.length; ++i) {
				menuItems[i] = mainMenuItems[i];
			}

			menuItems[menuItems.length - 2] = AppConfig.label;
			menuItems[menuItems.length - 1] = mainMenuItems[mainMenuItems.length - 1];
		} else {
			menuItems = new String[mainMenuItems.length];
			for (i = 0; i < mainMenuItems.length; ++i) {
				menuItems[i] = mainMenuItems[i];
			}
		}

		// Pack that loadImage reads from for the whole run.
		resourcePack = new ResourcePack("/3.b");
		state = STATE_SPLASH;
		if (AppConfig.splashCount > 0) {
			try {
				splashImage = Image.createImage("/sp1.png");
			} catch (IOException ex) {
			}
		}

		// Strip of digits drawn by drawNumber for card counts.
		numImage = loadImage("/num.png");
		if (screenWidth >= 240) {
			cardBaseY = 80;
		}

		if (screenWidth == 176) {
			cardBaseY = 60;
		}

		if (screenWidth == 128) {
			cardBaseY = 45;
		}

		dialogBgTiles = loadImage("/bk0.png");
		dialogBg = loadImage("/bk1.png");
		sureImage = loadImage("/sure.png");
		cancelImage = loadImage("/cancel.png");
		rectImage = loadImage("/rect.png");
		running = true;
		columnX = new int[5];
		columnY = new int[5];
		// Column spacing: at width 240 it is 34, so columnX is 34, 68, 102, 136 and 170.
		len = screenWidth / 7;

		for (i = 0; i < columnX.length; ++i) {
			columnX[i] = (i + 1) * len;
		}

		music = new MidiPlayer("/g+.mid");
		// The loop starts here with state already STATE_SPLASH, so it can paint the splash while
		// the rest of this constructor still loads.
		gameThread = new Thread(this);
		gameThread.start();
		music.player.setLoopCount(1);
		logoImage = loadImage("/sp1.png");
		// Loads logo0 to logo9 for the logo animation. An IOException stops the loop, leaving the
		// later slots null.
		if (logoFrames == null) {
			logoFrames = new Image[10];
			i = 0;

			try {
				while (i < logoFrames.length) {
					logoFrames[i] = Image.createImage(new StringBuffer().append("/logo/logo").append(i).append(".png").toString());
					++i;
				}
			} catch (IOException ex) {
				System.out.println("----有问题-");
			}
		}

		RecordStore r = null;
		// Rain columns start staggered, the middle one lowest: -60, -30, 0, -30, -60.
		columnY[4] = -60;
		columnY[0] = -60;
		columnY[3] = -30;
		columnY[1] = -30;
		columnY[2] = 0;
		try {
			// Record 1 holds winCount, savedLevel and coins in the order saveRecord writes them.
			// With no record, or on any failure, the fields keep their initial zeros.
			r = RecordStore.openRecordStore("long_DDR", true);
			if (r.getNumRecords() > 0) {
				ByteArrayInputStream bais = new ByteArrayInputStream(r.getRecord(1));
				DataInputStream dis = new DataInputStream(bais);
				winCount = dis.readInt();
				savedLevel = dis.readInt();
				coins = dis.readInt();
				dis.close();
				bais.close();
			}
		} catch (Exception ex) {
			System.out.println("Can't load Role RMS");
		} finally {
			closeStore(r);
		}
	}

	/**
	 * Game loop: handle at most one queued key, advance the state, repaint and wait for the paint,
	 * then sleep for the rest of frameInterval.
	 */
	public final void run() {
		while (running) {
			frameStart = System.currentTimeMillis();
			// tick runs 0 to 92, 93 values, then restarts at 0.
			if (tick < 92) {
				++tick;
			} else {
				tick = 0;
			}

			// keyPressed fills one slot; the key found here is handled once for this frame, then
			// the slot is cleared.
			if (this.keyPending) {
				int key = this.pendingKey;
				/*按钮所处的不同的状态，不同状态使用的按钮不一样*/
				switch (this.state) {
					// Page prompt from the menu: key 6 opens the page and quits the application,
					// key 7 goes back to the menu.
					case STATE_MOREGAMES:
						if (key == 6) {
							openWebsite();
							/*游戏关闭*/
							this.running = false;
							AppHolder.midlet.notifyDestroyed();
						}

						if (key == 7) {
							this.state = STATE_MENU;
						}
						break;
					// Both keys quit; key 6 opens the page first.
					case STATE_CONFIRMEXIT:
						if (key == 6) {
							openWebsite();
							/*游戏关闭*/
							this.running = false;
							AppHolder.midlet.notifyDestroyed();
						}
						else if (key == 7) {
							this.running = false;
							AppHolder.midlet.notifyDestroyed();
						}
						break;
					// Prompt reached from the premium menu item: key 6 opens the page and quits,
					// key 7 returns to the menu.
					case -12:
						if (key == 6) {
							openWebsite();
							/*游戏关闭*/
							this.running = false;
							AppHolder.midlet.notifyDestroyed();
						}

						if (key == 7) {
							this.state = STATE_MENU;
						}
						break;
					// Exit prompt: key 6 ends the application, key 7 returns to the menu.
					case -11:
						if (key == 6) {
							this.state = STATE_CONFIRMEXIT;
							if (this.logo8Image == null) {
								this.logo8Image = this.loadImage("/logo/logo8.png");
							}

							/*游戏关闭*/
							this.running = false;
							AppHolder.midlet.notifyDestroyed();
						}

						if (key == 7) {
							this.state = STATE_MENU;
						}
						break;
					// Keys count only once paint has moved scene to sequence 1; while the intro
					// plays, presses are dropped.
					case STATE_MENU:
						/**1是上，2是下**/
						if (this.scene != null && this.scene.getSequenceIndex() > 0) {
							switch (key) {
								case 1:
								case 3:
								case KEY_NUM2:
								case KEY_NUM4:
									// Moving up from item 0 wraps to the last item, and moving
									// down from the last item wraps to 0.
									--this.menuIndex;
									this.menuIndex = this.menuIndex < 0 ? this.menuItems.length - 1 : this.menuIndex;
									break;
								case 2:
								case 4:
								case KEY_NUM6:
								case KEY_NUM8:
									++this.menuIndex;
									this.menuIndex = this.menuIndex > this.menuItems.length - 1 ? 0 : this.menuIndex;
									break;
								case 5:
								case 6:
								case KEY_NUM5:
									// menuIndex picks the next screen. Item 0 first loads the four
									// role pictures and faces that character selection draws.
									switch (this.menuIndex) {
										case 0:
											this.roleImages = new Image[4];
											this.roleFaces = new Image[4];
											ResourcePack pack = new ResourcePack("/2.b");

											for (int i1 = 0; i1 < this.roleImages.length; ++i1) {
												this.roleImages[i1] = pack.getImage(new StringBuffer().append("/role").append(i1).append(".png").toString());
												this.roleFaces[i1] = pack.getImage(new StringBuffer().append("/m").append(i1).append(".png").toString());
											}

											this.state = STATE_CHARSELECT;
											break;
										case 1:
											this.state = STATE_MOREGAMES;
											break;
										case 2:
											this.state = STATE_SOUNDMENU;
											break;
										case 3:
											this.state = STATE_HELP;
											break;
										case 4:
											this.state = STATE_ABOUT;
											break;
										case 5:
											// With the premium item, 5 is that item and 6 is exit.
											this.state = AppConfig.premium ? -12 : -11;
											break;
										case 6:
											this.state = -11;
											break;
									}
									break;
							}
						}
						break;
					case STATE_HELP:
					case STATE_ABOUT:
						if (key == 7) {
							this.state = STATE_MENU;
						}
						break;
					case STATE_GAME:
						handleKey(key);
						break;
					// Left and right cycle roleIndex through 0 to 3 with wrap; confirm deals a
					// game for that role, and key 7 returns to the menu.
					case STATE_CHARSELECT:
						switch (key) {
							case 3:
							case KEY_NUM4:
								--this.roleIndex;
								if (this.roleIndex < 0) {
									this.roleIndex = 3;
								}
								break;
							case 4:
							case KEY_NUM6:
								++this.roleIndex;
								if (this.roleIndex > 3) {
									this.roleIndex = 0;
								}
								break;
							case 5:
							case 6:
							case KEY_NUM5:
								startNewGame();
								break;
							case 7:
								this.state = STATE_MENU;
								break;
						}
						break;
					case STATE_SOUND:
						/*声音开启或者关闭*/
						if (key == 6) {
							this.soundOn = !this.soundOn;
							if (this.soundOn) {
								this.soundIndex = 0;
								if (music != null) {
									music.start();
								}
							}

							this.state = -10;
						}

						if (key == 7) {
							this.state = -10;
						}
						break;
					// Key 6 toggles sound, starting or stopping the music and setting soundIndex
					// to match; key 7 returns to the menu.
					case STATE_SOUNDMENU:
						switch (key) {
							case 6:
								this.soundOn = !this.soundOn;
								if (this.soundOn) {
									soundIndex = 0;
									if (music != null) {
										music.start();
									}
								} else {
									music.stop();
									soundIndex = 1;
								}
								break;
							case 7:
								state = STATE_MENU;
								break;
						}
						break;
					case STATE_PAUSED:
						/*恢复暂停*/
						if (key == KEY_NUM5) {
							this.state = savedState;
							if (this.pausedFlag && music != null) {
								music.start();
							}
						}
						break;
				}

				this.keyPending = false;
			}

			// Only the splash and game states change over time here; the logo animation advances
			// in paint.
			switch (this.state) {
				case STATE_SPLASH:
					// frameCounter is still 20 here. sp2 shows from tick 21 to 39 and sp3 from
					// tick 41 on, each only if splashCount is high enough. The splash ends after
					// tick 15 * splashCount, so a splashCount of 3 ends it after tick 45.
					if (tick > frameCounter && tick < frameCounter << 1 && AppConfig.splashCount > 1) {
						splashImage = loadImage("/sp2.png");
					} else if (tick > frameCounter << 1 && AppConfig.splashCount > 2) {
						splashImage = loadImage("/sp3.png");
					}

					if (tick > 15 * AppConfig.splashCount) {
						state = STATE_SOUND;
					}
					break;
				case STATE_GAME:
					updateGameState();
			}

			// Hint bubbles belong to seat 0's turn, so any other subState hides them.
			if (subState != 1) {
				showHint = false;
			}

			/*重绘*/
			this.repaint();
			/*等待重绘结束*/
			this.serviceRepaints();
			try {
				/*计算出循环一次的用时*/
				frameElapsed = System.currentTimeMillis() - this.frameStart;
				// Sleeps the rest of the frame: 25 ms of work gives a 45 ms sleep. A frame that
				// took 70 ms or more, or a clock that moved back, skips the sleep.
				if (this.frameElapsed >= 0L && this.frameElapsed < this.frameInterval) {
					/*当前用时 */
					Thread.sleep(this.frameInterval - this.frameElapsed);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Frees the game images, loads the menu animation from 1.b with its pictures, swaps the music
	 * to 1.mid and enters STATE_MENU. Called when the logo animation ends and when a round is left
	 * for the menu.
	 */
	private void loadMenuResources() {
		bgImage = null;
		cardSheet = null;
		guoFrames = null;
		splashImage = null;
		menuIndex = 0;
		ResourcePack pack = new ResourcePack("/1.b");
		scene = new AnimationPlayer();
		scene.load("/doudizhu.a", pack);
		//用于播放背景和主菜单声音
		try {
			if (this.soundOn) {
				music.stop();
				music.player.deallocate();
			}
			// Closed with the music on or off, so that each return to the menu frees the last one.
			if (music.player != null) {
				music.player.close();
			}

			this.music = new MidiPlayer("/1.mid");
			// The new track starts only if sound is on; otherwise it stays loaded for a later
			// toggle.
			if (this.soundOn) {
				this.music.start();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		menuBack = loadImage("/menuback.png");
		// Sized to menuItems but filled for mainMenuItems. With premium, the loop fills slots 0 to
		// 5, slot 6 takes exit's picture from 5, and slot 5 gets c6.
		menuBgs = new Image[menuItems.length];

		for (int i = 0; i < mainMenuItems.length; ++i) {
			if (this.menuBgs[i] == null) {
				this.menuBgs[i] = loadImage(new StringBuffer().append("/c").append(i).append(".png").toString());
			}
		}

		// The premium item's picture goes before exit's, as its label does in menuItems.
		if (AppConfig.premium) {
			menuBgs[menuBgs.length - 1] = menuBgs[mainMenuItems.length - 1];
			menuBgs[menuBgs.length - 2] = loadImage("/c6.png");
		}

		// Asks for a collection after the game images were dropped above.
		System.gc();
		state = STATE_MENU;
	}

	/**
	 * Settles the round into each seat's roundScore, which saveRecord later adds to coins for
	 * seat 0. landlordSeat is the seat that won the bidding. Base stake is multiplier * maxCall:
	 * with multiplier 2 and maxCall 3 the base is 6, so a winning bid holder gets +12 and each
	 * other seat -6, and a losing one gets -12 while the other two get +6.
	 */
	private void applyRoundScores() {
		int i;
		// The bid holder emptied its hand first: it gains twice the base and each other seat loses
		// the base.
		if (landlordSeat == finishedSeat) {
			for (i = 0; i < 3; ++i) {
				players[i].roundScore = multiplier * maxCall;
				if (i == landlordSeat) {
					players[i].roundScore <<= 1;
				} else {
					players[i].roundScore = -players[i].roundScore;
				}
			}
		} else {
			// Another seat finished first: the bid holder loses twice the base and the other two
			// each gain it.
			for (i = 0; i < 3; ++i) {
				players[i].roundScore = multiplier * maxCall;
				if (i == landlordSeat) {
					players[i].roundScore = -2 * players[i].roundScore;
				}
			}
		}

		// Seat 0 held the bid and neither other seat has played a card (both still hold 17), so
		// every score doubles, winning or losing: with base 6 the holder gets +24 or -24.
		if (landlordSeat == 0 && players[1].symbols.size() == 17 && players[2].symbols.size() == 17) {
			for (i = 0; i < 3; ++i) {
				players[i].roundScore <<= 1;
			}
		}

		resultBg = loadImage("/resultbg.png");
	}

	/**
	 * Decides who holds the bid. callMark is each seat's call, and -1 means no call. maxCall is
	 * not reset here, only in startNewGame.
	 */
	private void finishBidding() {
		// A call of 3 from seat 0 takes the bid at once.
		if (players[0].callMark == 3) {
			maxCall = 3;
			turnSeat = 0;
		} else if (players[0].callMark != -1 || players[1].callMark != -1 || players[2].callMark != -1) {
			// Highest call wins. The test is strict, so on a tie the lower seat keeps it, and
			// calls of 0 never beat the initial maxCall of 0.
			for (int i = 0; i < players.length; ++i) {
				if (players[i].callMark > maxCall) {
					maxCall = players[i].callMark;
					turnSeat = i;
				}
			}
		}

		// Clears bidding state and drops the bid images loaded when dealing ended.
		callCounter = 0;
		cardsVisible = true;
		bidBaseImages = null;
		bidCountImages = null;

		for (int i = 0; i < players.length; ++i) {
			System.out.println(new StringBuffer().append("cp[i].callMark====>>>").append(players[i].callMark).toString());
		}

		// Calls are -1 to 3. If seats 1 and 2 are left at the 0 set during bidding and seat 0
		// passes (-1), the sum is -1 and the hand is redealt.
		if (players[0].callMark + players[1].callMark + players[2].callMark == -1) {
			startNewGame();
		} else {
			// The bid holder becomes both landlordSeat (the side scored alone) and the first seat
			// to act. It receives the three cards held in landlordCards.
			CardRules.sortHand(players[turnSeat]);
			lastPlayerSeat = turnSeat;
			landlordSeat = turnSeat;

			for (int i = 0; i < 3; ++i) {
				CardRules.addCard(players[landlordSeat], landlordCards[i]);
			}

			// Short pause (subState 12) before the bid holder's first turn.
			subState = 12;
		}
	}

	/**
	 * Clears the screen, draws the current state, then draws bomb, rocket and rain effects over
	 * everything.
	 */
	public final void paint(Graphics g) {
		g.setFont(font);
		g.setColor(16777215);
		g.fillRect(0, 0, screenWidth, screenHeight);
		switch (state) {
			// logo8 is loaded on the first paint of this screen and drawn from the next one.
			case STATE_MOREGAMES:
				g.setColor(0);
				g.fillRect(0, 0, screenWidth, screenHeight);
				if (this.logo8Image == null) {
					this.logo8Image = loadImage("/logo/logo8.png");
				} else {
					g.drawImage(this.logo8Image, (screenWidth - this.logo8Image.getWidth()) / 2,
					(screenHeight - this.logo8Image.getHeight()) / 2, 0);
				}
				g.setColor(16777215);
				String cont = "是否访问页面";
				String codeLabel = "并退出游戏";
				String site = "mobile.studio.example";
				g.drawString(cont, (screenWidth - font.stringWidth(cont)) / 2,
				screenHeight / 2 - (lineHeight << 1), 0);
				g.drawString(codeLabel, (screenWidth - font.stringWidth(codeLabel)) / 2,
				screenHeight / 2 - lineHeight, 0);
				g.drawString(site, (screenWidth - font.stringWidth(site)) / 2, screenHeight / 2, 0);
				drawSoftKeysAlt(g, "是", "否");
				break;
			case STATE_CONFIRMEXIT:
				g.setColor(0);
				g.fillRect(0, 0, screenWidth, screenHeight);
				if (this.logo8Image == null) {
					this.logo8Image = loadImage("/logo/logo8.png");
				} else {
					g.drawImage(this.logo8Image, (screenWidth - this.logo8Image.getWidth()) / 2,
					(screenHeight - this.logo8Image.getHeight()) / 2, 0);
				}

				g.setColor(16777215);
				String cont1 = "更多精彩游戏";
				String codeLabel1 = "尽在游戏频道";
				String site1 = "mobile.studio.example";
				g.drawString(cont1, (screenWidth - font.stringWidth(cont1)) / 2,
				screenHeight / 2 - (lineHeight << 1), 0);
				g.drawString(codeLabel1, (screenWidth - font.stringWidth(codeLabel1)) / 2,
				screenHeight / 2 - lineHeight, 0);
				g.drawString(site1, (screenWidth - font.stringWidth(site1)) / 2, screenHeight / 2, 0);
				drawSoftKeysAlt(g, "确定", "退出");
				break;
			// Text prompts; key handling for these states is in run.
			case -12:
				g.setColor(0);
				g.fillRect(0, 0, screenWidth, screenHeight);
				g.setColor(16777215);
				g.drawString("是否进入更多游戏", screenWidth / 2, screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
				drawSoftKeys(g, "是", "否");
				break;
			case -11:
				g.setColor(0);
				g.fillRect(0, 0, screenWidth, screenHeight);
				g.setColor(16777215);
				g.drawString("是否退出游戏", screenWidth / 2, screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
				drawSoftKeysAlt(g, "是", "否");
				break;
			// Logo animation driven by paint: splashStep sets where the three logo pieces sit and
			// which frames they show, with tick cycling frames 5 to 7 in the middle steps.
			case -10:
				g.setColor(0);
				g.fillRect(0, 0, screenWidth, screenHeight);
				int str = (screenWidth - this.logoFrames[9].getWidth()) / 2;
				int numText = (screenHeight - this.logoFrames[9].getHeight()) / 2;
				g.drawImage(this.logoFrames[9], str, numText, 0);
				if (this.splashStep >= 0 && this.splashStep < 3) {
					g.drawImage(this.logoFrames[2], str + 13, numText + 77, 0);
					g.drawImage(this.logoFrames[0], str + 13 + 50, numText + 83, 0);
					g.drawImage(this.logoFrames[1], str + 13 + 103, numText + 83, 0);
				}

				if (this.splashStep == 3) {
					g.drawImage(this.logoFrames[2], str + 13, numText + 77 + 5, 0);
					g.drawImage(this.logoFrames[0], str + 13 + 50, numText + 83 + 5, 0);
					g.drawImage(this.logoFrames[1], str + 13 + 103, numText + 83 + 5, 0);
				}

				if (this.splashStep == 4) {
					g.drawImage(this.logoFrames[2], str + 13, numText + 77 + 10, 0);
					g.drawImage(this.logoFrames[0], str + 13 + 50, numText + 83 + 10, 0);
					g.drawImage(this.logoFrames[1], str + 13 + 103, numText + 83 + 10, 0);
				}

				if (this.splashStep >= 5 && this.splashStep < 20) {
					g.drawImage(this.logoFrames[5 + tick % 3], str + 10, numText + 73, 0);
					g.drawImage(this.logoFrames[5 + (tick - 1) % 3], str + 10 + 52, numText + 73, 0);
					g.drawImage(this.logoFrames[5 + (tick - 2) % 3], str + 10 + 104, numText + 73, 0);
				}

				if (this.splashStep == 21) {
					g.drawImage(this.logoFrames[5 + tick % 3], str + 10, numText + 73, 0);
					g.drawImage(this.logoFrames[2], str + 13 + 50, numText + 83 - 10, 0);
					g.drawImage(this.logoFrames[5 + (tick - 2) % 3], str + 10 + 104, numText + 73, 0);
				}

				if (this.splashStep == 22) {
					g.drawImage(this.logoFrames[4], str + 13, numText + 77 - 10, 0);
					g.drawImage(this.logoFrames[2], str + 13 + 50, numText + 83 - 5, 0);
					g.drawImage(this.logoFrames[5 + (tick - 2) % 3], str + 10 + 104, numText + 73, 0);
				}

				if (this.splashStep == 23) {
					g.drawImage(this.logoFrames[4], str + 13, numText + 77, 0);
					g.drawImage(this.logoFrames[2], str + 13 + 50, numText + 83, 0);
					g.drawImage(this.logoFrames[3], str + 13 + 103, numText + 83 - 10, 0);
				}

				if (this.splashStep == 24) {
					g.drawImage(this.logoFrames[4], str + 13, numText + 77, 0);
					g.drawImage(this.logoFrames[2], str + 13 + 50, numText + 83, 0);
					g.drawImage(this.logoFrames[3], str + 13 + 103, numText + 83 - 5, 0);
				}

				if (this.splashStep >= 25) {
					g.drawImage(this.logoFrames[4], str + 13, numText + 87, 0);
					g.drawImage(this.logoFrames[2], str + 13 + 50, numText + 83, 0);
					g.drawImage(this.logoFrames[3], str + 13 + 103, numText + 83, 0);
				}

				// splashStep moves once per paint, so the animation lasts 45 paints, about 3 s at
				// 70 ms, before the menu loads.
				++this.splashStep;
				if (this.splashStep == 45) {
					this.splashStep = 0;
					this.logoFrames = null;
					this.loadMenuResources();
				}
				break;
			case STATE_SPLASH:
				if (splashImage != null) {
					g.drawImage(splashImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
				}
				break;
			// The intro (sequence 0) plays once, then restarts as sequence 1. Only that sequence
			// shows the menu back and the picture for menuIndex.
			case STATE_MENU:
				scene.draw(g, screenWidth / 2, screenHeight / 2);
				if (scene.isFinished() && scene.getSequenceIndex() == 0) {
					scene.reset(0, 1);
				}

				if (scene.getSequenceIndex() == 1) {
					g.setClip(0, 0, screenWidth, screenHeight);
					g.drawImage(menuBack, (this.getWidth() - menuBack.getWidth()) / 2,
					screenHeight - menuBack.getHeight(), 0);
					g.drawImage(menuBgs[menuIndex],
					(this.getWidth() - menuBgs[menuIndex].getWidth()) / 2,
					screenHeight - menuBgs[menuIndex].getHeight() - 7, 0);
				}
				break;
			case STATE_HELP:
				drawPanel(g, 0, 0, screenWidth, screenHeight);
				String[] helpLines = wrapText(helpText, screenWidth - 20);
				g.drawString("游戏帮助", screenWidth / 2, 5, Graphics.TOP | Graphics.HCENTER);

				for (int i = 0; i < helpLines.length; ++i) {
					g.setColor(16776960);
					g.drawString(helpLines[i], 5, 25 + (lineHeight + 1) * i, 0);
				}

				drawSoftKeys(g, null, "返回");
				break;
			case STATE_ABOUT:
				drawPanel(g, 0, 0, screenWidth, screenHeight);
				String[] aboutLines = wrapText(AppConfig.aboutText, screenWidth - 20);
				g.drawString("游戏关于", screenWidth / 2, 5, Graphics.TOP | Graphics.HCENTER);

				for (int i = 0; i < aboutLines.length; ++i) {
					g.setColor(16776960);
					g.drawString(aboutLines[i], 5, 25 + (lineHeight + 1) * i, 0);
				}

				drawSoftKeys(g, null, "返回");
				break;
			case STATE_SOUNDMENU:
				g.setColor(0);
				g.fillRect(0, 0, this.getWidth(), this.getHeight());
				g.setColor(16776960);
				// The label shows the setting key 6 would switch to: "关" while sound is on, "开"
				// while it is off.
				String soundStr = "关";
				if (!this.soundOn) {
					soundStr = "开";
				}

				g.drawString(new StringBuffer().append("声音： ").append(soundStr).toString(), screenWidth / 2, screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
				drawSoftKeys(g, "确定", "返回");
				break;
			case STATE_PAUSED:
				g.setColor(0);
				g.fillRect(0, 0, screenWidth, screenHeight);
				g.setColor(16776960);
				g.drawString("5键返回", screenWidth / 2, screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
				break;
			case STATE_GAME:
			case 106:
				g.drawImage(bgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
				drawPlayers(g);

				for (int i = 0; i < 3; ++i) {
					players[i].paintLayout(g);
				}

				// Hands are hidden during dealing and shuffling (subStates 2, 8 and 9); the other
				// hands are also hidden on screens 128 px high or less.
				if (subState != 2 && subState != 8 && subState != 9) {
					players[0].paintWithCursor(g, 0, 0);
					if (screenHeight > 128) {
						players[1].paintRightAligned(g);
						players[2].paintLeftAligned(g);
					}
				}

				switch (subState) {
					case 2:
						// During dealing, seat 0's hand is drawn cut to dealCounter / dealStep
						// cards.
						if (dealCounter / dealStep < players[0].symbols.size() && screenHeight > 128) {
							players[0].paintProgress(g, dealCounter / dealStep);
						}
						break;
					case 3:
						// While seat 1's turn is shown (subState 3), an empty played list marks it
						// as passed and restarts its pass animation; case 4 does the same for seat
						// 2.
						if (players[1].playedSuits.size() == 0) {
							players[1].passed = true;
							players[1].passFrame = 0;
						} else {
							players[1].passed = false;
						}
						break;
					case 4:
						if (players[2].playedSuits.size() == 0) {
							players[2].passed = true;
							players[2].passFrame = 0;
						} else {
							players[2].passed = false;
						}
						break;
					case 7:
						drawRoundMenu(g);
						break;
					case 8:
						String scroll = "洗  牌...";
						int sx = font.stringWidth(scroll);
						drawPanel(g, 0, (screenHeight - font.getHeight()) / 2 - 3,
						screenWidth, font.getHeight() + 6);
						g.setColor(16777215);
						g.drawString(scroll, (screenWidth - sx) >> 1,
						(screenHeight - font.getHeight()) / 2, 0);
						// The moduli choose how many extra dots overlay the text, so the dots
						// flicker; at animCounter 12 all three overlays draw.
						if (animCounter % 2 == 0) {
							g.drawString(new StringBuffer().append(scroll).append(".").toString(),
							(screenWidth - sx) >> 1, (screenHeight - font.getHeight()) / 2, 0);
						}

						if (animCounter % 3 == 0) {
							g.drawString(new StringBuffer().append(scroll).append("..").toString(),
							(screenWidth - sx) >> 1, (screenHeight - font.getHeight()) / 2, 0);
						}

						if (animCounter % 4 == 0) {
							g.drawString(new StringBuffer().append(scroll).append("...").toString(),
							(screenWidth - sx) >> 1, (screenHeight - font.getHeight()) / 2, 0);
						}
						break;
					case 11:
						drawResult(g);
						break;
					case 14:
						drawSeeCards(g);
						break;
					case 15:
						// Pass confirmation, answered in handleKey under subState 15.
						String con1 = "确定不出";
						g.setClip(0, 0, screenWidth, screenHeight);
						drawPanel(g, 0, screenHeight / 2 - lineHeight / 2,
						screenWidth, lineHeight * 3);
						g.setColor(16776960);
						g.drawString(con1, (screenWidth >> 1), screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
						drawOutlinedText(g, "确定", 4, screenHeight / 2 + lineHeight, 1531129, 0, 0);
						drawOutlinedText(g, "返回", screenWidth - 4,
						screenHeight / 2 + lineHeight, 1531129, 0, Graphics.TOP | Graphics.RIGHT);
						break;
					case 16:
						drawBidButtons(g);
						break;
					// All three hands after seat 0 paid priceCoins; seats 1 and 2 are drawn face
					// up.
					case 107:
						g.setClip(0, 0, screenWidth, screenHeight);
						drawPanel(g, 0, 0, screenWidth, screenHeight);
						g.setColor(16776960);
						g.drawString("玩家1", 5, 0, 0);
						players[1].paintWithCursor(g, 1, 1);
						g.setColor(16776960);
						g.drawString("玩家2", 5, seeCardsRowY + CardRules.cardHeight + 5, 0);
						players[2].paintWithCursor(g, 2, 1);
						players[0].paintWithCursor(g, 0, 1);
						break;
					case 108:
						g.setClip(0, 0, screenWidth, screenHeight);
						drawPanel(g, 0, 0, screenWidth, screenHeight);
						g.setColor(16777215);
						g.drawString(null, screenWidth >> 1, screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
						g.drawString("任意键返回", screenWidth >> 1, (screenHeight / 2 + 25), Graphics.TOP | Graphics.HCENTER);
						break;
					case 109:
						g.setClip(0, 0, screenWidth, screenHeight);
						drawPanel(g, 0, 0, screenWidth, screenHeight);
						g.setColor(16777215);
						g.drawString(null, (screenWidth >> 1), screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
						g.drawString(new StringBuffer().append("还剩金币:").append(coins).append("个").toString(),
						(screenWidth >> 1), (screenHeight / 2 + 25), Graphics.TOP | Graphics.HCENTER);
						g.drawString("任意键返回", screenWidth >> 1, (screenHeight / 2 + 50), Graphics.TOP | Graphics.HCENTER);
						break;
					// Confirms leaving the round for the main menu; key 6 confirms, key 7 goes
					// back.
					case 123:
						g.setClip(0, 0, screenWidth, screenHeight);
						drawPanel(g, 0, 0, screenWidth, screenHeight);
						g.setColor(16777215);
						g.drawString("确定返回主菜单", (screenWidth >> 1), (screenHeight / 2 + 25), Graphics.TOP | Graphics.HCENTER);
						drawSoftKeys(g, "确定", "返回");
				}

				// Counts game paints; drawEffects steps the bomb animation on its even values.
				++frameCounter;
				if (showHint) {
					// Bubble tail anchors for the two portrait sides; narrower screens use other
					// positions.
					int[] tx = {45, 207};
					int ty = 46;
					if (screenWidth == 176) {
						tx[0] = 22;
						tx[1] = 147;
						ty = 35;
					}

					if (screenWidth == 128) {
						portraitX[0] = 115;
						portraitX[1] = 5;
						ty = 32;
					}

					drawDialog(g, tx[hintSide], ty, currentHints[hintIndex]);
				}
				break;
			case STATE_CHARSELECT:
				drawCharacterSelect(g);
				break;
			case STATE_SOUND:
				g.setColor(0);
				g.fillRect(0, 0, screenWidth, screenHeight);
				g.drawImage(logoImage, screenWidth / 2 - logoImage.getWidth() / 2,
				screenHeight / 2 - logoImage.getHeight() / 2, 0);
		}

		g.setClip(0, 0, screenWidth, screenHeight);
		drawEffects(g);
	}

	/**
	 * Draws the role face, name and wrapped description for roleIndex, with two arrows that jump 3
	 * px outward every fifth tick.
	 */
	private void drawCharacterSelect(Graphics g) {
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(14407);
		String title = "人群选择";
		int imgWidth = roleFaces[0].getWidth();
		int imgHeight = roleFaces[0].getHeight();
		drawPanel(g, 0, 0, screenWidth, screenHeight);
		drawOutlinedText(g, title, (screenWidth - font.stringWidth(title)) / 2,
		6, 1531129, 0, 0);
		// Dark band behind the face picture.
		g.fillRect(4, 26, screenWidth - 8, imgHeight + 8);
		String[] lines = wrapText(roleDescs[roleIndex], screenWidth - 40);
		g.drawImage(roleFaces[roleIndex], (screenWidth - imgWidth) / 2, 30, 0);
		g.drawString(roleNames[roleIndex], 5, imgHeight + 30 + 2, 0);
		drawOutlinedText(g, roleNames[roleIndex], 5, imgHeight + 30 + 5,
		1531129, 0, 0);
		// The description box is skipped at width 128 or less.
		if (screenWidth > 128) {
			drawPanel(g, 3, imgHeight + 30 + 27, screenWidth - 6, lineHeight * 3 + 5);
			for (int i = 0; i < lines.length; ++i) {
				g.drawString(lines[i], 7, imgHeight + 30 + 35 + i * (lineHeight + 4), 0);
			}
		}

		int shake = 0;
		if (tick % 5 == 0) {
			shake = 3;
		}

		// rectImage holds two arrows stacked vertically. The left clip shows its top half; the
		// right one draws it shifted up by half its height, so the bottom half lands in the clip.
		int arrowY = 30 + imgHeight / 2 - this.rectImage.getHeight() / 4;
		g.setClip(8 - shake, arrowY, this.rectImage.getWidth(), this.rectImage.getHeight() / 2);
		g.drawImage(this.rectImage, 8 - shake, arrowY, 0);
		g.setClip(screenWidth - 8 + shake - this.rectImage.getWidth(), arrowY,
		this.rectImage.getWidth(), this.rectImage.getHeight() / 2);
		g.drawImage(this.rectImage, screenWidth - 8 + shake - this.rectImage.getWidth(),
		arrowY - this.rectImage.getHeight() / 2, 0);
		drawSoftKeys(g, "确定", "返回");
	}

	/**
	 * Fills a box and draws two inset outlines, leaving the colour set for the text drawn after
	 * it.
	 */
	private static void drawPanel(Graphics g, int x, int y, int w, int h) {
		g.setColor(14407);
		g.fillRect(x, y, w, h);
		g.setColor(7806576);
		g.drawRect(x + 1, y + 1, w - 3, h - 3);
		g.setColor(15759590);
		g.drawRect(x + 2, y + 2, w - 5, h - 5);
		g.setColor(16776960);
	}

	/**
	 * Moves the rain down 10 px per paint. longImage holds two frames side by side, and a
	 * half-width clip shows the right one on every fifth tick. Past the bottom it resets above the
	 * screen and stops.
	 */
	private void drawRain(Graphics g) {
		int centerX = 0;
		if (tick % 5 == 0) {
			centerX = longImage.getWidth() / 2;
		}

		this.rainY += 10;
		if (this.rainY > screenHeight) {
			this.rainY = -longImage.getHeight();
			this.rainActive = false;
		}

		g.setClip(0, 0, screenWidth, screenHeight);

		for (int i = 0; i < columnX.length; ++i) {
			g.setClip(this.columnX[i], this.columnY[i] + this.rainY, longImage.getWidth() / 2, longImage.getHeight());
			g.drawImage(longImage, this.columnX[i] - centerX, this.columnY[i] + this.rainY, 0);
		}

	}

	/**
	 * Raises the rockets 2 px per paint while cycling rocketFrames as flames. On each wrap of the
	 * frame index it checks whether they climbed past half the screen minus half a rocket, and if
	 * so hands over to the bomb.
	 */
	private void drawRocket(Graphics g) {
		g.setClip(0, 0, screenWidth, screenHeight);
		if (this.rocketActive) {
			this.rocketY -= 2;
			++this.rocketFrameIndex;
			if (this.rocketFrameIndex > this.rocketFrames.length - 1) {
				++this.rocketLoops;
				// With a 320 px screen and a 40 px rocket, the check needs rocketY below -140. At
				// 2 px per paint and a wrap every second paint, that is about 72 paints.
				if (-this.rocketY > screenHeight / 2 - rocketImage.getHeight() / 2) {
					this.rocketFrameIndex = this.rocketFrames.length - 1;
					this.rocketActive = false;
					this.bombActive = true;
					this.rocketLoops = 0;
					this.rocketY = 0;
					return;
				}

				this.rocketFrameIndex = 0;
			}

			// Rocket bodies start just above the bottom, leaving room for the flame frame drawn
			// under each one.
			int rocketY = screenHeight - rocketImage.getHeight() - this.rocketFrames[0].getHeight();

			for (int i = 0; i < columnX.length; ++i) {
				g.drawImage(rocketImage, columnX[i] - rocketImage.getWidth() / 2, rocketY + this.rocketY, 0);
				g.drawImage(this.rocketFrames[this.rocketFrameIndex],
				columnX[i] - this.rocketFrames[this.rocketFrameIndex].getWidth() / 2,
				rocketY + rocketImage.getHeight() + this.rocketY, 0);
			}

		}
	}

	/**
	 * Advances one update of the round according to subState: computer turns, hint timing,
	 * dealing, hand-off pauses and bidding.
	 */
	private void updateGameState() {
		switch (subState) {
			// Turn step for turnSeat. Computer seats act once waitCounter passes waitLimit; seat 0
			// only moves on to subState 1 to wait for keys.
			case 0:
				++this.waitCounter;
				players[turnSeat].passed = false;
				players[turnSeat].passFrame = 0;
				if (this.waitCounter > this.waitLimit) {
					CardCombo combo;
					if (this.turnSeat != 0) {
						// Nobody beat this seat's last combo, so it leads freely with
						// CardRules.chooseLead.
						if (this.lastPlayerSeat == this.turnSeat) {
							combo = CardRules.chooseLead(players[this.turnSeat]);
							CardRules.playCombo(combo, players[this.turnSeat]);
							// Types 5 and above start bomb or rocket effects, and kinds 5 and 6
							// also double the multiplier.
							if (combo.type >= 5) {
								this.startEffect(combo.type);
							}

							int count = players[this.turnSeat].playedSuits.size();
							// A type-1 combo of 5 to 12 cards starts the rain effect (kind 4).
							if (combo.type == 1 && count > 4 && count < 13) {
								this.startEffect(4);
							}

							this.lastCombo = combo;
							this.lastPlayerSeat = this.turnSeat;
							// First empty hand: score, save and show the result. The break skips
							// the turn hand-off below.
							if ((players[this.turnSeat]).symbols.size() == 0 && this.finishedSeat == -1) {
								this.finishedSeat = this.turnSeat;
								this.applyRoundScores();
								this.saveRecord();
								break;
							}
						} else {
							PatternBuilder answer;
							// Not leading: CardRules.findAnswer looks for a combo that beats
							// lastCombo. null means this seat passes and its played cards are
							// cleared.
							if ((answer = CardRules.findAnswer(this.lastCombo, players[this.turnSeat], this.lastPlayerSeat)) != null) {
								CardRules.playCombo(answer.source, players[this.turnSeat]);
								if (answer.source.type >= 5) {
									this.startEffect(answer.source.type);
								}

								int count = players[this.turnSeat].playedSuits.size();
								if (answer.source.type == 1 && count > 4 && count < 13) {
									this.startEffect(4);
								}

								this.lastCombo = answer.source;
								this.lastPlayerSeat = this.turnSeat;
								if (players[this.turnSeat].symbols.size() == 0 && this.finishedSeat == -1) {
									this.finishedSeat = this.turnSeat;
									this.applyRoundScores();
									this.saveRecord();
									break;
								}
							} else {
								players[this.turnSeat].playedSuits.removeAllElements();
								players[this.turnSeat].played.removeAllElements();
							}
						}
					}

					if (subState != 14) {
						// The hand-off goes through pacing subStates: seat 1 shows as 3 and then
						// passes to seat 2, seat 2 shows as 4 and then passes to seat 0, and seat
						// 0 goes to input.
						if (this.turnSeat > 2) {
							this.turnSeat = 0;
						}

						if (this.turnSeat == 1) {
							subState = 3;
						} else if (turnSeat == 2) {
							this.subState = 4;
						} else if (this.turnSeat == 0) {
							this.subState = 1;
						}
					}

					return;
				}
				break;
			// Seat 0's turn. (autoTimer - 99) % 101 == 0 above 100 first holds at 200, then 301,
			// 402 and so on, about every 7 s at 70 ms.
			case 1:
				++autoTimer;
				if (autoTimer > 100 && (autoTimer - 99) % 101 == 0 && subState == 1) {
					this.showHint = true;
					this.hintIndex = CardRules.randomInt(0, currentHints.length - 1);
					this.hintSide = CardRules.randomInt(0, 1);
				}

				if (showHint) {
					++hintTimer;
				}

				// A bubble counts hintTimer from 1 and hides when it reaches 30, about 2 s. While
				// no bubble shows, this test just keeps showHint false.
				if (hintTimer % 30 == 0) {
					this.showHint = false;
					this.hintTimer = 0;
				}
				break;
			case 2:
				++this.dealCounter;
				// Still dealing. Calls are held at -1 every update so that no call marks show.
				if (this.dealCounter / this.dealStep < players[0].symbols.size()) {
					subState = 2;
					for (int i = 0; i < players.length; ++i) {
						players[i].callMark = -1;
					}
				} else {
					// Deal done: fenb.png is cut into button tiles, of which drawBidButtons uses
					// the plain (0) and highlighted (1) ones, and fen.png into the four call
					// labels. Smaller tiles are used at width 128.
					ResourcePack pack = new ResourcePack("/2.b");
					Image rawBid = pack.getImage("/fenb.png");
					if (screenWidth > 128) {
						bidBaseImages = splitImage(rawBid, 36, 28);
					} else {
						bidBaseImages = splitImage(rawBid, 28, 22);
					}

					Image rawCount = pack.getImage("/fen.png");
					if (screenWidth > 128) {
						bidCountImages = splitImage(rawCount, 20, 13);
					} else {
						bidCountImages = splitImage(rawCount, 16, 10);
					}

					if (callImage == null) {
						callImage = loadImage("/callMack.png");
					}

					if (ownerImage == null) {
						ownerImage = loadImage("/ower.png");
					}

					goImage = loadImage("/go.png");
					// Bidding runs in subState 106 from a fresh callCounter.
					subState = 106;
					dealCounter = 0;
				}
				return;
			// After seat 1's turn shows for timerLimit updates, seat 2 acts next.
			case 3:
				++timer;
				if (timer > timerLimit) {
					this.timer = 0;
					this.waitCounter = 0;
					this.turnSeat = 2;
					this.subState = 0;
					return;
				}
				break;
			// After seat 2's turn shows, seat 0 acts next.
			case 4:
				++timer;
				if (timer > timerLimit) {
					timer = 0;
					waitCounter = 0;
					turnSeat = 0;
					subState = 0;
					return;
				}
				break;
			case 6:
				++timer;
				if (timer > timerLimit) {
					timer = 0;
					subState = 0;
					return;
				}
				break;
			// Shuffle text runs 21 updates, then dealing begins.
			case 8:
				++animCounter;
				if (animCounter > longTimerLimit) {
					subState = 2;
					animCounter = 0;
					return;
				}
				break;
			// Reached when seat 0 confirms a pass: after the pause, seat 1 acts next.
			case 10:
				++timer;
				if (timer > timerLimit) {
					timer = 0;
					waitCounter = 0;
					turnSeat = 1;
					subState = 0;
					return;
				}
				break;
			// After bidding, the bid holder gets keys if it is seat 0 and the computer turn step
			// otherwise.
			case 12:
				++animCounter;
				if (animCounter > longTimerLimit) {
					if (turnSeat == 0) {
						subState = 1;
					} else {
						subState = 0;
					}
					animCounter = 0;
					return;
				}
				break;
			// Seat 1's call shows from update 2, seat 2's from 20, and at 30 seat 0 is asked. A
			// call of 3 from seat 1 after update 10, or from seat 2 after 25, ends bidding without
			// asking seat 0.
			case 106:
				++callCounter;
				if (callCounter == 2) {
					players[1].callMark = 0;
				} else if (callCounter == 20) {
					players[2].callMark = 0;
				} else if (callCounter == 30) {
					this.subState = 16;
				}

				if (players[1].callMark == 3 && callCounter > 10) {
					finishBidding();
				}

				if (players[2].callMark == 3 && callCounter > 25) {
					finishBidding();
					return;
				}
				break;

		}

	}

	/**
	 * Draws four bid buttons in a centred row, highlights selectIndex, and puts each call label on
	 * its button.
	 */
	private void drawBidButtons(Graphics g) {
		g.setClip(0, 0, screenWidth, screenHeight);
		int startX = (screenWidth - (this.bidBaseImages[0].getWidth() << 2)) / 2;
		// Subtraction binds tighter than the shift, so this is (screenHeight - h) / 2: 146 for a
		// 320 px screen and 28 px buttons, 186 once offsetY 40 is added.
		int baseY = screenHeight - bidBaseImages[0].getHeight() >> 1;
		int offsetY = 40;
		int scaleShift = 0;
		// At width 128 the row is not lowered and labels move 2 px up and left to fit the smaller
		// tiles.
		if (screenWidth == 128) {
			offsetY = 0;
			scaleShift = 2;
		}

		for (int i = 0; i < 4; ++i) {
			g.drawImage(bidBaseImages[0], startX + this.bidBaseImages[0].getWidth() * i - 3, baseY + offsetY, 0);
			if (i == selectIndex) {
				g.drawImage(bidBaseImages[1], startX + this.bidBaseImages[0].getWidth() * i - 3, baseY + offsetY, 0);
			}

			g.drawImage(this.bidCountImages[i], startX + this.bidBaseImages[0].getWidth() * i + 5 - scaleShift,
			baseY + 8 + offsetY - scaleShift, 0);
		}

	}

	/**
	 * Turns a device key code into the codes that run and handleKey switch on, and queues it for
	 * the next frame. Codes are matched by absolute value, so a negative code matches its positive
	 * form.
	 */
	public final void keyPressed(int keyValue) {
		int key = keyValue;
		int absKey = Math.abs(keyValue);
		// Alternate layout: codes 1, 2, 5 and 6 become 1, 3, 4 and 2 and are queued at once,
		// skipping the mapping below.
		if (keyLayout == layoutConst) {
			switch (absKey) {
				case 1:
					key = 1;
					pendingKey = key;
					keyPending = true;
					return;
				case 2:
					key = 3;
					pendingKey = key;
					keyPending = true;
					return;
				case 5:
					key = 4;
					pendingKey = key;
					keyPending = true;
					return;
				case 6:
					key = 2;
					pendingKey = key;
					keyPending = true;
					return;
			}
		}

		// map device-specific key codes onto the keypad codes used by the game
		switch (absKey) {
			case 20:
				key = 5;
				break;
			case 21:
				// Codes 21 and 22 become 6 and 7, swapped for some models, so key 6 and key 7 land
				// on the sides handlers expect.
				key = AppConfig.model.equals("E2") ? 6 : (AppConfig.model.equals("V8") ? 6 : 7);
				break;
			case 22:
				key = AppConfig.model.equals("E2") ? 7 : (AppConfig.model.equals("V8") ? 7 : 6);
				break;
			default:
				// On these models, letter codes are mapped onto keypad codes; unmatched codes pass
				// through as their absolute value.
				if (AppConfig.model.equals("E62")) {
					switch (absKey) {
						case 98:
							key = KEY_NUM8;
							break;
						case 102:
							key = KEY_NUM4;
							break;
						case 104:
							key = KEY_NUM6;
							break;
						case 106:
							key = KEY_POUND;
							break;
						case 109:
							key = KEY_NUM0;
							break;
						case 110:
							key = KEY_NUM9;
							break;
						case 114:
							key = KEY_NUM1;
							break;
						case 116:
							key = KEY_NUM2;
							break;
						case 117:
							key = KEY_STAR;
							break;
						case 118:
							key = KEY_NUM7;
							break;
						case 121:
							key = KEY_NUM3;
							break;
						default:
							key = absKey;
					}
				} else if (AppConfig.model.equals("W958c")) {
					switch (absKey) {
						case -4:
							key = KEY_POUND;
							break;
						case -3:
							key = KEY_STAR;
							break;
						case 32:
							key = KEY_NUM0;
							break;
						case 98:
						case 118:
							key = KEY_NUM8;
							break;
						case 99:
						case 120:
							key = KEY_NUM7;
							break;
						case 100:
						case 102:
							key = KEY_NUM4;
							break;
						case 101:
						case 114:
							key = KEY_NUM1;
							break;
						case 103:
						case 104:
							key = KEY_NUM5;
							break;
						case 105:
						case 117:
							key = KEY_NUM3;
							break;
						case 106:
						case 107:
							key = KEY_NUM6;
							break;
						case 109:
						case 110:
							key = KEY_NUM9;
							break;
						case 116:
						case 121:
							key = KEY_NUM2;
							break;
						default:
							key = absKey;
					}
				} else {
					key = absKey;
				}
		}

		this.pendingKey = key;
		this.keyPending = true;
	}

	/**
	 * Applies one key to the round according to subState: card marking and playing, the round
	 * menu, result, see-cards, pass confirmation, bidding and the leave confirmation.
	 */
	private void handleKey(int key) {
		switch (subState) {
			case 1:
				switch (key) {
					// Marks the card under the cursor. selectedIndex is 1-based while marked holds
					// 0-based indices in ascending order, and a card already marked is left alone.
					case 1:
					case KEY_NUM2:
						boolean alreadyMarked = false;
						int pos;
						for (pos = 0; pos < (players[0]).marked.size(); ++pos) {
							if (CardRules.valueAt(players[0].marked, pos) == players[0].selectedIndex - 1) {
								alreadyMarked = true;
								break;
							}
						}

						if (!alreadyMarked) {
							// keep the marked indices sorted
							for (pos = 0; pos < (players[0]).marked.size()
							&& players[0].selectedIndex - 1 >= CardRules.valueAt(players[0].marked, pos); ++pos) {
							}

							// Inserts in order: with marked [2, 5] and selectedIndex 5, index 4
							// goes in at position 1, giving [2, 4, 5].
							players[0].marked.insertElementAt(new Integer(players[0].selectedIndex - 1), pos);
						}
						return;
					case 2:
					case KEY_NUM8:
						// Unmarks the card under the cursor, if it was marked.
						for (int markPos = 0; markPos < (players[0]).marked.size(); ++markPos) {
							if (players[0].selectedIndex - 1 == CardRules.valueAt(players[0].marked, markPos)) {
								players[0].marked.removeElementAt(markPos);
								return;
							}
						}
						return;
					case 3:
					case KEY_NUM4:
						// The cursor wraps: left from 1 goes to the last card, right from the last
						// goes to 1.
						if ((players[0]).symbols.size() > 0) {
							--players[0].selectedIndex;
							if (players[0].selectedIndex < 1) {
								players[0].selectedIndex = (players[0].symbols.size());
								return;
							}
						}
						return;
					case 4:
					case KEY_NUM6:
						if (players[0].symbols.size() > 0) {
							++players[0].selectedIndex;
							if (players[0].selectedIndex > players[0].symbols.size()) {
								players[0].selectedIndex = 1;
								return;
							}
						}
						return;
					case 5:
					case KEY_NUM5:
						autoTimer = 0;
						showHint = false;
						// Nothing marked while another seat holds the lead means a pass, which is
						// asked for confirmation in subState 15.
						if ((players[0]).marked.size() == 0 && this.lastPlayerSeat != 0) {
							players[0].playedSuits.removeAllElements();
							players[0].played.removeAllElements();
							(players[0]).marked.removeAllElements();
							(players[0]).selectedIndex = (players[0].symbols.size());
							subState = 15;
						} else {
							Vector v = new Vector();

							// Collects the marked cards from the highest index down for
							// CardRules.parseCombo; null means they form no combo.
							for (int markPos = players[0].marked.size() - 1; markPos >= 0; --markPos) {
								int cardIndex = CardRules.valueAt(players[0].marked, markPos);
								v.addElement(players[0].symbols.elementAt(cardIndex));
							}

							if (v.size() > 0) {
								CardCombo combo;
								if ((combo = CardRules.parseCombo(v)) != null) {
									if (this.lastCombo == null) {
										this.lastCombo = new CardCombo(0, 0, 0);
									}

									// Seat 0's own combo came back unbeaten, so it is compared
									// against an empty combo and any valid combo can be played.
									if (this.lastPlayerSeat == 0) {
										this.lastCombo = new CardCombo(0, 0, 0);
									}

									if (CardRules.canBeat(this.lastCombo, combo) || this.lastCombo == null) {
										if (combo.type >= 5) {
											this.startEffect(combo.type);
										}

										players[0].played.removeAllElements();
										players[0].playedSuits.removeAllElements();

										// marked is ascending and each removal shifts later cards
										// down by one, so the index is reduced by markPos: [2, 4,
										// 5] removes 2, then 3, then 3.
										for (int markPos = 0; markPos < players[0].marked.size(); ++markPos) {
											int cardIndex = CardRules.valueAt(players[0].marked, markPos) - markPos;
											players[0].played.addElement(players[0].symbols.elementAt(cardIndex));
											players[0].playedSuits.addElement(players[0].suits.elementAt(cardIndex));
											players[0].symbols.removeElementAt(cardIndex);
											players[0].suits.removeElementAt(cardIndex);
											// Emptying the hand scores the round here; saving
											// waits until after the loop, below.
											if (players[0].symbols.size() == 0 && finishedSeat == -1) {
												finishedSeat = 0;
												applyRoundScores();
											}

											int checkCount = players[0].playedSuits.size();
											if (combo.type == 1 && checkCount > 4 && checkCount < 13) {
												startEffect(4);
											}

											// Turn passes to seat 1 through the computer turn
											// step.
											this.subState = 0;
											this.waitCounter = 0;
											this.lastPlayerSeat = 0;
											this.turnSeat = 1;
										}

										this.lastCombo = combo;
									}
								}

								// Marks are cleared and the cursor moves to the last card whether
								// or not the play went through.
								players[0].marked.removeAllElements();
								players[0].selectedIndex = (players[0].symbols.size());
							}
						}

						if (finishedSeat != -1) {
							saveRecord();
						}
						return;
					case 6:
						// Opens the round menu. tick restarts so the highlight's colour cycle
						// starts over.
						prevState = subState;
						tick = 0;
						subState = 7;
						return;
					case 7:
						subState = 14;
						break;
				}
				break;
			case 7:
				switch (key) {
					case 1:
					case KEY_NUM2:
						--roundMenuIndex;
						roundMenuIndex = roundMenuIndex < 0 ? roundMenuItems.length - 1 : roundMenuIndex;
						return;
					case 2:
					case KEY_NUM8:
						++roundMenuIndex;
						roundMenuIndex = roundMenuIndex > roundMenuItems.length - 1 ? 0 : roundMenuIndex;
						return;
					case 5:
					case KEY_NUM5:
						// Item 0 resumes, item 1 toggles sound and the music with it, item 2 asks
						// to leave for the main menu.
						switch (roundMenuIndex) {
							case 0:
								subState = prevState;
								return;
							case 1:
								soundOn = !soundOn;
								if (soundOn) {
									if (music != null) {
										music.start();
										soundIndex = 0;
										return;
									}
								} else {
									music.stop();
									soundIndex = 1;
								}
								return;
							case 2:
								subState = 123;
								return;
							default:
								return;
						}
					case 6:
						subState = prevState;
						return;
					default:
						return;
				}
			case 11:
				// Any key on the result screen deals the next game.
				startNewGame();
				return;
			case 14:
				switch (key) {
					case 6:
						// Key 6 pays priceCoins, when there are enough, to see both hands. The
						// lower coin total is written at the next saveRecord.
						if (coins >= priceCoins) {
							coins -= priceCoins;
							subState = 107;
						}

						return;
					case 7:
						subState = prevState;
						return;
					default:
						return;
				}
			case 15:
				switch (key) {
					// Confirming the pass shows seat 0 as passed and hands the turn to seat 1
					// through subState 10.
					case 5:
					case 6:
					case KEY_NUM5:
						subState = 10;
						players[0].passed = true;
						return;
					case 7:
						subState = 1;
						return;
					default:
						return;
				}
			case 16:
				switch (key) {
					case 1:
					case 3:
					case KEY_NUM2:
					case KEY_NUM4:
						--selectIndex;
						// When either computer called 2, up and left land on index 0 (bid 3). When
						// one called 1, the index for a bid of 1 is skipped.
						if (players[1].callMark != 2 && players[2].callMark != 2) {
							if (players[1].callMark == 1 || players[2].callMark == 1) {
								if (selectIndex == 2) {
									selectIndex = 1;
								}
							}
						} else {
							selectIndex = 0;
						}

						selectIndex = selectIndex < 0 ? 3 : selectIndex;
						return;
					case 2:
					case 4:
					case KEY_NUM6:
					case KEY_NUM8:
						++selectIndex;
						// Same rules going down: a call of 2 on the table jumps to index 3 (no
						// bid), and a call of 1 skips index 2.
						if (players[1].callMark != 2 && players[2].callMark != 2) {
							if (players[1].callMark == 1 || players[2].callMark == 1) {
								if (selectIndex == 2) {
									selectIndex = 3;
								}
							}
						} else {
							selectIndex = 3;
						}

						selectIndex = selectIndex > 3 ? 0 : selectIndex;
						return;
					case 5:
					case KEY_NUM5:
						// Index 3 gives call 0, stored as -1 for no call.
						players[0].callMark = 3 - selectIndex;
						if (players[0].callMark == 0) {
							players[0].callMark = -1;
						}

						finishBidding();
						return;
					default:
						return;
				}
			case 107:
				switch (key) {
					case 5:
					case 6:
						subState = 1;
						break;
					default:
						break;
				}
				return;
			case 108:
			case 109:
				subState = 14;
				break;
			case 123:
				switch (key) {
					// Key 6 leaves for the menu; key 7 goes back to the round menu.
					case 6:
						dealCounter = 0;
						loadMenuResources();
						menuIndex = 0;
						return;
					case 7:
						subState = 7;
					default:
				}
		}

	}

	/**
	 * Clears every seat, deals and sorts new hands, resets round fields, loads game images for the
	 * chosen role and frees menu images, then starts with the shuffle (subState 8).
	 */
	private void startNewGame() {
		int i = 0;

		for (i = 0; i < 3; ++i) {
			players[i].symbols.removeAllElements();
			players[i].suits.removeAllElements();

			// Fresh vectors for each seat's four slot arrays.
			for (int i1 = 0; i1 < (players[i]).slotsA.length; ++i1) {
				players[i].slotsA[i1] = new Vector();
			}

			for (int i2 = 0; i2 < (players[i]).slotsB.length; ++i2) {
				players[i].slotsB[i2] = new Vector();
			}

			for (int i3 = 0; i3 < (players[i]).slotsC.length; ++i3) {
				players[i].slotsC[i3] = new Vector();
			}

			for (int i4 = 0; i4 < (players[i]).slotsD.length; ++i4) {
				players[i].slotsD[i4] = new Vector();
			}

			players[i].marked.removeAllElements();
			players[i].played.removeAllElements();
			players[i].playedSuits.removeAllElements();
			players[i].extras.removeAllElements();
			players[i].callMark = -1;
			// 17 puts the cursor on the last card of a fresh 17-card hand.
			players[i].selectedIndex = 17;
		}

		// Deals the cards, runs CardRules.analyzeHand for the two computer seats and sorts seat
		// 0's hand.
		CardRules.deal();
		CardRules.analyzeHand(1);
		CardRules.analyzeHand(2);
		CardRules.sortHand((players[0]));
		this.landlordSeat = -1;
		this.turnSeat = -1;
		this.lastPlayerSeat = -1;
		this.selectIndex = 0;
		this.lastCombo = new CardCombo(0, 0, 0);
		this.finishedSeat = -1;
		this.maxCall = 0;
		this.multiplier = 1;
		this.state = STATE_GAME;
		this.resultBg = null;
		cardsVisible = false;
		this.winLabel = null;
		this.loseLabel = null;
		this.multiplierDigits = null;
		this.loseDigits = null;
		this.winDigits = null;
		this.scoreAddSign = null;
		this.scoreMinusSign = null;
		this.crossImage = null;
		ResourcePack pack = new ResourcePack("/2.b");
		if (this.bgImage == null) {
			this.bgImage = pack.getImage("/gamebj.png");
		}

		// Pass animation tiles, cut fresh each game.
		guoFrames = splitImage(loadImage("/guo.png"), 38, 44);
		this.roleFaces = null;
		this.menuBack = null;
		this.menuBgs = null;
		this.roleImages = new Image[2];
		this.roleImages[0] = pack.getImage(new StringBuffer().append("/role").append(roleIndex).append(".png").toString());
		this.roleImages[1] = pack.getImage(new StringBuffer().append("/role").append(roleIndex).append("1.png").toString());
		currentHints = hintTexts[roleIndex];
		// card.png is a grid of 13 columns and 5 rows, so each card is a thirteenth of its width
		// and a fifth of its height.
		cardSheet = pack.getImage("/card.png");
		CardRules.cardWidth = cardSheet.getWidth() / 13;
		CardRules.cardHeight = cardSheet.getHeight() / 5;
		handCardImage = loadImage("/hcard.png");
		cursorImage = loadImage("/mk.png");
		this.subState = 8;

		for (i = 0; i < players.length; ++i) {
			players[i].passed = false;
		}

		this.menuIndex = 7;
		if (this.winCount == 10) {
			this.winCount = 0;
		}

		// Drops the menu animation; loadMenuResources builds a new one.
		this.scene = null;
	}

	/**
	 * Adds seat 0's round score to coins, loads the result images, shows the result (subState 11)
	 * and writes the three saved ints.
	 */
	private void saveRecord() {
		this.coins += players[0].roundScore;

		for (int i1 = 0; i1 < players.length; ++i1) {
			players[i1].passed = false;
		}

		// The result screen waits for any key, which deals the next game.
		this.subState = 11;
		this.winLabel = loadImage("/win1.png");
		this.loseLabel = loadImage("/win2.png");
		this.multiplierDigits = loadImage("/gW.png");
		this.loseDigits = loadImage("/bW.png");
		this.winDigits = loadImage("/yW.png");
		this.scoreAddSign = loadImage("/add.png");
		this.scoreMinusSign = loadImage("/minus.png");
		this.crossImage = loadImage("/x.png");
		this.resultBg = loadImage("/resultbg.png");
		RecordStore r = null;

		try {
			r = RecordStore.openRecordStore("long_DDR", true);
			ByteArrayOutputStream e = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(e);
			dos.writeInt(this.winCount);
			dos.writeInt(this.savedLevel);
			dos.writeInt(this.coins);
			byte[] record = e.toByteArray();
			// Record 1 is overwritten once it exists; the first save adds it, and a fresh store
			// numbers that record 1.
			if (r.getNumRecords() > 0) {
				r.setRecord(1, record, 0, record.length);
			} else {
				r.addRecord(record, 0, record.length);
			}

			e.close();
		} catch (Exception ex) {
			System.out.println("Can't save Role RMS");
		} finally {
			closeStore(r);
		}

	}

	/**
	 * Closes a store that was opened, also after a failed read or write.
	 */
	private static void closeStore(RecordStore r) {
		try {
			if (r != null) {
				r.closeRecordStore();
			}
		} catch (Exception ex) {
		}
	}

	public final void keyReleased(int i) {
		keyHeldA = false;
		keyHeldB = false;
	}

	/**
	 * Draws the computer seats' portraits, the landlord badge, card counts, pass animations, call
	 * marks during bidding and the turn arrow for seat 0.
	 */
	private void drawPlayers(Graphics g) {
		// Row for pass and call images: below the card base plus a hand card's height, or at the
		// base itself on screens under 160 px high.
		int imgY = cardBaseY + handCardImage.getHeight() + 2;
		if (screenHeight < 160) {
			imgY = cardBaseY;
		}

		int[] playerX = {182, 43};
		int playerY = 68;
		if (screenWidth == 176) {
			playerX[0] = 123;
			playerX[1] = 38;
			playerY = 51;
		}

		if (screenWidth == 128) {
			playerX[0] = 100;
			playerX[1] = 20;
			playerY = 28;
		}

		int i = 0;

		// X of each seat's pass and call images. Index 0 is -100, off screen, since seat 0's pass
		// image is centred instead.
		int handX[] = {
			-100, screenWidth - 40, 2
		};
		for (i = 0; i < this.portraitX.length; ++i) {
			g.drawImage(roleImages[i], (this.portraitX[i] + 1), (this.portraitY + 1), 0);
			// Portrait index i belongs to seat i + 1, so the badge goes on the portrait whose seat
			// is landlordSeat.
			if (i == this.landlordSeat - 1) {
				if (this.landlordSeat == 2) {
					g.drawImage(ownerImage, (playerX[i] + 8), (playerY - ownerImage.getHeight() - 5), 0);
				} else {
					g.drawImage(ownerImage, (playerX[i] - 8), (playerY - ownerImage.getHeight() - 5), 0);
				}
			}
		}

		if (this.landlordSeat == 0) {
			g.drawImage(ownerImage, 5, ItemRow.cursorY - 2, 0);
		}

		for (i = 0; i < playerX.length; ++i) {
			if (subState == 2) {
				// While dealing, both counts show the number dealt so far rather than the real
				// hand size.
				drawNumber(g, this.dealCounter / this.dealStep, playerX[i], playerY);
			} else {
				drawNumber(g, players[i + 1].symbols.size(), playerX[i], playerY);
			}
		}
		g.setClip(0, 0, screenWidth, screenHeight);

		for (i = 0; i < handX.length; ++i) {
			if (players[i].passed) {
				++players[i].passFrame;
				// passFrame is the pass-animation frame index. It moves on once per paint
				// and holds on the last frame.
				if (players[i].passFrame > guoFrames.length - 1) {
					players[i].passFrame = guoFrames.length - 1;
				}

				if (i == 0) {
					g.drawImage(guoFrames[players[i].passFrame], screenWidth - guoFrames[0].getWidth() >> 1,
					ItemRow.cursorY - guoFrames[players[i].passFrame].getHeight() / 2, 0);
				} else {
					g.drawImage(guoFrames[players[i].passFrame], handX[i], imgY, 0);
				}
			}
			// Call marks show during bidding for any seat that has made a call.
			if ((subState == 16 || subState == 106) && players[i].callMark > -1) {
				this.drawCalls(g, handX[i], imgY, players[i].callMark);
			}
		}

		// On seat 0's turn, goImage's two side-by-side frames alternate: the half-width clip shows
		// the right frame on every third tick.
		if (this.goImage != null && this.turnSeat == 0) {
			int frameShift = 0;
			if (tick % 3 == 0) {
				frameShift = this.goImage.getWidth() / 2;
			}

			g.setClip((5 + this.ownerImage.getWidth()), ItemRow.cursorY, this.goImage.getWidth() / 2, this.goImage.getHeight());
			g.drawImage(this.goImage, (5 - frameShift + this.ownerImage.getWidth()), ItemRow.cursorY, 0);
		}

	}

	/**
	 * Draws the result panel with one row per seat 26 px apart: multiplier digits, a win or lose
	 * label, and the score with its sign.
	 */
	private void drawResult(Graphics g) {
		g.setClip(0, 0, screenWidth, screenHeight);
		int x = (screenWidth - resultBg.getWidth()) / 2;
		int y = (screenHeight - resultBg.getHeight()) / 2;
		g.drawImage(resultBg, x, y, 0);

		for (int i = 0; i < players.length; ++i) {
			g.drawImage(crossImage, x + 65, y + 27 + i * 26 + 3, 0);
			this.drawDigitImages(g, this.multiplierDigits, this.multiplier - 1, x + 68, y + 27 + i * 26 + 2);
			// Only positive scores count as wins; a score of 0 is drawn with the lose label and
			// minus sign.
			if (players[i].roundScore > 0) {
				g.drawImage(this.winLabel, x + 30, y + 27 + i * 26, 0);
				g.drawImage(this.scoreAddSign, x + 98 - 8, y + 27 + i * 26 + 3, 0);
				this.drawDigitImages(g, this.winDigits, players[i].roundScore, x + 98, y + 27 + i * 26 + 3);
			} else {
				g.drawImage(this.loseLabel, x + 30, y + 27 + i * 26, 0);
				g.drawImage(this.scoreMinusSign, x + 98 - 8, y + 27 + i * 26 + 5, 0);
				this.drawDigitImages(g, this.loseDigits, players[i].roundScore, x + 98, y + 27 + i * 26 + 3);
			}
		}

		g.setColor(0);
		g.fillRect(0, y + this.resultBg.getHeight() + 3, screenWidth, lineHeight + 4);
		g.setColor(3071038);
		g.drawString("任意键继续", (screenWidth >> 1), y + this.resultBg.getHeight() + 5, Graphics.TOP | Graphics.HCENTER);
	}

	/**
	 * Shows the price of seeing both other hands and the current coins, with a shortfall line when
	 * coins are below priceCoins.
	 */
	private void drawSeeCards(Graphics g) {
		g.setClip(0, 0, screenWidth, screenHeight);
		drawPanel(g, 0, 0, screenWidth, screenHeight);
		g.setColor(16776960);
		g.drawString("看牌", (screenWidth >> 1), 5, Graphics.TOP | Graphics.HCENTER);
		String saleText;
		String message = saleText = new StringBuffer().append(this.priceCoins).append("金币就可以换一次看对方2家手中牌\n你现在有金币：").append(this.coins).append("个").toString();
		if (this.coins < this.priceCoins) {
			message = new StringBuffer().append(saleText).append("\n不足以看一次。请返回").toString();
		}

		String[] lines = wrapText(message, screenWidth - 20);

		for (int i = 0; i < lines.length; ++i) {
			g.drawString(lines[i], 5, 25 + i * lineHeight, 0);
		}

		drawSoftKeys(g, null, "返回");
	}

	/**
	 * Draws the confirm and cancel images in the bottom corners, swapped in the alternate layout.
	 * Only the null-ness of the labels matters: the left image is skipped when left is null, and
	 * the right one is always drawn.
	 */
	private void drawSoftKeys(Graphics g, String left, String right) {
		g.setClip(0, 0, screenWidth, screenHeight);
		if (keyLayout == layoutConst) {
			if (left != null) {
				g.drawImage(this.cancelImage, 5, screenHeight - this.cancelImage.getHeight() - 4, 0);
			}

			g.drawImage(this.sureImage, screenWidth - this.cancelImage.getWidth() - 5,
			screenHeight - this.cancelImage.getHeight() - 4, 0);
		} else {
			if (left != null) {
				g.drawImage(this.sureImage, 5, screenHeight - this.cancelImage.getHeight() - 4, 0);
			}

			g.drawImage(this.cancelImage, screenWidth - this.cancelImage.getWidth() - 5,
			screenHeight - this.cancelImage.getHeight() - 4, 0);
		}

	}

	/**
	 * Draws the text four times at 1 px offsets in colour, then once in colour 0 on top, giving an
	 * outline. null text draws nothing.
	 */
	private static void drawOutlinedText(Graphics g, String text,
			int x, int y, int color, int angle, int anchor) {
		if (text != null) {
			g.setColor(color);
			g.drawString(text, x - 1, y, anchor);
			g.drawString(text, x + 1, y, anchor);
			g.drawString(text, x, y - 1, anchor);
			g.drawString(text, x, y + 1, anchor);
			g.setColor(0);
			g.drawString(text, x, y, anchor);
		}
	}

	/**
	 * Draws the three round-menu items centred. Item 1 has the on or off label appended, and the
	 * selected item changes colour as tick passes 30 and 60.
	 */
	private void drawRoundMenu(Graphics g) {
		g.setClip(0, 0, screenWidth, screenHeight);
		int maxWidth = font.stringWidth(this.roundMenuItems[0]) + 10;
		int rowHeight = font.getHeight() + 3;
		int top = (screenHeight - maxWidth) / 2;
		drawPanel(g, 0, top - 10, screenWidth, rowHeight * this.roundMenuItems.length + 26);

		for (int i = 0; i < this.roundMenuItems.length; ++i) {
			if (i == this.roundMenuIndex) {
				if (tick < 30) {
					g.setColor(29101);
				} else if (tick < 60) {
					g.setColor(16711680);
				} else {
					g.setColor(6749952);
				}
			} else {
				g.setColor(16777215);
			}

			if (i == 1) {
				g.drawString(new StringBuffer().append(this.roundMenuItems[i]).append(this.soundOnOffLabels[this.soundIndex]).toString(),
				(screenWidth >> 1), top + 5 + rowHeight * i, Graphics.TOP | Graphics.HCENTER);
			} else {
				g.drawString(this.roundMenuItems[i], (screenWidth >> 1), top + 5 + rowHeight * i, Graphics.TOP | Graphics.HCENTER);
			}
		}

	}

	/**
	 * Draws one call mark from a sheet of four frames stacked vertically. Calls 0 to 3 show frames
	 * 3, 0, 1 and 2.
	 */
	private void drawCalls(Graphics g, int x, int y, int index) {
		if (callImage != null && index >= 0) {
			int img = this.callImage.getHeight() / 4;
			g.setClip(x, y, this.callImage.getWidth(), img);
			// the call sheet holds four stacked frames; shift it so the wanted one shows in the clip
			switch (index) {
				case 0:
					// The sheet is moved up by the frame's position so that the frame lands in the
					// clip: with 20 px frames, call 2 draws the sheet 20 px higher and shows frame
					// 1.
					y -= img * 3;
					break;
				case 1:
					break;
				case 2:
					y -= img;
					break;
				case 3:
					y -= img * 2;
			}

			g.drawImage(this.callImage, x, y, 0);
		}

	}

	/**
	 * Returns the packed image, or a blank 2 by 2 image on failure, so callers get an image
	 * instead of an exception.
	 */
	private Image loadImage(String fileName) {
		try {
			return resourcePack.getImage(fileName);
		} catch (Exception ex) {
			System.out.println(new StringBuffer().append("path-->>图片有问题----->>").append(fileName).toString());
			return Image.createImage(2, 2);
		}
	}

	/**
	 * Pauses on hide. Paused state is entered only once, so repeated calls keep the first saved
	 * state, and the music is stopped if it was playing.
	 */
	public final void hideNotify() {
		if (state != STATE_PAUSED) {
			savedState = state;
			state = STATE_PAUSED;
			if (music.playing) {
				pausedFlag = true;
				music.stop();
			} else {
				pausedFlag = false;
			}
		}
	}

	/**
	 * Splits text into lines, breaking when the summed character width reaches maxWidth or at '&'
	 * (38) or '\n' (10). A width break carries the overflowing character to the next line, while
	 * '&' and '\n' are dropped. The trailing '\n' flushes the last line, so "" gives one empty
	 * line.
	 */
	private static String[] wrapText(String text, int maxWidth) {
		int i = 0;
		int k = 0;
		int len = 0;
		Vector vec = new Vector();
		text = new StringBuffer().append(text).append('\n').toString();

		for (int j = 0; j < text.length(); ++j) {
			len += font.charWidth(text.charAt(j));
			if (len >= maxWidth || text.charAt(j) == 38 || text.charAt(j) == 10) {
				vec.addElement(text.substring(i, j));
				i = j;
				if (text.charAt(j) == 10) {
					i = j + 1;
				}

				if (text.charAt(j) == 38) {
					i = j + 1;
				}

				len = 0;
			}
		}

		String[] lines = new String[vec.size()];

			for (int j = 0; j < vec.size(); ++j) {
				lines[j] = (String) vec.elementAt(j);
			}

		return lines;
	}

	/**
	 * Cuts an image into tileW by tileH tiles in row-major order and drops any leftover strip.
	 * With 3 columns, tile 4 is column 1, row 1. A null image gives null.
	 */
	private static Image[] splitImage(Image image, int tileW, int tileH) {
		if (image == null) {
			return null;
		} else {
			int cols = image.getWidth() / tileW;
			int rows = image.getHeight() / tileH;
			Image[] result = new Image[rows * cols];

			for (int i = 0; i < rows * cols; ++i) {
				result[i] = Image.createImage(image, i % cols * tileW,
						i / cols * tileH, tileW, tileH, 0);
			}

			return result;
		}
	}

	/**
	 * Starts an effect. Kind 4 loads the rain. Kind 5 loads the bomb frames and kind 6 also loads
	 * rockets; both double the multiplier. Other kinds only reset frameCounter.
	 */
	private void startEffect(int kind) {
		switch (kind) {
			case 4:
				this.longImage = loadImage("/long.png");
				this.rainActive = true;
				break;
			case 5:
			case 6:
				if (kind == 6) {
					this.rocketImage = loadImage("/rocket.png");
					this.rocketFrames = new Image[2];

					for (int i = 0; i < this.rocketFrames.length; ++i) {
						this.rocketFrames[i] = loadImage(new StringBuffer().append("/rocket").append(i).append(".png").toString());
					}
				}

				this.bombFrames = new Image[6];

				for (int x = 0; x < this.bombFrames.length; ++x) {
					this.bombFrames[x] = loadImage(new StringBuffer().append("/bomb").append(x).append(".png").toString());
				}

				this.multiplier <<= 1;
		}

		// Rockets come first and hand over to the bomb in drawRocket; kind 5 shows the bomb
		// directly.
		if (kind == 6) {
			this.rocketActive = true;
		} else if (kind == 5) {
			this.bombActive = true;
		}

		// Restarts frameCounter so the bomb steps from a known even value.
		frameCounter = 0;
	}

	/**
	 * Draws a count up to 99 from numImage, a vertical strip of 10 px digits, through a 7 by 10
	 * clip. The tens digit appears only from 10 up: 17 draws 1 at x and 7 at x + 6 with the strip
	 * moved up 70 px.
	 */
	private static void drawNumber(Graphics g, int value, int x, int y) {
		int height = value / 10;
		int charData = value % 10;
		if (height > 0) {
			g.setClip(x, y, 7, 10);
			g.drawImage(numImage, x, (y - height * 10), 0);
		}

		g.setClip(x + 6, y, 7, 10);
		g.drawImage(numImage, x + 6, (y - charData * 10), 0);
	}

	/**
	 * Draws the absolute value of num with up to two digits from a horizontal strip of 6 px
	 * digits, then resets the clip; the sign is drawn separately by drawResult.
	 */
	private static void drawDigitImages(Graphics g,
			Image sheet, int num, int x, int y) {
		int abs;
		if ((abs = Math.abs(num)) / 10 > 0) {
			g.setClip(x, y, 6, 8);
			g.drawImage(sheet, (x - abs / 10 * 6), y, 0);
		}

		g.setClip((x + 6), y, 6, 8);
		g.drawImage(sheet, (x + 6 - abs % 10 * 6), y, 0);
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	/**
	 * Draws a speech bubble for text: a nine-slice frame sized from the wrapped lines, the tail at
	 * (inX, inY), and the lines in colour 0.
	 */
	private void drawDialog(Graphics g, int inX, int inY, String text) {
		g.setClip(0, 0, screenWidth, screenHeight);
		int totalH = 0;
		int totalW = 0;
		String lineStrs[] = wrapText(text, 128);
		// Lines are 20 px apart plus 5 px of padding, so two lines give 45 px; the width is the
		// longest line's character count times charWidth, plus 8.
		totalH = lineStrs.length * 20 + 5;
		boolean isDown = false;

		for (int i = 0; i < lineStrs.length; ++i) {
			if (totalW < lineStrs[i].length() * charWidth) {
				totalW = lineStrs[i].length() * charWidth + 8;
			}
		}

		int x;
		int y;
		// The bubble's right edge is aligned to the tail's right edge where that fits; otherwise
		// it is moved to stay on screen.
		if (inX + this.dialogBg.getWidth() - totalW > 0) {
			x = inX + this.dialogBg.getWidth() - totalW;
			if (x + totalW > screenWidth) {
				x = screenWidth - totalW - 5;
				inX = screenWidth - this.dialogBg.getWidth();
			}
		} else {
			if (inX + totalW > screenWidth) {
				x = (screenWidth - totalW) / 2;
			} else {
				x = inX - 5;
			}
		}

		// With no room above the tail, the bubble goes below it and the tail is drawn unrotated.
		if ((y = inY - (totalH + this.dialogBg.getHeight())) < 0) {
			y = inY + this.dialogBg.getHeight() - 3;
			isDown = true;
		}

		// nine-slice frame: edges, corners, then the centre tiles
		if (this.dialogBgTiles != null) {
			int[] srcX = {
				0, this.dialogBgTiles.getWidth() / 3, this.dialogBgTiles.getWidth() / 3 << 1
			};
			int[] srcY = {
				0, this.dialogBgTiles.getHeight() / 3, this.dialogBgTiles.getHeight() / 3 << 1
			};
			int tileW = this.dialogBgTiles.getWidth() / 3;
			int tileH = this.dialogBgTiles.getHeight() / 3;
			// The frame is built from whole tiles: cols and rows count inner tiles, and right and
			// bottom are the offsets of the last column and row.
			int cols = totalW / tileW - 1;
			int rows = totalH / tileH - 1;
			int right = tileW * cols + tileW;
			int bottom = tileH * rows + tileH;

			for (int col = 0; col < cols; ++col) {
				g.drawRegion(this.dialogBgTiles, srcX[1], srcY[0], tileW, tileH, Sprite.TRANS_NONE, x + tileW + col * tileW, y, 0);
				g.drawRegion(this.dialogBgTiles, srcX[1], srcY[2], tileW, tileH, Sprite.TRANS_NONE, x + tileW + col * tileW, y + bottom, 0);
			}

			for (int row = 0; row < rows; ++row) {
				g.drawRegion(this.dialogBgTiles, srcX[0], srcY[1], tileW, tileH, Sprite.TRANS_NONE, x, y + tileH + row * tileH, 0);
				g.drawRegion(this.dialogBgTiles, srcX[2], srcY[1], tileW, tileH, Sprite.TRANS_NONE, x + right, y + tileH + row * tileH, 0);
			}

			g.drawRegion(this.dialogBgTiles, srcX[0], srcY[0], tileW, tileH, Sprite.TRANS_NONE, x, y, 0);
			g.drawRegion(this.dialogBgTiles, srcX[0], srcY[2], tileW, tileH, Sprite.TRANS_NONE, x, y + bottom, 0);
			g.drawRegion(this.dialogBgTiles, srcX[2], srcY[0], tileW, tileH, Sprite.TRANS_NONE, x + right, y, 0);
			g.drawRegion(this.dialogBgTiles, srcX[2], srcY[2], tileW, tileH, Sprite.TRANS_NONE, x + right, y + bottom, 0);

			for (int row = 0; row < rows; ++row) {
				for (int col = 0; col < cols; ++col) {
					g.drawRegion(this.dialogBgTiles, srcX[1], srcY[1], tileW, tileH, Sprite.TRANS_NONE, x + tileW + col * tileW,
					y + tileH + row * tileH, 0);
				}
			}
		}

		// The tail is turned 180 degrees so that it points down when the bubble is above the anchor.
		if (!isDown) {
			g.drawRegion(this.dialogBg, 0, 0, this.dialogBg.getWidth(),
			this.dialogBg.getHeight(), Sprite.TRANS_ROT180, inX, inY - this.dialogBg.getHeight() + 2, 0);
		} else {
			g.drawRegion(this.dialogBg, 0, 0, this.dialogBg.getWidth(),
			this.dialogBg.getHeight(), Sprite.TRANS_NONE, inX, inY, 0);
		}

		g.setColor(0);

		// Text rows match the 20 px pitch used for totalH.
		for (int k = 0; k < lineStrs.length; ++k) {
			g.drawString(lineStrs[k], x + 5, y + 3 + k * 20, 0);
		}

	}

	/**
	 * Draws the bomb, rocket and rain effects over the frame.
	 */
	private void drawEffects(Graphics g) {
		if (frameCounter > 500) {
			frameCounter = 0;
		}

		// The bomb moves one frame on every even frameCounter. Six frames looped loopLimit (3)
		// times take about 36 painted frames. The images are then dropped, a rocket still climbing
		// ends with them, and the last frame is not drawn.
		drawBomb:
		if (this.bombActive) {
			if (frameCounter % 2 == 0) {
				++this.bombFrameIndex;
				if (this.bombFrameIndex > this.bombFrames.length - 1) {
					++this.bombLoops;
					if (this.bombLoops == this.loopLimit) {
						this.bombFrameIndex = this.bombFrames.length - 1;
						this.bombActive = false;
						this.bombLoops = 0;
						this.rocketActive = false;
						this.rocketImage = null;
						this.rocketFrames = null;
						this.bombFrames = null;
						break drawBomb;
					} else {
						this.bombFrameIndex = 0;
					}
				}
			}

			g.setClip(0, 0, screenWidth, screenHeight);
			g.drawImage(this.bombFrames[this.bombFrameIndex], screenWidth / 2 - this.bombFrames[this.bombFrameIndex].getWidth() / 2,
			screenHeight / 2 - this.bombFrames[this.bombFrameIndex].getHeight() / 2, 0);
		}

		this.drawRocket(g);
		if (this.rainActive) {
			this.drawRain(g);
		}

	}

	/**
	 * Draws soft-key labels as text in the bottom corners, swapped in the alternate layout except
	 * on model K1. The right edge is positioned using the width of right.
	 */
	private void drawSoftKeysAlt(Graphics g, String left, String right) {
		g.setClip(0, 0, screenWidth, screenHeight);
		if (keyLayout == layoutConst && !(AppConfig.model.equals("K1"))) {
			g.drawString(right, 5, screenHeight - lineHeight, 0);
			g.drawString(left, screenWidth - 5 - textWidth(right), screenHeight - lineHeight, 0);
		} else {
			g.drawString(left, 5, screenHeight - lineHeight, 0);
			g.drawString(right, screenWidth - 5 - textWidth(right), screenHeight - lineHeight, 0);
		}
	}

	/**
	 * Asks the platform to open the page; any failure is only printed.
	 */
	private static void openWebsite() {
		String target = "http://portal.example/index.aspx";

		try {
			AppHolder.midlet.platformRequest(target);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Width of text in the shared font, with 0 for null.
	 */
	private static int textWidth(String text) {
		return text == null ? 0 : font.stringWidth(text);
	}

}
