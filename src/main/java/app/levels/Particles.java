package app.levels;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.aldatro.core.GameClock;

/**
 * Static pool of sprite particles. One flying spark leaves a fading trail behind it.
 */
final class Particles
{
    static boolean disabled = false;

    static GameScreen screen = null;

    /**
     * Shared by every particle and reset before each use.
     */
    static Paint paint = new Paint();

    static GameClock clock = GameClock.getInstance();

    /**
     * Static initializers run in text order, so clock exists before this block calls it.
     */
    static
    {
        clock.start();
    }

    static org.aldatro.a.f.e sparkSprite = org.aldatro.a.f.f.a(12, 0);
    static org.aldatro.a.f.e puffSprite = org.aldatro.a.f.f.a(12, 1);

    // slot 0 is the flying spark, the other slots are its trail
    static Particles pool[] = new Particles[256];

    float posX;
    float posY;

    float targetX;
    float targetY;

    float velX;
    float velY;

    float accelY;

    long startTime;
    int alpha;
    boolean alive;

    private Particles()
    {
    }

    /**
     * Needs pool to be filled, which the static block below does at class load.
     */
    public static void deactivateAll()
    {
        for(int i = 0; i < pool.length; i++)
            pool[i].alive = false;
    }

    static
    {
        for(int i = 0; i < pool.length; i++)
            pool[i] = new Particles();

    }

    /**
     * The search starts at 1 so a trail particle never overwrites the spark. When the pool is
     * full, nothing spawns.
     */
    private static void spawnAt(float x, float y)
    {
        for(int i = 1; i < pool.length; i++)
            if(!pool[i].alive)
            {
                pool[i].posX = x;
                pool[i].posY = y;
                pool[i].velY = 0F;
                pool[i].alive = true;
                pool[i].startTime = clock.getTime();
                pool[i].alpha = 255;
                pool[i].accelY = 4F;
                break;
            }
    }

    /**
     * Only one spark exists at a time. A new launch replaces one in flight. From (0,0) to (30,40)
     * at velocity 100, the speed splits into velX 60 and velY 80.
     */
    public static void launch(int posX, int posY, int targetX, int targetY, int velocity, GameScreen caller)
    {
        Particles spark = pool[0];
        spark.posX = posX;
        spark.posY = posY;
        spark.targetX = targetX;
        spark.targetY = targetY;
        double angle = Math.atan2(spark.targetY - spark.posY, spark.targetX - spark.posX);
        double velX = Math.cos(angle);
        double velY = Math.sin(angle);
        spark.velX = (float)velX * velocity;
        spark.velY = (float)velY * velocity;
        spark.alpha = 255;
        spark.alive = true;
        spark.startTime = clock.getTime();
        // The last caller is notified when the spark lands.
        screen = caller;
    }

    public static void draw(Canvas canvas)
    {
        // While disabled, nothing moves or fades, because the updates happen only here.
        if(disabled)
            return;

        for(int i = 0; i < pool.length; i++)
        {
            if(!pool[i].alive)
                continue;

            Particles particle = pool[i];

            boolean isPrimary = i == 0;

            long timeDelta = clock.getTime() - particle.startTime;
            // Each frame moves and fades by the time since the last frame only.
            particle.startTime += timeDelta;

            if(isPrimary)
            {
                particle.posX += particle.velX * (timeDelta / 1000F);
                particle.posY += particle.velY * (timeDelta / 1000F);
                // Arrival is tested by the sign of velX. When velX is 0 the flight is vertical and
                // velY decides.
                if(particle.velX > 0.0F)
                {
                    if(particle.posX >= particle.targetX)
                    {
                        particle.posX = particle.targetX;
                        particle.posY = particle.targetY;
                        particle.alive = false;
                    }
                } else if(particle.velX < 0.0F)
                {
                    if(particle.posX <= particle.targetX)
                    {
                        particle.posX = particle.targetX;
                        particle.posY = particle.targetY;
                        particle.alive = false;
                    }
                } else
                if(particle.velY > 0.0F)
                {
                    if(particle.posY >= particle.targetY)
                    {
                        particle.posY = particle.targetY;
                        particle.posX = particle.targetX;
                        particle.alive = false;
                    }
                } else
                if(particle.velY < 0.0F && particle.posY <= particle.targetY)
                {
                    particle.posY = particle.targetY;
                    particle.posX = particle.targetX;
                    particle.alive = false;
                }

                // This fires once, because a dead spark is skipped on later passes.
                if(!particle.alive && screen != null)
                    screen.applyItem();

                paint.reset();
                // The spark is still drawn on the frame it lands.
                sparkSprite.a(canvas, paint, 0, (int)particle.posX, (int)particle.posY);
                // Two trail puffs spawn per frame, each offset by up to 16 in x and y.
                spawnAt(particle.posX + org.aldatro.util.RandomUtil.nextInt(-16, 16), particle.posY + org.aldatro.util.RandomUtil.nextInt(-16, 16));
                spawnAt(particle.posX + org.aldatro.util.RandomUtil.nextInt(-16, 16), particle.posY + org.aldatro.util.RandomUtil.nextInt(-16, 16));
            } else
            {
                particle.posY += particle.velY * (timeDelta / 1000F);
                particle.velY += particle.accelY * (timeDelta / 1000F);
                // Alpha drops 64 per 1000 of timeDelta. A timeDelta of 500 removes 32. The puff
                // dies once alpha goes below 0.
                particle.alpha = (int)(particle.alpha - timeDelta * 64F / 1000F);
                if(particle.alpha < 0)
                {
                    particle.alpha = 0;
                    particle.alive = false;
                }
                paint.reset();
                paint.setAlpha(particle.alpha);
                puffSprite.a(canvas, paint, 0, (int)particle.posX, (int)particle.posY);
            }
        }

    }
}
