/*
 * Display modes that StyledParticleGroup.drawParticle switches on for each particle.
 */
package org.aldatro.particle;

/**
 * 粒子显示模式
 */
public enum ParticleStyle
{
	Color, Sprite, Image,
}
