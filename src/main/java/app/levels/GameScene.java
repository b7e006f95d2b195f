/*
 * Shows the end-of-round result panel for a game screen. It counts the displayed score and bonus
 * up toward their targets, lights stars as thresholds are passed and announces new records. Once
 * the counted total reaches its target, the next update saves the star rating, best score and
 * counters to the current Kingdom and unlocks the next turn or year. Only then do the three panel
 * buttons respond: back to the map, replay the round in place, or go on to the next turn. A
 * ProgressRing is added on enter and removed on exit.
 */
package app.levels;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.aldatro.core.Engine;
import org.aldatro.core.sprite.SpriteLoader;
import org.aldatro.core.sprite.SpriteSheet;
import org.aldatro.view.Screen;
import org.aldatro.scene.transition.FadeToColorTransition;
import org.aldatro.core.widget.Button;
import org.aldatro.core.sprite.Sprite;
import org.aldatro.event.EventListener;
import org.aldatro.event.Notifier;
import app.billing.ItemCatalog;
import app.sound.SoundManager;
import app.text.FloatText;
import app.text.TextHelper;

final class GameScene extends Screen implements EventListener {
	
	/**
	 * Star count reached, 0 to 3; set from starThresholds in onDraw and again when the result is
	 * saved.
	 */
	public int levelReached;
	boolean recordShown;
	boolean ratingShown;
	/**
	 * The game screen whose result this panel shows; the buttons resume, reset or hide parts of
	 * it.
	 */
	GameScreen scene;
	/**
	 * targetScore and targetRecord are the end values, shownScore and shownBonus are the counters
	 * drawn while they climb, and score is their sum.
	 */
	public int targetScore;
	public int score;
	public int targetRecord;
	public int shownScore;
	public int shownBonus;
	public int[] levelScores=new int[8];
	/**
	 * Score limits for stars 1 to 3. levelReached takes the highest index met, so the limits are
	 * expected in ascending order.
	 */
	public int[] starThresholds=new int[3];
	
	
	
	/**
	 * finished is set once the counted total reaches its target, and completed marks that the
	 * result has been saved. The buttons respond only when both are true.
	 */
	boolean finished;
	boolean completed;
	Sprite board;
	/**
	 * leftPieces are always shown. rightPieces sit at the same spots and stay hidden until onDraw
	 * finds their threshold reached.
	 */
	Sprite[] leftPieces;
	Sprite[] rightPieces;
	ProgressRing pointer;
	
