/*
 * Shows an eight-slot item bar for the game screen, in which each slot is a toggle Button whose
 * image follows its count and whose count is painted over it. a_() must run before any other
 * method, because it builds the count arrays, images and buttons that addCount, restoreCounts and
 * drawing rely on. restoreCounts fills the counts from Kingdom.getCurrent().getResources(), and
 * addCount changes them during play. savedCounts keeps a separate total that grows only when a
 * caller passes saved. Slot presses reach onEvent, which clears the board's gem selection and then
 * either keeps the slot selected or passes its index straight to a GameScreen action.
 */
package app.levels;

import android.graphics.Canvas;
import android.graphics.Color;

import app.sound.SoundManager;

import org.aldatro.core.sprite.Sprite;
import org.aldatro.core.widget.Button;

final class CounterGrid extends org.aldatro.view.Screen implements org.aldatro.event.EventListener {
    private GameScreen game;

    Button slots[];
    public int counts[]; // the number of each item left
    /**
     * Running total of the changes given to addCount with saved set; unlike counts it is never
     * clamped, and only resetCounts clears it.
     */
    private int savedCounts[];
    /**
     * Slot held selected, or null; onEvent unselects any earlier holder before storing a new one.
     */
    Button selectedSlot;

    /**
     * Indexed by slot; inactive, active and hover images sit at sheet indexes 3i+11, 3i+12 and
     * 3i+13, so slot 1 uses 14, 15 and 16.
     */
    org.aldatro.a.f.e inactiveImages[];

    org.aldatro.a.f.e activeImages[];

    org.aldatro.a.f.e hoverImages[];

    org.aldatro.a.f.e headerImage;
    org.aldatro.a.f.e footerImage;

    public CounterGrid(GameScreen game) {
        super();
        this.game = game;
    }

    /**
     * slot must be 0 to 7, since the array is built with length 8 in a_().
     */
    public final int getSavedCount(int slot) {
        return savedCounts[slot];
    }

    /**
     * Clamps the live count at zero and sets the slot image to match, but adds the raw count to
     * savedCounts: a count of 1 with addCount(s, -3, true) leaves counts[s] at 0 and lowers
     * savedCounts[s] by 3.
     */
    public final void addCount(int slot, int count, boolean saved) {
        counts[slot] += count;
        if(counts[slot] <= 0) {
            counts[slot] = 0;
            slots[slot].c(false);
            slots[slot].setNormalImage(inactiveImages[slot]);
        } else {
            slots[slot].c(true);
            slots[slot].setNormalImage(activeImages[slot]);
        }

        if(saved) {
            savedCounts[slot] += count;
        }
    }

    @Override
    public final void onEvent(org.aldatro.event.Notifier notifier) {
        // While the guide is visible, slot events are dropped before any sound plays or any board
        // state is reset.
        if(game.guideVisible) {
            return;
        }
        if(notifier.b() == Button.SELECTED) {
            notifier.a = false;

            // Picking any slot cancels a half-made gem swap on the board and clears the pending
            // target tile.
            game.board.selectedGem = null;
            game.board.selectingSecond = false;
            game.targetTile = null;
            SoundManager.soundPool.play(1);
            // When a different slot was selected before, it gets unselect() before the new one is stored.
            // Tapping the same slot again skips that call.
            if(selectedSlot != null && selectedSlot != notifier.a()) {
                selectedSlot.unselect();
            }

            selectedSlot = (Button) notifier.a();

            for(int i = 0; i < slots.length; i++) {
                // Only slots 2, 3, 6 and 7 act on the press, and only while isEnabled() holds. They are
                // deselected at once and pass their own index on, so selectedSlot stays set only
                // for the other four slots.
                if(slots[i].isEnabled() && notifier.a() == slots[i]) {
                    switch(i) {
                    case 2:
                        selectedSlot.unselect();
                        selectedSlot = null;
                        game.launchItem(i);
                        break;

                    case 3:
                        selectedSlot.unselect();
                        selectedSlot = null;
                        game.addBonusTime(i);
                        break;

                    case 6:
                        selectedSlot.unselect();
                        selectedSlot = null;
                        game.useScoreItem(i);
                        // Only the score item also zeroes the hit counter, and it does so after
                        // useScoreItem has run.
                        game.scoreDisplay.hitCount = 0;
                        break;

                    case 7:
                        selectedSlot.unselect();
                        selectedSlot = null;
                        game.useBreakSpaces(i);
                        break;

                    default:
                    }
                }
            }
        } else if(notifier.b() == Button.UNSELECTED) {
            SoundManager.soundPool.play(3);

            // Releasing a slot clears selectedSlot only when that slot is the one stored;
            // releasing any other slot leaves it in place.
            if(selectedSlot != null && selectedSlot == notifier.a()) {
                selectedSlot = null;
            }
        }
    }

