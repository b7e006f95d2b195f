/*
 * Keeps one static current profile, which game code reads and changes through instance accessors,
 * and turns it into a flat binary record and back. createPlayers writes every field with
 * DataOutputStream in a fixed order and hands the bytes to Storage under "players". load reads
 * them back in exactly that order into a fresh object and swaps it in only when the whole record
 * parsed, so the two lists must change together. The static tables need no profile: star
 * thresholds are computed once in the static block, and maze layouts are unpacked into fresh grids
 * on request. The ranking is rebuilt from best scores and is never written to the record.
 */
package app.levels;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.aldatro.storage.Storage;

/**
 * The player's profile: stars, best score and unlock of each level of the 4 scenes (years) of 10
 * levels, item stock, solved mazes, statistics and ranking. createPlayers saves the current one to
 * the "players" record and load reads it back. The static part holds the level tables and the 25
 * maze layouts.
 */
public final class Kingdom {
    /**
     * Points per broken tile, indexed by chain length; longer chains take the last entry.
     */
    public static int[] trainLevels = { 10, 10, 10, 15, 20, 25, 30, 40, 50 };
    /**
     * Star thresholds of each level, ascending; the third is the full bar.
     */
    private static final int[][][] costRows = new int[4][10][];
    /**
     * One int per board row, bit 9 being column 0; a set bit is a fish. The fish of a layout form
     * one group that a single path covers.
     */
    private static final int[][] layouts = {
            {0x000, 0x000, 0x000, 0x180, 0x180, 0x380, 0x200, 0x000},
            {0x01c, 0x01c, 0x01c, 0x000, 0x000, 0x000, 0x000, 0x000},
            {0x003, 0x00e, 0x007, 0x007, 0x000, 0x000, 0x000, 0x000},
            {0x06f, 0x03f, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000},
            {0x000, 0x030, 0x060, 0x060, 0x060, 0x060, 0x060, 0x060},
            {0x000, 0x000, 0x000, 0x300, 0x300, 0x3e0, 0x3f8, 0x008},
            {0x000, 0x000, 0x000, 0x0c0, 0x3c0, 0x3c0, 0x3c0, 0x3e0},
            {0x360, 0x3e0, 0x1e0, 0x1e0, 0x038, 0x000, 0x000, 0x000},
            {0x07c, 0x060, 0x060, 0x040, 0x040, 0x05c, 0x07c, 0x030},
            {0x0e0, 0x0e0, 0x0e0, 0x380, 0x380, 0x180, 0x1e0, 0x060},
            {0x00f, 0x03f, 0x001, 0x001, 0x011, 0x01f, 0x01f, 0x007},
            {0x1c0, 0x198, 0x0f8, 0x0f8, 0x0e0, 0x1e0, 0x180, 0x180},
            {0x000, 0x000, 0x000, 0x00e, 0x06f, 0x07f, 0x07f, 0x07f},
            {0x000, 0x000, 0x010, 0x1fc, 0x1ff, 0x01f, 0x01f, 0x00f},
            {0x060, 0x062, 0x0e6, 0x3e4, 0x3f4, 0x3bc, 0x038, 0x000},
            {0x3ff, 0x3bf, 0x30f, 0x1cf, 0x1e0, 0x000, 0x000, 0x000},
            {0x3f8, 0x398, 0x398, 0x0f8, 0x3f8, 0x3f8, 0x300, 0x000},
            {0x03e, 0x03e, 0x03c, 0x0fe, 0x3e6, 0x380, 0x3c0, 0x3c0},
            {0x03c, 0x027, 0x327, 0x367, 0x3c7, 0x3c3, 0x3c2, 0x180},
            {0x030, 0x030, 0x078, 0x18c, 0x39c, 0x3fc, 0x3fc, 0x3fc},
            {0x307, 0x23f, 0x3e3, 0x301, 0x30d, 0x30f, 0x33b, 0x03f},
            {0x07c, 0x1fc, 0x3fc, 0x3f0, 0x3f0, 0x3c0, 0x3f8, 0x078},
            {0x1ff, 0x3ff, 0x3ff, 0x007, 0x007, 0x01f, 0x01f, 0x01b},
            {0x0fc, 0x0fc, 0x1f8, 0x1d8, 0x1d8, 0x1f8, 0x1fe, 0x1fe},
            {0x03e, 0x03f, 0x0f3, 0x082, 0x383, 0x3fb, 0x3ff, 0x3f7},
    };
    /**
     * Fixed rival rows for updateRanking; name i pairs with rivalScores[i], so both arrays must
     * keep the same length.
     */
    private static final String[] rivalNames = { "Lena.Hart", "Omar.Reyes", "Mia.Chen", "Tom.Berg", "Ada.Novak", "Ivo.Lund", "Sara.Kim" };
    private static final int[] rivalScores = { 60000, 45000, 33000, 24000, 16000, 9000, 4000 };
    /**
     * The profile every static accessor uses; null until createKingdom(String) or a successful
     * load sets it, so getTotalCost and createPlayers need it set first.
     */
    private static Kingdom current;

