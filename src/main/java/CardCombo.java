/* 【Java代码】
   *【名    称】: 一手牌
*/
public final class CardCombo {
	/**
	 * 1 singles or a straight, 2 pairs, 3 triples or an airplane, 4 four with extras, 5 a bomb,
	 * 6 the rocket. 0 is the empty table.
	 */
	public int type;
	public int startValue;// 最小的点数
	public int count;// 主牌张数，不含带牌
	public int extraMode;// 0:不带，1:带单张，2:带对子
	public int[] extras;// 带的牌，每张一个点数

	public CardCombo(int type, int startValue, int count) {
		this.type = type;
		this.startValue = startValue;
		this.count = count;
	}
}
