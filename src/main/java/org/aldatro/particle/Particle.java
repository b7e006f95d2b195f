/*
 * Plain per-particle state: position, velocity, acceleration on three axes, plus fade, scale,
 * angle and timing.
 */
package org.aldatro.particle;

/**
 * One particle's state, filled in by its group when emitted.
 */
public class Particle {
	public boolean active;
	public ParticleGroup owner;
	public long startTime, lifetime;
	public float x, y, z, xVelocity, yVelocity, zVelocity, xAcceleration, yAcceleration, zAcceleration;
	public float alpha, alphaVelocity, scale, angle;
}
