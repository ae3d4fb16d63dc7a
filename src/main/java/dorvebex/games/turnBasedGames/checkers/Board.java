package dorvebex.games.turnBasedGames.checkers;

import dorvebex.games.turnBasedGames.GameState;

/**
 * The squares by (row, col): -1 empty, 0 man and 1 king of the upper side, 2 man and 3 king of
 * the lower side.
 */
public final class Board extends GameState
{
	byte[][] m_vCases;

	/**
	 * The start position: the men stand on the dark squares of the (N - 2) / 2 rows of each side.
	 */
	public Board(int nCasesForEdge, boolean bLightOnRight)
	{
		m_vCases = new byte[nCasesForEdge][nCasesForEdge];
		int nRowsOfMen = (nCasesForEdge - 2) / 2;
		for (int row = 0; row < nCasesForEdge; row++)
			for (int col = 0; col < nCasesForEdge; col++)
			{
				byte piece = -1;
				// a square is light when the parity of row + col is even exactly when the light corner is on the right
				if (((row + col) % 2 == 0) != bLightOnRight)
				{
					if (row < nRowsOfMen)
						piece = 0;
					else if (row >= nCasesForEdge - nRowsOfMen)
						piece = 2;
				}
				m_vCases[row][col] = piece;
			}
	}

	public Board(Board oBoard)
	{
		m_nPlayerToMove = oBoard.m_nPlayerToMove;
		m_vCases = new byte[oBoard.m_vCases.length][];
		for (int row = 0; row < m_vCases.length; row++)
			m_vCases[row] = oBoard.m_vCases[row].clone();
	}

	public byte GetPiece(int row, int col)
	{
		return m_vCases[row][col];
	}

	public void SetPiece(int row, int col, byte piece)
	{
		m_vCases[row][col] = piece;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		Board oBoard = (Board) super.clone();
		oBoard.m_vCases = new Board(this).m_vCases;
		return oBoard;
	}
}
