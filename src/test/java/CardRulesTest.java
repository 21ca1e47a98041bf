/*
 * Exercises the static rules of CardRules through Phone, which reaches the game's classes by name
 * inside the emulator's class loader. Small helpers build value vectors, CardCombo objects and
 * sorted seat rows, so that each test can state its hands and expected shapes as plain int arrays.
 * The tests cover parsing, beating, computer replies and leads, and dealing; the lead test plays
 * random deals until each hand is empty.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules a round rests on, called on the classes MicroEmulator loaded for the running MIDlet. */
public class CardRulesTest {
	/**
	 * Phone.start launches the emulator only once, so later test classes reuse the same MIDlet.
	 */
	@BeforeClass
	public static void startPhone() throws Exception {
		Phone.start();
	}

	static Vector cards(int... values) {
		// Boxed Integers are used because the rules unbox each element with a cast to Integer.
		Vector v = new Vector();
		for (int i = 0; i < values.length; i++) {
			v.addElement(Integer.valueOf(values[i]));
		}
		return v;
	}

	static Object parse(int... values) throws Exception {
		return Phone.call("CardRules", "parseCombo", cards(values));
	}

	/** type, startValue, count and extraMode of a play. */
	static int[] shape(Object combo) throws Exception {
		// The order here matches the expected arrays in the tests: type, start, count, extraMode.
		return new int[] {Phone.getInt(combo, "type"), Phone.getInt(combo, "startValue"), Phone.getInt(combo, "count"),
				Phone.getInt(combo, "extraMode")};
	}

	static Object combo(int type, int start, int count) throws Exception {
		// CardCombo has one public constructor, which Phone.create picks as getConstructors()[0].
		return Phone.create("CardCombo", type, start, count);
	}

	static boolean beats(Object table, Object play) throws Exception {
		return ((Boolean) Phone.call("CardRules", "canBeat", table, play)).booleanValue();
	}

	/** A seat's hand holding these values, sorted as the game keeps it. */
	static Object seat(int seat, int... values) throws Exception {
		Object row = Phone.create("ItemRow", seat);
		for (int i = 0; i < values.length; i++) {
			// The rows cycle through 0 to 3, so repeated values differ as packed cards. For
			// example, seat(1, 4, 6, 9, 12, 12) holds [12, 12, 9, 6, 4].
			Phone.call("CardRules", "addCard", row, i % 4 * 100 + values[i]);
		}
		return row;
	}

	@Test
	public void parseComboNamesEveryKind() throws Exception {
		// Each entry pairs the cards to parse with their expected shape. For example, {6, 4, 6, 6}
		// is a triple of 6 carrying the single 4: {3, 6, 3, 1}.
		int[][][] plays = {
			{{9}, {1, 9, 1, 0}},
			{{16}, {1, 16, 1, 0}},
			{{12, 12}, {2, 12, 2, 0}},
			{{15, 15, 15}, {3, 15, 3, 0}},
			{{6, 4, 6, 6}, {3, 6, 3, 1}},
			{{6, 6, 4, 6, 4}, {3, 6, 3, 2}},
			{{7, 3, 5, 4, 6}, {1, 3, 5, 0}},
			{{3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14}, {1, 3, 12, 0}},
			{{5, 5, 6, 6, 7, 7}, {2, 5, 6, 0}},
			{{8, 8, 8, 9, 9, 9}, {3, 8, 6, 0}},
			{{8, 8, 8, 9, 9, 9, 3, 15}, {3, 8, 6, 1}},
			{{8, 8, 8, 9, 9, 9, 3, 3, 5, 5}, {3, 8, 6, 2}},
			{{11, 11, 11, 11, 3, 5}, {4, 11, 4, 1}},
			{{11, 11, 11, 11, 3, 3, 5, 5}, {4, 11, 4, 2}},
			{{10, 10, 10, 10}, {5, 10, 4, 0}},
			{{17, 16}, {6, 16, 2, 0}},
		};
		for (int i = 0; i < plays.length; i++) {
			Object combo = parse(plays[i][0]);
			assertNotNull("play " + i, combo);
			assertArrayEquals("play " + i, plays[i][1], shape(combo));
		}
		int[] carried = (int[]) Phone.get(parse(8, 8, 8, 9, 9, 9, 3, 15), "extras");
		// carrying collects the extras in ascending value order, so the 3 comes before the 15.
		assertArrayEquals(new int[] {3, 15}, carried);
	}

