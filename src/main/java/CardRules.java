/*
 * Runs the card logic of a three-seat round on the seat rows held by DoudizhuCanvas, with each
 * card packed as row * 100 + value and values running from 3 to 17. deal fills the hands, and
 * sortHand and addCard keep each hand's parallel symbols and suits vectors in descending value
 * order. parseCombo turns raised cards into a CardCombo, canBeat compares it with the table, and
 * playCombo moves its cards into the seat's played vectors. For computer seats, chooseLead picks
 * an opening play and findAnswer picks a reply, both worked out from per-value counts built by
 * countValues.
 */
import java.util.Random;
import java.util.Vector;

/* 【Java代码】
   *【名    称】: 斗地主规则类：发牌、理牌、判牌、电脑出牌
*/
public final class CardRules {
	public static int cardWidth;// 一张牌的宽
	public static int cardHeight;// 一张牌的高
	/**
	 * One generator shared by every shuffle, so consecutive deals continue the same random stream.
	 */
	private static Random random = new Random();

	public static int valueAt(Vector v, int index) {
		// The vectors hold boxed Integers; any other element type fails this cast with a
		// ClassCastException.
		return ((Integer) v.elementAt(index)).intValue();
	}

	// 两端都包含
	public static int randomInt(int min, int max) {
		// max must be at least min, because Random.nextInt rejects a bound of zero or less;
		// randomInt(0, 0) always gives 0.
		return min + random.nextInt(max - min + 1);
	}

	/**
	 * Shuffles the 54 cards, each packed as row * 100 + value, deals 17 to each seat in turn and
	 * keeps the last three in landlordCards.
	 */
	public static void deal() {
		// 4 rows of values 3 to 15 make 52 cards; the last two slots take the values 16 and 17 in
		// row 4.
		int[] deck = new int[54];
		int n = 0;
		for (int row = 0; row < 4; row++) {
			for (int value = 3; value <= 15; value++) {
				deck[n++] = row * 100 + value;
			}
		}
		deck[n++] = 416;
		deck[n] = 417;
		// Fisher-Yates shuffle: slot i swaps with a random slot in 0..i inclusive, so every order
		// of the 54 cards is equally likely.
		for (int i = deck.length - 1; i > 0; i--) {
			int j = randomInt(0, i);
			int card = deck[i];
			deck[i] = deck[j];
			deck[j] = card;
		}
		// Hands are emptied first so that a redeal does not add to the cards of the previous
		// round.
		for (int i = 0; i < 3; i++) {
			DoudizhuCanvas.players[i].symbols.removeAllElements();
			DoudizhuCanvas.players[i].suits.removeAllElements();
		}
		// Card i goes to seat i % 3, which gives 17 cards to each seat from the first 51; the
		// hands stay in dealt order until they are sorted.
		for (int i = 0; i < 51; i++) {
			ItemRow row = DoudizhuCanvas.players[i % 3];
			row.symbols.addElement(new Integer(deck[i] % 100));
			row.suits.addElement(new Integer(deck[i] / 100));
		}
		for (int i = 0; i < 3; i++) {
			DoudizhuCanvas.landlordCards[i] = deck[51 + i];
		}
	}

	// 理牌：从大到小
	public static void sortHand(ItemRow row) {
		// The value and row of each card are packed into one int so they stay together while both
		// vectors are cleared and refilled.
		int[] cards = new int[row.symbols.size()];
		for (int i = 0; i < cards.length; i++) {
			cards[i] = valueAt(row.suits, i) * 100 + valueAt(row.symbols, i);
		}
		row.symbols.removeAllElements();
		row.suits.removeAllElements();
		for (int i = 0; i < cards.length; i++) {
			// Reinserting through addCard gives descending order, and equal values keep their
			// earlier relative order.
			addCard(row, cards[i]);
		}
	}

	/**
	 * Inserts a card packed as row * 100 + value after every card of the same or a higher value.
	 */
	public static void addCard(ItemRow row, int card) {
		int value = card % 100;
		int pos = 0;
		// The scan stops at the first lower value. For example, adding a 9 to [15, 9, 9, 4] gives
		// pos 3 and the result [15, 9, 9, 9, 4].
		while (pos < row.symbols.size() && valueAt(row.symbols, pos) >= value) {
			pos++;
		}
		// The value and its row are inserted at the same position so that the two vectors stay
		// parallel.
		row.symbols.insertElementAt(new Integer(value), pos);
		row.suits.insertElementAt(new Integer(card / 100), pos);
	}

