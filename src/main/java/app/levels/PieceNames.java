/*
 * Static name tables: four one-letter tile keys and a four-by-five grid of piece names, one row
 * per creature and one column per material; init() has no body.
 */
package app.levels;

import android.graphics.Matrix;

public final class PieceNames
{
	 private static String[] TILE_KEYS = { "a", "b", "c", "d" };
	 public static final String[][] PIECE_NAMES = { { "木虎", "铜虎", "银虎", "玉虎", "金虎" }, 
			 { "木凤", "铜凤", "银凤", "玉凤", "金凤" }, { "木龙", "铜龙", "银龙", "玉龙", "金龙" }, 
			 { "木龟", "铜龟", "银龟", "玉龟", "金龟" } };
	
	private static Matrix matrix = new Matrix();
	
	public static void init() {
	
	}
	
}
