/*
 * Plain record of a name, score and level; level has no getter.
 */
package app.levels;

public final class RankEntry { String name;
  public final int getScore() {
    return this.score;
  }
  int score;
  public final String getName() {
    return this.name;
  }
  int level;
}
