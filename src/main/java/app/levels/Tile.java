package app.levels;

import android.graphics.Canvas;
import android.view.MotionEvent;

import org.aldatro.core.GameClock;
import org.aldatro.core.sprite.AnimatedSprite;

/**
 * Falling tile on the board. Touch input, removal and re-selection are forwarded to the parent,
 * which must be a GameBoard or the casts throw ClassCastException.
 */
public final class Tile extends org.aldatro.view.Screen implements org.aldatro.event.EventListener {
    /**
     * Static, so one value is shared by every tile. Changing it changes the fall rate of all tiles
     * at once.
     */
    static float fallSpeed = 50.0f;

    /**
     * Index passed to GameBoard.removeGem when this tile goes away.
     */
    int tileIndex;
    int tileRow;
    int tileCol;

    ChessType kind;

    BlockState state;

    GameClock clock;

    org.aldatro.a.f.e normalSprite;
    org.aldatro.a.f.e selectedSprite;
    org.aldatro.a.f.e brokenSprite;
    org.aldatro.a.f.e fallSprite;

    boolean animated;

    org.aldatro.effect.ZoomEffect body;

    AnimatedSprite fallAnim;

    AnimatedSprite currentAnim;

    /**
     * The fall stops exactly here. d() clamps to this value.
     */
    int targetY;

    long fallStartTime;

    private Tile()
    {
        // Both animation holders exist before create() assigns sprites to them.
        currentAnim = new AnimatedSprite();
        fallAnim = new AnimatedSprite();
        body = new org.aldatro.effect.ZoomEffect(this);
        state = BlockState.Normal;
        clock = GameClock.getInstance();
        body.finishListeners.a(this);
        currentAnim.setMode(AnimatedSprite.Mode.Simulate);
    }

    /**
     * Sprite frames follow one layout: 0 normal, 1 selected, 2 and up broken. Non-Space tiles use
     * sheet ordinal+5 for their fall overlay.
     */
    public static Tile create(ChessType type, boolean isActive)
    {
        Tile block = new Tile();
        block.kind = type;

        if(type == ChessType.Space)
        {
            block.normalSprite = org.aldatro.a.f.f.a(14, 0);
            block.normalSprite = org.aldatro.a.f.f.a(14, 0);
            block.selectedSprite = org.aldatro.a.f.f.a(14, 1);
            // The broken frame is offset by 2 past the normal and selected frames.
            block.brokenSprite = org.aldatro.a.f.f.a(14, org.aldatro.util.RandomUtil.nextInt(3) + 2);
            // Space tiles get no fallSprite and keep animated false, so fallAnim is never drawn
            // for them.
            block.currentAnim.setSheet(block.normalSprite);
        }
        else
        {
            block.normalSprite = org.aldatro.a.f.f.a(type.ordinal(), 0);
            block.selectedSprite = org.aldatro.a.f.f.a(type.ordinal(), 1);
            block.brokenSprite = org.aldatro.a.f.f.a(type.ordinal(), org.aldatro.util.RandomUtil.nextInt(3) + 2);
            block.fallSprite = org.aldatro.a.f.f.a(type.ordinal() + 5, 0);
            block.animated = isActive;
            block.currentAnim.setSheet(block.normalSprite);
            block.fallAnim.setSheet(block.fallSprite);
        }

        block.c(43.0f);
        block.d(43.0f);
        block.h(3);

        return block;
    }

    public BlockState getState()
    {
        return state;
    }

    public void setState(BlockState blockState)
    {
        state = blockState;
        // Fall and any other state keep whatever animation is already showing.
        switch(state)
        {
            case Normal:
                currentAnim.setSheet(normalSprite);
                break;
            case Selected:
                currentAnim.setSheet(selectedSprite);
                currentAnim.setPlaying(true);
                break;
            case Broken:
                currentAnim.setSheet(brokenSprite);
                currentAnim.setPlaying(true);
                break;
            default:
                break;
        }
    }

    public void setKind(ChessType chessType)
    {
        kind = chessType;
    }

