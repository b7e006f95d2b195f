package app.levels;

/**
 * <p>
 * Description: 砖块类型
 * </p>
 */

public enum ChessType {
	/**
	 * Space comes after the five chess kinds. Scoring starts from ChessA.
	 */
	ChessA, ChessB, ChessC, ChessD, ChessE, Space;
}
