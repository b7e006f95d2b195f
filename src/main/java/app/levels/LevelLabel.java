package app.levels;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.aldatro.core.Engine;

final class LevelLabel extends org.aldatro.view.Screen {
    Bitmap lockBitmap;
    Bitmap unlockBitmap;

    String currentLabel = "";
    String totalLabel = "";
    String levelLabel = "";

    /**
     * level is zero-based and shown one-based. Level 0 displays "1".
     */
    public final void setLabels(int level, int claimed, int total)
    {
        levelLabel = Integer.toString(level + 1);
        totalLabel = Integer.toString(total);
        currentLabel = Integer.toString(claimed);
    }

    @Override
    protected final void a(Canvas canvas)
    {
        super.a(canvas);
        // Paint is reset each draw so settings left by other drawing do not carry over.
        bb.reset();
        bb.setAntiAlias(true);
        bb.setTextAlign(Paint.Align.CENTER);
        bb.setTextSize(32f);
        bb.setColor(Color.WHITE);

        NumberPainter.drawNumber(canvas, bb, NumberPainter.oneImage, currentLabel, (int)(aQ.i + aQ.c / 2.0F), (int)(aQ.j + 45F), 3);
        // The level number sits 20 right of the horizontal centre and 2 above the top. The claimed
        // count is 45 below the top.
        NumberPainter.drawNumber(canvas, bb, NumberPainter.scoreImage, levelLabel, (int)(aQ.i+ aQ.c / 2.0F + 20F), (int)(aQ.j - 2F), 3);
    }



    @Override
    protected final void a_()
    {
        // Bitmaps loaded here are released in b(). Each load is paired with one release.
        super.a_();
        lockBitmap = Engine.getInstance().imageManager.loadBitmap(this, "settle/lock.png");
        unlockBitmap = Engine.getInstance().imageManager.loadBitmap(this, "settle/unlock.png");
    }

    @Override
    protected final void b()
    {
        super.b();
        // Released bitmaps are nulled so they cannot be drawn after release.
        Engine.getInstance().imageManager.releaseBitmap(this, lockBitmap);
        Engine.getInstance().imageManager.releaseBitmap(this, unlockBitmap);
        lockBitmap = null;
        unlockBitmap = null;
    }
}
