package app.levels;

import android.graphics.Canvas;
import android.graphics.Color;

import app.billing.ItemCatalog;
import app.text.TextHelper;

/**
 * Draws the selected level's name from column 1 of ItemCatalog.itemTable, and nothing while
 * selectedLevel is -1.
 */
final class LevelNameLabel extends org.aldatro.a.c.e {
    final LevelSelectScreen owner;

    LevelNameLabel(LevelSelectScreen levelSelectScreen) {
        super();
        owner = levelSelectScreen;
    }

    @Override
    public final void a(Canvas canvas, org.aldatro.a.c.c dst) {
        if(owner.selectedLevel != -1) {
            owner.bb.setTextSize(24.0F);

            // x starts 20 past dst.e and the wrap value is dst.c minus 40. With dst.c = 300 the
            // text wraps at 260.
            TextHelper.drawWrappedText(canvas, owner.bb,
                    ItemCatalog.itemTable[owner.selectedLevel][1],
                    (int) dst.e + 20, (int) dst.f + 30, (int) dst.c - 40, owner.bb.getTextSize(),
                    20, Color.CYAN, Color.BLACK);
        }
    }
}
