/*
 * Plays rounds through key presses sent to the display, reading state, subState and seat fields of
 * the canvas to follow what happens. The helpers bring the game to the menu, the bid or the
 * player's turn from wherever the previous test left it, since all tests share one MIDlet. hands
 * then replaces the three hands so a test can script whole rounds. The codes checked are the ones
 * these tests rely on: state 103 is a round; subState 1 is the player's turn, 11 the result and 16
 * the bid.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** A round from choosing the opponents to the result, played with the phone's keys. */
public class RoundTest {
	static Object player(int seat) throws Exception {
		// The seat rows live in a static array of DoudizhuCanvas, where seat 0 is the player.
		return ((Object[]) Phone.get("DoudizhuCanvas", "players"))[seat];
	}

	static Vector cards(int seat, String which) throws Exception {
		return (Vector) Phone.get(player(seat), which);
	}

	static void waitSub(final int... wanted) throws Exception {
		Phone.waitFor(new Phone.Check() {
			public boolean ok() throws Exception {
				// Arrays.binarySearch needs wanted in ascending order, as every caller passes it.
				return Arrays.binarySearch(wanted, Phone.subState()) >= 0;
			}
		});
	}

	/** Leaves a round for the main menu through the in-round menu. */
	static void backToMenu() throws Exception {
		Phone.press(Phone.SOFT_LEFT);
		// The in-round menu cursor is moved down to item 2, which leaves the round after the
		// confirmation with subState 123.
		while (Phone.getInt(Phone.canvas(), "roundMenuIndex") != 2) {
			Phone.press(Phone.DOWN);
		}
		Phone.press(Phone.FIRE);
		assertEquals("asks before leaving", 123, Phone.subState());
		Phone.press(Phone.SOFT_LEFT);
		Phone.waitForState(Phone.STATE_MENU);
	}

	/** The main menu, from wherever the game is. */
	static void toMenu() throws Exception {
		Phone.start();
		// Inside a round, the game is first brought to the player's turn, because backToMenu works
		// from there.
		if (Phone.state() == 103) {
			toPlayerTurn();
			backToMenu();
		}
		Phone.toMenu();
	}

	/** A new round from wherever the game is, up to the player's bid. */
	static void toBidding() throws Exception {
		Phone.start();
		if (Phone.state() == 103) {
			// On the player's turn the game leaves through the menu; on the result any key deals
			// again; a bid (16) is already where it should be.
			waitSub(1, 11, 16);
			if (Phone.subState() == 1) {
				backToMenu();
			} else if (Phone.subState() == 11) {
				Phone.press(Phone.FIRE);
			}
		}
		// From the menu, item 0 opens the opponent choice, and a second fire starts the round.
		if (Phone.state() != 103) {
			Phone.toMenu();
			StartupTest.choose(0, Phone.FIRE);
			Phone.press(Phone.FIRE);
		}
		waitSub(16);
	}

	/** A new round, bid 3, up to the player's first turn. */
	static void toPlayerTurn() throws Exception {
		toBidding();
		Phone.press(Phone.FIRE);
		waitSub(1);
	}

	/** Gives the three seats these hands, sorted as the game keeps them. */
	static void hands(int[]... values) throws Exception {
		for (int s = 0; s < 3; s++) {
			Object sorted = Phone.create("ItemRow", s);
			// The hand is sorted in a scratch row and its vectors are then moved into the seat's
			// row. The played vectors are cleared so earlier plays no longer show.
			for (int i = 0; i < values[s].length; i++) {
				Phone.call("CardRules", "addCard", sorted, i % 4 * 100 + values[s][i]);
			}
			Object row = player(s);
			Phone.set(row, "suits", Phone.get(sorted, "suits"));
			Phone.set(row, "symbols", Phone.get(sorted, "symbols"));
			cards(s, "played").removeAllElements();
			cards(s, "playedSuits").removeAllElements();
		}
		// selectedIndex runs from 1, as raise shows with position p at p + 1, so the hand's length
		// puts the cursor on its lowest card.
		Phone.set(player(0), "selectedIndex", values[0].length);
	}

	/** Moves the cursor to each position of the player's hand (0 is the highest card) and raises it. */
	static void raise(int... positions) throws Exception {
		for (int i = 0; i < positions.length; i++) {
			// LEFT lowers selectedIndex and the '6' key raises it, until the cursor sits on the
			// asked position.
			while (Phone.getInt(player(0), "selectedIndex") > positions[i] + 1) {
				Phone.press(Phone.LEFT);
			}
			while (Phone.getInt(player(0), "selectedIndex") < positions[i] + 1) {
				Phone.press('6');
			}
			// Raising alternates between UP and the '2' key, so both raise keys are pressed.
			Phone.press(i % 2 == 0 ? Phone.UP : '2');
		}
	}

