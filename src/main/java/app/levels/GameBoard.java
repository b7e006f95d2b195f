/*
 * Runs a match board of 80 tile slots, ten per horizontal row and eight rows, where slot i sits at
 * x = (i % 10) * 43 + 21 and y = (i / 10) * 43 + 21, and each tile is also a child screen.
 * startGame or setupFromGrid fills the grid and resets the clock, and update then drives the state
 * field. During Begin it drops the columns in one by one, and while Playing it compacts columns
 * and adds new tiles after removeGem empties slots. selectGem grows a same-kind path in the shared
 * SelectionTracker, and a touch up or cancel hands that path to commitSelection. The break methods
 * mark tiles Broken and post the affected tiles through breakBroadcaster, with the list in
 * args[0].
 */
package app.levels;

import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.Enumeration;
import java.util.Vector;

import org.aldatro.core.Engine;
import org.aldatro.core.GameClock;
import org.aldatro.core.sprite.SpriteLoader;
import org.aldatro.core.sprite.SpriteSheet;
import org.aldatro.view.Screen;
import org.aldatro.event.Notifier;
import org.aldatro.util.RandomUtil;

public final class GameBoard extends Screen {
    /**
     * Event id looked up by name once per class load; Engine is initialized first, and
     * breakBroadcaster is built with this id.
     */
    public static final int breakSoundKey;

    static {
        Engine.init();
        breakSoundKey = Engine.getEventId("game.board.chessbreaked");
    }

    /**
     * Clock reading at the last Begin column step, or at the start; update compares it with
     * timer.now() to space the steps at least 50 ms apart.
     */
    private long lastTick;

    /**
     * Path of selected tiles, used by selectGem, onDrawOver and the touch handlers; its
     * selectedGems vector is the lock they all take.
     */
    SelectionTracker selection;

    /* 棋子图片 */
    SpriteSheet tileSprite3 = SpriteLoader.load(10, 3);
    SpriteSheet tileSprite2 = SpriteLoader.load(10, 2);
    SpriteSheet tileSprite1 = SpriteLoader.load(10, 1);
    SpriteSheet tileSprite0 = SpriteLoader.load(10, 0);
    SpriteSheet tileSprite5 = SpriteLoader.load(10, 5);
    SpriteSheet tileSprite4 = SpriteLoader.load(10, 4);
    SpriteSheet tileSprite6 = SpriteLoader.load(10, 6);
    SpriteSheet tileSprite7 = SpriteLoader.load(10, 7);
    SpriteSheet tileSprite8 = SpriteLoader.load(10, 8);
    SpriteSheet tileSprite9 = SpriteLoader.load(10, 9);
    /**
     * End-of-path sprites indexed by the direction codes of neighbor and
     * SelectionTracker.directionBetween, so index d holds the sheet loaded with second argument 3
     * - d; tileSprite4 to tileSprite9 serve the middle tiles of the path.
     */
    SpriteSheet[] directionSprites = { this.tileSprite3, this.tileSprite2, this.tileSprite1, this.tileSprite0 };

    /* 棋块矩阵 */
    public Tile[] gems;
    /**
     * Passed to RandomUtil.chance to get the flag for each new tile of the first five kinds in
     * createRandomGem.
     */
    int pieceLimit;

    /**
     * Column being dropped during the Begin animation, 0 to 9; it goes back to 0 when the
     * animation finishes.
     */
    int animStep;
    /**
     * Set by removeGem; the Playing branch of update clears it and refills empty slots on its next
     * run while not paused.
     */
    boolean needsRefill;

    //关卡状态
    private GameState state = GameState.Unstart;

    /**
     * Shared with SelectionTracker: each break writes its list of broken tiles into args[0] and
     * then posts, so the list must be in place before post.
     */
    public final Notifier breakBroadcaster = new Notifier(GameBoard.breakSoundKey);

    /**
     * While true the Playing branch skips refilling and leaves needsRefill set, so the refill runs
     * once the board is unpaused.
     */
    public boolean paused;
    /**
     * Shared clock instance; startGame and setupFromGrid reset it, and onUnload stops it and
     * clears the field.
     */
    private GameClock timer = GameClock.getInstance();
    private long timeLimit = 60 * 1000;

