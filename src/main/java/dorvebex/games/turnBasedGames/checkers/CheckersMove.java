package dorvebex.games.turnBasedGames.checkers;

import dorvebex.Point2;
import dorvebex.games.turnBasedGames.Move;

import java.util.Vector;

/**
 * The path of a move: the square the piece starts on and each square it lands on, x = column and
 * y = row.
 */
public final class CheckersMove extends Move implements Cloneable
{
	Vector<Point2> m_vCoordinates = new Vector<Point2>();

	public CheckersMove()
	{
	}

	/**
	 * From the engine format [len, x0, y0, x1, y1, ...], len counting itself.
	 */
	public CheckersMove(byte[] vMove)
	{
		for (int i = 1; i + 1 < vMove[0]; i += 2)
			m_vCoordinates.add(new Point2(vMove[i], vMove[i + 1]));
	}

	public Vector<Point2> GetCoordinates()
	{
		return m_vCoordinates;
	}

	public Point2 GetCoordAt(int i)
	{
		return m_vCoordinates.elementAt(i);
	}

	@Override
	public void Clear()
	{
		m_vCoordinates.clear();
	}

	@Override
	public boolean IsValid()
	{
		return m_vCoordinates.size() >= 2;
	}

	/**
	 * The squares as "x,y" joined by '-', e.g. "2,5-3,4".
	 */
	@Override
	public String toString()
	{
		String sMove = "";
		for (Point2 p : m_vCoordinates)
			sMove += (sMove.length() == 0 ? "" : "-") + p.x + "," + p.y;
		return sMove;
	}

	@Override
	public boolean SetFromString(String sMove)
	{
		Clear();
		try
		{
			for (String sSquare : sMove.trim().split("-"))
			{
				String[] xy = sSquare.split(",");
				m_vCoordinates.add(new Point2(Integer.parseInt(xy[0].trim()), Integer.parseInt(xy[1].trim())));
			}
		}
		catch (RuntimeException e)
		{
			Clear();
			return false;
		}
		return true;
	}

	/**
	 * Turns the path by 180 degrees on the given Board.
	 */
	@Override
	public void Rotate(Object board)
	{
		int nLast = ((Board) board).m_vCases.length - 1;
		for (Point2 p : m_vCoordinates)
			p.set(nLast - p.x, nLast - p.y);
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		CheckersMove oMove = (CheckersMove) super.clone();
		oMove.m_vCoordinates = new Vector<Point2>();
		for (Point2 p : m_vCoordinates)
			oMove.m_vCoordinates.add(p.clone());
		return oMove;
	}
}
