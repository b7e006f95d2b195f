package app.levels;

import android.graphics.Color;

import java.util.Vector;

import app.text.FloatText;
import app.text.TextHelper;
import org.aldatro.core.Engine;
import org.aldatro.core.layer.Layer;
import org.aldatro.core.sprite.Sprite;
import org.aldatro.core.widget.Button;

import yc.yghzv.yd.R;

public final class LevelScreen extends GameScreen
{
    org.aldatro.a.f.e backdropSprite;
    org.aldatro.a.f.e nextLockedSprite;
    org.aldatro.a.f.e nextOpenSprite;
    org.aldatro.a.f.e nextSprite;
    org.aldatro.a.f.e prevSprite;
    org.aldatro.a.f.e prevOpenSprite;
    org.aldatro.a.f.e prevLockedSprite;
    org.aldatro.a.f.e starSprite;
    org.aldatro.a.f.e medalSprite;
    org.aldatro.a.f.e menuSprite;
    org.aldatro.a.f.e retrySprite;
    Button prevButton;
    Button nextButton;
    Sprite levelPanel;
    Sprite nextLockedIcon;
    Sprite nextUnlockedIcon;
    Layer dialogPanel;
    HelpPager progressBar;
    Button returnButton;
    boolean completed;
    long completedTime;
    LevelLabel numberLabel;



    /**
     * The board is cleared before the new layout loads. currentLevel is set first because
     * getLayout reads it.
     */
    private void openLevel(int nextLevelId)
    {
        Kingdom kingdom = Kingdom.getCurrent();
        board.clearBoard();
        currentLevel = nextLevelId;
        int[][] layout = Kingdom.getLayout(currentLevel);
        board.setupFromGrid(layout);
        int claimed = kingdom.countClaimed();
        int total = Kingdom.layoutCount();
        kingdom.isClaimed(currentLevel);
        numberLabel.setLabels(currentLevel, claimed, total);
        completed = false;

        if(currentLevel - 1 >= 0)
        {
            kingdom.isReachable(currentLevel - 1);
        }
        // The unlocked icon shows only when a next level exists and is reachable. At the last
        // level the locked icon always shows.
        if((currentLevel + 1 < Kingdom.layoutCount()) && kingdom.isReachable(currentLevel + 1))
        {
            nextLockedIcon.b(false);
            nextUnlockedIcon.b(true);
        } else
        {
            nextLockedIcon.b(true);
            nextUnlockedIcon.b(false);
        }
    }

    @Override
    public final void applyScoreEffects(Vector pairSet)
    {
        super.applyScoreEffects(pairSet);

        Engine engine = Engine.getInstance();
        // x = J() + A()/2 and y = L() + B()/2 of the board. For example, J 40 and A 400 give x
        // 240.
        FloatText.obtainPersistent(engine.getContext().getString(R.string.level_completed), (int)(board.J() + board.A() / 2.0F), (int)(board.L() + board.B() / 2.0F));

        completed = true;
        // Starts the wait that d() measures against.
        completedTime = timeBar.timer.getTime();
    }

    @Override
    public final void onEvent(org.aldatro.event.Notifier notifier)
    {
        super.onEvent(notifier);

        // Skips notifications already consumed elsewhere.
        if(!notifier.a) return;

        if(notifier.b() != bs) return;

        Object target = notifier.a();
        if(target == nextButton)
        {
            // Consumes the event so no other listener handles it.
            notifier.a = false;
            Kingdom kingdom = Kingdom.getCurrent();
            // Only levels 0–23 may advance, so the next level is at most 24.
            if(currentLevel < 0 || currentLevel > 23) return;

            if(kingdom.isReachable(currentLevel + 1))
                openLevel(currentLevel + 1);
            else
                FloatText.obtainCentered("通过此题开启下一题",
                        Engine.getInstance().getScreenWidth() >> 1, Engine.getInstance().getScreenHeight() >> 1);
        } else
        if(target == prevButton)
        {
            notifier.a = false;
            // Level 0 has no previous level, so the tap is ignored.
            if(currentLevel > 0)
                openLevel(currentLevel - 1);
        } else
        if(target == returnButton)
        {
            notifier.a = false;
            // Undoes what the first d() did when the kingdom was active: hides the dialog and
            // re-enables the overlay.
            dialogPanel.c(false);
            dialogPanel.b(false);
            resumeGame();
            hudLayer.a(true);
            counters.resetCounts();
        }
    }