    /**
     * Builds the board from a layout grid: any cell above zero becomes a ChessA tile and anything
     * else a Space tile. Each tile goes straight to its final spot, so play starts at once in
     * Playing with no drop animation. The grid needs at least 8 rows of 10 values, read as
     * ints[index / 10][index % 10].
     */
    public final void setupFromGrid(int[][] ints) {
            this.gems = new Tile[80];
            int n3 = 0;
            for(; n3 < this.gems.length; ++n3) {
                    int n4 = n3 / 10;
                    if (ints[n4][n3 % 10] > 0) {

                            gems[n3] = Tile.create(ChessType.ChessA,false);
                    } else {

                            gems[n3] = Tile.create(ChessType.Space,false);
                    }
                    // Example: index 23 reads ints[2][3] and sits at x = 3*43+21 = 150, y =
                    // 2*43+21 = 107; targetY equals the current Y, so the tile has no pending
                    // move.
                    gems[n3].setX((n3 % 10) * 43 + 21);
                    gems[n3].setY((n3 / 10) * 43 + 21);
                    gems[n3].targetY = (int) gems[n3].getY();
                    // tileIndex must match the slot in gems, because neighbor, removeGem,
                    // changeKind and clearBoard find tiles by it; breakRowAndColumn compares
                    // tileRow and tileCol.
                    this.gems[n3].tileIndex = n3;
                    this.gems[n3].tileRow = n3 % 10;
                    this.gems[n3].tileCol = n3 / 10;
                    this.addChild((Screen)this.gems[n3]);
            }

            this.state = GameState.Playing;
            // Clears any path left from an earlier board so old tiles are not drawn or committed.
            this.selection.selectedGems.removeAllElements();
            this.timer.reset();
            this.lastTick = this.timer.now();
    }


    /**
     * Cache from GameState ordinal to the case labels in update, built on first use by
     * stateSwitchMap().
     */
    private static int[] stateSwitchMap;

    public GameBoard() {

        this.selection = new SelectionTracker(this);
    }

    @Override
    public final void update() {
            super.update();

            // Only labels 2 (Begin) and 3 (Playing) have work here; Unstart and the other states
            // map to labels with no case, so update does nothing for them.
            switch(stateSwitchMap()[this.state.ordinal()]) {
                    case 2: // 棋盘初始化
                            // At intervals of 50 ms or more, the eight tiles of one column get a
                            // targetY 344 (8 * 43) below their current Y. That brings a column
                            // placed above the board by startGame into its slots, and after ten
                            // steps every column has moved and play begins.
                            if (this.gems != null && this.timer.now() - this.lastTick > 50L) {
                                    for (int i = 0; i < 8; ++i) {
                                            // animStep + i * 10 walks down column animStep; for
                                            // column 3 it touches slots 3, 13, ..., 73.
                                            this.gems[this.animStep + i * 10].targetY = (int) (this.gems[this.animStep + i * 10].getY() + 344.0f);
                                    }
                                    this.lastTick = this.timer.now();
                                    if (++this.animStep >= 10) {
                                            this.state = GameState.Playing;
                                            this.animStep = 0;
                                    }
                            }
                            break;
                    case 3: // 下落
                            if (this.gems != null && this.needsRefill&&!paused) {
                                    this.needsRefill = false;
                                    // Each column is scanned from the bottom row (7) up, and an
                                    // empty slot pulls down the nearest tile above it. After the
                                    // scan all gaps in that column sit in its top n2 rows.
                                    int n = 7;
                                    for (int j = 0; j < 10; ++j) {
                                            // 这里对每一列进行操作
                                            int n2 = 0;
                                            int k = n;
                                            while (k >= 0) {
                                                    int n3 = k * 10 + j;
                                                    if (this.gems[n3] == null) {
                                                            // n2 counts gaps still unfilled: it goes up for each
                                                            // empty slot and back down when a tile above is
                                                            // found to fill it.
                                                            ++n2;
                                                            for (int l = n3; l >= 0; l -= 10) {
                                                                    if (this.gems[l] != null) {
                                                                            this.gems[n3] = this.gems[l];
                                                                            // The moved tile keeps its current Y and only gets a
                                                                            // new targetY, index, tileRow and tileCol.
                                                                            this.gems[n3].targetY = 21 + k * 43;
                                                                            this.gems[n3].tileIndex = n3;
                                                                            final Tile tile = this.gems[n3];
                                                                            final Tile tile2 = this.gems[n3];
                                                                            final int tileIndex = this.gems[n3].tileIndex % 10;
                                                                            tile2.tileRow = tileIndex;
                                                                            tile.tileCol = tile.tileIndex / 10;
                                                                            // The vacated slot becomes a gap that the scan meets
                                                                            // further up and fills in turn.
                                                                            this.gems[l] = null;
                                                                            --n2;
                                                                            break;
                                                                    }
                                                            }
                                                    }
                                                    --k;
                                            }
                                            // New tiles fill rows 0 to n2 - 1 and start stacked
                                            // above the board, all the same distance from their
                                            // targets. With n2 = 2, row 0 starts at y = -21 - 2*43
                                            // = -107 aiming for 21, and row 1 starts at -64 aiming
                                            // for 64, both 128 units away.
                                            if (n2 > 0) {
                                                    for (int n4 = 0; n4 < n2; ++n4) {
                                                            final Tile initByType = this.createRandomGem();
                                                            initByType.setX(43 * j + 21);
                                                            initByType.setY(-21 - (n2 - n4) * 43);
                                                            initByType.targetY = 21 + n4 * 43;
                                                            initByType.tileIndex = n4 * 10 + j;
                                                            final Tile tile3 = initByType;
                                                            final int tileIndex2 = initByType.tileIndex % 10;
                                                            tile3.tileRow = tileIndex2;
                                                            initByType.tileCol = initByType.tileIndex / 10;
                                                            this.gems[n4 * 10 + j] = initByType;
                                                            this.addChild((Screen)initByType);
                                                    }
                                            }
                                    }
                            }
                            break;
            }
    }

