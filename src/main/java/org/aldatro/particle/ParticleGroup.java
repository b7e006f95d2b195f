/*
 * Runs a fixed-size pool of particles that is reused rather than reallocated. update() starts the
 * shared clock if it is stopped, activates idle slots in bursts with values drawn from the min/max
 * range arrays, advances each active particle through the subclass's updateParticle, and retires
 * it by age or position. draw() passes each active slot to drawParticle. The setters fill the
 * range arrays, so they must run before the first update() for the drawn values to mean anything.
 */
package org.aldatro.particle;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import org.aldatro.core.GameClock;
import org.aldatro.util.RandomUtil;

import java.util.Random;

/**
 * 粒子组
 * 每个粒子组有自己的绘制和刷新方法, 以及粒子属性
 */
public abstract class ParticleGroup
{
	// 随机数
	static Random random = new Random();

	// 裁减矩形框, 超出此矩形的粒子变为未激活状态
	protected Rect bounds;

	// 绘制画笔
	protected Paint paint = new Paint();

	// 上次发射粒子的时间
	protected long lastEmitTime;

	// 时钟
	protected GameClock clock = GameClock.getInstance();

	// 产生粒子的随机参数
	// 模拟粒子发射的时间间隔
	protected long[] emitIntervalRange = new long[2];

	// 每次发射粒子的数量
	protected int[] emitCountRange = new int[2];

	// 粒子寿命
	protected long[] lifetimeRange = new long[2];

	// 产生x值的范围
	protected float[] xRange = new float[2];

	// 产生y值的范围
	protected float[] yRange = new float[2];

	// 产生z值的范围
	protected float[] zRange = new float[2];

	// 产生x轴的速度范围
	protected float[] xVelocityRange = new float[2];
	
	// 产生y轴的速度范围
	protected float[] yVelocityRange = new float[2];
	
	// 产生z轴的速度范围
	protected float[] zVelocityRange = new float[2];

	// 产生x轴的加速度范围
	protected float[] xAccelerationRange = new float[2];

	// 产生y轴的加速度范围
	protected float[] yAccelerationRange = new float[2];

	// 产生z轴的加速度范围
	protected float[] zAccelerationRange = new float[2];

	// Alpha值增量 X/s
	protected float[] alphaVelocityRange = new float[2];

	// 初始Alpha值
	protected int[] alphaRange = new int[2];

	// 重力加速度
	protected float gravity = 9.8f;
	
	// 粒子集合
	protected Particle[] particles;
	
	// 上次更新时间
	long lastUpdateTime;
	
	// 下一次发射粒子的时间间隔
	long nextEmitInterval = 0;
	
	// 构造方法
	public ParticleGroup(int count)
	{
		// Slots start null; update and draw read particles[i].active with no null check, so the
		// subclass constructor must fill every index.
		particles = new Particle[count];
	}
	
	// 设置参数方法
	public final void setEmitInterval()
	{
		// Bounds are in clock time units; update draws a fresh interval in this range after each
		// burst, so bursts come 250 to 300 units apart.
		emitIntervalRange[0] = 250;
		emitIntervalRange[1] = 300;
	}

	/**
	 * Spawn x is drawn between 0 and maxX, for example the screen width to spread particles across
	 * a whole edge.
	 */
	public final void setXSpread(float maxX)
	{
		xRange[0] = 0.0f;
		xRange[1] = maxX;
	}
	
	/**
	 * Particles spawn at this one point.
	 */
	public final void setPosition(float x, float y)
	{
		xRange[0] = xRange[1] = x;
		yRange[0] = yRange[1] = y;
	}

	public final void setYVelocity(float minSpeed, float maxSpeed)
	{
		yVelocityRange[0] = minSpeed;
		yVelocityRange[1] = maxSpeed;
	}

	// 设置裁减区域
	public final void setBounds(int width, int height)
	{
		// 裁减框
		if(this.bounds == null)
		{
			// The Rect is created once and reused, so later calls only resize it.
			bounds = new Rect();
		}
		
		bounds.left = 0;
		bounds.top = 0;
		bounds.right = width;
		bounds.bottom = height;
	}
	
	// 绘制方法
	public final void draw(Canvas g)
	{
		// Slots are drawn in index order, so higher slots paint over lower ones.
		for(int i = 0; i < particles.length; i++)
		{
			if(particles[i].active)
			{
				drawParticle(g, particles[i]);
			}
		}
	}
	
	// 具体绘制
	protected abstract void drawParticle(Canvas g, Particle particle);
	protected abstract void updateParticle(Particle p, long elapsed);
	
	/**
	 * 粒子发射数量
	 */
	public final void setEmitCount()
	{
		emitCountRange[0] = 1;
		emitCountRange[1] = 1;
	}

