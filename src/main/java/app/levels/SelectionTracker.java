/*
 * Holds the ordered path of selected tiles on a GameBoard, together with the kind that path must
 * keep. GameBoard.selectGem edits selectedGems, drawSelection paints its connector sprites, and
 * commitSelection settles the path when a touch ends. All three lock selectedGems, so drawing
 * never sees a half-updated path. commitSelection breaks the path only when it has more than one
 * tile and cannot be extended any further; otherwise it returns the tiles to Normal, and in both
 * cases the list is emptied.
 */
package app.levels;

import android.graphics.Canvas;
import android.util.Log;

import java.util.Vector;

import app.sound.SoundManager;
import org.aldatro.core.sprite.SpriteSheet;

final class SelectionTracker
{
	/**
	 * Owning board, used for neighbor lookups, sprites, paint and the break notifier.
	 */
	final GameBoard board;
	/**
	 * Kind of the path's first tile; GameBoard.selectGem sets it, and it is only meaningful while
	 * the path is non-empty.
	 */
	ChessType lastKind;
	/**
	 * Ordered path with the first selected tile first; also the lock for every reader and writer.
	 */
	Vector<Tile> selectedGems;
	
	
	SelectionTracker(final GameBoard board) {
			this.board = board;
			this.selectedGems = new Vector<Tile>();
	}
	
    // 获取dest在src的方向
    private static int directionBetween(final Tile tile, final Tile tile2) {
            // Gives where tile2 lies from tile, in the codes GameBoard.neighbor uses: 0 above
            // (smaller Y), 1 below, 2 left, 3 right. Coordinates are compared exactly, so tiles
            // sharing neither an exact X nor an exact Y give -1 and log an error. Tiles at the
            // same spot also give -1, without a log, and callers draw nothing for -1.
            int n = -1;
            if (tile.getY() == tile2.getY()) {
                    if (tile.getX() > tile2.getX()) {
                            n = 2;
                    } else if (tile.getX() < tile2.getX()) {
                            n = 3;
                    }
            }
            else if (tile.getX() == tile2.getX()) {
                    if (tile.getY() > tile2.getY()) {
                            n = 0;
                    } else if (tile.getY() < tile2.getY()) {
                            n = 1;
                    }
            }
            else {
                    Log.e("diamond", "GameBoard.getDir():src和dest不相邻!");
            }
            return n;
    }
    
	// 检测选中的是否有出口
    private boolean hasNoExits()
    {
            // The caller already holds this lock, and Java monitors are reentrant, so taking it
            // again does not block.
            synchronized (this.selectedGems) {
                    // True only for a path of two or more tiles in which no member has a Normal
                    // neighbor of its own kind outside the path; a single tile always gives false,
                    // so commitSelection resets it instead of breaking it.
                    boolean b = false;
                    
                    if (this.selectedGems.size() > 1) {
                            b = true;
                            for (final Tile tile : this.selectedGems) {
                                    // 获取邻居Tile
                                    final Tile neighbor = this.board.neighbor(tile, 0);
                                    // A Selected or Broken neighbor does not count as an exit, and
                                    // one exit anywhere ends the scan.
                                    if (neighbor != null && neighbor.state == BlockState.Normal && neighbor.kind == tile.kind && !this.selectedGems.contains(neighbor)) {
                                            // a gem which can be selected is found
                                            b = false;
                                            break;
                                    }
                                    final Tile neighbor2 = this.board.neighbor(tile, 1);
                                    if (neighbor2 != null && neighbor2.state == BlockState.Normal && neighbor2.kind == tile.kind && !this.selectedGems.contains(neighbor2)) {
                                            b = false;
                                            break;
                                    }
                                    final Tile neighbor3 = this.board.neighbor(tile, 2);
                                    if (neighbor3 != null && neighbor3.state == BlockState.Normal && neighbor3.kind == tile.kind && !this.selectedGems.contains(neighbor3)) {
                                            b = false;
                                            break;
                                    }
                                    final Tile neighbor4 = this.board.neighbor(tile, 3);
                                    if (neighbor4 != null && neighbor4.state == BlockState.Normal && neighbor4.kind == tile.kind && !this.selectedGems.contains(neighbor4)) {
                                            b = false;
                                            break;
                                    }
                            }
                    }

                    return b;
            }
    }
    
