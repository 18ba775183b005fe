package engine;

/**
 * 16.16 fixed point: 65536 stands for 1. Angles are in radians.
 */
public final class FixedMath
{
	private static final int ONE = 1 << 16;

	/** a / b as a fixed value; a and b may be plain or both fixed. */
	public static long div(int a, int b)
	{
		return ((long) a << 16) / b;
	}

	public static int mul(long a, long b)
	{
		return (int) ((a * b) >> 16);
	}

	public static long pow(long base, int exponent)
	{
		long result = ONE;
		for (int i = 0; i < exponent; i++)
			result = mul(result, base);
		return result;
	}

	public static long cos(long angle)
	{
		return (long) (Math.cos(angle / (double) ONE) * ONE);
	}
}