    @Override
    protected final void a_() {
        super.a_();

        c(160.0F);
        d(188.0F);

        counts = new int[8];
        savedCounts = new int[8];

        activeImages = new org.aldatro.a.f.e[8];

        // The three loops fill each image array from its own offset of the same 3i stride.
        for(int i = 0; i < 8; i++) {
            activeImages[i] = org.aldatro.a.f.f.a(18, i * 3 + 12);
        }

        hoverImages = new org.aldatro.a.f.e[8];

        for(int i = 0; i < 8; i++) {
            hoverImages[i] = org.aldatro.a.f.f.a(18, i * 3 + 13);
        }

        inactiveImages = new org.aldatro.a.f.e[8];

        for(int i = 0; i < 8; i++) {
            inactiveImages[i] = org.aldatro.a.f.f.a(18, i * 3 + 11);
        }

        headerImage = org.aldatro.a.f.f.a(18, 5);
        footerImage = org.aldatro.a.f.f.a(18, 6);

        Sprite backPanel = new Sprite();
        backPanel.setSheet(headerImage);
        backPanel.O();
        backPanel.a(25.0F);
        backPanel.b(0.0F);

        a(backPanel);

        Sprite frontPanel = new Sprite();
        frontPanel.O();
        frontPanel.setSheet(footerImage);
        frontPanel.h(3);
        frontPanel.a(13.0F);
        frontPanel.b(B() / 2.0F);

        a(frontPanel);

        slots = new Button[8];

        for(int i = 0; i < 8; i++) {
            slots[i] = new Button();

            slots[i].h(3);
            slots[i].setNormalImage(inactiveImages[i]);
            slots[i].setPressedImage(hoverImages[i]);
            slots[i].O();
            // Two columns at x 22 and 88 and four rows at y 25, 71, 117 and 163, so slot 5 sits at
            // (88, 117).
            slots[i].a(i % 2 * 66 + 22);
            slots[i].b(i / 2 * 46 + 25);
            slots[i].setToggle(true);
            slots[i].c(false);

            backPanel.a(slots[i]);

            // Both notifiers report to this grid, so onEvent receives SELECTED and UNSELECTED for
            // every slot.
            slots[i].selectNotifier.a(this);
            slots[i].unselectNotifier.a(this);
        }
    }

    @Override
    protected final void b() {
        super.b();

        // Calls c() on each of the 26 images that a_() obtained, 24 slot images plus the header
        // and footer.
        for(int i = 0; i < 8; i++) {
            hoverImages[i].c();
            activeImages[i].c();
            inactiveImages[i].c();
        }

        headerImage.c();
        footerImage.c();
    }

    @Override
    protected final void b(Canvas canvas) {
        bb.setTextSize(24.0F);
        bb.setColor(Color.WHITE);
        bb.setAlpha(250);
        bb.setAntiAlias(true);
        // Each number is drawn at (30, 25) past the values getDrawX() and getDrawY() read from its
        // slot, so the number moves with the slot.
        for(int i = 0; i < 8; i++) {
            NumberPainter.drawNumber(canvas, bb, NumberPainter.oneImage, counts[i] + "",
                    30.0F + slots[i].getDrawX(), 25.0F + slots[i].getDrawY(), 36);
        }
    }

    @Override
    protected final void d() {
        super.d();

        // In endless mode slot 3, the bonus-time slot in onEvent, is set back to its inactive
        // image every time this runs while isEnabled() holds.
        if (game.endlessMode) {
            if (slots[3].isEnabled()) {
                slots[3].c(false);
                slots[3].setNormalImage(inactiveImages[3]);
            }
        }
    }

    // called to restore counts from the Kingdom
    public final void restoreCounts() {
        // Copies the first eight resource entries, so getResources() must return at least eight.
        // It drops selectedSlot without calling unselect() and rebuilds every slot image from the
        // new counts.
        int newCounts[] = Kingdom.getCurrent().getResources();

        for(int i = 0; i < counts.length; i++) {
            counts[i] = newCounts[i];
        }

        selectedSlot = null;

        for(int i = 0; i < slots.length; i++) {
            if(counts[i] > 0) {
                slots[i].c(true);
                slots[i].setNormalImage(activeImages[i]);
            } else {
                slots[i].c(false);
                slots[i].setNormalImage(inactiveImages[i]);
            }
        }
    }

    public final void resetCounts() {
        restoreCounts();
        // Restores the live counts and then zeroes the saved totals, which restoreCounts alone
        // leaves untouched.
        savedCounts = new int[8];
    }
}
