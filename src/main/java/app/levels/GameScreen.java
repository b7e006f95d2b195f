/*
 * Runs the play scene around a tile board: onLoad builds the backdrop, the HUD with its buttons,
 * score, status and counter panels, the board and the time bar, plus hidden pause, guide, result,
 * help and level layers, and onUnload frees the bitmaps and sheets it loaded. onEvent receives
 * button clicks, board breaks and PLAY_TIMEOUT posts, and it shows or hides those layers, pauses
 * the time bar and audio, and switches scenes. Items are spent from the counter grid: onUpdate
 * pairs a selected slot with a selected tile, setting activeItem, targetTile and the effect flags
 * that applyItem and applyScoreEffects read. A restart runs resetRound and then resumeGame, since
 * only resumeGame starts the board and resets the timer.
 */
package app.levels;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import java.util.Iterator;
import java.util.Objects;
import java.util.Vector;

import app.sound.SoundManager;
import app.text.FloatText;
import app.text.TextHelper;
import org.aldatro.sound.AudioClip;
import org.aldatro.core.Engine;
import org.aldatro.core.layer.Layer;
import org.aldatro.scene.Scene;
import org.aldatro.scene.transition.FadeToColorTransition;
import org.aldatro.core.sprite.AnimatedSprite;
import org.aldatro.core.sprite.SpriteLoader;
import org.aldatro.core.sprite.SpriteSheet;
import org.aldatro.core.widget.Button;
import org.aldatro.view.Screen;
import org.aldatro.core.widget.ImageBox;
import org.aldatro.core.sprite.Sprite;
import org.aldatro.core.widget.Label;
import org.aldatro.event.Notifier;
import org.aldatro.event.EventListener;
import org.aldatro.util.RandomUtil;
import yc.yghzv.yd.R;

/**
 * Implementing EventListener lets every button's clickNotifier and the board's breakBroadcaster
 * deliver straight to onEvent.
 */
public class GameScreen extends Scene implements EventListener {
    /**
     * Event id registered once when the class loads. eventHub sends it, and onEvent also
     * receives it from GameManager scenes.
     */
    public static final int PLAY_TIMEOUT = Engine.getEventId("game.play.timeout");
    SpriteSheet toggleOnSheet;
    SpriteSheet toggleOffSheet;
    SpriteSheet closeNormalSheet;
    SpriteSheet closePressedSheet;
    AnimatedSprite iconSprite;
    AnimatedSprite toggleSprite;
    Screen toggleArea;
    public boolean musicStarted;
    /**
     * While true, onEvent answers clicks only from the guide's close button and toggle area, so
     * the HUD and pause-panel buttons do nothing.
     */
    public boolean guideVisible;
    /**
     * Raised by the pause and help buttons; while set, onDraw skips board effects and particles
     * and onResume keeps audio paused.
     */
    boolean paused;
    public Button helpButton;
    public Button pauseButton;
    public Button soundButton;
    SpriteSheet helpNormalSheet;
    SpriteSheet helpPressedSheet;
    SpriteSheet pauseNormalSheet;
    SpriteSheet pausePressedSheet;
    SpriteSheet soundOnSheet;
    SpriteSheet soundOffSheet;
    Layer pauseLayer;
    public Button quitButton;
    public Button restartButton;
    public Button continueButton;
    SpriteSheet pausePanelSheet;
    SpriteSheet quitNormalSheet;
    SpriteSheet quitPressedSheet;
    /**
     * rollAward always sets this to 5 and shows it as the status bar's count.
     */
    protected int fixedSlot;
    /**
     * Counter slot that showItemAward credits with one item before rolling the next award.
     */
    protected int awardSlot;
    /**
     * Tile picked for the pending item in onUpdate; applyItem and the line effects in
     * applyScoreEffects work from it, so it must be set before either handles an item that uses
     * it.
     */
    Tile targetTile;
    /**
     * Raised in onUpdate for slots 0, 1 and 4; applyScoreEffects draws tileEffectSheet at each
     * broken tile while it is set and then lowers it, so it covers one break only.
     */
    boolean showTileEffects;
    /**
     * Raised only for slot 4, alongside showTileEffects; applyScoreEffects then adds one
     * horizontal and one vertical sweep effect taken from targetTile.
     */
    boolean showLineEffects;
    boolean scoreItemUsed;
    /**
     * Timer time of the last break-all or break-spaces, or 0 when no lockout is pending;
     * launchItem refuses items until 3000 ms have passed since it.
     */
    long lastBreakTime;
    protected SpriteSheet tileEffectSheet;
    public boolean timedOut;
    /**
     * Timer time by which the player should touch again; onTouchEvent and resetRound both set it
     * 10000 ms past the current time.
     */
    long idleDeadline;
    SpriteSheet restartNormalSheet;
    SpriteSheet restartPressedSheet;
    SpriteSheet continueNormalSheet;
    SpriteSheet continuePressedSheet;
    SpriteSheet verticalEffectSheet;
    SpriteSheet horizontalEffectSheet;
    protected GameBoard board;
    protected TimeBar timeBar;
    protected ScoreDisplay scoreDisplay;
    protected CounterGrid counters;
    protected StatusBar statusBar;
    protected Layer hudLayer;
    protected LevelSelectScreen helpScreen;
    protected LevelScene levelScene;
    protected GameScene gameScene;
    protected Layer helpLayer;
    protected Layer resultLayer;
    protected Layer levelLayer;
    protected Layer dimLayer;
    protected StatusOverlay statusOverlay;
    /**
     * With puzzleMode and endlessMode both false the round is the normal timed mode; resumeGame,
     * resumeOrRestart, the guide's close button and the quit button all branch on these two flags.
     */
    protected boolean puzzleMode;
    protected boolean endlessMode;
    /**
     * Puzzle layout index, taken from Kingdom.firstUnclaimed each time resumeGame starts puzzle
     * mode.
     */
    protected int currentLevel;
    boolean interrupted;
    boolean roundOver;
    protected ChessType awardType;
    protected Bitmap background;
    Layer guideLayer;
    Button closeButton;
    SpriteSheet iconSheet;
    /**
     * Listeners read the score from args[0], which dispatchState fills just before sending.
     */
    public final Notifier eventHub = new Notifier(GameScreen.PLAY_TIMEOUT);
    /**
     * Item slot whose effect applyItem runs; starts at -1, and any value other than 0, 1, 2, 4 or
     * 5 makes applyItem do nothing.
     */
    int activeItem = -1;