	// 理牌后把牌型分类放进slotsA到slotsD
	public static void analyzeHand(int seat) {
		ItemRow row = DoudizhuCanvas.players[seat];
		// The hand is sorted before the builder reads row.symbols; passing null as the play asks
		// the builder for the hand's own patterns.
		sortHand(row);
		PatternBuilder builder = new PatternBuilder(null, row.symbols);
		builder.buildSequence();
		row.slotsA = builder.slotsA;
		row.slotsB = builder.slotsB;
		row.slotsC = builder.slotsC;
		row.slotsD = builder.slotsD;
	}

	// 每个点数的张数，下标为点数
	private static int[] countValues(Vector cards) {
		// Indexed directly by value, so slots 0 to 2 stay unused and a value above 17 would
		// overflow the array.
		int[] counts = new int[18];
		for (int i = 0; i < cards.size(); i++) {
			counts[valueAt(cards, i)]++;
		}
		return counts;
	}

	/**
	 * How many consecutive values from start each hold at least min cards. A run of two or more
	 * stops before the 2 (15).
	 */
	private static int runLength(int[] counts, int start, int min) {
		if (counts[start] < min) {
			return 0;
		}
		int length = 1;
		// The cap of 14 keeps 15 out of any run. runLength(counts, 15, 1) can still return 1, but
		// no longer run includes it.
		while (start + length <= 14 && counts[start + length] >= min) {
			length++;
		}
		return length;
	}

	/**
	 * The play whose main part is groups consecutive values from start, size cards each, and
	 * whose other cards are its extras: units singles or units pairs. Null when they are neither.
	 */
	private static CardCombo carrying(int type, int start, int groups, int size, int units, int[] counts) {
		// total counts every card, so the extras are all the cards left once groups * size main
		// cards are taken out.
		int total = 0;
		for (int v = 3; v < counts.length; v++) {
			total += counts[v];
		}
		int[] extras = new int[total - groups * size];
		int e = 0;
		// The extras are collected in ascending value order, which puts the two cards of a pair
		// next to each other for the check below.
		for (int v = 3; v < counts.length; v++) {
			int left = counts[v];
			if (v >= start && v < start + groups) {
				left -= size;
			}
			for (int i = 0; i < left; i++) {
				extras[e++] = v;
			}
		}
		CardCombo combo = new CardCombo(type, start, groups * size);
		// With no extras, extraMode stays 0 and the play is a bare triple or airplane. Any count
		// other than units or units * 2 is rejected.
		if (extras.length == units) {
			combo.extraMode = 1;
		} else if (extras.length == units * 2) {
			// Pairs must line up exactly. [3, 3, 5, 5] passes, while [5, 5, 6] has the wrong
			// length and is already rejected above.
			for (int i = 0; i < extras.length; i += 2) {
				if (extras[i] != extras[i + 1]) {
					return null;
				}
			}
			combo.extraMode = 2;
		} else if (extras.length > 0) {
			return null;
		}
		if (combo.extraMode != 0) {
			combo.extras = extras;
		}
		return combo;
	}

	// 玩家抬起的牌组成的牌型，不成牌型返回null
	public static CardCombo parseCombo(Vector cards) {
		int n = cards.size();
		if (n == 0) {
			return null;
		}
		int[] counts = countValues(cards);
		// The rocket is checked first because 16 and 17 are different values and would otherwise
		// fail every later test.
		if (n == 2 && counts[16] == 1 && counts[17] == 1) {
			return new CardCombo(6, 16, 2);
		}
		int low = 3;
		while (counts[low] == 0) {
			low++;
		}
		// All the cards share one value: 1 to 3 cards make a single, pair or triple, 4 make a
		// bomb, and more make no play.
		if (counts[low] == n) {
			if (n == 4) {
				return new CardCombo(5, low, 4);
			}
			// 单张、对子、三张
			return n < 4 ? new CardCombo(n, low, n) : null;
		}
		// A run as long as n over n cards forces exactly one card per value, so straights need 5
		// or more distinct values below 15.
		if (n >= 5 && runLength(counts, low, 1) == n) {
			return new CardCombo(1, low, n);
		}
		// A pair run of length r with r * 2 == n means every value in it holds exactly two cards
		// and nothing else is present. [3, 3, 4, 4] fails the minimum of 6 cards.
		if (n >= 6 && runLength(counts, low, 2) * 2 == n) {
			return new CardCombo(2, low, n);
		}
		// Each start tries its longest triple run first and then shorter ones. For
		// [8,8,8,9,9,9,3,15], start 8 gives 2 groups, extras [3, 15], extraMode 1, and the play is
		// type 3, start 8, count 6.
		for (int start = 3; start <= 15; start++) {
			for (int groups = runLength(counts, start, 3); groups > 0; groups--) {
				CardCombo combo = carrying(3, start, groups, 3, groups, counts);
				if (combo != null) {
					return combo;
				}
			}
		}
		for (int start = 3; start <= 15; start++) {
			// A four without extras was already returned as a bomb, so this branch accepts only
			// two singles or two pairs. For example, [7,7,7,7,5] has one extra and is rejected.
			if (counts[start] == 4) {
				CardCombo combo = carrying(4, start, 1, 4, 2, counts);
				if (combo != null && combo.extraMode != 0) {
					return combo;
				}
			}
		}
		return null;
	}