	SpriteSheet bgImage;
	SpriteSheet bannerImage;
	SpriteSheet bannerShadow;
	SpriteSheet dragonImage;
	SpriteSheet dragonShadow;
	SpriteSheet lanternImage;
	SpriteSheet lanternShadow;
	SpriteSheet fanImage;
	SpriteSheet fanShadow;
	SpriteSheet barImage;
	SpriteSheet barShadow;
	SpriteSheet iconImage;
	SpriteSheet iconShadow;
	SpriteSheet tigerImage;
	SpriteSheet pageImage;
	SpriteSheet doorImage;
	SpriteSheet doorShadow;
	public int combo;
	public int bestScore;
	
	
	Button buttonLeft;
	Button buttonMiddle;
	Button buttonRight;
	public GameScene(GameScreen gameScene)
	{
		scene = gameScene;
	}
	@Override
	protected final void onLoad() {
		super.onLoad();
		
		
		this.bgImage = SpriteLoader.load(21, 0);
		this.fanShadow = SpriteLoader.load(21, 1);
		this.barImage = SpriteLoader.load(21, 2);
		this.barShadow = SpriteLoader.load(21, 3);
		this.iconImage = SpriteLoader.load(21, 4);
		this.iconShadow = SpriteLoader.load(21, 5);
		this.tigerImage = SpriteLoader.load(21, 6);
		this.bannerImage = SpriteLoader.load(21, 7);
		this.bannerShadow = SpriteLoader.load(21, 8);
		
		this.dragonImage = SpriteLoader.load(21, 9);
		this.dragonShadow = SpriteLoader.load(21, 10);
		this.lanternImage = SpriteLoader.load(21, 11);
		this.lanternShadow = SpriteLoader.load(21, 12);
		this.fanImage = SpriteLoader.load(21, 13);
		this.pageImage = SpriteLoader.load(21, 4);
		this.doorImage = SpriteLoader.load(26, 9);
		this.doorShadow = SpriteLoader.load(26, 10);
		
		this.board = new Sprite();
		this.board.setSheet(this.bgImage);
		this.board.pack();
		this.board.setAnchor(3);
		// The board is centred on screen. Pieces, buttons and the ring are its children, so their
		// coordinates are relative to the board.
		this.board.setX(Engine.getInstance().getScreenWidth() >> 1);
		this.board.setY(Engine.getInstance().getScreenHeight() >> 1);
		addChild(this.board);
		
		this.leftPieces = new Sprite[3];
		this.rightPieces = new Sprite[3];
		
		for (int localIndex = 0; localIndex < this.rightPieces.length; localIndex++) {
			this.leftPieces[localIndex] = new Sprite();
			this.leftPieces[localIndex].setSheet(this.fanShadow);
			this.leftPieces[localIndex].pack();
			this.leftPieces[localIndex].setAnchor(3);
			// Three pieces 60 px apart around the board's centre: indices 0, 1 and 2 give offsets
			// of -60, 0 and +60.
			this.leftPieces[localIndex].setX((localIndex - 1) * 60 + this.board.getWidth() / 2.0F);
			this.leftPieces[localIndex].setY(80.0F);
			this.board.addChild(this.leftPieces[localIndex]);
			
			this.rightPieces[localIndex] = new Sprite();
			this.rightPieces[localIndex].setSheet(this.barImage);
			this.rightPieces[localIndex].pack();
			this.rightPieces[localIndex].setAnchor(3);
			this.rightPieces[localIndex].setX((localIndex - 1) * 60 + this.board.getWidth() / 2.0F);
			this.rightPieces[localIndex].setY(80.0F);
			this.rightPieces[localIndex].setVisible(false);
			this.rightPieces[localIndex].setEnabled(false);
			this.board.addChild(this.rightPieces[localIndex]);
		}
		
		// The three buttons sit at x 140, 230 and 320, y 300 on the board, and this screen listens
		// to each of their clicks.
		this.buttonLeft = TextHelper.createJoint(this.bannerImage, this.bannerShadow, 140, 300);
		this.board.addChild(this.buttonLeft);
		
		this.buttonMiddle = TextHelper.createJoint(this.dragonImage, this.dragonShadow, 230, 300);
		this.board.addChild(this.buttonMiddle);
		
		this.buttonRight = TextHelper.createJoint(this.lanternImage, this.lanternShadow, 320, 300);
		this.board.addChild(this.buttonRight);
		this.buttonLeft.clickNotifier.addListener(this);
		this.buttonMiddle.clickNotifier.addListener(this);
		this.buttonRight.clickNotifier.addListener(this);
	}
	@Override
	protected final void onUnload() {
		super.onUnload();
		this.bgImage.release();
		this.bannerImage.release();
		this.bannerShadow.release();
		this.dragonImage.release();
		this.dragonShadow.release();
		this.lanternImage.release();
		this.lanternShadow.release();
		this.fanImage.release();
		this.fanShadow.release();
		this.barImage.release();
		this.barShadow.release();
		this.iconImage.release();
		this.iconShadow.release();
		this.tigerImage.release();
		this.pageImage.release();
		this.doorImage.release();
		this.doorShadow.release();
	}
	@Override
	protected final void onResume() {
		super.onResume();
	}
	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// score is taken before this frame's step, so the drawn total trails the counters by one
		// frame.
		this.score = (this.shownBonus + this.shownScore);
		// the shown values close an eighth of the gap per frame, or jump by 785 when far behind
		if (this.targetScore - this.shownScore < 1000) {
			// (7 + gap) >> 3 rounds the eighth up: a gap of 100 adds 13, a gap of 1 adds 1 and a
			// gap of 0 adds 0, so the counter lands exactly on its target.
			this.shownScore += (7 + (this.targetScore - this.shownScore) >> 3);
		} else {
			this.shownScore += 785;
		}
		