    /**
     * Fills all 80 slots with random tiles placed 344 units (eight rows of 43) above their final
     * Y, then enters Begin so update drops them in column by column.
     */
    public final void startGame() {
        gems = new Tile[80];
        for (int i = 0; i < gems.length; ++i) {
            // 棋盘共10 * 8个元素
            gems[i] = this.createRandomGem();


            // 初始位置在棋盘上方
            gems[i].setX(i % 10 * 43 + 21);
            gems[i].setY(i / 10 * 43 + 21 - 344);
            // targetY starts equal to Y, so tiles hold their place until the Begin branch gives
            // them their real target.
            gems[i].targetY = (int) gems[i].getY();

            gems[i].tileIndex = i;
            gems[i].tileRow = i % 10;
            gems[i].tileCol = i / 10;

            this.addChild(this.gems[i]);
        }
        this.state = GameState.Begin;
        this.selection.selectedGems.removeAllElements();
        this.timer.reset();
        this.lastTick = this.timer.now();
    }

    /**
     * When RandomUtil.chance(10) is true the tile gets ChessType.values()[5]; otherwise it gets
     * one of the first five kinds, with a flag from RandomUtil.chance(pieceLimit). Reordering
     * ChessType therefore changes which kinds appear.
     */
    private Tile createRandomGem() {

        final ChessType[] values = ChessType.values();
        return RandomUtil.chance(10) ? Tile.create(values[5], false) : Tile.create(values[RandomUtil.nextInt(5)], RandomUtil.chance(pieceLimit));

    }

    @Override
    protected final void onDrawOver(final Canvas canvas) {
            // Draws the connector sprites of the current path; the tracker locks its own vector
            // while drawing.
            this.selection.drawSelection(canvas);
    }