    @Override
    protected final void onLoad()
    {
        backdropSprite = org.aldatro.a.f.f.a(24, 0);
        nextLockedSprite = org.aldatro.a.f.f.a(24, 1);
        nextOpenSprite = org.aldatro.a.f.f.a(24, 2);
        nextSprite = org.aldatro.a.f.f.a(24, 3);
        prevSprite = org.aldatro.a.f.f.a(24, 4);
        prevOpenSprite = org.aldatro.a.f.f.a(24, 6);
        prevLockedSprite = org.aldatro.a.f.f.a(24, 5);
        starSprite = org.aldatro.a.f.f.a(24, 7);
        medalSprite = org.aldatro.a.f.f.a(24, 8);
        menuSprite = org.aldatro.a.f.f.a(24, 9);
        retrySprite = org.aldatro.a.f.f.a(24, 10);
        // These flags are set before super.onLoad() runs.
        endlessMode = false;
        puzzleMode = true;
        super.onLoad();
        // The inherited widgets are hidden only after super.onLoad() has returned.
        scoreDisplay.c(false);
        scoreDisplay.b(false);
        timeBar.b(false);
        counters.c(false);
        counters.b(false);
        statusBar.c(false);
        statusBar.b(false);
        pauseButton.c(false);
        pauseButton.b(false);

        numberLabel = new LevelLabel();
        numberLabel.h(3);
        numberLabel.a(104F);
        numberLabel.b(100F);
        numberLabel.c(139F);
        numberLabel.d(129F);
        a(numberLabel);

        levelPanel = new Sprite();
        levelPanel.setSheet(backdropSprite);
        levelPanel.O();
        levelPanel.h(3);
        levelPanel.a(88F);
        levelPanel.b(54F);
        a(levelPanel);

        nextLockedIcon = new Sprite();
        nextLockedIcon.setSheet(prevLockedSprite);
        nextLockedIcon.O();
        nextLockedIcon.h(3);
        nextLockedIcon.a(79F);
        nextLockedIcon.b(254F);
        nextLockedIcon.b(true);
        a(nextLockedIcon);

        nextUnlockedIcon = new Sprite();
        nextUnlockedIcon.setSheet(prevOpenSprite);
        nextUnlockedIcon.O();
        nextUnlockedIcon.h(3);
        nextUnlockedIcon.a(79F);
        nextUnlockedIcon.b(254F);
        nextUnlockedIcon.b(false);
        a(nextUnlockedIcon);

        prevButton = new Button();
        prevButton.setNormalImage(nextLockedSprite);
        prevButton.setPressedImage(nextOpenSprite);
        prevButton.h(3);
        prevButton.O();
        prevButton.a(83F);
        prevButton.b(116F);
        prevButton.bt.a(this);
        a(prevButton);

        Kingdom kingdom = Kingdom.getCurrent();
        // The screen opens on the first unclaimed level.
        currentLevel = kingdom.firstUnclaimed();

        nextButton = new Button();
        nextButton.setNormalImage(nextSprite);
        nextButton.setPressedImage(prevSprite);
        nextButton.h(3);
        nextButton.O();
        nextButton.a(83F);
        nextButton.b(164F);
        nextButton.bt.a(this);
        a(nextButton);
        int arr[] = {
                4
        };

        progressBar = new HelpPager(arr);
        progressBar.c(Engine.getInstance().getScreenWidth());
        progressBar.d(Engine.getInstance().getScreenHeight());
        progressBar.a(0.0F);
        progressBar.b(0.0F);
        progressBar.h(20);
        dialogPanel = new Layer();
        dialogPanel.O();
        dialogPanel.setColor(Color.BLACK);
        dialogPanel.setAlpha(138);
        dialogPanel.a(progressBar);
        // The dialog starts hidden. d() shows it on the first pass when the kingdom is active.
        dialogPanel.b(false);
        dialogPanel.c(false);
        a(dialogPanel);
        returnButton = TextHelper.createJoint(closeNormalSheet, closePressedSheet, 320, 324);
        returnButton.bt.a(this);
        dialogPanel.a(returnButton);
    }

    @Override
    protected final void onStart()
    {
        super.onStart();
        // Label counts are recomputed on every call. completed is cleared so a pending advance
        // does not fire.
        Kingdom kingdom = Kingdom.getCurrent();
        int claimed = kingdom.countClaimed();
        int total = Kingdom.layoutCount();
        kingdom.isClaimed(currentLevel);
        numberLabel.setLabels(currentLevel, claimed, total);
        completed = false;
    }

    @Override
    protected final void onUpdate()
    {
        super.onUpdate();

        // Runs only once, because musicStarted stays true afterwards.
        if(!musicStarted)
        {
            if(Kingdom.getCurrent().active)
            {
                dialogPanel.b(true);
                dialogPanel.c(true);
                hudLayer.a(false);
            } else
            {
                resumeOrRestart();
            }
            musicStarted = true;
        }

        Kingdom kingdom = Kingdom.getCurrent();
        // after a completed level, wait two seconds before moving on
        if(completed && (timeBar.timer.getTime() - completedTime) > 2000L)
        {
            completed = false;
            // The message appears only when claim returns true.
            if(kingdom.claim(currentLevel))
                FloatText.obtainPersistent(Engine.getInstance().getContext().getString(R.string.maze_mode_completed), (int)(board.J() + board.A() / 2.0F), (int)(board.L() + board.B() / 2.0F));
            Kingdom.createPlayers();

            // After the last level, play wraps to level 0. With 25 layouts, level 24 opens 0.
            if(currentLevel < Kingdom.layoutCount() - 1)
                openLevel(currentLevel + 1);
            else
                openLevel(0);
        }
    }
}
