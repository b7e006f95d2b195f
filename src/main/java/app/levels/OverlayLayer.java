/*
 * Paints the guide layer's toggle and icon sprites, both owned by GameScreen, at one point: 100 px
 * right of the panel's centre, at its vertical middle.
 */
package app.levels;

import android.graphics.Canvas;

import org.aldatro.core.draw.DrawContext;
import org.aldatro.core.draw.Painter;

final class OverlayLayer extends Painter {
    final GameScreen screen;

    OverlayLayer(GameScreen gameScreen) {
        super();
        this.screen = gameScreen;
    }

    @Override
    public final void prepare() {
    }

    @Override
    public final void paint(Canvas bg, DrawContext panel) {
        // Example: width 800 gives h 300 and startX 500.
        float h = (panel.width - 200.0f) / 2.0f;
        float startX = h + 200.0f;
        this.screen.toggleSprite.draw(bg, panel.paint, startX, panel.top + (panel.height / 2.0f));
        this.screen.iconSprite.draw(bg, panel.paint, startX, panel.top + (panel.height / 2.0f));
    }
}