	static int[] shownValues(int seat) throws Exception {
		Vector played = cards(seat, "played");
		int[] values = new int[played.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = ((Integer) played.elementAt(i)).intValue();
		}
		// Sorted so the comparisons do not depend on the order in which the cards were played.
		Arrays.sort(values);
		return values;
	}

	@Test
	public void choosingTheOpponentsStartsARound() throws Exception {
		toMenu();
		StartupTest.choose(0, Phone.FIRE);
		assertEquals("opponent choice", 110, Phone.state());
		Phone.press(Phone.RIGHT);
		assertEquals(1, Phone.getInt(Phone.canvas(), "roleIndex"));
		Phone.press(Phone.LEFT);
		// '4' acts as a left press: from type 0 it wraps round to type 3.
		Phone.press('4');
		assertEquals("left from the first type wraps", 3, Phone.getInt(Phone.canvas(), "roleIndex"));
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(Phone.STATE_MENU, Phone.state());
		// The menu item is opened again with the left soft key, and '5' starts the round with type
		// 3 still chosen.
		StartupTest.choose(0, Phone.SOFT_LEFT);
		Phone.press('5');
		assertEquals(103, Phone.state());
		assertSame("the chosen type's lines", ((String[][]) Phone.get("DoudizhuCanvas", "hintTexts"))[3],
				Phone.get("DoudizhuCanvas", "currentHints"));
	}

	@Test
	public void shuffleThenDealSeventeenEachOneByOne() throws Exception {
		toMenu();
		StartupTest.choose(0, Phone.FIRE);
		Phone.press(Phone.FIRE);
		// deal has already run when the shuffle shows, so each seat holds 17 cards.
		assertEquals("shuffling", 8, Phone.subState());
		for (int s = 0; s < 3; s++) {
			assertEquals(17, cards(s, "symbols").size());
		}
		waitSub(2);
		int dealt = 0;
		boolean oneByOne = false;
		while (Phone.subState() == 2) {
			// dealCounter / 2 is read as the number of cards shown per seat; it must never fall
			// back or pass 17.
			int now = Phone.getInt(Phone.canvas(), "dealCounter") / 2;
			oneByOne |= now > 0 && now < 17;
			assertTrue("cards appear one at a time", now >= dealt && now <= 17);
			dealt = now;
			Thread.sleep(20);
		}
		assertTrue(oneByOne);
		waitSub(16);
	}

	@Test
	public void biddingMakesThePlayerTheLandlordWithTheThreeKeptCards() throws Exception {
		toBidding();
		// A callMark of 0 from seats 1 and 2 is read as their having called nothing before the
		// player's turn.
		assertEquals("seat 1 showed its call", 0, Phone.getInt(player(1), "callMark"));
		assertEquals("seat 2 showed its call", 0, Phone.getInt(player(2), "callMark"));
		int[] kept = ((int[]) Phone.get("DoudizhuCanvas", "landlordCards")).clone();
		// RIGHT moves the selection from the default bid to a call of 2.
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		assertEquals("a call of 2", 2, Phone.getInt(player(0), "callMark"));
		assertEquals("the player holds the bid", 0, Phone.getInt(Phone.canvas(), "landlordSeat"));
		assertTrue("the kept cards show at the top", ((Boolean) Phone.get("DoudizhuCanvas", "cardsVisible")).booleanValue());
		Vector symbols = cards(0, "symbols");
		Vector rows = cards(0, "suits");
		// The three kept cards raise the hand from 17 to 20, and the hand must stay in descending
		// order.
		assertEquals(20, symbols.size());
		for (int i = 1; i < symbols.size(); i++) {
			assertTrue("sorted from high to low", ((Integer) symbols.elementAt(i - 1)).intValue() >= ((Integer) symbols.elementAt(i)).intValue());
		}
		for (int k = 0; k < 3; k++) {
			boolean joined = false;
			for (int i = 0; i < symbols.size(); i++) {
				joined |= ((Integer) rows.elementAt(i)).intValue() * 100 + ((Integer) symbols.elementAt(i)).intValue() == kept[k];
			}
			assertTrue("kept card " + kept[k] + " joined the hand", joined);
		}
		waitSub(1);
	}

