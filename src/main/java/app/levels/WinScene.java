/*
 * Victory scene. onLoad builds a backdrop from a background image, a title image and sixteen
 * decorative sprites along the lower screen area, sets up six sprite-based particle groups, and
 * fetches the localized completion text. onUpdate advances the particle groups. onDraw draws the
 * child nodes through super.onDraw, then the particles on top, then the scrolling text, which it
 * also moves. onEnter resets the scroll position so each visit starts with the text entering from
 * the right, and onUnload releases the two bitmaps taken from the engine's image manager.
 */
package app.levels;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.aldatro.core.Engine;
import org.aldatro.core.widget.ImageBox;
import org.aldatro.core.sprite.Sprite;
import org.aldatro.particle.ParticleGroup;
import org.aldatro.particle.ParticleStyle;
import org.aldatro.particle.StyledParticleGroup;
import org.aldatro.scene.Scene;
import org.aldatro.core.sprite.SpriteSheet;
import org.aldatro.core.sprite.SpriteLoader;
import org.aldatro.util.RandomUtil;
import org.aldatro.util.TextMeasurer;
import org.aldatro.util.TextRenderer;

public final class WinScene extends Scene {
    private String scrollText;
    ParticleGroup firstFireworks;
    ParticleGroup secondFireworks;
    ParticleGroup thirdFireworks;
    ParticleGroup firstSparks;
    ParticleGroup secondSparks;
    ParticleGroup thirdSparks;
    SpriteSheet firstFireworkSheet;
    SpriteSheet secondFireworkSheet;
    SpriteSheet thirdFireworkSheet;
    SpriteSheet decorSheet;
    SpriteSheet firstSparkSheet;
    SpriteSheet secondSparkSheet;
    SpriteSheet thirdSparkSheet;
    Bitmap backgroundBitmap;
    Bitmap titleBitmap;
    float scrollX;
    Sprite[] decorSprites;

    @Override
    protected final void onLoad() {
        super.onLoad();
        // Both bitmaps are loaded with this scene as owner, and onUnload releases them with that
        // same owner.
        this.backgroundBitmap = Engine.getInstance().imageManager.loadBitmap(this, "win/gamewin.png");
        this.titleBitmap = Engine.getInstance().imageManager.loadBitmap(this, "win/title.png");
        ImageBox node = new ImageBox();
        node.setBitmap(this.backgroundBitmap);
        node.pack();
        // The background is added first so that every later child draws over it.
        addChild(node);
        node = new ImageBox();
        node.setAnchor(17);
        node.setBitmap(this.titleBitmap);
        node.pack();
        // setX uses half the screen width; where the image sits relative to that point depends on
        // the anchor set above.
        node.setX(Engine.getInstance().getScreenWidth() / 2);
        node.setY(50.0f);
        addChild(node);
        this.decorSprites = new Sprite[16];
        this.decorSheet = SpriteLoader.load(24, 0);
        // frame counts up in step with index, so the sprites cycle through the sheet's frames.
        // With a 5-frame sheet, sprite 7 shows frame 7 % 5 = 2; the modulo keeps the frame in
        // range when the sheet has fewer than 16 frames.
        int frame = 0;
        for (int index = 0; index < this.decorSprites.length; index++) {
            this.decorSprites[index] = new Sprite();
            this.decorSprites[index].setSheet(this.decorSheet);
            this.decorSprites[index].setAnchor(3);
            // Positions are random on every load, with x from RandomUtil.nextInt(0, 800) and y
            // from RandomUtil.nextInt(370, 480), and each sprite is sized 80 by 80.
            this.decorSprites[index].setX(RandomUtil.nextInt(0, 800));
            this.decorSprites[index].setY(RandomUtil.nextInt(370, 480));
            this.decorSprites[index].setWidth(80.0f);
            this.decorSprites[index].setHeight(80.0f);
            this.decorSprites[index].getAnimation().setFrame(frame % this.decorSheet.getFrameCount());
            addChild(this.decorSprites[index]);
            frame++;
        }
        this.firstFireworkSheet = SpriteLoader.load(33, 1);
        this.secondFireworkSheet = SpriteLoader.load(33, 2);
        this.thirdFireworkSheet = SpriteLoader.load(33, 3);
        this.firstSparkSheet = SpriteLoader.load(32, 0);
        this.secondSparkSheet = SpriteLoader.load(32, 1);
        this.thirdSparkSheet = SpriteLoader.load(32, 2);
        // The firework groups are built with 64 as the first constructor argument and the spark
        // groups with 16. Only the spark groups get a position here, (120, 150); no position is
        // set for the firework groups.
        this.firstFireworks = new StyledParticleGroup(64, this.firstFireworkSheet, ParticleStyle.Sprite);
        this.secondFireworks = new StyledParticleGroup(64, this.secondFireworkSheet, ParticleStyle.Sprite);
        this.thirdFireworks = new StyledParticleGroup(64, this.thirdFireworkSheet, ParticleStyle.Sprite);
        this.firstSparks = new StyledParticleGroup(16, this.firstSparkSheet, ParticleStyle.Sprite);
        this.secondSparks = new StyledParticleGroup(16, this.secondSparkSheet, ParticleStyle.Sprite);
        this.thirdSparks = new StyledParticleGroup(16, this.thirdSparkSheet, ParticleStyle.Sprite);
        this.firstSparks.setPosition(120.0f, 150.0f);
        this.secondSparks.setPosition(120.0f, 150.0f);
        this.thirdSparks.setPosition(120.0f, 150.0f);
        this.scrollText = Engine.getInstance().getContext().getString(yc.yghzv.yd.R.string.level_completed);
        // The text starts at the right screen edge; onEnter repeats this for later visits.
        this.scrollX = Engine.getInstance().getScreenWidth();
    }