    // Picks a random chess type and slot for the next item award.
    private void rollAward() {
        ChessType[] types = ChessType.values();
        this.awardType = types[RandomUtil.nextInt(types.length - 1)];
        // The count is fixed; only the type and the slot vary between awards.
        this.fixedSlot = 5;
        // Bound 8 matches the eight counter slots that onUpdate scans, and showItemAward indexes
        // slots with this value.
        this.awardSlot = RandomUtil.nextInt(8);
        // The status bar displays the pending award, so it receives all three values each time one
        // is rolled.
        this.statusBar.kind = this.awardType;
        this.statusBar.count = this.fixedSlot;
        this.statusBar.index = this.awardSlot;
    }

    /**
     * Breaks the board's spaces, starts from the current timer time the three-second lockout that
     * launchItem checks, and spends one of item i.
     */
    public final void useBreakSpaces(int i) {
        this.board.breakSpaces();
        this.lastBreakTime = this.timeBar.timer.getTime();
        this.counters.addCount(i, -1, false);
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        // The backdrop bitmap depends on the current Kingdom's year and is kept in background so
        // onUnload can release it through the same image manager.
        this.background = Engine.get().imageManager.loadBitmap(this, "gamerun/back" + Kingdom.getCurrent().year + ".png");
        ImageBox backDrop = new ImageBox();
        backDrop.setAnchor(3);
        backDrop.setBitmap(this.background);
        backDrop.pack();
        // Placed at the screen's midpoint, so it stays centred whatever the screen size.
        backDrop.setX(Engine.get().getScreenWidth() / 2);
        backDrop.setY(Engine.get().getScreenHeight() / 2);
        add(backDrop);
        this.dimLayer = new Layer();
        this.dimLayer.setColor(0);
        this.dimLayer.setAlpha(90);
        add(this.dimLayer);
        // Every sheet loaded here is recycled in onUnload; a sheet added here needs a matching
        // recycle there.
        this.helpNormalSheet = SpriteLoader.load(18, 0);
        this.helpPressedSheet = SpriteLoader.load(18, 1);
        this.pauseNormalSheet = SpriteLoader.load(18, 7);
        this.pausePressedSheet = SpriteLoader.load(18, 8);
        this.soundOnSheet = SpriteLoader.load(18, 9);
        this.soundOffSheet = SpriteLoader.load(18, 10);
        this.pausePanelSheet = SpriteLoader.load(20, 0);
        this.quitNormalSheet = SpriteLoader.load(20, 1);
        this.quitPressedSheet = SpriteLoader.load(20, 2);
        this.restartNormalSheet = SpriteLoader.load(20, 3);
        this.restartPressedSheet = SpriteLoader.load(20, 4);
        this.continueNormalSheet = SpriteLoader.load(20, 5);
        this.continuePressedSheet = SpriteLoader.load(20, 6);
        this.verticalEffectSheet = SpriteLoader.load(28, 0);
        this.horizontalEffectSheet = SpriteLoader.load(28, 1);
        // Buttons and panels go on this layer so pause and help can switch them off together with
        // setActive(false).
        this.hudLayer = new Layer();
        add(this.hudLayer);
        this.statusOverlay = new StatusOverlay(this);
        add(this.statusOverlay);
        this.helpButton = new Button();
        this.helpButton.setNormalImage(this.helpNormalSheet);
        this.helpButton.setPressedImage(this.helpPressedSheet);
        this.helpButton.pack();
        this.helpButton.setAnchor(3);
        this.helpButton.setX(100.0f);
        this.helpButton.setY(21.0f);
        this.hudLayer.add(this.helpButton);
        // Each HUD button registers this screen, so its clicks arrive in onEvent's CLICKED branch
        // and are matched there by source.
        this.helpButton.clickNotifier.addListener(this);
        this.pauseButton = new Button();
        this.pauseButton.setNormalImage(this.pauseNormalSheet);
        this.pauseButton.setPressedImage(this.pausePressedSheet);
        this.pauseButton.pack();
        this.pauseButton.setAnchor(3);
        this.pauseButton.setX(50.0f);
        this.pauseButton.setY(364.0f);
        this.hudLayer.add(this.pauseButton);
        this.pauseButton.clickNotifier.addListener(this);
        this.soundButton = new Button();
        this.soundButton.setNormalImage(this.soundOnSheet);
        // The pressed image is the off sheet; onEvent swaps the pair on each toggle so the normal
        // image shows the current sound state.
        this.soundButton.setPressedImage(this.soundOffSheet);
        this.soundButton.pack();
        this.soundButton.setAnchor(3);
        this.soundButton.setX(120.0f);
        this.soundButton.setY(364.0f);
        this.hudLayer.add(this.soundButton);
        this.soundButton.clickNotifier.addListener(this);
        this.scoreDisplay = new ScoreDisplay(this);
        this.scoreDisplay.setAnchor(20);
        this.scoreDisplay.setX(15.0f);
        this.scoreDisplay.setY(45.0f);
        this.hudLayer.add(this.scoreDisplay);
        this.statusBar = new StatusBar();
        this.statusBar.setAnchor(20);
        this.statusBar.setX(0.0f);
        this.statusBar.setY(80.0f);
        this.hudLayer.add(this.statusBar);
        this.counters = new CounterGrid(this);
        this.counters.setAnchor(20);
        this.counters.setX(0.0f);
        this.counters.setY(160.0f);
        this.hudLayer.add(this.counters);
        ImageBox boardFrame = new ImageBox();
        boardFrame.setAnchor(20);
        boardFrame.setWidth(430.0f);
        boardFrame.setHeight(344.0f);
        boardFrame.pack();
        // The board sits at the frame's origin with the frame's own 430 by 344 size, so moving the
        // frame moves the board.
        boardFrame.setX(198.0f);
        boardFrame.setY(22.0f);
        this.hudLayer.add(boardFrame);
        this.board = new GameBoard();
        this.board.setX(0.0f);
        this.board.setY(0.0f);
        this.board.setWidth(430.0f);
        this.board.setHeight(344.0f);
        boardFrame.add(this.board);
        // Break broadcasts reach onEvent, which passes the broken tiles on to applyScoreEffects.
        this.board.breakBroadcaster.addListener(this);
        this.timeBar = new TimeBar(this);
        this.timeBar.setAnchor(20);
        this.timeBar.setX(176.0f);
        this.timeBar.setY(15.0f);
        // The time bar is added to the scene rather than to hudLayer, so resumeGame hides and
        // shows it on its own and pausing goes through timeBar.pause.
        add(this.timeBar);
        this.tileEffectSheet = SpriteLoader.load(12, 2);
        // The effect pool is cleared here and again on every onEnter.
        EffectPool.resetPool();
        Layer pauseOverlay = new Layer();
        pauseOverlay.setColor(0);
        pauseOverlay.pack();
        pauseOverlay.setAlpha(128);
        pauseOverlay.setVisible(false);
        pauseOverlay.setEnabled(false);
        // Starts hidden and disabled; z-order 99 keeps it above the guide layer at 98. The pause
        // button reveals it, and continue or restart hide it.
        pauseOverlay.setZOrder(99);
        Sprite pausePanel = new Sprite();
        pausePanel.setSheet(this.pausePanelSheet);
        pausePanel.setAnchor(3);
        pausePanel.pack();
        pausePanel.setX(411.0f);
        pausePanel.setY(201.0f);
        pauseOverlay.add(pausePanel);
        Label titleLabel = new Label();
        titleLabel.pack();
        titleLabel.setAnchor(33);
        // The title text comes from the app's string resources.
        titleLabel.setText(Engine.get().getContext().getString(R.string.game_pause));
        titleLabel.setX(163.0f);
        titleLabel.setY(111.0f);
        titleLabel.setTextColor(Color.WHITE);
        titleLabel.updateSize();
        pausePanel.add(titleLabel);
        this.quitButton = new Button();
        this.quitButton.setNormalImage(this.quitNormalSheet);
        this.quitButton.setPressedImage(this.quitPressedSheet);
        this.quitButton.pack();
        this.quitButton.setAnchor(3);
        this.quitButton.setX(100.0f);
        this.quitButton.setY(195.0f);
        // The three panel buttons report to onEvent just like the HUD buttons.
        this.quitButton.clickNotifier.addListener(this);
        pausePanel.add(this.quitButton);
        this.restartButton = new Button();
        this.restartButton.setNormalImage(this.restartNormalSheet);
        this.restartButton.setPressedImage(this.restartPressedSheet);
        this.restartButton.pack();
        this.restartButton.setAnchor(3);
        this.restartButton.setX(170.0f);
        this.restartButton.setY(195.0f);
        this.restartButton.clickNotifier.addListener(this);
        pausePanel.add(this.restartButton);
        this.continueButton = new Button();
        this.continueButton.setNormalImage(this.continueNormalSheet);
        this.continueButton.setPressedImage(this.continuePressedSheet);
        this.continueButton.pack();
        this.continueButton.setAnchor(3);
        this.continueButton.setX(240.0f);
        this.continueButton.setY(195.0f);
        this.continueButton.clickNotifier.addListener(this);
        pausePanel.add(this.continueButton);
        this.pauseLayer = pauseOverlay;
        add(this.pauseLayer);
        // The guide stays hidden and disabled here; while guideVisible is set, its close button
        // and toggle area are the only clicks onEvent handles.
        Layer guide = new Layer();
        this.iconSheet = SpriteLoader.load(19, 0);
        this.closeNormalSheet = SpriteLoader.load(19, 4);
        this.closePressedSheet = SpriteLoader.load(19, 5);
        // Sheets for these sprites are set in onRestore, and the toggle's is swapped in onEvent;
        // OverlayLayer paints both.
        this.toggleSprite = new AnimatedSprite();
        this.iconSprite = new AnimatedSprite();
        this.toggleOnSheet = SpriteLoader.load(19, 2);
        this.toggleOffSheet = SpriteLoader.load(19, 3);
        guide.setZOrder(98);
        guide.setVisible(false);
        guide.setEnabled(false);
        guide.add(new OverlayLayer(this));
        this.closeButton = TextHelper.createJoint(this.closeNormalSheet, this.closePressedSheet, 428, 342);
        this.closeButton.clickNotifier.addListener(this);
        guide.add(this.closeButton);
        // A 100 by 100 click region; clicking it flips the current Kingdom's active flag and the
        // toggle sprite's sheet.
        this.toggleArea = new Screen();
        this.toggleArea.setX(493.0f);
        this.toggleArea.setY(232.0f);
        this.toggleArea.setWidth(100.0f);
        this.toggleArea.setHeight(100.0f);
        this.toggleArea.clickNotifier.addListener(this);
        guide.add(this.toggleArea);
        this.guideLayer = guide;
        add(this.guideLayer);
        // Dimmed layer holding the GameScene result panel; onEvent fills and shows it when the
        // menu scene posts PLAY_TIMEOUT.
        this.resultLayer = new Layer();
        this.resultLayer.setColor(0);
        this.resultLayer.setAlpha(155);
        this.resultLayer.setVisible(false);
        this.resultLayer.setEnabled(false);
        add(this.resultLayer);
        this.gameScene = new GameScene(this);
        this.resultLayer.add(this.gameScene);
        // Holds the LevelSelectScreen that the help button opens; its back button closes it again
        // through onEvent.
        this.helpLayer = new Layer();
        this.helpLayer.setColor(0);
        this.helpLayer.setAlpha(155);
        this.helpLayer.setVisible(false);
        this.helpLayer.setEnabled(false);
        add(this.helpLayer);
        this.helpScreen = new LevelSelectScreen();
        this.helpScreen.setAnchor(20);
        this.helpLayer.add(this.helpScreen);
        this.helpScreen.backButton.clickNotifier.addListener(this);
        // Holds the LevelScene; resumeOrRestart shows it in normal mode, and so does closing the
        // guide when neither special mode is set.
        this.levelLayer = new Layer();
        this.levelLayer.setColor(0);
        this.levelLayer.setAlpha(155);
        this.levelLayer.setVisible(false);
        this.levelLayer.setEnabled(false);
        add(this.levelLayer);
        this.levelScene = new LevelScene(this);
        this.levelLayer.add(this.levelScene);
    }