    // 检测边沿
    final Tile neighbor(final Tile tile, final int n) {
            // Returns the tile one step away in direction n: 0 is index - 10, 1 is index + 10, 2
            // is index - 1 and 3 is index + 1. It returns null past the board edge, for any other
            // n, or when that slot is empty. Column edges use index % 10, so slot 19 has no
            // direction-3 neighbor instead of wrapping to 20.
            Tile tile2 = null;
            switch (n) {
                    case 2: {
                            if (tile.tileIndex % 10 > 0) {
                                    tile2 = this.gems[tile.tileIndex - 1];
                                    break;
                            }
                            break;
                    }
                    case 3: {
                            if (tile.tileIndex % 10 < 9) {
                                    tile2 = this.gems[tile.tileIndex + 1];
                                    break;
                            }
                            break;
                    }
                    case 0: {
                            if (tile.tileIndex - 10 >= 0) {
                                    tile2 = this.gems[tile.tileIndex - 10];
                                    break;
                            }
                            break;
                    }
                    case 1: {
                            if (tile.tileIndex + 10 < this.gems.length) {
                                    tile2 = this.gems[tile.tileIndex + 10];
                                    break;
                            }
                            break;
                    }
                    default: {
                            tile2 = null;
                            break;
                    }
            }
            return tile2;
    }


    // 删除棋子，并重置状态
    public final void removeGem(final int n) {
            // Takes the tile off the display before releasing it and emptying its slot, and
            // needsRefill makes the next Playing update compact the column and add a new tile. The
            // slot must hold a tile.
            this.removeChild(this.gems[n]);
            this.gems[n].release();
            this.gems[n] = null;
            this.needsRefill = true;
    }


    /**
     * When true, the next tile passed to selectGem or markGemSelected is stored in selectedGem
     * instead of extending the path; selectGem then turns this mode off.
     */
    boolean selectingSecond = false;
    Tile selectedGem;

    // 选择棋子
    final void selectGem(final Tile tile) {
            // Builds the path while the board is active. The first tile starts it and fixes
            // lastKind, and later tiles join only if they share that kind, are not yet in the path
            // and sit next to its last tile. Touching the second-to-last tile drops the last one.
            // drawSelection and commitSelection take the same lock, so a frame never draws a
            // half-changed path.
            if (this.isActive()) {
                    if (this.selectingSecond) {
                            this.selectedGem = tile;
                            this.selectingSecond = false;
                    } else {
                            SelectionTracker selection = this.selection;
                            synchronized (selection.selectedGems) {
                                    if (selection.selectedGems.size() == 0) {
                                            selection.lastKind = tile.kind;
                                            selection.selectedGems.addElement(tile);
                                            tile.setState(BlockState.Selected);
                                    } else if (!selection.selectedGems.contains(tile)) {
                                            if (tile.kind == selection.lastKind) {
                                                    final Tile last = selection.selectedGems.elementAt(selection.selectedGems.size() - 1);
                                                    // 只能接在路径末端相邻的棋子上
                                                    for (int dir = 0; dir <= 3; ++dir) {
                                                            // Adjacency is tested from the new tile's side, and
                                                            // any of its four neighbors being the last path tile
                                                            // is enough; a tile at slot 25 joins after slot 15,
                                                            // 35, 24 or 26.
                                                            final Tile neighbor = selection.board.neighbor(tile, dir);
                                                            if (neighbor != null && neighbor == last) {
                                                                    selection.selectedGems.addElement(tile);
                                                                    tile.setState(BlockState.Selected);
                                                                    break;
                                                            }
                                                    }
                                            }
                                    } else if (selection.selectedGems.indexOf(tile) == selection.selectedGems.size() - 2) {
                                            // 回退：取消最后一个选中的棋子
                                            selection.selectedGems.elementAt(selection.selectedGems.size() - 1).setState(BlockState.Normal);
                                            selection.selectedGems.removeElementAt(selection.selectedGems.size() - 1);
                                    }
                            }
                    }
            }
    }

    /**
     * Only stores the tile in selectedGem while selectingSecond is set; it never changes the path
     * and leaves the mode on.
     */
    final void markGemSelected(final Tile selectedGem) {
            if (this.isActive()) {
                    if (this.selectingSecond) {
                            this.selectedGem = selectedGem;
                    } else {
                            SelectionTracker selection = this.selection;
                    }
            }
    }





    /**
     * Marks every tile Broken and, unlike the other break methods, posts no break event; every
     * slot must hold a tile when this is called.
     */
    public final void breakAll() {
            if (this.gems != null) {
                    for (int i = 0; i < this.gems.length; ++i) {
                            final Tile tile = this.gems[i];
                            if (tile.getState() != BlockState.Broken) {
                                    tile.setState(BlockState.Broken);
                            }
                    }
            }
    }