    @Override
    protected final void a(Canvas canvas)
    {
        super.a(canvas);

        currentAnim.draw(canvas, bb, aQ.g, aQ.h);
        // The fall overlay is hidden once the tile breaks, even if it is animated.
        if(animated && state != BlockState.Broken)
            fallAnim.draw(canvas, bb, aQ.g, aQ.h);
    }

    @Override
    public final void onEvent(org.aldatro.event.Notifier notifier)
    {
        // Only the matching event from this tile's own body removes the gem. Events from other
        // sources are ignored.
        if(notifier.b() == org.aldatro.effect.Effect.finishedEvent)
        {
            if(notifier.a() == body)
            {
                GameBoard board = (GameBoard) getParent();
                board.removeGem(tileIndex);
            }
        }
    }

    @Override
    protected final boolean a(MotionEvent motionEvent)
    {
        super.a(motionEvent);
        // Space tiles and tiles that are falling or broken never reach the board's selection
        // logic.
        if(kind != ChessType.Space && (state == BlockState.Normal || state == BlockState.Selected) )
        {
            GameBoard board = (GameBoard) getParent();
            board.selectGem(this);
        }
        // Always false, in every touch override of this class.
        return false;
    }

    @Override
    protected final void b()
    {
        super.b();
        // The null checks let a second call pass these lines without throwing. Afterwards clock,
        // currentAnim and fallAnim are null.
        if(clock != null)
            clock.stop();
        if(currentAnim != null)
            currentAnim.release();
        if(fallAnim != null)
            fallAnim.release();
        clock = null;
        currentAnim = null;
        fallAnim = null;
    }

    @Override
    protected final boolean b(MotionEvent motionEvent)
    {
        super.b(motionEvent);
        if(kind != ChessType.Space && (state == BlockState.Normal || state == BlockState.Selected))
        {
            GameBoard board = (GameBoard) getParent();
            board.markGemSelected(this);
        }
        return false;
    }

    @Override
    protected final void c()
    {
        super.c();
        currentAnim.play();
        clock.start();
    }

    @Override
    protected final boolean c(MotionEvent motionEvent)
    {
        super.c(motionEvent);
        return false;
    }

    @Override
    protected final void d()
    {
        super.d();

        switch(state)
        {
            default:
                break;

            case Fall:
            {
                // Elapsed time since the fall began, divided by 1000, times fallSpeed. A
                // difference of 500 adds 0.5 × 50 = 25 to getY().
                int target = (int)(getY() + (clock.getTime() - fallStartTime) / 1000F * fallSpeed);
                // The clamp keeps the tile from passing targetY. The equality test below therefore
                // always fires on the last step.
                if(target > targetY)
                    target = targetY;
                b(target);

                if(target == targetY)
                    setState(BlockState.Normal);
            }
            break;

            case Normal:
            {
                // A tile starts falling only when its target lies below its current value. The
                // start time is stamped so the next d() measures from it.
                if(targetY > getY())
                {
                    setState(BlockState.Fall);
                    fallStartTime = clock.getTime();

                }
            }
            break;

            case Selected:
            {
                // A selected tile that must fall is reported to the board before it leaves
                // Selected.
                if(targetY > getY())
                {
                    if(state == BlockState.Normal || state == BlockState.Selected)
                    {
                        GameBoard board = (GameBoard) getParent();
                        board.markGemSelected(this);
                    }
                    setState(BlockState.Fall);
                    fallStartTime = clock.getTime();
                }
            }
            break;

            case Broken:
            {
                // Removal waits until the broken animation reports done.
                if(currentAnim.isFinished())
                {
                    GameBoard board = (GameBoard) getParent();
                    board.removeGem(tileIndex);
                }
            }
            break;

        }
    }

    @Override
    protected final boolean d(MotionEvent motionEvent)
    {
        super.d(motionEvent);
        return false;
    }

    public boolean isAnimated()
    {
        return animated;
    }

    @Override
    protected final boolean e(MotionEvent motionEvent)
    {
        super.e(motionEvent);
        return false;
    }

    public ChessType getKind()
    {
        return kind;
    }

}