    /**
     * Row index into PieceNames.PIECE_NAMES for getFactionName, so it must be a valid row there.
     */
    public int year;
    public int turnCount;
    /**
     * Shows the guide at the start of a round.
     */
    public boolean active = true;
    public long timestamp;
    public String name;
    public String title = PieceNames.PIECE_NAMES[0][0];
    public int morale;
    public int loyalty;
    public int reserve1;
    /**
     * Mazes solved, counted by claim.
     */
    public int reserve2;
    public int reserve3;
    /**
     * Best endless score.
     */
    public int infinityMode;
    // Clearing the last level of a scene unlocks turn 10, which is turn 0 of the next scene, and
    // the next scene. Past the last scene both stay set, so nothing new opens there.
    private boolean[] unlocked = { true, false, false, false, true };
    /**
     * One flag per scene plus the spare fifth row, like unlocked; saved and loaded alongside it.
     */
    private boolean[] built = new boolean[5];
    /**
     * Per-level open flags, one row per scene plus a spare fifth row; isChecked and markChecked
     * fold turn 10 into row year + 1, column 0, so clearing the last level of scene 3 lands in row
     * 4.
     */
    private boolean[][] checked = new boolean[5][10];
    /**
     * Stars per level as [scene][turn] with only four scene rows, so year must be 0..3 and turn
     * 0..9 here, unlike the checked flags.
     */
    private int[][] troops = new int[4][10];
    /**
     * Best score per level; updateRanking sums all 40 entries and getTotalCost reads one.
     */
    private int[][] buildings = new int[4][10];
    /**
     * Item stock of eight kinds, each starting at 3; the record stores exactly resources.length
     * ints.
     */
    private int[] resources = { 3, 3, 3, 3, 3, 3, 3, 3 };
    /**
     * Sized from layouts, so adding a layout makes every older record one boolean short; load then
     * fails on it and keeps the current profile.
     */
    private boolean[] claimed = new boolean[layouts.length];
    /**
     * Empty until updateRanking runs; neither load nor createPlayers touches it.
     */
    private RankEntry[] ranking = new RankEntry[0];

    static {
        for (int y = 0; y < 4; y++) {
            for (int t = 0; t < 10; t++) {
                // Thresholds grow by 60 per level across scenes: scene 1, level 2 is index 12, so
                // the score is 1000 + 720 = 1720 and the row is 1720, 2580, 3440.
                int score = 1000 + (y * 10 + t) * 60;
                costRows[y][t] = new int[] { score, score * 3 / 2, score * 2 };
            }
        }
    }

    /**
     * Opens the first level of scene 0 and the matching cell of the spare row, mirroring
     * unlocked[4]; load starts from this state and then overwrites every flag.
     */
    private Kingdom() {
        checked[0][0] = true;
        checked[4][0] = true;
    }

    public static Kingdom getCurrent() {
        return current;
    }

    public static void createKingdom(String name) {
        // Replaces any previous profile at once without saving it.
        current = new Kingdom();
        current.name = name;
    }

    /**
     * Reads the profile back from the record; without a record the current one stays.
     */
    public static void createKingdom(byte[] record) {
        if (record != null) {
            load(record);
        }
    }