	@Test
	public void noCallFromAnyoneDealsAgain() throws Exception {
		toBidding();
		Phone.press(Phone.LEFT);
		assertEquals("no call", 3, Phone.getInt(Phone.canvas(), "selectIndex"));
		Phone.press(Phone.FIRE);
		assertEquals("dealt again", 8, Phone.subState());
		// landlordSeat -1 means no seat holds the bid after the redeal.
		assertEquals(-1, Phone.getInt(Phone.canvas(), "landlordSeat"));
		waitSub(16);
		Phone.press(Phone.FIRE);
		waitSub(1);
	}

	@Test
	public void playerRaisesCardsAndPlaysOnlyAPlayThatFollows() throws Exception {
		toPlayerTurn();
		// The player's hand sorts to [9, 9, 5, 3], so raise(1, 2) raises a 9 and the 5.
		hands(new int[] {9, 9, 5, 3}, new int[] {10, 10, 4}, new int[] {12, 11, 7});
		raise(1, 2);
		Phone.press('8');
		assertEquals("down lowers the card under the cursor", 1, cards(0, "marked").size());
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		assertEquals("a 9 and a 5 make no play", 4, cards(0, "symbols").size());
		assertEquals("the raised cards drop", 0, cards(0, "marked").size());
		assertEquals(1, Phone.subState());
		raise(0, 1);
		Phone.press('5');
		assertArrayEquals(new int[] {9, 9}, shownValues(0));
		assertEquals(2, cards(0, "symbols").size());
		waitSub(1);
		// Seat 1 answers because the player holds the bid; seat 2 holds no pair above 10 and
		// passes.
		assertArrayEquals("seat 1 followed with a higher pair", new int[] {10, 10}, shownValues(1));
		Phone.press(Phone.FIRE);
		assertEquals("fire with nothing raised asks to pass", 15, Phone.subState());
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(1, Phone.subState());
		// The hand is now [5, 3], so position 1 is the 3.
		raise(1);
		Phone.press(Phone.FIRE);
		assertEquals("a single does not follow a pair", 2, cards(0, "symbols").size());
	}

	@Test
	public void computerSeatsFollowPassAndLead() throws Exception {
		toPlayerTurn();
		// The 3 is led. Seat 1 answers with 5, its lowest single above 3. Seat 2 leaves seat 1's
		// play because it is neither the bidder nor following the bidder.
		hands(new int[] {14, 8, 3}, new int[] {10, 6, 5}, new int[] {13, 12, 7});
		raise(2);
		Phone.press(Phone.FIRE);
		waitSub(1);
		assertArrayEquals("seat 1 follows with its lowest higher single", new int[] {5}, shownValues(1));
		assertEquals("seat 2 leaves its partner's play", 0, cards(2, "playedSuits").size());
		assertTrue("and shows the pass picture", ((Boolean) Phone.get(player(2), "passed")).booleanValue());
		// The first fire, with nothing raised, asks to pass and the second confirms it; seat 1
		// then leads 6, the lowest of its remaining 10 and 6.
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		waitSub(1);
		assertArrayEquals("seat 1 leads once both others passed", new int[] {6}, shownValues(1));
		assertEquals(1, Phone.getInt(Phone.canvas(), "lastPlayerSeat"));
	}

	@Test
	public void bombsAndTheRocketDoubleTheStakeAndStraightsPlayTheirEffect() throws Exception {
		toPlayerTurn();
		// Sorted, the positions are 0:17, 1:16, 2:13, 3:12, 4:11, 5:10, 6:9, 7 to 10 the four 7s
		// and 11:3. The opponents cannot beat a bomb.
		hands(new int[] {17, 16, 13, 12, 11, 10, 9, 7, 7, 7, 7, 3}, new int[] {5, 4}, new int[] {5, 4});
		raise(7, 8, 9, 10);
		Phone.press(Phone.FIRE);
		assertEquals("a bomb doubles", 2, Phone.getInt(Phone.canvas(), "multiplier"));
		assertTrue(Phone.flag("bombActive"));
		waitSub(1);
		raise(0, 1);
		Phone.press(Phone.FIRE);
		assertEquals("the rocket doubles", 4, Phone.getInt(Phone.canvas(), "multiplier"));
		assertTrue(Phone.flag("rocketActive"));
		waitSub(1);
		// 13 down to 9 is a straight; the multiplier stays at 4 because only bombs and the rocket
		// double it.
		raise(0, 1, 2, 3, 4);
		Phone.press(Phone.FIRE);
		assertTrue("a straight plays its effect", Phone.flag("rainActive"));
		assertEquals(4, Phone.getInt(Phone.canvas(), "multiplier"));
		waitSub(1);
	}

