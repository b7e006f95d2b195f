/*
 * Holds two fixed tables of integer pairs, three anchor points and four bonus points, filled once
 * when the class loads.
 */
package app.levels;

public final class BoardPositions
{
	public static final int[][] anchorPoints;
	
	public static final int[][] bonusPoints;

	
	static {
		anchorPoints = new int[][] { 
				new int[] { 24, 120 }, 
				new int[] { 138, 114 }, 
				new int[] {79, 32}};

		 bonusPoints = new int[][] { 
				 new int[] { 139, 199 }, 
				 new int[] { 317, 100}, 
				 new int[] { 504, 199},
				 new int[] {325, 295}
		 };

	}
}
