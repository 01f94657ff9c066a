/*
 * One leaderboard row: its rank index, a name and its value as text, read through getters only.
 */
package cc.jalnotra.jy365.data;

/**
 * 排行榜条目
 */
public class RankInfo {
	private int Index;
	private String Name;
	private String Value;

	public int getIndex() {
		return Index;
	}

	public String getName() {
		return Name;
	}

	public String getValue() {
		return Value;
	}
}