	/**
	 * 粒子寿命
	 */
	public final void setLifetime()
	{
		// Both ends are equal, so every particle gets the same lifetime of 100000 clock units.
		lifetimeRange[0] = 100000 * 1;
		lifetimeRange[1] = 100000 * 1;
	}

	public final void setXVelocity()
	{
		xVelocityRange[0] = -5.0f;
		xVelocityRange[1] = 5.0f;
	}
	
	public final void setYAcceleration()
	{
		yAccelerationRange[0] = 1.0f;
		yAccelerationRange[1] = 5.0f;
	}
	
	public final void setAlpha()
	{
		alphaRange[0] = 255;
		alphaRange[1] = 255;
	}

	// 刷新方法
	public final void update()
	{
		// 如果时钟停止
		if(!clock.isRunning())
		{
			// 时钟启动
			clock.start();
			// Resetting both timestamps to 0 measures the first emit check and the first elapsed
			// step from the restart.
			lastEmitTime = 0;
			lastUpdateTime = 0;
		}
		
		// 到达发射间隔则发射新粒子
		if(clock.getTime() - lastEmitTime >= nextEmitInterval)
		{
			// 需要发射的数量
			int needEmitCount = 0;
			// nextEmitInterval starts at 0, so the first update always emits; after that, each
			// burst waits for a newly drawn interval.
			lastEmitTime = clock.getTime();
			nextEmitInterval = RandomUtil.randomLong(emitIntervalRange[0], emitIntervalRange[1]);
			
			// 本次发射的数量
			needEmitCount = RandomUtil.nextInt(emitCountRange[0], emitCountRange[1]);
			
			// 找到空闲元素
			for(int i = 0; i < particles.length; i++)
			{
				// Idle slots are refilled from the lowest index up, so a slot freed by expiry is
				// reused on a later burst.
				if(!particles[i].active)
				{
					Particle p = particles[i];
					p.active = true;
					p.startTime = clock.getTime();
					p.owner = this;
					
					p.x = RandomUtil.randomFloat(xRange[0], xRange[1]);
					p.y = RandomUtil.randomFloat(yRange[0], yRange[1]);
					p.z = RandomUtil.randomFloat(zRange[0], zRange[1]);
					
					p.xVelocity = RandomUtil.randomFloat(xVelocityRange[0], xVelocityRange[1]);
					p.yVelocity = RandomUtil.randomFloat(yVelocityRange[0], yVelocityRange[1]);
					p.zVelocity = RandomUtil.randomFloat(zVelocityRange[0], zVelocityRange[1]);
					
					p.xAcceleration = RandomUtil.randomFloat(xAccelerationRange[0], xAccelerationRange[1]);
					p.yAcceleration = RandomUtil.randomFloat(yAccelerationRange[0], yAccelerationRange[1]);
					p.zAcceleration = RandomUtil.randomFloat(zAccelerationRange[0], zAccelerationRange[1]);

					p.lifetime = RandomUtil.randomLong(lifetimeRange[0], lifetimeRange[1]);

					p.alpha = RandomUtil.nextInt(alphaRange[0], alphaRange[1]);
					p.alphaVelocity = RandomUtil.randomFloat(alphaVelocityRange[0], alphaVelocityRange[1]);

					p.scale = 1.0f;
					p.angle = 0.0f;
					
					// The count is decremented only after a slot is filled, so a drawn count of 0
					// still emits one particle if a slot is free. With a count of 3 and two free
					// slots, the loop ends with needEmitCount at 1.
					if(--needEmitCount <= 0)
						break;
				}
			}
			
			// A positive remainder means the pool had fewer idle slots than requested; the surplus
			// is dropped and only logged.
			if(needEmitCount > 0)
				Log.v("aldatro","ParticalGroup:pool size is too small!");
		}
		
		// 距上次更新经过的时间
		long elapsed = clock.getTime() - lastUpdateTime;
		// elapsed is taken once and shared by every particle this frame, so all of them advance by
		// the same time step.
		lastUpdateTime = clock.getTime();
		
		for(int i = 0; i < particles.length; i++)
		{
			// 激活状态
			if(particles[i].active)
			{
				Particle p = particles[i];
				// The p.active check lets updateParticle retire a particle itself. Otherwise the
				// particle is retired once its age exceeds lifetime, or once x or y falls strictly
				// outside bounds. When bounds is null, only the age test applies.
				updateParticle(p, elapsed);
				
				// 如果生命周期到，或者出了裁减区域, 则变为未激活状态
				if(p.active && (clock.getTime() - p.startTime > p.lifetime || bounds != null && (p.x < bounds.left || p.x > bounds.right || p.y < bounds.top || p.y > bounds.bottom)))
				{
					p.active = false;
				}
			}
		}
	}
}