    @Override
    protected final void onUnload() {
        super.onUnload();
        Engine.get().imageManager.releaseBitmap(this, this.background);
        // Cleared so the scene no longer refers to the released bitmap.
        this.background = null;
        this.tileEffectSheet.recycle();
        this.helpNormalSheet.recycle();
        this.helpPressedSheet.recycle();
        this.pauseNormalSheet.recycle();
        this.pausePressedSheet.recycle();
        this.soundOnSheet.recycle();
        this.soundOffSheet.recycle();
        this.pausePanelSheet.recycle();
        this.quitNormalSheet.recycle();
        this.quitPressedSheet.recycle();
        this.restartNormalSheet.recycle();
        this.restartPressedSheet.recycle();
        this.continueNormalSheet.recycle();
        this.continuePressedSheet.recycle();
        this.verticalEffectSheet.recycle();
        this.horizontalEffectSheet.recycle();
        // The guide's sheets are loaded together in onCreate, so one null check covers all of
        // them.
        if (this.iconSheet != null) {
            this.iconSheet.recycle();
            this.closeNormalSheet.recycle();
            this.closePressedSheet.recycle();
            this.toggleOnSheet.recycle();
            this.toggleOffSheet.recycle();
        }
    }

    /**
     * Spends one of the item and flies a particle from its counter slot to the board's centre; the
     * lockout below can refuse the item without spending it.
     */
    final void launchItem(int item) {
        // Items are blocked for three seconds after a break-all.
        if (this.lastBreakTime > 0L) {
            // Example: a break at 12000 ms makes a call at 14000 return, since 2000 is below 3000;
            // a call at 15500 clears the lockout and carries on.
            if (this.timeBar.timer.getTime() - this.lastBreakTime < 3000L) {
                return;
            }
            // Cleared so later calls skip the check until the next break sets it again.
            this.lastBreakTime = 0L;
        }
        this.counters.addCount(item, -1, false);
        // Recorded so applyItem knows which effect to run for this launch.
        this.activeItem = item;
        Particles.launch((int) this.counters.slots[item].getX(), (int) this.counters.slots[item].getScreenY(), (int) (this.board.getScreenX() + (this.board.getWidth() / 2.0f)), (int) (this.board.getScreenY() + (this.board.getHeight() / 2.0f)), 128, this);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Board effects and particles are not drawn while paused; floating texts are drawn in both
        // cases.
        if (!this.paused) {
            EffectPool.drawAll(canvas);
            Particles.draw(canvas);
        }
        FloatText.drawAll(canvas);
    }