    /**
     * Breaks every Space tile and posts them as one list; like breakAll, it expects every slot to
     * be filled.
     */
    public final void breakSpaces() {
            if (this.gems != null) {
                    final Vector<Tile> vector = new Vector<Tile>();
                    for (int i = 0; i < this.gems.length; ++i) {
                            final Tile tile = this.gems[i];
                            if (tile.getKind() == ChessType.Space) {
                                    tile.setState(BlockState.Broken);
                                    vector.addElement(tile);
                            }
                    }
                    this.breakBroadcaster.args[0]=vector;
                    this.breakBroadcaster.post(this);
            }
    }

    /**
     * Breaks every Normal, non-Space tile whose tileRow or tileCol equals the given tile's,
     * including the tile itself if it is still Normal; Selected and Broken tiles are left alone.
     */
    public final void breakRowAndColumn(final Tile tile) {
            final Vector<Tile> vector = new Vector<Tile>();
            for (int i = 0; i < this.gems.length; ++i) {
                    if (this.gems[i] != null && (this.gems[i].tileRow == tile.tileRow || this.gems[i].tileCol == tile.tileCol) && this.gems[i].getState() == BlockState.Normal && this.gems[i].kind != ChessType.Space) {
                            this.gems[i].setState(BlockState.Broken);
                            vector.addElement(this.gems[i]);
                    }
            }
            // A fresh copy goes into args[0], so receivers get a list this method no longer
            // touches.
            this.breakBroadcaster.args[0]=new Vector(vector);
            this.breakBroadcaster.post(this);
    }

    /**
     * Breaks every Normal tile of the given tile's kind, Space tiles included when the given tile
     * is a Space.
     */
    public final void breakSameKind(final Tile tile) {
            final Vector<Tile> vector = new Vector<Tile>();
            for (int i = 0; i < this.gems.length; ++i) {
                    if (this.gems[i] != null && this.gems[i].kind == tile.kind && this.gems[i].getState() == BlockState.Normal) {
                            this.gems[i].setState(BlockState.Broken);
                            vector.addElement(this.gems[i]);
                    }
            }
            this.breakBroadcaster.args[0]=new Vector(vector);
            this.breakBroadcaster.post(this);
    }

    /**
     * Draws from the first five kinds until the result differs from the current one, then reloads
     * the tile's four sprite sheets for the new kind, using its ordinal and ordinal + 5. Expects
     * gems[tile.tileIndex] to be this same tile.
     */
    public final void changeKind(final Tile tile) {
            ChessType kind;
            do {
                    kind = ChessType.values()[RandomUtil.nextInt(5)];
            } while (kind == tile.kind);
            tile.kind = kind;
            this.gems[tile.tileIndex].kind = kind;
            this.gems[tile.tileIndex].normalSprite = SpriteLoader.load(kind.ordinal(), 0);
            this.gems[tile.tileIndex].selectedSprite = SpriteLoader.load(kind.ordinal(), 1);
            this.gems[tile.tileIndex].brokenSprite = SpriteLoader.load(kind.ordinal(), 2);
            this.gems[tile.tileIndex].fallSprite = SpriteLoader.load(kind.ordinal() + 5, 0);
            // Both animations are pointed at the new sheets, so the old kind's frames stop showing
            // at once.
            this.gems[tile.tileIndex].currentAnim.setSheet(this.gems[tile.tileIndex].normalSprite);
            this.gems[tile.tileIndex].fallAnim.setSheet(this.gems[tile.tileIndex].fallSprite);
            this.gems[tile.tileIndex].kind = kind;
            this.gems[tile.tileIndex].setKind(kind);
    }

    @Override
    protected final void onUnload() {
            // Afterwards the timer is null, and update, startGame and setupFromGrid all read it,
            // so this board must not be used again.
            super.onUnload();
            this.timer.stop();
            this.timer = null;
    }