		if (this.targetRecord - this.shownBonus < 1000) {
			this.shownBonus += (7 + (this.targetRecord - this.shownBonus) >> 3);
		} else {
			this.shownBonus += 785;
		}
		paint.setAlpha(255);
		// Total, bonus and score are drawn with the digit image at fixed offsets from the board.
		NumberPainter.drawNumber(canvas, paint, NumberPainter.scoreImage, new StringBuilder(String.valueOf(this.score)).toString(), this.board.getLeft() + 190.0F, 242.0F + this.board.getTop(), 36);
		NumberPainter.drawNumber(canvas, paint, NumberPainter.scoreImage, new StringBuilder(String.valueOf(this.shownBonus)).toString(), 362.0F + this.board.getLeft(), this.board.getTop() + 190.0F, 36);
		NumberPainter.drawNumber(canvas, paint, NumberPainter.scoreImage, new StringBuilder(String.valueOf(this.shownScore)).toString(), 159.0F + this.board.getLeft(), this.board.getTop() + 190.0F, 36);
		// Equality holds only once both counters have settled on their targets; this ends the
		// count and lets onUpdate save the result.
		if (this.score == this.targetScore + this.targetRecord) {
			this.finished = true;
			if (this.score>=starThresholds[0]) {
				this.fanImage.draw(canvas, paint, 0, 211.0F, 174.0F);
			}
		
		}
		
		for (int localIndex = 0; localIndex < 3; localIndex++) {
			// This code turns stars on but does not hide them again after onLoad.
			if (this.score >= this.starThresholds[localIndex]) {
				this.rightPieces[localIndex].setVisible(true);
			}
		}
		// The last threshold met in array order sets levelReached; with thresholds 100, 200 and
		// 300, a score of 250 gives 2.
		for (int localIndex = 0; localIndex < this.starThresholds.length; localIndex++) {
			if (this.score >= this.starThresholds[localIndex]) {
				this.levelReached = (localIndex + 1);
			}
		}
		
		int localYear = Kingdom.getCurrent().year;
		int localTurn = Kingdom.getCurrent().turnCount;
		
