/*
 * Mutable integer 2D point with distance, component min/max, equality and copy helpers; every
 * constructor stores through set, and a null source gives (0,0).
 */
package dorvebex;

public final class Point2
{
	public int x, y;
	
	public Point2()
	{
		set(0,0);
	}
	public Point2(Point2 p)
	{
		set(p);
	}
	public Point2(int ix, int iy)
	{
		set(ix, iy);
	}
	
	//Get Functions
	public final int GetDist(Point2 p2)
	{
		// The square root is truncated, so a squared distance of 8 gives 2.
		return (int) Math.sqrt(GetDistSquare(p2));
	}
	
	public final long GetDistSquare(Point2 p2)
	{
		// For example, (3,4) against (0,0) gives 9+16=25, and a null point gives 0.
		if (p2 != null) return (x-p2.x)*(x-p2.x)+(y-p2.y)*(y-p2.y);
		else return 0;
	}
	
	public final int Max()
	{
		return (x>y?x:y);
	}
	public final int Min()
	{
		return (x<y?x:y);
	}
	
	public final boolean equals(Point2 p2)
	{
		return (p2 != null) && (x == p2.x) && (y == p2.y);
	}
	
	//Set Functions
	public final void set(Point2 p2)
	{
		if (p2 != null)
			set(p2.x, p2.y);
		else
			set(0,0);
	}
	public final void set(int ix, int iy)
	{
		x = ix;
		y = iy;
	}
	public final void set(int i)
	{
		set(i, i);
	}
	
	@Override
	public final Point2 clone()
	{
		return new Point2(x, y);
	}
}
