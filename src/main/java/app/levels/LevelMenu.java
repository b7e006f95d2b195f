/*
 * Builds the play/cancel panel that LevelSelectScreen owns. a_() loads the five images, centres
 * the panel on screen and attaches the two buttons, whose taps the owner handles itself by
 * registering on their bt notifiers. b() calls c() on the same five images.
 */
package app.levels;

import android.graphics.Canvas;

import org.aldatro.core.Engine;
import org.aldatro.core.sprite.Sprite;
import org.aldatro.core.widget.Button;

import app.text.TextHelper;

final class LevelMenu extends org.aldatro.view.Screen {
    final LevelSelectScreen owner;

    org.aldatro.a.f.e panelBackground;
    org.aldatro.a.f.e cancelNormal;
    org.aldatro.a.f.e cancelPressed;
    org.aldatro.a.f.e playNormal;
    org.aldatro.a.f.e playPressed;
    public Button playButton;
    public Button cancelButton;

    LevelMenu(LevelSelectScreen levelSelectScreen) {
        super();
        owner = levelSelectScreen;
    }

    @Override
    protected final void a_() {
        super.a_();

        panelBackground = org.aldatro.a.f.f.a(22, 1);
        cancelNormal = org.aldatro.a.f.f.a(22, 2);
        cancelPressed = org.aldatro.a.f.f.a(22, 3);
        playNormal = org.aldatro.a.f.f.a(22, 4);
        playPressed = org.aldatro.a.f.f.a(22, 5);

        Sprite panel = new Sprite();
        panel.setSheet(panelBackground);
        panel.h(3);
        panel.O();
        // Halving by shift puts the panel at the screen centre, for example (400, 240) on an
        // 800×480 screen.
        panel.a(Engine.getInstance().getScreenWidth() >> 1);
        panel.b(Engine.getInstance().getScreenHeight() >> 1);

        a(panel);

        // Play and cancel sit on one row at x 83 and 217 within the panel.
        playButton = TextHelper.createJoint(playNormal, playPressed, 83, 100);
        panel.a(playButton);

        cancelButton = TextHelper.createJoint(cancelNormal, cancelPressed, 217, 100);
        panel.a(cancelButton);
    }

    @Override
    protected final void b() {
        super.b();

        panelBackground.c();
        cancelNormal.c();
        cancelPressed.c();
        playNormal.c();
        playPressed.c();
    }

    @Override
    protected final void b(Canvas canvas) {
        super.b(canvas);
    }
}