		// The running total is compared with the saved best for this year and turn, and the flag
		// keeps the new-record message and sound from repeating on later frames.
		if (!this.recordShown)
		{
			int localRecord=Kingdom.getCurrent().getBuilding(localYear, localTurn);
			if (this.score > localRecord) {
				this.recordShown = true;
				FloatText.obtainCentered("新的记录产生", Engine.getInstance().getScreenWidth()>>1, Engine.getInstance().getScreenHeight()>>1);
				SoundManager.soundPool.play(4);
			}
		}
		{
			
			// The same check for the star rating: a levelReached above the saved value shows the
			// new-rating message once.
			if (!this.ratingShown)
			{
				int cachedScore=Kingdom.getCurrent().getTroops(localYear, localTurn);
				if (this.levelReached > cachedScore)
				{
					this.ratingShown = true;
					FloatText.obtainCentered("新的评分产生", Engine.getInstance().getScreenWidth()>>1, (Engine.getInstance().getScreenHeight()>>1)-10);
					SoundManager.soundPool.play(4);
				}
			}
		}
	}
	@Override
	protected final void onEnter() {
		super.onEnter();
		this.pointer = new ProgressRing(this, this);
		
		this.pointer.setX(this.board.getWidth()/2.0F);
		this.pointer.setY(130.0F);
		this.pointer.setAnchor(20);
		this.board.addChild(this.pointer);
	
	}
	@Override
	protected final void onExit() {
		super.onExit();
		if (pointer != null)
		{
			pointer.removeFromParent();
			pointer = null;
		}
	}
	@Override
	protected final void onDrawOver(Canvas canvas) {
		super.onDrawOver(canvas);
	}
	@Override
	protected final void onUpdate() {
		super.onUpdate();
		// completed guards the save, so it runs once per finished round and later updates skip it.
		if (this.finished && !this.completed) {
			this.completed = true;
			for (int localIndex = 0; localIndex < this.starThresholds.length; localIndex++) {
				if (this.score >= this.starThresholds[localIndex]) {
					this.levelReached = (localIndex + 1);
				}
			}
			
			
			int localYear = Kingdom.getCurrent().year;
			int localTurn = Kingdom.getCurrent().turnCount;
			
			
			Kingdom.getCurrent().setResources(this.scene.counters.counts);
			
			
			// The rating and best score are only raised; a weaker replay leaves the stored values
			// as they were.
			if (Kingdom.getCurrent().getTroops(localYear, localTurn) < this.levelReached) {
				Kingdom.getCurrent().setTroops(localYear, localTurn, this.levelReached);
			}
			
			
			if (Kingdom.getCurrent().getBuilding(localYear, localTurn) < this.score) {
				Kingdom.getCurrent().setBuilding(localYear, localTurn, this.score);
			}
			
			// Any star opens the next turn of this year. Earning a star on turn 9 also opens and
			// marks the next year.
			if (this.levelReached > 0)
			{
				if (!Kingdom.getCurrent().isChecked(localYear, localTurn + 1))
				{
					Kingdom.getCurrent().markChecked(localYear, localTurn + 1);
					FloatText.obtainCentered("新的关卡开启", Engine.getInstance().getScreenWidth()>>1, Engine.getInstance().getScreenHeight()>>1);
					SoundManager.soundPool.play(4);
				}
				
				
				if (localTurn == 9)
				{
					
					if (!Kingdom.getCurrent().isUnlocked(localYear + 1))
					{
						Kingdom.getCurrent().unlock(localYear + 1);
						FloatText.obtainCentered("新的场景开启", Engine.getInstance().getScreenWidth()>>1, Engine.getInstance().getScreenHeight()>>1);
						SoundManager.soundPool.play(4);
					}
					if (!Kingdom.getCurrent().isBuilt(localYear + 1)) {
						Kingdom.getCurrent().markBuilt(localYear + 1);
					}
				}
				
			}
			Kingdom.createPlayers();
		}
	}
	
	@Override
	public final void onEvent(Notifier notifier)
	{
		// Clicks are ignored until the count has finished and the result is saved, so the panel
		// cannot be left before the result is stored.
		if (this.finished && this.completed)
		{
			if (notifier.getType() == CLICKED)
			{
				// Left: loads scene 4 through the director, which SceneLoader maps to the map
				// scene.
				if (notifier.getSource() == this.buttonLeft)
				{
					notifier.a = false;
					this.scene.paused = false;
					GameManager.director.listener = new SceneLoader(GameManager.instance, 4);
					Engine.getInstance().setScene(new FadeToColorTransition(GameManager.director));
				} else if (notifier.getSource() == this.buttonMiddle) {
					notifier.a = false;
					this.scene.hudLayer.setActive(true);
					this.scene.resetRound();
					this.scene.timeBar.setEnabled(true);
					this.scene.resultLayer.setEnabled(false);
					this.scene.resultLayer.setVisible(false);
					this.scene.timeBar.timer.reset();
					this.scene.paused = false;
					this.scene.resumeGame();
				} else if (notifier.getSource() == this.buttonRight) {
					notifier.a = false;
					// Right: from turn 9 on there is no next turn, so this button goes back to the
					// map like the left one; turns up to 8 advance.
					if (Kingdom.getCurrent().turnCount + 1 >= 10) {
						GameManager.director.listener = new SceneLoader(GameManager.instance, 4);
						Engine.getInstance().setScene(new FadeToColorTransition(GameManager.director));
					} else {
						// On year 0, turn 2 without hardCardUnlocked, the next turn is withheld
						// and item 8 is offered for purchase instead.
						if ((Kingdom.getCurrent().turnCount == 2) && (Kingdom.getCurrent().year == 0) && (!ItemCatalog.hardCardUnlocked)) {
							ItemCatalog.purchaseItem(8);
						} else {
							this.scene.resultLayer.setEnabled(false);
							this.scene.resultLayer.setVisible(false);
							// The turn is advanced before the director rebuilds scene 0.
							Kingdom.getCurrent().turnCount += 1;
							GameManager.director.setBackground((Bitmap)null);
							GameManager.director.listener = new SceneLoader(GameManager.instance, 0);
							Engine.getInstance().setScene(new FadeToColorTransition(GameManager.director));
						}
					}
				}
			}
		}
	}
}
