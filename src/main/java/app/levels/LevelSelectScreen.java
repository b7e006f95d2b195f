/*
 * Runs the level selection screen, with eight toggle buttons on a title grid, a footer that names
 * the chosen level, a back button and a LevelMenu overlay. Selecting a button stores its index in
 * selectedLevel and calls ItemCatalog.purchaseItem. Releasing the current button changes the state
 * of levelScene and levelMenu, and a tap on play or cancel changes it back, with play also calling
 * purchaseItem again. b() gives back the images and both back-button bitmaps that a_() obtained.
 */
package app.levels;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.aldatro.core.Engine;
import org.aldatro.core.layer.Layer;
import org.aldatro.engine.sprite.ImageSprite;
import org.aldatro.core.sprite.Sprite;
import org.aldatro.core.widget.Button;

import app.billing.ItemCatalog;
import app.sound.SoundManager;
import app.text.FloatText;
import app.text.TextHelper;

public final class LevelSelectScreen extends org.aldatro.view.Screen implements org.aldatro.event.EventListener {
    org.aldatro.a.f.e titleImage;
    org.aldatro.a.f.e footerImage;
    org.aldatro.a.f.e levelIcons[];
    org.aldatro.a.f.e levelBadges[];

    Bitmap backBitmap;
    Bitmap backPressedBitmap;
    ImageSprite backButton;

    Button levelButtons[];
    Button selectedButton;

    LevelMenu levelMenu;
    Sprite levelGrid;
    Layer levelScene;

    /**
     * -1 means no level has been picked yet, and LevelNameLabel checks for that value before
     * drawing.
     */
    public int selectedLevel = -1;

    @Override
    protected final void a_() {
        super.a_();

        titleImage = org.aldatro.a.f.f.a(22, 0);
        footerImage = org.aldatro.a.f.f.a(22, 22);

        levelIcons = new org.aldatro.a.f.e[8];
        levelBadges = new org.aldatro.a.f.e[8];

        levelScene = new Layer();
        // The layer that holds the grid and the back button is tinted with colour 0 at alpha 155.
        levelScene.setColor(0);
        levelScene.setAlpha(155);
        a(levelScene);

        for(int i = 0; i < levelIcons.length; i++) {
            // Icon and badge for level i come from sheet indexes 2i+6 and 2i+7, so level 3 uses 12
            // and 13.
            levelIcons[i] = org.aldatro.a.f.f.a(22, i * 2 + 6);
            levelBadges[i] = org.aldatro.a.f.f.a(22, i * 2 + 7);
        }

        levelGrid = new Sprite();
        levelGrid.setSheet(titleImage);
        levelGrid.h(17);
        levelGrid.c(525.0F);
        levelGrid.d(323.0F);
        levelGrid.a(Engine.getInstance().getScreenWidth() >> 1);
        levelGrid.b(10.0F);

        levelScene.a(levelGrid);

        levelButtons = new Button[8];

        for(int i = 0; i < levelButtons.length; i++) {
            // Four columns at x 91, 199, 307 and 415 and two rows at y 125 and 225, so level 6
            // sits at (307, 225).
            levelButtons[i] = TextHelper.createJoint(levelIcons[i], levelBadges[i], i % 4 * 108 + 91,
                    i / 4 * 100 + 125);

            levelButtons[i].setToggle(true);
            levelButtons[i].setShowSelected(true);
            levelButtons[i].selectNotifier.a(this);
            levelButtons[i].unselectNotifier.a(this);

            levelGrid.a(levelButtons[i]);
        }

        Sprite footerBar = new Sprite();
        footerBar.setSheet(footerImage);
        footerBar.O();
        footerBar.a(Engine.getInstance().getScreenWidth() / 2);
        footerBar.b(Engine.getInstance().getScreenHeight() - 10);
        footerBar.h(33);
        footerBar.a(new LevelNameLabel(this));

        a(footerBar);

        backBitmap = Engine.getInstance().imageManager.loadBitmap(this, "button/back.png");
        backPressedBitmap = Engine.getInstance().imageManager.loadBitmap(this, "button/backs.png");

        backButton = new ImageSprite();
        backButton.setBitmap(backBitmap);
        backButton.setPressedBitmap(backPressedBitmap);
        backButton.O();
        backButton.a(60.0F);
        backButton.b(354.0F);
        backButton.h(3);

        levelScene.a(backButton);
        backButton.bt.a(this);

        levelMenu = new LevelMenu(this);
        // The menu starts in the same state that play and cancel return it to.
        levelMenu.c(false);
        levelMenu.b(false);
        a(levelMenu);

        // The menu's buttons report to this screen, so onEvent handles their taps.
        levelMenu.playButton.bt.a(this);
        levelMenu.cancelButton.bt.a(this);
    }

    @Override
    protected final void b() {
        super.b();

        titleImage.c();
        footerImage.c();

        for(int i = 0; i < levelIcons.length; i++) {
            levelIcons[i].c();
            levelBadges[i].c();
        }

        Engine.getInstance().imageManager.releaseBitmap(this, backBitmap);
        backBitmap = null;

        Engine.getInstance().imageManager.releaseBitmap(this, backPressedBitmap);
        backPressedBitmap = null;
    }

    @Override
    protected final void b(Canvas canvas) {
        super.b(canvas);

        FloatText.drawAll(canvas);
    }

    @Override
    protected final void a(Canvas canvas) {
        super.a(canvas);
    }

    @Override
    protected final void c(Canvas canvas) {
        super.c(canvas);
    }

    @Override
    protected final void c() {
        super.c();
    }

    @Override
    protected final void d() {
        super.d();
    }

    @Override
    public final void onEvent(org.aldatro.event.Notifier notifier) {
        if(notifier.b() == Button.SELECTED) {
            notifier.a = false;
            SoundManager.soundPool.play(1);

            if(selectedButton != null && selectedButton != notifier.a()) {
                selectedButton.unselect();
            }

            selectedButton = (Button) notifier.a();

            for(int i = 0; i < levelButtons.length; i++) {
                // Picking a button sets selectedLevel to its index and calls purchaseItem at once,
                // before any play tap.
                if(levelButtons[i].isEnabled() && notifier.a() == levelButtons[i]) {
                    selectedLevel = i;
                    ItemCatalog.purchaseItem(selectedLevel);
                }
            }
        } else if(notifier.b() == Button.UNSELECTED) {
            SoundManager.soundPool.play(3);

            // Only releasing the button that is stored as selected opens the menu; releasing a
            // button that has already been replaced does nothing more.
            if(selectedButton != null && selectedButton == notifier.a()) {
                levelScene.a(false);
                levelMenu.c(true);
                levelMenu.b(true);
            }
        } else if(notifier.b() == bs) {
            // Play and cancel both undo the changes made in the UNSELECTED branch; only play calls
            // purchaseItem(selectedLevel) again.
            if(notifier.a() == levelMenu.playButton) {
                notifier.a = false;
                levelMenu.c(false);
                levelMenu.b(false);
                levelScene.a(true);
                ItemCatalog.purchaseItem(selectedLevel);
            } else if(notifier.a() == levelMenu.cancelButton) {
                notifier.a = false;
                levelMenu.c(false);
                levelMenu.b(false);
                levelScene.a(true);
            }
        }
    }
}