    @Override
    protected final void onRestore() {
        super.onRestore();
        // When the current Kingdom is active, the guide toggle shows its on sheet and both guide
        // sprites are stopped.
        if (Kingdom.getCurrent().active) {
            this.toggleSprite.setSheet(this.toggleOnSheet);
            this.iconSprite.setSheet(this.iconSheet);
            this.toggleSprite.setPlaying(false);
            this.iconSprite.setPlaying(false);
        }
        this.levelScene = new LevelScene(this);
    }

    @Override
    protected void onEnter() {
        super.onEnter();
        EffectPool.resetPool();
        this.interrupted = false;
        if (SoundManager.clipOne.isPlaying()) {
            SoundManager.clipOne.pause();
        }
        if (SoundManager.clipTwo.isPlaying()) {
            SoundManager.clipTwo.pause();
        }
        // The clip stays in SoundManager, so later entries reuse it instead of creating another.
        if (SoundManager.clipThree == null) {
            SoundManager.clipThree = AudioClip.create(Engine.get().getContext(), GameManager.sceneRawIds[Kingdom.getCurrent().year]);
            SoundManager.clipThree.prepare();
        }
        if (!SoundManager.clipThree.isPlaying()) {
            SoundManager.clipThree.play();
        }
    }

    /**
     * Adds ten seconds to the clock, announces it with floating text at the board's centre, plays
     * a sound and spends one of the item.
     */
    final void addBonusTime(int item) {
        this.activeItem = item;
        FloatText.obtainPersistent("时间+10秒", (int) (this.board.getScreenX() + (this.board.getWidth() / 2.0f)), (int) (this.board.getScreenY() + (this.board.getHeight() / 2.0f)));
        this.timeBar.addTime(10000L);
        SoundManager.soundPool.play(4);
        this.counters.addCount(item, -1, false);
    }