	// play能否压过桌上的table
	public static boolean canBeat(CardCombo table, CardCombo play) {
		// A null or type 0 table means a new lead, and any play is allowed.
		if (table == null || table.type == 0) {
			return true;
		}
		// The rocket beats everything except another rocket. A bomb beats any lower type, but not
		// a rocket.
		if (play.type == 6) {
			return table.type != 6;
		}
		if (play.type == 5 && table.type < 5) {
			return true;
		}
		// Otherwise the type, card count and carried kind must all match, and the start value must
		// be strictly higher; a bomb against a bomb reaches this check.
		return play.type == table.type && play.count == table.count && play.extraMode == table.extraMode
				&& play.startValue > table.startValue;
	}

	// 每个点数出几张：单顺1，对2，三张3，四张4，王炸两个王各1
	private static int sizeOf(int type) {
		// type 5 (bomb) takes 4 cards of one value, and the rocket takes one card each of 16 and
		// 17.
		return type == 6 ? 1 : Math.min(type, 4);
	}

	// 把一手牌从手中移到出牌区
	public static void playCombo(CardCombo combo, ItemRow row) {
		row.played.removeAllElements();
		row.playedSuits.removeAllElements();
		int size = sizeOf(combo.type);
		int extraCount = (combo.extraMode == 0 || combo.extras == null) ? 0 : combo.extras.length;
		for (int i = 0; i < combo.count + extraCount; i++) {
			// The main cards step through values startValue + i / size. For type 2, start 5 and
			// count 6 this gives 5,5,6,6,7,7, and the extras follow after.
			int value = i < combo.count ? combo.startValue + i / size : combo.extras[i - combo.count];
			// indexOf finds the first card of that value. Its row at the same position is moved
			// with it, so the played vectors stay parallel too.
			int pos = row.symbols.indexOf(new Integer(value));
			row.played.addElement(row.symbols.elementAt(pos));
			row.playedSuits.addElement(row.suits.elementAt(pos));
			row.symbols.removeElementAt(pos);
			row.suits.removeElementAt(pos);
		}
	}

	/**
	 * Picks units values other than the ones in the play, each card times, preferring values held
	 * exactly that often and never breaking a four. Null when there are not enough.
	 */
	private static int[] pickExtras(int[] left, int each, int units) {
		int[] extras = new int[units * each];
		int found = 0;
		for (int pass = 0; pass < 2; pass++) {
			for (int v = 3; v < left.length && found < units; v++) {
				// Pass 0 takes values held exactly each times. Pass 1 takes larger groups below 4,
				// so a pair is broken for a single only when no lone card is left.
				if (pass == 0 ? left[v] == each : left[v] > each && left[v] < 4) {
					for (int i = 0; i < each; i++) {
						extras[found * each + i] = v;
					}
					found++;
				}
			}
		}
		// Extras found in pass 1 come after those from pass 0, so the array need not be in
		// ascending order.
		return found < units ? null : extras;
	}

