/*
 * Shows a result dialog, a background image centred on the engine size with two buttons, and
 * paints an optional message over it. The left button uses the image indexes of LevelMenu's play
 * pair and the right button those of its cancel pair. The buttons are public so that other classes
 * can attach their own handling.
 */
package app.levels;

import android.graphics.Canvas;
import android.graphics.Color;

import org.aldatro.core.Engine;
import org.aldatro.core.sprite.Sprite;
import org.aldatro.core.widget.Button;

import app.text.TextHelper;

public final class ResultScreen extends org.aldatro.view.Screen {
    org.aldatro.a.f.e backgroundImage;
    org.aldatro.a.f.e leftNormal;
    org.aldatro.a.f.e leftPressed;
    org.aldatro.a.f.e rightNormal;
    org.aldatro.a.f.e rightPressed;
    public Button leftButton;
    public Button rightButton;
    private String message;

    @Override
    protected final void a_() {
        super.a_();

        backgroundImage = org.aldatro.a.f.f.a(26, 0);

        leftNormal = org.aldatro.a.f.f.a(22, 4);
        leftPressed = org.aldatro.a.f.f.a(22, 5);
        rightNormal = org.aldatro.a.f.f.a(22, 2);
        rightPressed = org.aldatro.a.f.f.a(22, 3);

        Sprite frontImage = TextHelper.createSprite(backgroundImage, (Engine.getInstance().getWidth() >> 1),
                (Engine.getInstance().getHeight() >> 1));
        a(frontImage);

        // Buttons sit at (69, 271) and (271, 271) within the background image.
        leftButton = TextHelper.createJoint(leftNormal, leftPressed, 49 + 20, 251 + 20);
        frontImage.a(leftButton);

        rightButton = TextHelper.createJoint(rightNormal, rightPressed, 251 + 20, 251 + 20);
        frontImage.a(rightButton);
    }

    @Override
    protected final void b() {
        super.b();

        backgroundImage.c();
        leftNormal.c();
        leftPressed.c();
        rightNormal.c();
        rightPressed.c();
    }

    @Override
    protected final void b(Canvas canvas) {
        super.b(canvas);

        bb.setTextSize(24.0F);
        // The message wraps in a 241-pixel column starting at (200, 120) and is drawn only when it
        // is not null.
        if(message != null) {
            TextHelper.drawWrappedText(canvas, bb, message, 20 + 180, 20 + 100, 221 + 20,
                    bb.getTextSize(), 20, Color.CYAN, Color.BLACK);
        }
    }

    @Override
    protected final void a(Canvas canvas) {
        super.a(canvas);
    }

    @Override
    protected final void c() {
        super.c();
    }
}