    @Override
    protected void onExit() {
        super.onExit();
    }

    /**
     * Spends one of the item, records the use and shows the score panel.
     */
    final void useScoreItem(int i) {
        this.counters.addCount(i, -1, false);
        this.scoreItemUsed = true;
        this.scoreDisplay.panel.setVisible(true);
    }

    @Override
    protected final void onResume() {
        if (!this.paused) {
            AudioClip.resumeAll();
        }
        super.onResume();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Any touch pushes the idle deadline ten seconds ahead.
        this.idleDeadline = this.timeBar.timer.getTime() + 10000L;
        // The event is passed on after the deadline update, so every touch counts, including ones
        // a widget handles.
        return super.onTouchEvent(motionEvent);
    }

    @Override
    protected final void onPause() {
        super.onPause();
    }

    /**
     * Puts the round back to its starting values (item counts, lockout, clock, score, board,
     * floating texts and idle deadline) and replaces the level and result panels with fresh ones.
     * It does not start play; the restart button calls resumeGame right after it.
     */
    public final void resetRound() {
        prepare(); // a round built by the loader is loaded here, before its first reset
        this.counters.resetCounts();
        this.lastBreakTime = 0L;
        Kingdom kingdom = Kingdom.getCurrent();
        // getUnitCost is scaled by 1000 into the timer's milliseconds; for example, a cost of 90
        // gives a 90000 ms bar.
        this.timeBar.reset(kingdom.getUnitCost(kingdom.year, kingdom.turnCount) * 1000);
        this.scoreDisplay.score = 0;
        this.board.clearBoard();
        FloatText.releaseAll();
        FloatText.setTextSize(28);
        this.showTileEffects = false;
        this.idleDeadline = this.timeBar.timer.getTime() + 10000L;
        this.timedOut = false;
        this.roundOver = false;
        // Old panels are removed before the new ones are added, so each layer holds exactly one
        // panel.
        this.levelLayer.removeAll();
        this.resultLayer.removeAll();
        this.levelScene = new LevelScene(this);
        this.levelLayer.add(this.levelScene);
        this.gameScene = new GameScene(this);
        this.resultLayer.add(this.gameScene);
    }

    /**
     * Starts play in the current mode and shows the matching HUD. Endless and normal rounds start
     * the board, roll an award and unpause the board, and normal mode also sizes the clock from
     * the Kingdom's unit cost. Puzzle mode sets a one-hour clock, loads the first unclaimed layout
     * and leaves the board paused.
     */
    public final void resumeGame() {
        Kingdom kingdom = Kingdom.getCurrent();
        if (this.endlessMode) {
            this.board.startGame();
            rollAward();
            this.board.paused = false;
        } else if (this.puzzleMode) {
            // 3600000 ms is one hour.
            this.timeBar.setMaxTime(3600000L);
            this.currentLevel = kingdom.firstUnclaimed();
            this.board.setupFromGrid(Kingdom.getLayout(this.currentLevel));
            this.board.paused = true;
        } else {
            this.timeBar.setMaxTime(kingdom.getUnitCost(kingdom.year, kingdom.turnCount) * 1000);
            this.board.startGame();
            rollAward();
            this.board.paused = false;
        }
        // Reactivates the HUD that pause or help may have switched off, and resets the clock.
        this.hudLayer.setActive(true);
        this.timeBar.setVisible(true);
        this.timeBar.timer.reset();
        // Puzzle mode hides the help button, score, counters and status bar, and it disables the
        // time bar, which stays visible.
        if (this.puzzleMode) {
            this.helpButton.setVisible(false);
            this.helpButton.setEnabled(false);
            this.endlessMode = false;
            this.puzzleMode = true;
            this.scoreDisplay.setVisible(false);
            this.scoreDisplay.setEnabled(false);
            this.timeBar.setEnabled(false);
            this.counters.setVisible(false);
            this.counters.setEnabled(false);
            this.statusBar.setVisible(false);
            this.statusBar.setEnabled(false);
        }
        // Endless mode hides the time bar entirely.
        if (this.endlessMode) {
            this.timeBar.setVisible(false);
            this.timeBar.setEnabled(false);
        }
        this.paused = false;
    }

