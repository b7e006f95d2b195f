/*
 * A concrete group that fills its pool with SpriteParticle objects and presets the ranges.
 * Particles start along y 0 across the engine's width and move down the canvas with a slight
 * sideways drift. drawParticle renders each particle according to the chosen ParticleStyle, and
 * updateParticle integrates position, velocity and alpha.
 */
package org.aldatro.particle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.aldatro.core.Engine;
import org.aldatro.core.sprite.SpriteSheet;

public final class StyledParticleGroup extends ParticleGroup
{
	SpriteSheet spriteSheet;
	Bitmap image;
	ParticleStyle style;
	
	public StyledParticleGroup(int count, SpriteSheet s, ParticleStyle style)
	{
		super(count);

		spriteSheet = s;
		image = null;
		this.style = style;
		
		gravity = 3.0f;
		
		// 特定模式,每个粒子拥有份属性
		for(int i = 0; i < particles.length; i++)
		{
			// Every slot gets a SpriteParticle whatever the style, so the cast in the Sprite
			// branch of drawParticle always succeeds; only Sprite mode attaches the sheet and
			// starts playback.
			particles[i] = new SpriteParticle(this);

			if(this.style == ParticleStyle.Sprite)
			{
				((SpriteParticle)particles[i]).sprite.setSheet(spriteSheet);
				((SpriteParticle)particles[i]).sprite.play();
			}
		}
		
		// Clipping to the engine's size retires particles once they fall past the bottom or drift
		// off either side.
		setBounds(Engine.getInstance().getWidth(), Engine.getInstance().getHeight());
		
		setXVelocity();
		// Positive y speeds plus positive y acceleration move particles down the canvas, while
		// yRange keeps its zeroed defaults, so spawning happens at y 0.
		setYVelocity(80.0f, 100.0f);
		setYAcceleration();
		setEmitCount();
		setEmitInterval();
		setXSpread(Engine.getInstance().getWidth());
		setLifetime();
		setAlpha();
	}
	
	protected final void drawParticle(Canvas g, Particle particle)
	{
		switch(style)
		{
			case Color:
			{
				paint.setColor(Color.RED);
				paint.setAlpha((int) particle.alpha);
				// Draws a 2x2 square centred on the particle.
				g.drawRect(particle.x - 1, particle.y - 1, particle.x + 1, particle.y + 1, paint);
				break;
			}
			case Sprite:
			{
				paint.setAlpha((int)particle.alpha);
				((SpriteParticle)particle).sprite.draw(g, paint, (int)particle.x, (int)particle.y);
				break;
			}
			case Image:
			{
				paint.setAlpha((int) particle.alpha);
				// The still image is the sheet's first frame, centred on the particle.
				spriteSheet.draw(g, paint, 0, particle.x, particle.y);
				break;
			}
		}
	}
	
	protected final void updateParticle(Particle p, long elapsed)
	{
		// Position advances with the old velocity before velocity is updated, and all rates are
		// per 1000 clock units. For example, yVelocity 90 with elapsed 16 moves y by 1.44.
		p.x += p.xVelocity / 1000.0f * elapsed;
		p.y += p.yVelocity / 1000.0f * elapsed;
		p.z += p.zVelocity / 1000.0f * elapsed;
		
		p.xVelocity += p.xAcceleration / 1000.0f * elapsed;
		p.yVelocity += p.yAcceleration / 1000.0f * elapsed;
		p.zVelocity += p.zAcceleration / 1000.0f * elapsed;
		
		// Alpha accumulates as a float; drawParticle truncates it to int when setting the paint.
		p.alpha += p.alphaVelocity / 1000.0f * elapsed;
	}
}