	@Test
	public void parseComboRejectsCardsThatMakeNoPlay() throws Exception {
		// Among these, {3,4,5,6} is too short for a straight, {11..15} reaches the 15, {3,3,4,4}
		// is under six cards, and {14,14,14,15,15,15} leaves three extras for one triple.
		int[][] none = {
			{}, {3, 4}, {3, 4, 5, 6}, {11, 12, 13, 14, 15}, {14, 15, 16, 17, 3}, {3, 3, 4, 4},
			{5, 5, 6, 6, 8, 8}, {14, 14, 15, 15, 13, 13}, {3, 3, 3, 4, 5}, {3, 3, 3, 16, 17, 4},
			{14, 14, 14, 15, 15, 15}, {8, 8, 8, 9, 9, 9, 5, 5, 6}, {7, 7, 7, 7, 5}, {7, 7, 7, 7, 5, 6, 9},
			{16, 17, 3},
		};
		for (int i = 0; i < none.length; i++) {
			assertNull("cards " + i, parse(none[i]));
		}
	}

	@Test
	public void canBeatFollowsKindSizeExtrasAndRank() throws Exception {
		Object empty = combo(0, 0, 0);
		Object single9 = combo(1, 9, 1);
		Object straight5 = combo(1, 5, 5);
		Object bomb7 = combo(5, 7, 4);
		Object rocket = combo(6, 16, 2);
		assertTrue("anything leads on the empty table", beats(empty, straight5));
		assertTrue(beats(single9, combo(1, 10, 1)));
		assertFalse("an equal value does not beat", beats(single9, combo(1, 9, 1)));
		assertFalse("another kind does not follow", beats(single9, combo(2, 12, 2)));
		assertFalse("another size does not follow", beats(straight5, combo(1, 6, 6)));
		// A triple carrying a single and a triple carrying a pair differ in extraMode, so neither
		// follows the other.
		assertFalse("another carried kind does not follow", beats(parse(6, 6, 6, 3), parse(8, 8, 8, 4, 4)));
		assertTrue(beats(parse(6, 6, 6, 3), parse(8, 8, 8, 4)));
		assertTrue("a bomb beats any other kind", beats(straight5, bomb7));
		assertTrue("a higher bomb beats a bomb", beats(bomb7, combo(5, 8, 4)));
		assertFalse("a lower bomb does not", beats(bomb7, combo(5, 3, 4)));
		assertFalse("only a bomb beats a bomb", beats(bomb7, combo(1, 15, 1)));
		assertTrue("the rocket beats a bomb", beats(bomb7, rocket));
		assertFalse("nothing beats the rocket", beats(rocket, combo(5, 15, 4)));
	}

	static Object answer(Object table, Object row, int lastPlayerSeat) throws Exception {
		Object found = Phone.call("CardRules", "findAnswer", table, row, lastPlayerSeat);
		// A pass comes back as null. Otherwise the play is read from the builder's source field.
		return found == null ? null : Phone.get(found, "source");
	}

	@Test
	public void findAnswerFollowsWithTheLowestPlayThatBeatsTheTable() throws Exception {
		// With seat 0 holding the bid, answers to a play by seat 0 are always looked for.
		Phone.set("landlordSeat", 0);
		assertArrayEquals(new int[] {1, 6, 1, 0}, shape(answer(combo(1, 5, 1), seat(1, 4, 6, 9, 12, 12), 0)));
		assertArrayEquals("pairs are not broken while a single answers", new int[] {1, 12, 1, 0},
				shape(answer(combo(1, 10, 1), seat(1, 4, 9, 9, 12), 0)));
		// Once the 13s are set aside, 4 is the only value held exactly once, so pass 0 picks it
		// over breaking the pair of 5s.
		Object triple = answer(parse(6, 6, 6, 3), seat(1, 13, 13, 13, 5, 5, 4), 0);
		assertArrayEquals(new int[] {3, 13, 3, 1}, shape(triple));
		assertArrayEquals(new int[] {4}, (int[]) Phone.get(triple, "extras"));
		// No straight of exact singles starts above 6 (11 is a pair), so pass 1 accepts 7 to 11 by
		// taking one 11.
		assertArrayEquals(new int[] {1, 7, 5, 0}, shape(answer(combo(1, 6, 5), seat(2, 7, 8, 9, 10, 11, 11, 3), 0)));
	}