    /**
     * Endless and puzzle rounds start at once; a normal round first shows the level panel.
     */
    public final void resumeOrRestart() {
        if (this.endlessMode || this.puzzleMode) {
            resumeGame();
            return;
        }
        this.levelLayer.setVisible(true);
        this.levelLayer.setEnabled(true);
    }

    @Override
    protected void onUpdate() {
        // Raised before super.onUpdate whenever a slot is selected; it is lowered only after a
        // tile has been paired with the slot.
        if (this.counters.selectedSlot != null) {
            this.board.selectingSecond = true;
        }
        super.onUpdate();
        if (this.counters.selectedSlot != null && this.board.selectedGem != null) {
            Tile tile = this.board.selectedGem;
            int i = -1;
            // Checks all eight slots by identity without breaking out; i ends as the matching
            // index, or -1 if none matches.
            for (int i2 = 0; i2 < 8; i2++) {
                i = this.counters.selectedSlot == this.counters.slots[i2] ? i2 : i;
            }
            // Slots 0 and 1 request tile effects, slot 4 tile and line effects, and slot 5 none;
            // slots 2, 3, 6 and 7 spend nothing here but still clear the selection below.
            switch (i) {
                case 0:
                    this.targetTile = tile;
                    Particles.launch((int) this.counters.slots[i].getX(), (int) this.counters.slots[i].getScreenY(), (int) tile.getPivotX(), (int) tile.getPivotY(), 128, this);
                    this.showTileEffects = true;
                    this.counters.addCount(i, -1, false);
                    break;
                case 1:
                    this.targetTile = tile;
                    Particles.launch((int) this.counters.slots[i].getX(), (int) this.counters.slots[i].getScreenY(), (int) tile.getPivotX(), (int) tile.getPivotY(), 128, this);
                    this.showTileEffects = true;
                    this.counters.addCount(i, -1, false);
                    break;
                // Example: picking slot 4 and then a tile sets targetTile and both flags and
                // spends one item; applyItem then breaks that tile's row and column.
                case 4:
                    this.targetTile = tile;
                    Particles.launch((int) this.counters.slots[i].getX(), (int) this.counters.slots[i].getScreenY(), (int) tile.getPivotX(), (int) tile.getPivotY(), 128, this);
                    this.showTileEffects = true;
                    this.showLineEffects = true;
                    this.counters.addCount(i, -1, false);
                    break;
                case 5:
                    this.activeItem = i;
                    this.targetTile = tile;
                    Particles.launch((int) this.counters.slots[i].getX(), (int) this.counters.slots[i].getScreenY(), (int) tile.getPivotX(), (int) tile.getPivotY(), 128, this);
                    this.counters.addCount(i, -1, false);
                    break;
                default:
                    break;
            }
            // Set for every outcome; for -1, 3, 6 or 7 applyItem then does nothing.
            this.activeItem = i;
            // The selection is cleared so the same pair is not handled again next frame.
            this.counters.selectedSlot.unselect();
            this.counters.selectedSlot = null;
            this.board.selectedGem = null;
            this.board.selectingSecond = false;
        }
    }

    /**
     * Credits the pending award: floating text 60 px below the board's centre, one more item in
     * awardSlot, and particles from near the status bar's right edge to that slot; then a new
     * award is rolled for the status bar.
     */
    protected final void showItemAward() {
        FloatText.obtainPersistent(Engine.get().getContext().getString(R.string.item_award), (int) (this.board.getScreenX() + (this.board.getWidth() / 2.0f)), (int) (this.board.getScreenY() + (this.board.getHeight() / 2.0f) + 60.0f));
        int slotX = (int) this.counters.slots[this.awardSlot].getX();
        int slotY = (int) this.counters.slots[this.awardSlot].getY();
        this.counters.addCount(this.awardSlot, 1, true);
        // This flight passes null where the item launches pass this screen.
        Particles.launch((int) ((this.statusBar.getX() + this.statusBar.getWidth()) - 30.0f), (int) this.statusBar.getY(), slotX, slotY, 32, null);
        rollAward();
    }

    /**
     * Runs the effect for activeItem on the board; slots 0, 1, 4 and 5 need targetTile, and slot 2
     * breaks everything without it.
     */
    final void applyItem() {
        switch (this.activeItem) {
            case 0:
                this.board.breakConnected(this.targetTile);
                SoundManager.soundPool.play(6);
                return;
            case 1:
                this.board.breakSameKind(this.targetTile);
                SoundManager.soundPool.play(6);
                return;
            case 2:
                this.board.breakAll();
                // Starts the lockout that stops launchItem for the next 3000 ms.
                this.lastBreakTime = this.timeBar.timer.getTime();
                return;
            case 4:
                this.board.breakRowAndColumn(this.targetTile);
                SoundManager.soundPool.play(6);
                SoundManager.soundPool.play(10);
                return;
            case 5:
                this.board.changeKind(this.targetTile);
                return;
            default:
                return;
        }
    }

