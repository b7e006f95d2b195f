/*
 * Pages sideways through help images loaded from "help/help<id>.png", one page per entry in
 * helpIds. A drag moves scrollOffset directly, and a release beyond 200 pixels picks the next or
 * previous page by setting targetOffset. Each frame, a(Canvas) then slides scrollOffset 30 pixels
 * toward the target, locking out drags until it arrives. At most the target page and its two
 * neighbours stay loaded, and they are swapped only when a slide ends on a new page. A row of dots
 * with a moving highlight shows the position.
 */
package app.levels;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import org.aldatro.core.Engine;

public final class HelpPager extends org.aldatro.view.Screen implements org.aldatro.event.EventListener {
    int helpIds[];
    /**
     * currentIndex changes only when a slide finishes, so the swipe handlers always step from the
     * page last settled on.
     */
    private int targetIndex;
    private int currentIndex;
    /**
     * Horizontal shift in pixels; page i rests at -i * pageWidth, so with a width of 800 page 2
     * rests at -1600.
     */
    int scrollOffset;
    int targetOffset;
    float scrollVelocity;
    int centerY;
    int pageWidth;
    int pageCount;
    Bitmap pageBitmaps[];
    boolean dragging;
    /**
     * Set while a(Canvas) animates, which makes touches ignored until scrollOffset reaches
     * targetOffset.
     */
    boolean locked;
    private float lastTouchX;

    /**
     * Page width is the full screen width, and pages are centred on half the screen height.
     */
    public HelpPager(int helpIds[]) {
        this.helpIds = helpIds;
        pageCount = helpIds.length;
        pageBitmaps = new Bitmap[pageCount];
        targetIndex = 0;
        currentIndex = 0;
        scrollOffset = 0;
        centerY = Engine.getInstance().getScreenHeight() / 2;
        pageWidth = Engine.getInstance().getScreenWidth();
    }

    @Override
    protected final boolean c(MotionEvent evt) {
        if(!locked) {
            lastTouchX = (int) evt.getX();
        }

        return true;
    }

    @Override
    protected final boolean d(MotionEvent evt) {
        if(!locked) {
            int touchX = (int) evt.getX(), touchY = (int) evt.getY();
            float dx = lastTouchX - touchX;

            lastTouchX = touchX;
            scrollOffset -= dx / 2;
            dragging = true;
        }
        return true;
    }

    @Override
    protected final boolean b(MotionEvent evt) {
        dragging = false;

        if(scrollOffset - targetOffset > 200) {
            if(currentIndex > 0) {
                targetIndex = currentIndex - 1;
                targetOffset = -targetIndex * pageWidth;
            }
        } else if(targetOffset - scrollOffset > 200) {
            if(currentIndex < pageCount - 1) {
                targetIndex = currentIndex + 1;
                targetOffset = -targetIndex * pageWidth;
            }
        }

        return true;
    }

    @Override
    protected final boolean e(MotionEvent evt) {
        boolean result = false;

        if(dragging) {
            dragging = false;

            if(scrollOffset - targetOffset > 200) {
                if(currentIndex > 0) {
                    targetIndex = currentIndex - 1;
                    targetOffset = -targetIndex * pageWidth;
                }

                result = true;
            } else if(targetOffset - scrollOffset > 200) {
                if(currentIndex < pageCount - 1) {
                    targetIndex = currentIndex + 1;
                    targetOffset = -targetIndex * pageWidth;
                }

                result = true;
            } else {
                result = true;
            }
        }

        return result;
    }

    @Override
    protected final void d_() {
        org.aldatro.sound.AudioClip.resumeAll();

        super.d_();

    }

