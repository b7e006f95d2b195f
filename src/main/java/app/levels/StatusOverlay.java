/*
 * Draws a "year-turn" label on top of the game screen in normal play only, not in endless or
 * puzzle mode.
 */
package app.levels;

import android.graphics.Canvas;
import android.graphics.Color;

import app.text.TextHelper;

final class StatusOverlay extends org.aldatro.view.Screen {
    GameScreen game;

    public StatusOverlay(GameScreen game) {
        super();
        this.game = game;
    }

    @Override
    protected final void a(Canvas canvas) {
        super.a(canvas);

        if (!game.endlessMode && !game.puzzleMode) {
            // Both values are shown counting from 1, so year 0 and turn 2 display as "1-3".
            int year = Kingdom.getCurrent().year + 1;
            int turn = Kingdom.getCurrent().turnCount + 1;

            bb.setTextSize(20.0F);
            TextHelper.drawOutlinedText(canvas, bb, year + "-" + turn, 85, 55, Color.WHITE, Color.BLACK);
            // Resets the shared paint so that size 20 does not carry over into other drawing.
            bb.reset();
        }
    }
}