    protected void dispatchState() {
        this.eventHub.args[0] = this.scoreDisplay.score;
        // onEvent's PLAY_TIMEOUT branch acts only on the sources GameManager.menuScene and
        // GameManager.levelScene, so a post whose source is this screen is not handled there.
        this.eventHub.post((Object) this);
    }

    /**
     * Draws effects for one break; the vector holds the broken tiles, and a null vector leaves
     * both effect flags raised for the next call.
     */
    public void applyScoreEffects(Vector vector) {
        if (vector != null) {
            Iterator it = vector.iterator();
            while (it.hasNext()) {
                Tile tile = (Tile) it.next();
                int x = (int) tile.getX();
                int y = (int) tile.getY();
                if (this.showTileEffects) {
                    EffectPool.spawn(this.tileEffectSheet, x, y);
                }
            }
            if (this.showLineEffects) {
                // The horizontal sweep uses index tileIndex minus tileRow and the vertical one
                // index tileRow; for example, tileIndex 27 and tileRow 3 use gems[24] and gems[3].
                int x2 = (int) this.board.gems[this.targetTile.tileIndex - this.targetTile.tileRow].getX();
                int y2 = (int) this.board.gems[this.targetTile.tileIndex - this.targetTile.tileRow].getY();
                EffectPool.spawn(this.horizontalEffectSheet, x2, y2);
                int x3 = (int) this.board.gems[this.targetTile.tileRow].getX();
                int y3 = (int) this.board.gems[this.targetTile.tileRow].getY();
                EffectPool.spawn(this.verticalEffectSheet, x3, y3);
            }
            // Both flags drop after any non-null break, so the effects apply to the item's own
            // break only.
            this.showLineEffects = false;
            this.showTileEffects = false;
        }
    }