    /**
     * Parses a "players" record and makes it current. A short record leaves the current profile.
     */
    public static void load(byte[] record) {
        // Fields are read in exactly the order createPlayers writes them; a change in either
        // method must be mirrored in the other.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
        // Parsing into a fresh object means a failure midway leaves current as it was rather than
        // half-filled.
        Kingdom k = new Kingdom();
        try {
            k.name = in.readUTF();
            k.title = in.readUTF();
            k.year = in.readInt();
            k.turnCount = in.readInt();
            k.active = in.readBoolean();
            k.timestamp = in.readLong();
            k.morale = in.readInt();
            k.loyalty = in.readInt();
            k.reserve1 = in.readInt();
            k.reserve2 = in.readInt();
            k.reserve3 = in.readInt();
            k.infinityMode = in.readInt();
            // Five rows here, including the spare row, but only four below for troops and
            // buildings.
            for (int y = 0; y < 5; y++) {
                k.unlocked[y] = in.readBoolean();
                k.built[y] = in.readBoolean();
                for (int t = 0; t < 10; t++) {
                    k.checked[y][t] = in.readBoolean();
                }
            }
            for (int y = 0; y < 4; y++) {
                for (int t = 0; t < 10; t++) {
                    k.troops[y][t] = in.readInt();
                    k.buildings[y][t] = in.readInt();
                }
            }
            for (int i = 0; i < k.resources.length; i++) {
                k.resources[i] = in.readInt();
            }
            for (int i = 0; i < k.claimed.length; i++) {
                k.claimed[i] = in.readBoolean();
            }
            // Reached only when every read succeeded; any bytes after the claimed flags are
            // ignored.
            current = k;
        } catch (IOException e) {
            // A short or damaged record ends here as an EOFException or another IOException; the
            // error is only printed.
            e.printStackTrace();
        }
    }