    @Override
    protected final void a(Canvas canvas) {
        super.a(canvas);

        canvas.save();

        // No animation runs while a finger is dragging, so the offset follows the touch instead.
        if(targetOffset != scrollOffset && !dragging) {
            locked = true;
            if(scrollOffset > targetOffset) {
                scrollVelocity = -1000;
            } else {
                scrollVelocity = 1000;
            }

            // Both velocities give a step of ±30 pixels per frame, and the check below snaps to
            // the target once the offset passes it.
            scrollOffset += (scrollVelocity / 1000f) * 30;

            if(scrollVelocity > 0 && scrollOffset >= targetOffset) {
                dragging = false;
                scrollOffset = targetOffset;
                locked = false;

                if(currentIndex != targetIndex) {
                    currentIndex = targetIndex;

                    // Frees every loaded page and then loads only targetIndex-1 to targetIndex+1
                    // within range, so the target 0 loads pages 0 and 1, and with five pages the
                    // target 4 loads pages 3 and 4.
                    for(int i = 0; i < pageBitmaps.length; i++) {
                        if(pageBitmaps[i] != null) {
                            Engine.getInstance().imageManager.releaseBitmap(this, pageBitmaps[i]);
                        }

                        pageBitmaps[i] = null;
                    }

                    for(int i = targetIndex - 1; i <= targetIndex + 1; i++) {
                        if(i >= 0 && i < pageCount) {
                            pageBitmaps[i] = Engine.getInstance().imageManager.loadBitmap(this, "help/help" + helpIds[i] + ".png");
                        }
                    }
                }
            } else if(scrollVelocity < 0 && scrollOffset <= targetOffset) {
                dragging = false;
                scrollOffset = targetOffset;
                locked = false;

                if(currentIndex != targetIndex) {
                    currentIndex = targetIndex;

                    for(int i = 0; i < pageBitmaps.length; i++) {
                        if(pageBitmaps[i] != null) {
                            Engine.getInstance().imageManager.releaseBitmap(this, pageBitmaps[i]);
                        }

                        pageBitmaps[i] = null;
                    }

                    for(int i = targetIndex - 1; i <= targetIndex + 1; i++) {
                        if(i >= 0 && i < pageCount) {
                            pageBitmaps[i] = Engine.getInstance().imageManager.loadBitmap(this, "help/help" + helpIds[i] + ".png");
                        }
                    }
                }
            }
        }

        for(int i = 0; i < pageBitmaps.length; i++) {
            if(pageBitmaps[i] != null) {
                // Each page is centred in its own screen-wide column: with a screen 800 wide, a
                // 600-wide bitmap on page 2 and scrollOffset -1600, x is 100 - 1600 + 1600 = 100.
                canvas.drawBitmap(pageBitmaps[i], (Engine.getInstance().getScreenWidth() - pageBitmaps[i].getWidth()) / 2
                        + scrollOffset + i * pageWidth, centerY - pageBitmaps[i].getHeight() / 2,
                        bb);
            }
        }

        bb.setColor(Color.WHITE);
        // Dots are 20 pixels apart and centred, so five dots on an 800-wide screen sit at x 350,
        // 370, 390, 410 and 430.
        for(int i = 0; i < pageCount; i++) {
            canvas.drawCircle((Engine.getInstance().getScreenWidth() - pageCount * 20) / 2.0F + i * 20, Engine.getInstance().getScreenWidth() / 2,
                    5, bb);
        }

        bb.setColor(-1535701);

        // The highlight moves 20 pixels per page width of scroll; with width 800 (divisor 40) an
        // offset of -1200 puts it at 350 + 30, halfway between the second and third dots. Past
        // either end it is pinned to the first or the last dot.
        if(scrollOffset > 0) {
            canvas.drawCircle((Engine.getInstance().getScreenWidth() - pageCount * 20) / 2.0F, Engine.getInstance().getScreenWidth() / 2, 5, bb);
        } else if(scrollOffset < -(pageCount - 1) * pageWidth) {
            canvas.drawCircle(
                    (Engine.getInstance().getScreenWidth() - pageCount * 20) / 2.0F + (pageCount - 1) * pageWidth
                            / (pageWidth / 20), Engine.getInstance().getScreenWidth() / 2, 5, bb);
        } else {
            canvas.drawCircle(
                    (Engine.getInstance().getScreenWidth() - pageCount * 20) / 2.0F - (float) scrollOffset / (pageWidth / 20),
                    Engine.getInstance().getScreenWidth() / 2, 5, bb);
        }

        canvas.restore();
    }

    @Override
    protected final void a_() {
        super.a_();
    }

    @Override
    protected final void b() {
        super.b();

        for(int i = 0; i < pageBitmaps.length; i++) {
            Engine.getInstance().imageManager.releaseBitmap(this, pageBitmaps[i]);
            pageBitmaps[i] = null;
        }

        pageBitmaps = null;
    }

    @Override
    protected final void b(Canvas canvas) {
        super.b(canvas);
    }

    @Override
    protected final void b_() {
        super.b_();

        scrollOffset = 0;
        targetOffset = 0;
        currentIndex = targetIndex = 0;

        for(int i = 0; i < pageBitmaps.length; i++) {
            if(pageBitmaps[i] != null) {
                Engine.getInstance().imageManager.releaseBitmap(this, pageBitmaps[i]);
            }

            pageBitmaps[i] = null;
        }

        for(int i = 0; i < 2 && i < pageCount; i++) {
            pageBitmaps[i] = Engine.getInstance().imageManager.loadBitmap(this, "help/help" + helpIds[i] + ".png");
        }
    }

    @Override
    protected final void c() {
        super.c();
    }

    @Override
    protected final void c(Canvas canvas) {
        super.c(canvas);
    }

    @Override
    protected final void d() {
        super.d();
    }

    @Override
    protected final void c_() {
        super.c_();
    }

    @Override
    public final void onEvent(org.aldatro.event.Notifier notifier) {

    }
}