	@Test
	public void findAnswerBombsOnlyWhenNothingElseAnswersAndPassesOtherwise() throws Exception {
		Phone.set("landlordSeat", 0);
		// Against a single 15, a lone 16 answers; no pair is held, so the pair is met with the
		// bomb; above the 9 bomb only the rocket is left; nothing beats the rocket.
		Object bombs = seat(1, 8, 8, 8, 8, 6, 16, 17);
		assertArrayEquals(new int[] {1, 16, 1, 0}, shape(answer(combo(1, 15, 1), bombs, 0)));
		assertArrayEquals(new int[] {5, 8, 4, 0}, shape(answer(combo(2, 9, 2), bombs, 0)));
		assertArrayEquals(new int[] {6, 16, 2, 0}, shape(answer(combo(5, 9, 4), bombs, 0)));
		assertNull(answer(combo(6, 16, 2), bombs, 0));
		// Seat 2 may answer because the last player holds the bid, but 14 and 15 are singles and
		// no bomb is held.
		assertNull("nothing beats the pair", answer(combo(2, 9, 2), seat(2, 3, 3, 14, 15), 0));
	}

	@Test
	public void findAnswerLeavesItsPartnersPlay() throws Exception {
		Object strong = seat(2, 14, 15, 15, 16);
		Phone.set("landlordSeat", 0);
		// Seat 2 answers only when it or the last player, seat 1, holds the bid.
		assertNull("seat 2 does not overtake seat 1", answer(combo(1, 3, 1), strong, 1));
		Phone.set("landlordSeat", 2);
		assertNotNull("the bid holder answers anyone", answer(combo(1, 3, 1), strong, 1));
		Phone.set("landlordSeat", 1);
		assertNotNull("a seat answers the bid holder", answer(combo(1, 3, 1), strong, 1));
	}

	@Test
	public void chooseLeadAlwaysLeadsALegalPlayUntilTheHandIsEmpty() throws Exception {
		Object[] players = (Object[]) Phone.get("DoudizhuCanvas", "players");
		// Thirty random deals, where every seat leads until empty. Each lead must parse back to
		// the same shape and shrink the hand by exactly the cards played.
		for (int round = 0; round < 30; round++) {
			Phone.call("CardRules", "deal");
			for (int s = 0; s < 3; s++) {
				Object row = players[s];
				Vector symbols = (Vector) Phone.get(row, "symbols");
				// deal leaves the hands in dealt order; sortHand puts them high to low before
				// leading starts.
				Phone.call("CardRules", "sortHand", row);
				while (symbols.size() > 0) {
					int before = symbols.size();
					Object lead = Phone.call("CardRules", "chooseLead", row);
					Phone.call("CardRules", "playCombo", lead, row);
					Vector played = (Vector) Phone.get(row, "played");
					Object parsed = Phone.call("CardRules", "parseCombo", played);
					assertNotNull("led " + played, parsed);
					assertArrayEquals("led " + played, shape(lead), shape(parsed));
					assertEquals(before - played.size(), symbols.size());
				}
			}
		}
	}

	@Test
	public void dealGives54DistinctCardsSeventeenEachAndThreeKept() throws Exception {
		Phone.call("CardRules", "deal");
		Object[] players = (Object[]) Phone.get("DoudizhuCanvas", "players");
		// Indexed by packed card; 500 covers the row-4 cards 416 and 417.
		boolean[] seen = new boolean[500];
		for (int s = 0; s < 3; s++) {
			Vector symbols = (Vector) Phone.get(players[s], "symbols");
			Vector rows = (Vector) Phone.get(players[s], "suits");
			assertEquals(17, symbols.size());
			for (int i = 0; i < 17; i++) {
				int card = ((Integer) rows.elementAt(i)).intValue() * 100 + ((Integer) symbols.elementAt(i)).intValue();
				assertFalse("card " + card + " twice", seen[card]);
				seen[card] = true;
			}
		}
		int[] kept = (int[]) Phone.get("DoudizhuCanvas", "landlordCards");
		for (int i = 0; i < 3; i++) {
			assertFalse("card " + kept[i] + " twice", seen[kept[i]]);
			seen[kept[i]] = true;
		}
		int count = 0;
		for (int card = 0; card < seen.length; card++) {
			if (seen[card]) {
				int value = card % 100;
				int row = card / 100;
				// Rows 0 to 3 may hold only values 3 to 15, and row 4 only 16 and 17. Together
				// with the final count of 54, this shows that no card is missing or repeated.
				assertTrue("card " + card, row < 4 ? value >= 3 && value <= 15 : value == 16 || value == 17);
				count++;
			}
		}
		assertEquals(54, count);
	}
}