    /**
     * Saves the current profile to the "players" record.
     */
    public static void createPlayers() {
        // Needs current set, with non-null name and title because writeUTF rejects null, and each
        // string must encode to at most 65535 bytes.
        Kingdom k = current;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeUTF(k.name);
            out.writeUTF(k.title);
            out.writeInt(k.year);
            out.writeInt(k.turnCount);
            out.writeBoolean(k.active);
            out.writeLong(k.timestamp);
            out.writeInt(k.morale);
            out.writeInt(k.loyalty);
            out.writeInt(k.reserve1);
            out.writeInt(k.reserve2);
            out.writeInt(k.reserve3);
            out.writeInt(k.infinityMode);
            for (int y = 0; y < 5; y++) {
                out.writeBoolean(k.unlocked[y]);
                out.writeBoolean(k.built[y]);
                for (int t = 0; t < 10; t++) {
                    out.writeBoolean(k.checked[y][t]);
                }
            }
            for (int y = 0; y < 4; y++) {
                for (int t = 0; t < 10; t++) {
                    out.writeInt(k.troops[y][t]);
                    out.writeInt(k.buildings[y][t]);
                }
            }
            for (int i = 0; i < k.resources.length; i++) {
                out.writeInt(k.resources[i]);
            }
            for (int i = 0; i < k.claimed.length; i++) {
                out.writeBoolean(k.claimed[i]);
            }
        } catch (IOException e) {
            // A byte array stream does not fail.
        }
        Storage.save("players", bytes.toByteArray());
    }

    public static int[] getCostRow(int year, int turn) {
        // Returns the shared table row, not a copy, so a caller that changes it changes that
        // level's thresholds for the rest of the run.
        return costRows[year][turn];
    }

    public static int[] getGoalRow(int year, int turn) {
        // Hands out the same row object as getCostRow for the same level.
        return costRows[year][turn];
    }

    /**
     * The best score of the level in the current profile.
     */
    public static int getTotalCost(int year, int turn) {
        // Reads the current profile, so a profile must be set.
        return current.getBuilding(year, turn);
    }

    public static int layoutCount() {
        return layouts.length;
    }

    public static int[][] getLayout(int index) {
        int[][] grid = new int[8][10];
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 10; col++) {
                // The cell for column col is bit 9 - col of the row value: column 0 shifts by 9
                // and column 9 by 0, so each cell becomes 0 or 1 in a fresh 8x10 grid the caller
                // may change freely.
                grid[row][col] = (layouts[index][row] >> (9 - col)) & 1;
            }
        }
        return grid;
    }

    /**
     * Time limit of the level in seconds.
     */
    public int getUnitCost(int year, int turn) {
        // Depends only on the arguments: scene 0, level 0 gives 90, and scene 3, level 9 gives 90
        // - 15 - 18 = 57.
        return 90 - year * 5 - turn * 2;
    }

    public int getBuilding(int year, int turn) {
        return buildings[year][turn];
    }

    public void setBuilding(int year, int turn, int score) {
        // Overwrites unconditionally, unlike updateMaxValue, which keeps the larger value.
        buildings[year][turn] = score;
    }

    public int getTroops(int year, int turn) {
        return troops[year][turn];
    }

    public void setTroops(int year, int turn, int stars) {
        troops[year][turn] = stars;
    }

    public boolean isChecked(int year, int turn) {
        // Example: year 2, turn 10 reads checked[3][0], the first level of the next scene; year +
        // turn / 10 must stay within the five rows.
        return checked[year + turn / 10][turn % 10];
    }

    public void markChecked(int year, int turn) {
        checked[year + turn / 10][turn % 10] = true;
    }

    public boolean isUnlocked(int year) {
        return unlocked[year];
    }

    public void unlock(int year) {
        unlocked[year] = true;
    }

    public boolean isBuilt(int year) {
        return built[year];
    }

    public void markBuilt(int year) {
        built[year] = true;
    }

    public int[] getTroopRow(int year) {
        // Returns the live row, so writes through it change the profile directly; the same holds
        // for the checked, unlocked and resources getters below.
        return troops[year];
    }

    public boolean[] getCheckedRow(int year) {
        return checked[year];
    }

    public boolean[] getUnlocked() {
        return unlocked;
    }

    public int[] getResources() {
        return resources;
    }

    public void setResources(int[] counts) {
        // Copies exactly resources.length entries, so counts needs at least eight; later changes
        // to counts do not reach the profile.
        System.arraycopy(counts, 0, resources, 0, resources.length);
    }

    public void addResources(int item, int count) {
        // A negative count lowers the stock.
        resources[item] += count;
    }

    public int getMaxValue() {
        return infinityMode;
    }

    public void updateMaxValue(int score) {
        // Keeps the larger value, so an equal or lower score changes nothing.
        if (score > infinityMode) {
            infinityMode = score;
        }
    }

    /**
     * The first unsolved maze, or the last one when all are solved.
     */
    public int firstUnclaimed() {
        int i = 0;
        // Stops one short of the end, so the result is always a valid index: with the first three
        // claimed it returns 3, and with all 25 claimed it returns 24.
        while (i < claimed.length - 1 && claimed[i]) {
            i++;
        }
        return i;
    }

    public int countClaimed() {
        int count = 0;
        for (boolean c : claimed) {
            count += c ? 1 : 0;
        }
        return count;
    }

    public boolean isClaimed(int index) {
        return claimed[index];
    }

    /**
     * A maze opens once the one before it is solved.
     */
    public boolean isReachable(int index) {
        // Maze 0 is always reachable; for any other maze only the flag of the one before counts,
        // not the flags of earlier ones.
        return index == 0 || claimed[index - 1];
    }

    /**
     * Marks the maze solved; true when it was not solved before.
     */
    public boolean claim(int index) {
        // A repeat claim returns false and leaves reserve2 alone, so reserve2 counts each maze
        // once.
        if (claimed[index]) {
            return false;
        }
        claimed[index] = true;
        reserve2++;
        return true;
    }

    public RankEntry[] getRanking() {
        return ranking;
    }

    /**
     * Ranks the player's row, named "Kai.Weston" and scored by the sum of best scores, among the
     * rivals.
     */
    public void updateRanking() {
        int score = 0;
        // The player's score is the sum of all 40 best scores, recomputed from scratch on each
        // call.
        for (int[] row : buildings) {
            for (int best : row) {
                score += best;
            }
        }
        ranking = new RankEntry[rivalNames.length + 1];
        for (int i = 0; i < ranking.length; i++) {
            ranking[i] = new RankEntry();
            // Before sorting, the player's row is last, after the seven rivals.
            ranking[i].name = i < rivalNames.length ? rivalNames[i] : "Kai.Weston";
            ranking[i].score = i < rivalNames.length ? rivalScores[i] : score;
        }
        // Sorts by descending score; Arrays.sort on objects is stable, so when the player ties a
        // rival, the rival stays ahead.
        Arrays.sort(ranking, (a, b) -> b.score - a.score);
    }

    /**
     * The piece of the scene played last.
     */
    public String getFactionName() {
        return PieceNames.PIECE_NAMES[year][0];
    }
}
