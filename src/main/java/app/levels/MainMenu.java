package app.levels;

import android.graphics.Bitmap;

import org.aldatro.core.Engine;
import org.aldatro.core.widget.ImageBox;

import yc.yghzv.yd.R;

public final class MainMenu extends org.aldatro.scene.Scene implements org.aldatro.event.EventListener {

    /**
     * Twenty points in four rows at y 34, 87, 140 and 193. The x values step by 96, and alternate
     * rows shift right by 48.
     */
    public static final int positions[][] = {
            {47, 34}, {143, 34}, {239, 34}, {335, 34}, {431, 34}, {95, 87},
            {191, 87}, {287, 87}, {383, 87}, {479, 87}, {47, 140}, {143, 140},
            {239, 140}, {335, 140}, {431, 140}, {95, 193}, {191, 193}, {287, 193},
            {383, 193}, {479, 193}
    };

    ImageBox playButton;

    org.aldatro.engine.sprite.ImageSprite returnButton;

    Bitmap backgroundBitmap;
    Bitmap frameBitmap;
    Bitmap medalBitmap;

    boolean busy;

    @Override
    public final void onEvent(org.aldatro.event.Notifier notifier)
    {
        // Every event from this source is consumed. Only the return button acts on it.
        if(notifier.b() == bs)
        {
            notifier.a = false;
            Object target = notifier.a();
            if(target == returnButton)
                Engine.getInstance().setScene(new org.aldatro.scene.transition.BitmapFadeTransition(GameManager.sceneTask));
        }
    }

    @Override
    protected final void a_()
    {
        super.a_();
        backgroundBitmap = Engine.getInstance().imageManager.loadBitmap(this, "mainmenu/main_background.png");
        frameBitmap = Engine.getInstance().imageManager.loadBitmap(this, "mainmenu/framework_big.png");
        medalBitmap = Engine.getInstance().imageManager.loadBitmap(this, "honor/medal_back.png");

        ImageBox screen = new ImageBox();
        screen.O();
        screen.setBitmap(backgroundBitmap);
        a(screen);

        playButton = new ImageBox();
        playButton.h(3);
        playButton.O();
        playButton.setBitmap(frameBitmap);
        // Placed at half of getScreenWidth() and getScreenHeight().
        playButton.a(Engine.getInstance().getScreenWidth() / 2);
        playButton.b(Engine.getInstance().getScreenHeight() / 2);
        playButton.a(new GameStatsOverlay(this));
        a(playButton);

        returnButton = GameManager.createButton(Engine.getInstance().getContext().getString(R.string.return_to_mainmenu));
        returnButton.h(40);
        returnButton.a(Engine.getInstance().getScreenWidth());
        returnButton.b(Engine.getInstance().getScreenHeight());
        a(returnButton);
        returnButton.bt.a(this);
    }

    @Override
    protected final void b()
    {
        super.b();
        Engine.getInstance().imageManager.releaseBitmap(this, backgroundBitmap);
        Engine.getInstance().imageManager.releaseBitmap(this, frameBitmap);
        Engine.getInstance().imageManager.releaseBitmap(this, medalBitmap);
        backgroundBitmap = null;
        frameBitmap = null;
        medalBitmap = null;
    }

    @Override
    protected final void c()
    {
        super.c();
        // Cleared on each call.
        busy = false;
    }
}