	@Test
	public void roundEndSettlesScoresSavesCoinsAndDealsAgainOnAnyKey() throws Exception {
		toPlayerTurn();
		int coins = Phone.getInt(Phone.canvas(), "coins");
		// Playing the single 3 empties the player's hand and ends the round at once.
		hands(new int[] {3}, new int[] {9, 9}, new int[] {8, 8});
		raise(0);
		Phone.press(Phone.FIRE);
		assertEquals("the result shows", 11, Phone.subState());
		assertEquals("the landlord wins twice the stake of 3", coins + 6, Phone.getInt(Phone.canvas(), "coins"));
		assertEquals(-3, Phone.getInt(player(1), "roundScore"));
		RecordStore store = RecordStore.openRecordStore("long_DDR", false);
		java.io.DataInputStream record = new java.io.DataInputStream(new java.io.ByteArrayInputStream(store.getRecord(1)));
		// The first two ints of record 1 are skipped; the third holds the coins.
		record.readInt();
		record.readInt();
		assertEquals("coins are saved", coins + 6, record.readInt());
		store.closeRecordStore();
		Phone.press('7');
		assertEquals("any key deals the next round", 8, Phone.subState());
	}

	@Test
	public void inRoundMenuContinuesTogglesSoundAndLeavesAfterConfirmation() throws Exception {
		toPlayerTurn();
		Phone.press(Phone.SOFT_LEFT);
		assertEquals(7, Phone.subState());
		// The menu cursor is moved up to item 0, which continues the round.
		while (Phone.getInt(Phone.canvas(), "roundMenuIndex") != 0) {
			Phone.press(Phone.UP);
		}
		Phone.press(Phone.FIRE);
		assertEquals("continue", 1, Phone.subState());
		Phone.press(Phone.SOFT_LEFT);
		Phone.press(Phone.DOWN);
		boolean sound = Phone.flag("soundOn");
		Phone.press('5');
		assertEquals("sound on / off", !sound, Phone.flag("soundOn"));
		Phone.press(Phone.DOWN);
		// The cursor is now on item 2, so a cancel with the right soft key and another fire ask
		// once more before leaving.
		Phone.press(Phone.FIRE);
		assertEquals("asks before leaving", 123, Phone.subState());
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(7, Phone.subState());
		Phone.press(Phone.FIRE);
		Phone.press(Phone.SOFT_LEFT);
		Phone.waitForState(Phone.STATE_MENU);
	}

	@Test
	public void seeCardsCosts100CoinsAndSaysWhenThereAreTooFew() throws Exception {
		toPlayerTurn();
		// 50 coins are fewer than the price of 100, so the left soft key leaves the prompt (14) on
		// screen.
		Phone.set("coins", 50);
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(14, Phone.subState());
		Phone.press(Phone.SOFT_LEFT);
		assertEquals("not enough coins", 14, Phone.subState());
		Phone.press(Phone.SOFT_RIGHT);
		waitSub(1);
		Phone.set("coins", 150);
		Phone.press(Phone.SOFT_RIGHT);
		Phone.press(Phone.SOFT_LEFT);
		assertEquals("both hands show", 107, Phone.subState());
		// 150 coins minus the price of 100 leaves 50.
		assertEquals(50, Phone.getInt(Phone.canvas(), "coins"));
		Phone.press(Phone.FIRE);
		assertEquals(1, Phone.subState());
	}

	@Test
	public void hintBubbleShowsOneOfTheOpponentTypesLines() throws Exception {
		toPlayerTurn();
		Phone.set("autoTimer", 190);
		// The bubble is expected to appear and then go again by itself; each wait is limited to 30
		// seconds by Phone.waitFor.
		Phone.waitFor(new Phone.Check() { public boolean ok() throws Exception { return Phone.flag("showHint"); } });
		String[] lines = (String[]) Phone.get("DoudizhuCanvas", "currentHints");
		String[] typeLines = ((String[][]) Phone.get("DoudizhuCanvas", "hintTexts"))[Phone.getInt(Phone.canvas(), "roleIndex")];
		assertSame(typeLines, lines);
		assertNotNull(lines[Phone.getInt(Phone.canvas(), "hintIndex")]);
		assertTrue(Phone.getInt(Phone.canvas(), "hintSide") <= 1);
		Phone.waitFor(new Phone.Check() { public boolean ok() throws Exception { return !Phone.flag("showHint"); } });
		assertFalse(Phone.flag("showHint"));
	}
}