    /**
     * Draws nothing for fewer than two tiles. Each end of the path gets a sprite from
     * directionSprites, chosen by the direction toward its neighbor in the path. Each middle tile
     * gets one of tileSprite4 to tileSprite9, chosen by the pair of directions to the tiles before
     * and after it.
     */
    public final void drawSelection(final Canvas canvas) {
            synchronized (this.selectedGems) {
                    final int size = this.selectedGems.size();
                    if (size >= 2) {
                            SpriteSheet sprite = null;
                            // 路径起点
                            final Tile element = this.selectedGems.elementAt(0);
                            final int directionBetween = directionBetween(element, this.selectedGems.elementAt(1));
                            if (directionBetween >= 0) {
                                    sprite = this.board.directionSprites[directionBetween];
                                    sprite.draw(canvas, this.board.paint, 0, element.getDrawX(), element.getDrawY());

                            }
                            // 路径终点
                            final Tile element2 = this.selectedGems.elementAt(size - 1);
                            final int directionBetween2 = directionBetween(element2, this.selectedGems.elementAt(size - 2));
                            if (directionBetween2 >= 0) {
                                    sprite = this.board.directionSprites[directionBetween2];
                                    sprite.draw(canvas, this.board.paint, 0, element2.getDrawX(), element2.getDrawY());
                            }
                            if (size != 2) {
                                    for (int i = 1; i < size - 1; ++i) {
                                            final Tile element3 = this.selectedGems.elementAt(i);
                                            final int directionBetween3 = directionBetween(element3, this.selectedGems.elementAt(i - 1));
                                            final int directionBetween4 = directionBetween(element3, this.selectedGems.elementAt(i + 1));
                                            if (directionBetween3 >= 0 && directionBetween4 >= 0) {
                                                    // Example: previous tile above (0) and next below
                                                    // (1) picks tileSprite4, and previous left (2) with
                                                    // next below (1) picks tileSprite7; the order within
                                                    // a pair does not matter.
                                                    if ((directionBetween3 == 0 && directionBetween4 == 1) || (directionBetween3 == 1 && directionBetween4 == 0)) {
                                                            sprite = this.board.tileSprite4;
                                                    }
                                                    else if ((directionBetween3 == 2 && directionBetween4 == 3) || (directionBetween3 == 3 && directionBetween4 == 2)) {
                                                            sprite = this.board.tileSprite5;
                                                    }
                                                    else if ((directionBetween3 == 3 && directionBetween4 == 1) || (directionBetween3 == 1 && directionBetween4 == 3)) {
                                                            sprite = this.board.tileSprite6;
                                                    }
                                                    else if ((directionBetween3 == 2 && directionBetween4 == 1) || (directionBetween3 == 1 && directionBetween4 == 2)) {
                                                    	sprite = this.board.tileSprite7;
                                                    }
                                                    else if ((directionBetween3 == 0 && directionBetween4 == 3) || (directionBetween3 == 3 && directionBetween4 == 0)) {
                                                    	sprite = this.board.tileSprite8;
                                                    }
                                                    else if ((directionBetween3 == 0 && directionBetween4 == 2) || (directionBetween3 == 2 && directionBetween4 == 0)) {
                                                    	sprite = this.board.tileSprite9;
                                                    }
                                                    
                                                    sprite.draw(canvas, this.board.paint, 0, element3.getDrawX(), element3.getDrawY());
                                            }
                                    }
                            }
                    }
            }
    }
    
    /**
     * Runs on touch up or cancel through GameBoard, settling whatever path has been built.
     */
    public final void commitSelection() {
    	synchronized (this.selectedGems) {
    	if (this.selectedGems.size() > 0) 
    	{

    		if (this.hasNoExits()){
                    for(final Tile element:selectedGems){
                    	element.setState(BlockState.Broken);
                    }
                    // The broken tiles are copied before posting because selectedGems is emptied
                    // right after, while receivers read the list from args[0].
                    final Vector<Tile> vector = new Vector<Tile>(this.selectedGems);
                    this.board.breakBroadcaster.args[0]= vector;
                    this.board.breakBroadcaster.post(this);
                    // Sound id 5 plays for a broken path, and id 3 in the other branch for a path
                    // returned to Normal.
                    SoundManager.soundPool.play(5);
            }
            else {
                for(final Tile element2:selectedGems){
                    element2.setState(BlockState.Normal);
               }
    			SoundManager.soundPool.play(3);
            }
            
            
    		// Emptied in both branches, so the next touch starts a new path and sets lastKind
    		// again from its first tile.
    		selectedGems.removeAllElements();
    	}

    	}
    }
}
