/*
 * Holds one seat's cards and draws them. symbols and suits are parallel lists of card value and
 * card-sheet row, marked holds zero-based indexes of raised cards, and played with playedSuits
 * holds the cards last put down. The paint methods read the screen size, images and other players
 * from static DoudizhuCanvas fields. drawCell cuts single cards out of the shared sheet. Seat 0 is
 * drawn face up, and seats 1 and 2 are drawn as backs against the right and left edges.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/* 【Java代码】
   *【名    称】: 发牌中心类
*/
public final class ItemRow {
	public Vector symbols = new Vector();// 牌点数
	public Vector suits = new Vector();// 牌在图中的行
	public Vector[] slotsA = new Vector[6];
	public Vector[] slotsB = new Vector[8];
	public Vector[] slotsC = new Vector[8];
	public Vector[] slotsD = new Vector[5];
	/**
	 * One-based, so 17 points at the last card of a 17-card hand. A value of 0, or one past the
	 * hand, hides the cursor.
	 */
	public int selectedIndex = 17; // 光标所在的牌，从1开始
	public Vector marked = new Vector();// 抬起的牌的索引
	public Vector extras = new Vector();
	public Vector played = new Vector();
	public Vector playedSuits = new Vector();
	public int seat = 0;// 0:自己、1:座位1、2:座位2
	public int roundScore = 0;
	public int callMark = -1;
	public boolean passed;
	public int passFrame;
	/**
	 * Static, so the smaller spacing that paintLayout sets on narrow screens applies to every row
	 * and every later paint.
	 */
	private static int cellWidth = 10; // 牌之间间距
	public static int cursorY; // 光标Y坐标
	public ItemRow(int seat) {
		this.seat = seat;
		this.symbols = new Vector();
		this.suits = new Vector();
		this.slotsA = new Vector[6];
		for (int i = 0; i < this.slotsA.length; i++) {
			this.slotsA[i] = new Vector();
		}
		this.slotsB = new Vector[8];
		for (int i = 0; i < this.slotsB.length; i++) {
			this.slotsB[i] = new Vector();
		}
		this.slotsC = new Vector[8];
		for (int i = 0; i < this.slotsC.length; i++) {
			this.slotsC[i] = new Vector();
		}
		this.slotsD = new Vector[5];
		for (int i = 0; i < this.slotsD.length; i++) {
			this.slotsD[i] = new Vector();
		}
		this.marked = new Vector();
		this.played = new Vector();
		this.playedSuits = new Vector();
		this.extras = new Vector();
		this.callMark = -1;
		this.selectedIndex = 17;
	}
	// 发牌
	public final void paintProgress(Graphics g,int d) {
		// 发牌
		int startX = (DoudizhuCanvas.screenWidth - this.symbols.size() * cellWidth) / 2;
		int startY = DoudizhuCanvas.screenHeight - CardRules.cardHeight - 9;
		// d is the deal step. While d is below a hand's size, that seat shows only the cards dealt
		// so far; after that, seats 1 and 2 switch to their full paint. The own seat draws d+1
		// faces.
		if( d < DoudizhuCanvas.players[0].symbols.size()){
			for (int i = 0; i <= d; i++) {
				drawCell(g, startX + i * cellWidth, startY, CardRules.valueAt(this.symbols, i), CardRules.valueAt(this.suits, i), DoudizhuCanvas.cardSheet);
			}
		}
		// 座位2
		int step = 4;
		// Backs overlap every 4 pixels, or every 2 on screens narrower than 240.
		if(DoudizhuCanvas.screenWidth<240){
			step = 2;
		}
		if( d < DoudizhuCanvas.players[2].symbols.size()){
			for (int i = 0; i <= d; i++) {
				int o = 0 + i * step;
				g.setClip(o, DoudizhuCanvas.cardBaseY, CardRules.cardWidth, CardRules.cardHeight);
				g.drawImage(DoudizhuCanvas.handCardImage, o, DoudizhuCanvas.cardBaseY, Graphics.TOP
						| Graphics.LEFT);
			}
		}else{
			DoudizhuCanvas.players[2].paintLeftAligned(g);
		}
		// 座位1
		int startX_p1 = DoudizhuCanvas.screenWidth - this.symbols.size() * step - 10;
		// 从右至左
		if( d < DoudizhuCanvas.players[1].symbols.size()){
			// Counts down from the rightmost slot, so with 17 cards and d = 3 it draws slots 16,
			// 15 and 14.
			for (int i = DoudizhuCanvas.players[1].symbols.size()-1; i > (DoudizhuCanvas.players[1].symbols.size()-1)-d; i--) {
				int o = startX_p1 + i * step;
				g.setClip(o, DoudizhuCanvas.cardBaseY, CardRules.cardWidth, CardRules.cardHeight);
				g.drawImage(DoudizhuCanvas.handCardImage, o, DoudizhuCanvas.cardBaseY, Graphics.TOP
						| Graphics.LEFT);
			}
		}else{
			
			DoudizhuCanvas.players[1].paintRightAligned(g);
		}
		
		
	}
	// 座位1 牌背，从右侧排列
	public final void paintRightAligned(Graphics g) {
		int step = 4;
		if(DoudizhuCanvas.screenWidth<240){
			step=2;
		}
		int startX = DoudizhuCanvas.screenWidth - this.symbols.size() * step - 10;
		for (int i = symbols.size()-1; i >= 0; i--) {
			int xoffset = startX + step * i;
			// The clip limits each back to one card's area at its own position.
			g.setClip(xoffset, DoudizhuCanvas.cardBaseY, CardRules.cardWidth, CardRules.cardHeight);
			g.drawImage(DoudizhuCanvas.handCardImage, startX + step * i, DoudizhuCanvas.cardBaseY, Graphics.TOP
					| Graphics.LEFT);
		}
	}
	// 座位2 牌背，从左侧排列
	public final void paintLeftAligned(Graphics g) {
		int startX = 0;
		int step = 4;
		if(DoudizhuCanvas.screenWidth<240){
			step=2;
		}
		for (int i = 0; i < this.symbols.size(); i++) {
			int xoffset = startX + step * i;
			g.setClip(xoffset, DoudizhuCanvas.cardBaseY, CardRules.cardWidth, CardRules.cardHeight);
			g.drawImage(DoudizhuCanvas.handCardImage, startX + step * i, DoudizhuCanvas.cardBaseY, Graphics.TOP
					| Graphics.LEFT);
		}
	}
	// 自己操作用
	public final void paintWithCursor(Graphics g, int layout, int mode) {
		// Centers the fan: n cards take n-1 steps plus one full card width. For example, 17 cards
		// at step 10 span 160 pixels plus one card.
		int startX = (DoudizhuCanvas.screenWidth - (this.symbols.size() - 1) * cellWidth - CardRules.cardWidth) / 2;
		int startY = DoudizhuCanvas.screenHeight - CardRules.cardHeight - 9;

		switch (layout) {
		case 1:
			startY = 20;
			break;
		case 2:
			startY = 80;
			break;
		}

		for (int i = 0; i < this.symbols.size(); i++) {
			int xoffset = startX + i * cellWidth;
			int yoffset = startY;
			// Each entry in marked that matches this index lifts the card by 6 pixels.
			for (int j = 0; j < this.marked.size(); j++) {
				if (i == CardRules.valueAt(this.marked, j)) {
					yoffset = yoffset - 6;
				}
			}
			drawCell(g, xoffset, yoffset, CardRules.valueAt(this.symbols, i), CardRules.valueAt(this.suits, i),
					DoudizhuCanvas.cardSheet);
		}

		if (this.selectedIndex > 0 && this.selectedIndex <= this.symbols.size() && mode == 0) {
			int xoffset = startX + (this.selectedIndex - 1) * cellWidth
					+ (cellWidth - DoudizhuCanvas.cursorImage.getWidth()) / 2;
			int yoffset = startY - DoudizhuCanvas.cursorImage.getHeight();
			cursorY = yoffset;
			for (int j = 0; j < this.marked.size(); j++) {
				if (this.selectedIndex - 1 == CardRules.valueAt(this.marked, j)) {
					yoffset = yoffset - 6;
					break;
				}
			}
			g.setClip(xoffset, yoffset, DoudizhuCanvas.cursorImage.getWidth(), DoudizhuCanvas.cursorImage.getHeight());
			g.drawImage(DoudizhuCanvas.cursorImage, xoffset, yoffset, Graphics.TOP | Graphics.LEFT);
		}
		// drawCell leaves a one-card clip, so the clip is reset to the full screen for later
		// drawing.
		g.setClip(0, 0, DoudizhuCanvas.screenWidth, DoudizhuCanvas.screenHeight);
	}
	// 出牌，发牌
	public final void paintLayout(Graphics g) {
		int startX = 0; // X最小坐标
		int startY = 0; // Y最小坐标
		switch (this.seat) {
		case 0:
			// 自己
			if (DoudizhuCanvas.screenWidth < 240) {
				// These writes change the shared static spacing, and nothing here sets it back to
				// 10.
				cellWidth = 8;
			}
			if (DoudizhuCanvas.screenWidth < 176) {
				cellWidth = 6;
			}
			// Played cards are centered above the own hand. Seat 1's row ends one card width plus
			// 10 pixels from the right edge, and seat 2's row starts 10 pixels from the left.
			startX = (DoudizhuCanvas.screenWidth - played.size() * cellWidth) / 2;
			startY = DoudizhuCanvas.screenHeight - (CardRules.cardHeight << 1) - 9 - 20;
			break;
		case 1:
			// 座位1牌显示
			startX = DoudizhuCanvas.screenWidth - CardRules.cardWidth - 10 -(played.size()-1)*cellWidth;
			startY = DoudizhuCanvas.cardBaseY + DoudizhuCanvas.handCardImage.getHeight() + 5;
			// On screens less than 160 high, played cards sit over the backs instead of below
			// them.
			if(DoudizhuCanvas.screenHeight<160){
				startY=DoudizhuCanvas.cardBaseY;
			}
			break;
		case 2:
			// 座位2 牌显示
			startX = 10;
			startY = DoudizhuCanvas.cardBaseY + DoudizhuCanvas.handCardImage.getHeight() + 5;
			if(DoudizhuCanvas.screenHeight<160){
				startY=DoudizhuCanvas.cardBaseY;
			}
			break;
		}

		for (int i = 0; i < this.played.size(); i++) {
			drawCell(g, startX + i * cellWidth, startY, CardRules.valueAt(this.played, i), CardRules
					.valueAt(this.playedSuits, i), DoudizhuCanvas.cardSheet);
		}
		if (DoudizhuCanvas.cardsVisible) {
			// 发放地主牌
			int w = 3 * CardRules.cardWidth;
			int h = 16;
			if(DoudizhuCanvas.screenHeight<240){
				h = 12;
			}
			for (int i = 0; i < DoudizhuCanvas.landlordCards.length; i++) {
				// Each landlordCards entry packs the sheet row in the hundreds and the value below
				// them, so 214 draws value 14 from row 2.
				drawCell(g, (DoudizhuCanvas.screenWidth - w) / 2 + i * (CardRules.cardWidth + 1) + 5 - 5,// X
						h,// Y
						DoudizhuCanvas.landlordCards[i] % 100, DoudizhuCanvas.landlordCards[i] / 100,
						DoudizhuCanvas.cardSheet);
			}
		}
	}
	// 从牌图中裁出一张牌绘制
	private static void drawCell(Graphics g, int x, int y, int v, int flag, Image img) {
		g.setClip(x, y, CardRules.cardWidth, CardRules.cardHeight);
		// Sheet columns begin at value 3, so jokers 16 and 17 are drawn from columns 0 and 1.
		if (v == 16 || v == 17)
			v = v - 13;
		// Shifts the whole sheet so the wanted cell lands at x, y under the clip. For example,
		// value 5 on row 2 draws the image at x minus 2 card widths and y minus 2 card heights.
		g.drawImage(img, x - (v - 3) * CardRules.cardWidth, y - flag * CardRules.cardHeight, Graphics.TOP | Graphics.LEFT);
	}
	
}