    // GameState序号到update()中case标签的映射
    private static int[] stateSwitchMap() {
        // Built on first call and cached; two threads arriving together would each build an equal
        // map. Each entry has its own try, so a constant missing from GameState at run time
        // (NoSuchFieldError) skips only that entry and leaves its slot at 0, which matches no
        // case.
        int[] map = GameBoard.stateSwitchMap;
        if (map == null) {
            map = new int[GameState.values().length];
            try {
                map[GameState.Begin.ordinal()] = 2;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[GameState.Blast.ordinal()] = 4;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[GameState.Fail.ordinal()] = 5;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[GameState.Pass.ordinal()] = 6;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[GameState.Pause.ordinal()] = 7;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[GameState.Playing.ordinal()] = 3;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[GameState.Unstart.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
            }
            GameBoard.stateSwitchMap = map;
        }
        return map;
    }

    @Override
    protected final boolean onTouchCancel(MotionEvent motionEvent) {
        super.onTouchCancel(motionEvent);
        // Lifting or cancelling a touch ends the path: commitSelection either breaks it or resets
        // it, and then clears the list.
        selection.commitSelection();
        return true;
    }

    @Override
    protected final boolean onTouchUp(MotionEvent motionEvent) {
        super.onTouchUp(motionEvent);
        // Commits the same way as a cancel; only the return value differs.
        selection.commitSelection();
        return false;
    }

    /**
     * Flood-fills from tile across up, down, left and right neighbors of the same kind, whatever
     * their state, then breaks the whole group and posts it. array is the queue, with n reading
     * and n2 writing, and vector is both the visited set and the result. Each tile is queued at
     * most once, so 80 slots stay within the 90-entry array.
     */
    public final void breakConnected(final Tile tile) {
            final Vector<Tile>    vector  = new Vector<Tile>();
            final Tile[]          array   = new Tile[90];
            int                   n       = 0;
            int                   n2      = 1;
            array[0] = tile;
            vector.addElement(tile);
            while (n < n2) {
                    final Tile tile2 = array[n];
                    final Tile neighbor  = this.neighbor(tile2, 0);
                    final Tile neighbor2 = this.neighbor(tile2, 1);
                    final Tile neighbor3 = this.neighbor(tile2, 2);
                    final Tile neighbor4 = this.neighbor(tile2, 3);
                    // Example: from slot 12 of kind A, with A also at slots 2 and 22, both are
                    // queued, and the search continues from them until no new same-kind tile turns
                    // up.
                    if (neighbor != null && neighbor.kind == tile2.kind && !vector.contains(neighbor)) {
                            vector.addElement(neighbor);
                            final Tile[] array2   = array;
                            final int              n3      = n2;
                            ++n2;
                            array2[n3] = neighbor;
                    }
                    if (neighbor2 != null && neighbor2.kind == tile2.kind && !vector.contains(neighbor2)) {
                            vector.addElement(neighbor2);
                            final Tile[] array3   = array;
                            final int              n4      = n2;
                            ++n2;
                            array3[n4] = neighbor2;
                    }
                    if (neighbor3 != null && neighbor3.kind == tile2.kind && !vector.contains(neighbor3)) {
                            vector.addElement(neighbor3);
                            final Tile[] array4   = array;
                            final int              n5      = n2;
                            ++n2;
                            array4[n5] = neighbor3;
                    }
                    if (neighbor4 != null && neighbor4.kind == tile2.kind && !vector.contains(neighbor4)) {
                            vector.addElement(neighbor4);
                            final Tile[] array5   = array;
                            final int              n6      = n2;
                            ++n2;
                            array5[n6] = neighbor4;
                    }
                    ++n;
            }
            // Members are marked only after the search ends, so the state change cannot affect
            // which tiles join.
            final Enumeration<Tile> enumeration = vector.elements();
            while (enumeration.hasMoreElements()) {
                    enumeration.nextElement().setState(BlockState.Broken);
            }
            Vector vector2=new Vector(vector);
            this.breakBroadcaster.args[0]=vector2;
            this.breakBroadcaster.post(this);
    }


    /**
     * Removes every remaining tile through removeGem, which relies on each tileIndex equalling its
     * slot, then drops the array; update ignores the needsRefill this leaves set because gems is
     * null.
     */
    public final void clearBoard() {
            if (this.gems != null) {
                    for (int i = 0; i < this.gems.length; ++i) {
                            if (this.gems[i] != null) {
                                    this.removeGem(this.gems[i].tileIndex);
                            }
                    }
            }
            this.gems = null;
    }
}
