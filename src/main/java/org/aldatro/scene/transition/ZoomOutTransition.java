/*
 * Reverses ZoomInTransition using the inherited fields. toScene is drawn opaque at outerScale.
 * fromScene is drawn over it at scale, shrinking from 1.1 toward 1.0 while its alpha rises by 25
 * per frame, so it fades in from slightly oversized. The transition finishes when alpha is clamped
 * at 255 and scale at 1.0.
 */
package org.aldatro.scene.transition;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.aldatro.core.Engine;
import org.aldatro.scene.Scene;

public final class ZoomOutTransition extends ZoomInTransition {
    public ZoomOutTransition(Scene toScene) {
        super(toScene);
    }

    @Override
    protected final void onDraw(Canvas g) {
        // paint.reset clears the alpha left from the previous frame, so toScene is drawn opaque.
        buffer.clear();
        paint.reset();
        toScene.draw(buffer.getCanvas());

        Bitmap bmp = buffer.getBitmap();

        dstRect.top = (int) (Engine.getInstance().getHeight() - Engine.getInstance().getHeight() * outerScale) / 2;
        dstRect.left = (int) (Engine.getInstance().getWidth() - Engine.getInstance().getWidth() * outerScale) / 2;
        dstRect.right = (int) (dstRect.left + Engine.getInstance().getWidth() * outerScale);
        dstRect.bottom = (int) (dstRect.top + Engine.getInstance().getHeight() * outerScale);

        g.drawBitmap(bmp, srcRect, dstRect, paint);

        buffer.clear();
        fromScene.draw(buffer.getCanvas());

        bmp = buffer.getBitmap();

        // With width 800 and scale 1.1, left = (800 - 880) / 2 = -40 and right = 840, so fromScene
        // overflows both edges.
        dstRect.top = (int) (Engine.getInstance().getHeight() - Engine.getInstance().getHeight() * scale) / 2;
        dstRect.left = (int) (Engine.getInstance().getWidth() - Engine.getInstance().getWidth() * scale) / 2;
        dstRect.right = (int) (dstRect.left + Engine.getInstance().getWidth() * scale);
        dstRect.bottom = (int) (dstRect.top + Engine.getInstance().getHeight() * scale);
        paint.setAlpha(alpha);
        g.drawBitmap(bmp, srcRect, dstRect, paint);

        // From 0, alpha reaches 250 after ten frames; 275 on the eleventh is clamped to 255.
        alpha += 25;

        if (alpha > 255) {
            alpha = 255;
        }

        scale -= 0.01;
        // outerScale trails scale by 0.1, so after the first frame (scale 1.09) toScene is drawn
        // at 0.99 of the screen.
        outerScale = scale - 0.1f;

        // The clamp absorbs float drift so the scale == 1.0f test below can become true.
        if (scale <= 1.0f) {
            scale = 1.0f;
        }

        if (alpha == 255 && scale == 1.0f) {
            finish();
        }
    }

    @Override
    protected final void onStart() {
        scale = 1.1f;
        outerScale = 1.0f;

        alpha = 0;

        srcRect.left = 0;
        srcRect.top = 0;
        srcRect.right = Engine.getInstance().getWidth();
        srcRect.bottom = Engine.getInstance().getHeight();
    }
}