    @Override
    protected final void onUnload() {
        super.onUnload();
        // The same owner used when loading is passed back, and the fields are nulled so the scene
        // keeps no reference to released bitmaps.
        Engine.getInstance().imageManager.releaseBitmap(this, this.backgroundBitmap);
        Engine.getInstance().imageManager.releaseBitmap(this, this.titleBitmap);
        this.backgroundBitmap = null;
        this.titleBitmap = null;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Particles are drawn after super.onDraw, so they appear over the background, title and
        // decor sprites. The firework groups go first, so the sparks lie on top of them.
        this.firstFireworks.draw(canvas);
        this.secondFireworks.draw(canvas);
        this.thirdFireworks.draw(canvas);
        this.firstSparks.draw(canvas);
        this.secondSparks.draw(canvas);
        this.thirdSparks.draw(canvas);
        this.textPaint.setTextAlign(Paint.Align.LEFT);
        this.textPaint.setTextSize(24.0f);
        this.textPaint.setAntiAlias(true);
        // The text is drawn 10 px above the bottom screen edge, at the current scrollX.
        TextRenderer.drawText(this.scrollText, (int) this.scrollX, Engine.getInstance().getScreenHeight() - 10, canvas, this.textPaint, -1);
        // scroll the text to the left and restart at the right edge once it has fully left the screen
        this.scrollX -= 3.333f;
        if (this.scrollX < (-TextMeasurer.getWidth(this.scrollText, this.textPaint)) - 100.0f) {
            this.scrollX = Engine.getInstance().getScreenWidth();
        }
    }

    @Override
    protected final void onEnter() {
        super.onEnter();
        // This reset runs even when the scene stayed loaded, so a returning visit restarts the
        // scroll from the right edge.
        this.scrollX = Engine.getInstance().getScreenWidth();
    }

    @Override
    protected final void onUpdate() {
        super.onUpdate();
        // Only the particle groups are stepped here; the scroll offset is advanced in onDraw.
        this.firstFireworks.update();
        this.secondFireworks.update();
        this.thirdFireworks.update();
        this.firstSparks.update();
        this.secondSparks.update();
        this.thirdSparks.update();
    }

    @Override
    protected final void onExit() {
        // onExit and onPause only defer to Scene, so leaving or pausing resets neither the
        // particles nor the scroll state.
        super.onExit();
    }

    @Override
    protected final void onPause() {
        super.onPause();
    }
}