    @Override
    public void onEvent(Notifier notifier) {
        if (notifier.getType() == GameBoard.breakSoundKey) {
            notifier.a = false;
            // For board breaks, args[0] holds a Vector of the broken tiles.
            applyScoreEffects((Vector) notifier.args[0]);
        } else if (notifier.getType() == CLICKED) {
            if (this.guideVisible) {
                if (notifier.getSource() == this.closeButton) {
                    notifier.a = false;
                    this.guideLayer.setVisible(false);
                    this.guideLayer.setEnabled(false);
                    // In normal mode, closing the guide opens the level panel; in the special
                    // modes it starts play, clears guideVisible and resets the counts.
                    if (!this.puzzleMode && !this.endlessMode) {
                        this.levelLayer.setVisible(true);
                        this.levelLayer.setEnabled(true);
                    } else {
                        this.guideLayer.setVisible(false);
                        this.guideLayer.setEnabled(false);
                        resumeGame();
                        this.guideVisible = false;
                        this.hudLayer.setActive(true);
                        this.counters.resetCounts();
                    }
                } else if (notifier.getSource() == this.toggleArea) {
                    notifier.a = false;
                    // Flips the current Kingdom's active flag and shows the matching toggle sheet.
                    if (Kingdom.getCurrent().active) {
                        this.toggleSprite.setSheet(this.toggleOffSheet);
                        Kingdom.getCurrent().active = false;
                        return;
                    }
                    this.toggleSprite.setSheet(this.toggleOnSheet);
                    Kingdom.getCurrent().active = true;
                }
            } else if (notifier.getSource() == this.soundButton) {
                notifier.a = false;
                // Flips sound, then swaps the images so the normal one shows the new state and the
                // pressed one shows the other.
                SoundManager.setEnabled(!SoundManager.enabled);
                if (SoundManager.enabled) {
                    this.soundButton.setNormalImage(this.soundOnSheet);
                    this.soundButton.setPressedImage(this.soundOffSheet);
                    return;
                }
                this.soundButton.setNormalImage(this.soundOffSheet);
                this.soundButton.setPressedImage(this.soundOnSheet);
            } else if (notifier.getSource() == this.pauseButton) {
                // Counts are saved to the Kingdom before pausing; then the clock, the HUD and all
                // audio stop and the pause panel appears.
                Kingdom.getCurrent().setResources(this.counters.counts);
                notifier.a = false;
                this.timeBar.pause();
                this.paused = true;
                this.pauseLayer.setVisible(true);
                this.pauseLayer.setEnabled(true);
                this.hudLayer.setActive(false);
                AudioClip.pauseAll();
            } else if (notifier.getSource() == this.helpButton) {
                // Counts are saved before the shop opens, as before pausing: its Back restores them.
                Kingdom.getCurrent().setResources(this.counters.counts);
                notifier.a = false;
                this.paused = true;
                this.helpLayer.setVisible(true);
                this.helpLayer.setEnabled(true);
                this.hudLayer.setActive(false);
                this.timeBar.pause();
            } else if (notifier.getSource() == this.helpScreen.backButton) {
                notifier.a = false;
                // Back resumes the clock and HUD and reloads the counts saved when the help screen
                // opened; audio is untouched, since opening did not pause it.
                this.timeBar.resume();
                this.paused = false;
                this.helpLayer.setVisible(false);
                this.helpLayer.setEnabled(false);
                this.hudLayer.setActive(true);
                this.counters.restoreCounts();
            } else if (notifier.getSource() == this.quitButton) {
                notifier.a = false;
                // Endless mode passes its score to updateMaxValue before leaving.
                if (this.endlessMode) {
                    Kingdom.getCurrent().updateMaxValue(this.scoreDisplay.score);
                }
                Kingdom.createPlayers();
                // Normal mode leaves through a SceneLoader and the special modes through a
                // MenuLoader; both fade through the director.
                if (!this.puzzleMode && !this.endlessMode) {
                    GameManager.director.listener = new SceneLoader(Objects.requireNonNull(GameManager.instance), 4);
                    Engine.get().setScene(new FadeToColorTransition(GameManager.director));
                } else {
                    GameManager.director.listener = new MenuLoader(Objects.requireNonNull(GameManager.instance), false);
                    Engine.get().setScene(new FadeToColorTransition(GameManager.director));
                }
            } else if (notifier.getSource() == this.restartButton) {
                // Resets and then restarts: resetRound clears the round, the pause panel closes,
                // and resumeGame starts the board and clock before audio resumes.
                Kingdom.createPlayers();
                notifier.a = false;
                this.hudLayer.setActive(true);
                resetRound();
                this.pauseLayer.setVisible(false);
                this.pauseLayer.setEnabled(false);
                this.timeBar.resume();
                this.paused = false;
                resumeGame();
                AudioClip.resumeAll();
            } else if (notifier.getSource() == this.continueButton) {
                // Undoes the pause button's steps, leaving the item counts as they are.
                notifier.a = false;
                this.timeBar.resume();
                this.paused = false;
                this.pauseLayer.setVisible(false);
                this.pauseLayer.setEnabled(false);
                this.hudLayer.setActive(true);
                AudioClip.resumeAll();
            }
        } else if (notifier.getType() == PLAY_TIMEOUT) {
            // The menu scene's args carry the target score, the levelScores array, the best score
            // and the star thresholds, in that order at indexes 0 to 3.
            if (notifier.getSource() == GameManager.menuScene) {
                notifier.a = false;
                int targetScore = ((Integer) notifier.args[0]).intValue();
                int[] levelScores = (int[]) notifier.args[1];
                int bestScore = ((Integer) notifier.args[2]).intValue();
                int[] starThresholds = (int[]) notifier.args[3];
                // The result panel's state is cleared before the new values are copied in.
                this.gameScene.finished = false;
                this.gameScene.completed = false;
                this.gameScene.levelScores = new int[8];
                this.gameScene.starThresholds = new int[3];
                this.gameScene.recordShown = false;
                this.gameScene.ratingShown = false;
                this.gameScene.targetScore = 0;
                this.gameScene.score = 0;
                this.gameScene.combo = 0;
                this.gameScene.shownBonus = 0;
                this.gameScene.bestScore = 0;
                this.gameScene.targetScore = targetScore;
                this.gameScene.levelScores = levelScores;
                // Each remaining item counts 500 points.
                for (int i = 0; i < this.gameScene.levelScores.length; i++) {
                    // For example, levelScores of 2, 0 and 1 add 1000, 0 and 500, so 1500 in all.
                    this.gameScene.targetRecord += this.gameScene.levelScores[i] * 500;
                }
                this.gameScene.bestScore = bestScore;
                this.gameScene.starThresholds = starThresholds;
                this.resultLayer.setVisible(true);
                this.resultLayer.setEnabled(true);
                // Below the first star threshold only two buttons show, at x 140 and 320;
                // otherwise all three show, at 140, 230 and 320. Example: targetRecord 1500 plus
                // targetScore 8000 is 9500, under a threshold of 10000, so the right button is
                // hidden.
                if (this.gameScene.targetRecord + this.gameScene.targetScore < this.gameScene.starThresholds[0]) {
                    this.gameScene.buttonRight.setVisible(false);
                    this.gameScene.buttonRight.setEnabled(false);
                    this.gameScene.buttonLeft.setX(140.0f);
                    this.gameScene.buttonLeft.setY(300.0f);
                    this.gameScene.buttonMiddle.setX(320.0f);
                    this.gameScene.buttonMiddle.setY(300.0f);
                    return;
                }
                this.gameScene.buttonRight.setVisible(true);
                this.gameScene.buttonRight.setEnabled(true);
                this.gameScene.buttonLeft.setX(140.0f);
                this.gameScene.buttonLeft.setY(300.0f);
                this.gameScene.buttonMiddle.setX(230.0f);
                this.gameScene.buttonMiddle.setY(300.0f);
                this.gameScene.buttonRight.setX(320.0f);
                this.gameScene.buttonRight.setY(300.0f);
                return;
            }
            // From the level scene, the timeout leaves for the menu with a fade.
            if (notifier.getSource() == GameManager.levelScene) {
                notifier.a = false;
                GameManager.director.listener = new MenuLoader(Objects.requireNonNull(GameManager.instance), false);
                Engine.get().setScene(new FadeToColorTransition(GameManager.director));
            }
        }
    }
}