	// 先出最小的牌：能连成顺子、连对就出最长的，三张带一张或一对
	public static CardCombo chooseLead(ItemRow row) {
		// Leads always start from the lowest value held. A hand of four of that value leads the
		// bomb.
		int[] counts = countValues(row.symbols);
		int low = 3;
		while (counts[low] == 0) {
			low++;
		}
		int size = counts[low];
		if (size == 4) {
			return new CardCombo(5, low, 4);
		}
		int run = 0;
		// The run counts upward values that hold at least as many cards as the lowest value,
		// stopping at 14 and at any four. The straight or pair run takes only size cards from each
		// of these values.
		while (low + run <= 14 && counts[low + run] >= size && counts[low + run] < 4) {
			run++;
		}
		if (size == 1 && run >= 5) {
			return new CardCombo(1, low, run);
		}
		if (size == 2 && run >= 3) {
			return new CardCombo(2, low, run * 2);
		}
		CardCombo combo = new CardCombo(size, low, size);
		if (size == 3) {
			// The triple's own value is cleared so it cannot be chosen as its extra. A single is
			// tried first, then a pair, and the triple goes out bare if neither is found.
			counts[low] = 0;
			for (int each = 1; each <= 2 && combo.extras == null; each++) {
				combo.extras = pickExtras(counts, each, 1);
				combo.extraMode = combo.extras == null ? 0 : each;
			}
		}
		return combo;
	}

	/**
	 * The lowest play of the table's kind, size and carried cards that beats it, else the lowest
	 * bomb that does, else the rocket. Passes (null) when neither this seat nor the last player
	 * holds the bid, so partners do not overtake each other.
	 */
	public static PatternBuilder findAnswer(CardCombo table, ItemRow row, int lastPlayerSeat) {
		int bidder = DoudizhuCanvas.instance.landlordSeat;
		// With seat 0 holding the bid, seat 2 passes on a play by seat 1, while both seats answer
		// seat 0.
		if (row.seat != bidder && lastPlayerSeat != bidder) {
			return null;
		}
		int[] counts = countValues(row.symbols);
		CardCombo play = null;
		if (table.type >= 1 && table.type <= 4) {
			play = findSame(table, counts);
		}
		// Bombs are searched from above the table's bomb, or from 3 for any other kind; a rocket
		// on the table stops both this loop and the next.
		for (int v = table.type == 5 ? table.startValue + 1 : 3; play == null && table.type < 6 && v <= 15; v++) {
			if (counts[v] == 4) {
				play = new CardCombo(5, v, 4);
			}
		}
		if (play == null && table.type < 6 && counts[16] == 1 && counts[17] == 1) {
			play = new CardCombo(6, 16, 2);
		}
		if (play == null) {
			return null;
		}
		// The chosen play and the hand go to a PatternBuilder, and buildSequence runs before it is
		// returned.
		PatternBuilder answer = new PatternBuilder(play, row.symbols);
		answer.buildSequence();
		return answer;
	}

	// 同牌型、同张数、同带牌，比桌上大的最小一手
	private static CardCombo findSame(CardCombo table, int[] counts) {
		int size = sizeOf(table.type);
		int groups = table.count / size;
		// Runs of two or more groups stop at 14. A single group can reach 17, so a single 16 can
		// answer a 15.
		int last = groups > 1 ? 14 : 17;
		for (int pass = 0; pass < 2; pass++) {
			for (int start = table.startValue + 1; start + groups - 1 <= last; start++) {
				boolean fits = true;
				for (int g = 0; g < groups && fits; g++) {
					int held = counts[start + g];
					// Four-with-extras needs exactly four cards. Other kinds try exact counts in
					// pass 0 and larger groups below 4 in pass 1. For example, against a single 10
					// with 9,9,12 held, pass 0 picks 12.
					fits = size == 4 ? held == 4 : (pass == 0 ? held == size : held >= size && held < 4);
				}
				if (!fits) {
					continue;
				}
				CardCombo play = new CardCombo(table.type, start, table.count);
				if (table.extraMode != 0) {
					int[] left = new int[counts.length];
					for (int v = 3; v < counts.length; v++) {
						// The play's own values are zeroed so its extras come only from the other
						// cards.
						left[v] = (v >= start && v < start + groups) ? 0 : counts[v];
					}
					play.extraMode = table.extraMode;
					// units is taken from the table: extras of length 4 in pair mode means 2
					// pairs. When these cannot be found, the next start is tried.
					play.extras = pickExtras(left, table.extraMode, table.extras.length / table.extraMode);
					if (play.extras == null) {
						continue;
					}
				}
				return play;
			}
		}
		return null;
	}
}
