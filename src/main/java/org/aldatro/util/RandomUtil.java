/*
 * Random numbers from one shared Random.
 */
package org.aldatro.util;

import java.util.Random;

public final class RandomUtil {
	private static final Random random = new Random();

	/** 0 to n - 1. */
	public static int nextInt(int n) { return random.nextInt(n); }

	/** min to max, both included. */
	public static int nextInt(int min, int max) { return min + random.nextInt(max - min + 1); }

	/**
	 * nextDouble is below 1, so the result stays under max. For example, min 100 and max 200 give
	 * 100 to 199 after the cast truncates.
	 */
	public static long randomLong(long min, long max) { return min + (long) (random.nextDouble() * (max - min)); }

	public static float randomFloat(float min, float max) { return min + random.nextFloat() * (max - min); }

	/** True with the given percent chance. */
	public static boolean chance(int percent) { return random.nextInt(100) < percent; }
}
