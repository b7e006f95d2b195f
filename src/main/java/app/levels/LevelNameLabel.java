/*
 * Paints the name of the selected level inside the footer area of LevelSelectScreen, taken from
 * column 1 of ItemCatalog.itemTable. It paints nothing while selectedLevel is still -1.
 */
package app.levels;

import android.graphics.Canvas;
import android.graphics.Color;

import app.billing.ItemCatalog;
import app.text.TextHelper;

final class LevelNameLabel extends org.aldatro.core.draw.Painter {
    final LevelSelectScreen owner;

    LevelNameLabel(LevelSelectScreen levelSelectScreen) {
        super();
        owner = levelSelectScreen;
    }

    @Override
    public final void paint(Canvas canvas, org.aldatro.core.draw.DrawContext dst) {
        if(owner.selectedLevel != -1) {
            owner.bb.setTextSize(24.0F);

            // Text is inset 20 pixels on each side, so it wraps within the width minus 40, and it
            // starts 30 pixels below the top. It also sets the owner's shared paint to size 24.
            TextHelper.drawWrappedText(canvas, owner.bb,
                    ItemCatalog.itemTable[owner.selectedLevel][1],
                    (int) dst.x + 20, (int) dst.top + 30, (int) dst.width - 40, owner.bb.getTextSize(),
                    20, Color.CYAN, Color.BLACK);
        }
    }
}
