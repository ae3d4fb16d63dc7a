/*
 * Static helpers for sleeping, int max, min and square, and a xorshift pseudo-random generator
 * whose state is one static field shared by every caller.
 */
package dorvebex;

public final class MathUtils 
{
	//Randoms
	static long s_random_status = 1;
	public static final void TrySleep(long l)
	{
		try{
			Thread.sleep(l);
		} catch (InterruptedException e) {}
	}
	
	public static final int Max(int a, int b)
	{
		return (a > b) ? a : b;
	}
	
	public static final int Min(int a, int b)
	{
		return (a < b) ? a : b;
	}
	
	public static final int Square(int i)
	{
		return i*i;
	}
	
	public static final long RandomLong() {
		s_random_status = s_random_status ^ (s_random_status << 21);
		s_random_status = s_random_status ^ (s_random_status >>> 35);
		s_random_status = s_random_status ^ (s_random_status << 4);
		// Clearing the sign bit keeps the result non-negative, so the modulo in RandomLong(a, b)
		// is non-negative too.
		return s_random_status & 0x7fffffffffffffffL;
	}
	
	public static final long RandomLong(long l) {
		return RandomLong(0, l);
	}
	
	public static final long RandomLong(long a, long b) {
		// The result lies in a..b inclusive; for example, a=2 and b=5 gives the value mod 4, plus
		// 2.
		return (RandomLong() % (b - a + 1)) + a;
	}
}
