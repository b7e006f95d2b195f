/*
 * A particle holding its own AnimatedSprite, so sprite-mode particles animate independently, plus
 * a reference to its group.
 */
package org.aldatro.particle;

import org.aldatro.core.sprite.AnimatedSprite;

final class SpriteParticle extends Particle
{
	final StyledParticleGroup styledGroup;
	AnimatedSprite sprite;
	
	SpriteParticle(StyledParticleGroup owner)
	{
		super();

		sprite = new AnimatedSprite();
		this.styledGroup = owner;
	}
}
