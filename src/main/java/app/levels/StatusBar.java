package app.levels;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import org.aldatro.core.sprite.AnimatedSprite;
import org.aldatro.core.sprite.Sprite;

final class StatusBar extends org.aldatro.view.Screen {
    org.aldatro.a.f.e titleIcon;
    org.aldatro.a.f.e hintIcon;
    org.aldatro.a.f.e cubeIcon;
    org.aldatro.a.f.e ballIcon;
    org.aldatro.a.f.e coneIcon;
    org.aldatro.a.f.e pyramidIcon;
    org.aldatro.a.f.e gemIcon;
    org.aldatro.a.f.e digitSprites[];
    ChessType kind;
    int index;
    AnimatedSprite countAnim;
    int count;


    @Override
    protected final void a(Canvas canvas)
    {
        super.a(canvas);
        // While count > 0, kind must have ordinal 0–4. Any other value leaves kindSprite null.
        if(count > 0)
        {
            org.aldatro.a.f.e kindSprite = null;
            switch(kind.ordinal())
            {
            case 0:
                kindSprite = cubeIcon;
                break;
            case 1:
                kindSprite = ballIcon;
                break;
            case 2:
                kindSprite = coneIcon;
                break;
            case 3:
                kindSprite = pyramidIcon;
                break;
            case 4:
                kindSprite = gemIcon;
                break;
            default:
                break;
            }

            bb.setAntiAlias(true);
            bb.setTypeface(Typeface.DEFAULT_BOLD);
            bb.setColor(Color.BLACK);
            bb.setTextAlign(Paint.Align.CENTER);
            bb.setTextSize(18F);
            kindSprite.a(canvas, bb, 0, 50F + aQ.g, aQ.h + 35F);
            // index must be within 0–7, the length of digitSprites.
            digitSprites[index].a(canvas, bb, 0, (aQ.g + A()) - 30F, aQ.h + 35F);
            bb.setTextSize(26F);
            bb.setColor(Color.WHITE);
            canvas.drawText(Integer.toString(count), aQ.g - 20F, aQ.h + 12F, bb);
        }
    }

    @Override
    protected final void a_()
    {
        super.a_();
        c(160F);
        d(80F);
        titleIcon = org.aldatro.a.f.f.a(18, 3);
        hintIcon = org.aldatro.a.f.f.a(18, 4);
        Sprite titleView = new Sprite();
        titleView.setSheet(titleIcon);
        titleView.O();
        titleView.a(25F);
        titleView.b(14F);
        titleView.setColor(Color.WHITE);
        a(titleView);
        Sprite hintView= new Sprite();
        hintView.setSheet(hintIcon);
        hintView.O();
        hintView.a(0F);
        hintView.b(0F);
        a(hintView);
        cubeIcon = org.aldatro.a.f.f.a(0, 0);
        ballIcon = org.aldatro.a.f.f.a(1, 0);
        coneIcon = org.aldatro.a.f.f.a(2, 0);
        pyramidIcon = org.aldatro.a.f.f.a(3, 0);
        gemIcon = org.aldatro.a.f.f.a(4, 0);
        digitSprites = new org.aldatro.a.f.e[8];
        for(int i = 0; i < digitSprites.length; i++)
            digitSprites[i] = org.aldatro.a.f.f.a(18, 12 + i*3);

        countAnim = new AnimatedSprite();
    }

    @Override
    protected final void b()
    {
        super.b();
        // Releases each sprite that a_() created.
        titleIcon.c();
        hintIcon.c();
        cubeIcon.c();
        ballIcon.c();
        coneIcon.c();
        pyramidIcon.c();
        gemIcon.c();
        for(int i = 0; i < digitSprites.length; i++)
            digitSprites[i].c();
    }
}
