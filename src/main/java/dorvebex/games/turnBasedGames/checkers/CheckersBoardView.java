/*
 * Renders a checkers board on a SurfaceView, turns touches into moves, and animates moves square
 * by square. The board is sized as a square from the measured view. PrepareOffLineDraws builds the
 * wallpaper and piece bitmaps from m_nCaseSize and m_nViewSize, so it depends on
 * SetBoardSizeFromViewSize having run; every later static draw reuses those bitmaps. Touches grow
 * the current move one square at a time by matching it as a prefix against the legal move list,
 * through GetNearestBoardCoord and LookForPossibleMove. DrawMove animates a move over a
 * pre-rendered background, and ApplyMoveToBoardDescription writes its captures and promotion into
 * the Board state.
 */
package dorvebex.games.turnBasedGames.checkers;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import dorvebex.Point2;
import dorvebex.games.turnBasedGames.GameState;
import dorvebex.games.turnBasedGames.board.BoardView;
import dorvebex.games.turnBasedGames.board.BaseBoardView;

import java.util.Iterator;
import java.util.Vector;

/**
 * Board view specialised for checkers, holding the geometry, the cached bitmaps and the touch
 * selection state on top of the shared BaseBoardView state.
 */
public final class CheckersBoardView extends BaseBoardView {
	/**
	 * Read both when applying a move to the Board and when animating it, so the promoted bitmap
	 * and the promoted board piece follow the same rule.
	 */
	boolean	m_bPromoteOnPass		= false;

	/**
	 * Compared against the parity of each square in PrepareOffLineDraws to choose the light or
	 * dark colour.
	 */
	boolean m_bEmptyOnRight = false;
	
	boolean m_bWhiteBegin = false;
	/**
	 * Overwritten by the constructor; every pixel-to-square conversion divides by or multiplies by
	 * this count.
	 */
	int m_nNCasesForEdge = 8;

	/**
	 * Full-view background with the squares already painted, drawn first by every static draw so
	 * that pieces and highlights only need to be layered on top.
	 */
	Bitmap m_wallpaper = null;

	/**
	 * Man and king bitmaps, regenerated at the current case size by PrepareOffLineDraws and looked
	 * up through GetBitmapByManType.
	 */
	Bitmap m_oWManBitmap = null;
	Bitmap m_oBManBitmap = null;
	Bitmap m_oWKingBitmap = null;
	Bitmap m_oBKingBitmap = null;

	/**
	 * Side of the square drawing area, equal to the smaller view dimension, possibly shrunk to
	 * leave room below.
	 */
	int m_nViewSize = 0;
	/**
	 * Always an exact multiple of m_nCaseSize once sizing has run, so squares tile the board with
	 * no leftover pixels.
	 */
	int m_nBoardEdgeSize;
	int m_nCaseSize;
	
	/**
	 * Square under the finger for the enlarged highlight; (-1, -1) means nothing is shown.
	 */
	Point2 m_selectedSquare = new Point2(-1, -1);
	
	/**
	 * Shared by the square painting and by all highlight methods; those methods assume a FILL
	 * style, which is why HighlightSelectedSquare restores it after stroking.
	 */
	final ShapeDrawable m_rectShape = new ShapeDrawable (new RectShape());

	/**
	 * constructor
	 * 
	 * @param bEmptyOnRight : if true, the bottom-right square is a light one
	 * @param bWhiteBegin : it true, White begins
	 * @param nNCasesForEdge : number of cases for edge
	 * @param bPromoteOnPass : if true a man promotes when passing by the last row, otherwise only when finishing on last row
	 * @param bFirstHumanBegin : if true, the first human player begins
	 * 
	 */
	public CheckersBoardView (boolean bEmptyOnRight, boolean bWhiteBegin, int nNCasesForEdge, boolean bPromoteOnPass, boolean bFirstHumanBegin) {
		super (bFirstHumanBegin);
		m_bEmptyOnRight = bEmptyOnRight;
		m_bWhiteBegin = bWhiteBegin;
		m_nNCasesForEdge = nNCasesForEdge;
		m_bPromoteOnPass = bPromoteOnPass;
	}
	
	/**
	 * Derives the square view size, the case size and the board offset from the current view width
	 * and height. Example: a 480x800 view gives m_nViewSize 480, board edge 480-7=473, case
	 * 473/8=59, edge rounded back to 472, and an offset of (480-472)>>1=4 on both axes.
	 */
	private void SetBoardSizeFromViewSize (boolean bReduceViewSize) {
	    
    	if (super.m_nViewWidth < super.m_nViewHeight)
    		m_nViewSize = super.m_nViewWidth;
    	else
    		m_nViewSize = super.m_nViewHeight;
    	
    	// Space to keep under the board when bReduceViewSize is set, capped at 80 pixels.
    	int nMinHeight = Math.min (80, BoardView.GetPreferredHeight (super.m_nViewWidth));
    	
    	// Only shrinks when the leftover height is smaller than that minimum; a tall portrait view
    	// keeps its full width.
    	if (bReduceViewSize && (super.m_nViewHeight - m_nViewSize) < nMinHeight)
    		m_nViewSize = super.m_nViewHeight - nMinHeight;

    	// Leaves roughly a 1/64 margin, then the division and multiplication drop the remainder so
    	// the edge is a multiple of the case count.
    	m_nBoardEdgeSize = m_nViewSize - m_nViewSize / 64;
		m_nCaseSize = m_nBoardEdgeSize / m_nNCasesForEdge;
		m_nBoardEdgeSize = m_nCaseSize * m_nNCasesForEdge;
		
		// Guarantees at least 6 pixels of margin in total, which leaves room for the border lines
		// drawn 2 pixels outside the board.
		if (m_nBoardEdgeSize > m_nViewSize - 6) {
			m_nBoardEdgeSize = m_nViewSize - 6;
			m_nCaseSize = m_nBoardEdgeSize / m_nNCasesForEdge;
			m_nBoardEdgeSize = m_nCaseSize * m_nNCasesForEdge;
		}

		// Centres the board in the square area; the same offset is added by every coordinate
		// conversion below.
		super.m_ScreenBoardCoords.set ((m_nViewSize - m_nBoardEdgeSize) >> 1, (m_nViewSize - m_nBoardEdgeSize) >> 1);
		// The view dimensions are overwritten with the square size, so later measurements compare
		// against it in onMeasureSurface.
		super.m_nViewWidth = m_nViewSize; 
		super.m_nViewHeight = m_nViewSize;
		
		super.m_bToDraw = true;
	}

	/**
	 * Maps a pixel to a column (x) and row (y) by scaling the offset from the board origin;
	 * returns null when the result lies outside 0..m_nNCasesForEdge-1.
	 */
	protected final Point2 GetBoardCoords (Point2 oPoint) {
		Point2 board = new Point2 ((oPoint.x - super.m_ScreenBoardCoords.x) * m_nNCasesForEdge / m_nBoardEdgeSize, 
					(oPoint.y - super.m_ScreenBoardCoords.y) * m_nNCasesForEdge / m_nBoardEdgeSize);
		
		if (board.x < 0 || board.x >= m_nNCasesForEdge || board.y < 0 || board.y >= m_nNCasesForEdge)
			return null;
		
		return board;
	}

	@Override
	protected final CheckersMove GetCurrentMove () {
		if (super.GetCurrentMove() == null)
			super.SetCurrentMove (new CheckersMove ());
    	return (CheckersMove) super.GetCurrentMove ();
    }

	final int NumCaseForEdge () {
		return m_nNCasesForEdge; 
	}
	
	final boolean PromoteOnPass () {
		return m_bPromoteOnPass; 
	}

	/**
	 * True when exactly one of m_bWhiteBegin and m_bFirstHumanBegin holds; for example, White
	 * beginning with the first human beginning gives false, so White is drawn at the bottom.
	 */
	protected final boolean IsUpperColorWhite () {
		return (m_bWhiteBegin && !m_bFirstHumanBegin) || (!m_bWhiteBegin && m_bFirstHumanBegin);
	}

	/**
	 * Left pixel that centres the bitmap horizontally in the given column; works for any bitmap
	 * width, including the taller king bitmaps.
	 */
	final int GetManLeft (Bitmap bmp, int nColumn) {
		return super.m_ScreenBoardCoords.x + m_nCaseSize * nColumn + ((m_nCaseSize - bmp.getWidth ()) >> 1);
	}

	/**
	 * Top pixel that centres the bitmap vertically in the given row; a king bitmap taller than the
	 * case gets a negative centring term and overlaps the square above.
	 */
	final int GetManTop (Bitmap bmp, int nRow) {
		return super.m_ScreenBoardCoords.y + m_nCaseSize * nRow + ((m_nCaseSize - bmp.getHeight ()) >> 1);
	}

	/**
	 * Pixel centre of a square. Example with edge 472, 8 cases and offset 4: column 2 gives
	 * 2*472/8 + 4 + 59/2 = 118 + 4 + 29 = 151.
	 */
	final Point2 GetScreenCoordsBoardCase (Point2 oCoor) {
		return new Point2 (oCoor.x * m_nBoardEdgeSize / m_nNCasesForEdge + super.m_ScreenBoardCoords.x + (m_nBoardEdgeSize / m_nNCasesForEdge)/2
							, oCoor.y * m_nBoardEdgeSize / m_nNCasesForEdge + super.m_ScreenBoardCoords.y + (m_nBoardEdgeSize / m_nNCasesForEdge)/2);
	}

	/**
	 * @param nManType : 0=man, 1=king of the upper side, 2=man, 3=king of the lower side
	 */
	final Bitmap GetBitmapByManType (int nManType) {
		// Negative piece codes mean an empty square and yield null, as do codes above 3, which
		// match no case.
		if (nManType >= 0) {
			// Codes 0/1 always denote the upper side; when the upper side is black they are
			// shifted by 2 so the black bitmaps are used, and 2/3 shift down to white.
			if (!IsUpperColorWhite ()) {
				if (nManType >= 2) {
					nManType -= 2;
				}
				else {
					nManType += 2;
				}
			}

			switch (nManType) {
				case 0 : return m_oWManBitmap;
				case 1 : return m_oWKingBitmap;
				case 2 : return m_oBManBitmap;
				case 3 : return m_oBKingBitmap;
			}
		}
		return null;
	}

	@Override
	protected final void ApplyMoveToBoardDescription (GameState oBoardState) {
		// Rewrites the Board from the current move: the source square is emptied, every square
		// crossed along each diagonal leg is cleared, which removes captured pieces, and the piece
		// lands on the last square, promoted if needed.
		Board oBrd = (Board) oBoardState;
		
		int nLastRow;
		// GetPiece takes the row first and the column second, matching SetPiece and the drawing
		// loops.
		byte pieceSrc = oBrd.GetPiece (GetCurrentMove ().GetCoordinates().get(0).y, GetCurrentMove ().GetCoordinates().get(0).x);
		byte pieceDest;

		oBrd.SetPiece (GetCurrentMove ().GetCoordinates().get(0).y, GetCurrentMove ().GetCoordinates().get(0).x, (byte) -1);

		for (int x = 1; x < GetCurrentMove ().GetCoordinates().size(); x++) {
			int nX = GetCurrentMove ().GetCoordinates().get(x).x;
			int nY = GetCurrentMove ().GetCoordinates().get(x).y;
			int nX0 = GetCurrentMove ().GetCoordinates().get(x-1).x;
			int nY0 = GetCurrentMove ().GetCoordinates().get(x-1).y;

			// Each leg is a diagonal, so one step in x is always paired with one step in y.
			int nDirX = nX > nX0 ? 1 : -1;
			int nDirY = nY > nY0 ? 1 : -1;

			// Clears from the leg's start up to but not including its end; the start of later legs
			// is the landing square of the previous leg, so clearing it again is harmless.
			while (nX0 != GetCurrentMove ().GetCoordinates().get(x).x) {
				oBrd.SetPiece (nY0, nX0, (byte) -1);
				
				nX0 += nDirX;
				nY0 += nDirY;
			}

			// With promotion on pass, a man (0 moving toward the last row, 2 toward row 0) becomes
			// a king as soon as any leg ends on its far row; after the increment the code is 1 or
			// 3, so later legs cannot promote it twice.
			if (PromoteOnPass () && ((pieceSrc == 0 && nY == NumCaseForEdge () - 1)
				|| (pieceSrc == 2 && nY == 0))) {
				pieceSrc++;
			}

		}
		
		pieceDest = pieceSrc;
		nLastRow = GetCurrentMove ().GetCoordinates().lastElement().y;
		// Standard promotion on the final square; a piece already promoted during the loop is 1 or
		// 3 here and is left unchanged.
		if ((pieceDest == 0 && nLastRow == NumCaseForEdge () - 1)
			|| (pieceDest == 2 && nLastRow == 0)) {
			pieceDest++;
		}

		oBrd.SetPiece (GetCurrentMove ().GetCoordinates().lastElement().y, GetCurrentMove ().GetCoordinates().lastElement().x, pieceDest);
	}

	/**
	 * Paints a filled oval inside r with the colour resource colorID; the layered piece images are
	 * built from several of these.
	 */
	final void DrawMan (int colorID, final Canvas c, Rect r) {
		ShapeDrawable oMan = new ShapeDrawable (new OvalShape ());
		oMan.setBounds (r);
		oMan.getPaint().setColor (m_oContext.getResources().getColor (colorID));
		oMan.draw (c);
	}

	@Override
	protected final void PrepareOffLineDraws () {
		// Requests a collection before allocating several full-size bitmaps.
		System.gc ();

		// Pieces occupy 90% of a case; with a 59-pixel case this is 53 pixels.
		int repBMPwidth = (int) (m_nCaseSize * 0.9);
		int repBMPheight = (int) (m_nCaseSize * 0.9);

		Rect rect = new Rect ();
		Canvas canvasGen;
		Paint paint;

		int idCell_light = R.color.cell_light;
		int idMan_W = R.color.manW;
		int idMan_B = R.color.manB;
		int idMan_W_Light = R.color.manW_light;
		int idMan_B_Light = R.color.manB_light;
		int idMan_W_Dark = R.color.manW_dark;
		int idMan_B_Dark = R.color.manB_dark;
		int idCell_dark = R.color.cell_dark;
		int imageSrcBKG = R.drawable.walnut_dark;
		int imageSrcManW = -1;
		int imageSrcManB = -1;

		canvasGen = new Canvas ();
		m_wallpaper = Bitmap.createBitmap (m_nViewSize, m_nViewSize, Bitmap.Config.ARGB_8888);
		canvasGen.setBitmap (m_wallpaper);

		// Solid fill that remains visible if the background image cannot be decoded, since the
		// following catch ignores the failure.
		canvasGen.drawColor (0xff49350a);

		try {
			if (m_nDrawBoardType == 2) {
			    imageSrcBKG = R.drawable.water;
			}
			else if (m_nDrawBoardType == 1) {
			    imageSrcBKG = R.drawable.marmo_green;
			}
			else {
			    imageSrcBKG = R.drawable.walnut_dark;
			}
			Bitmap bck = BitmapFactory.decodeResource (m_oContext.getResources(), imageSrcBKG);
			rect.set (0, 0, m_nViewSize, m_nViewSize);
			canvasGen.drawBitmap (bck, null, rect, null);
        }
    	catch (Exception e) {}
		

		// Border lines are drawn 2 pixels outside the board and only when the board is inset on
		// both axes, so they never fall outside the bitmap.
		if (super.m_ScreenBoardCoords.x > 0 && super.m_ScreenBoardCoords.y > 0) {
			paint = new Paint ();
			paint.setARGB (170, 255, 255, 102);
			canvasGen.drawLine (super.m_ScreenBoardCoords.x-2, super.m_ScreenBoardCoords.y-2, super.m_ScreenBoardCoords.x-2, super.m_ScreenBoardCoords.y + m_nBoardEdgeSize+1, paint);
			canvasGen.drawLine (super.m_ScreenBoardCoords.x-2, super.m_ScreenBoardCoords.y-2, super.m_ScreenBoardCoords.x + m_nBoardEdgeSize+1, super.m_ScreenBoardCoords.y-2, paint);
			canvasGen.drawLine (super.m_ScreenBoardCoords.x + m_nBoardEdgeSize+1, super.m_ScreenBoardCoords.y-2, super.m_ScreenBoardCoords.x + m_nBoardEdgeSize+1, super.m_ScreenBoardCoords.y + m_nBoardEdgeSize+1, paint);
			canvasGen.drawLine (super.m_ScreenBoardCoords.x-2, super.m_ScreenBoardCoords.y + m_nBoardEdgeSize+1, super.m_ScreenBoardCoords.x + m_nBoardEdgeSize+2, super.m_ScreenBoardCoords.y + m_nBoardEdgeSize+1, paint);
		}

		m_rectShape.getPaint().setStyle (Paint.Style.FILL);
		for (int i=0; i<m_nNCasesForEdge; i++)
			for (int j=0; j<m_nNCasesForEdge; j++) {
				// A square is light when the evenness of its row and column agree exactly when
				// m_bEmptyOnRight is true; the bottom-right square has an even row+column sum for
				// both 8 and 10 cases, so it is light only when m_bEmptyOnRight is set.
				if (((i%2==0 && j%2==0) || (i%2!=0 && j%2!=0)) == m_bEmptyOnRight)
					m_rectShape.getPaint().setColor (m_oContext.getResources().getColor (idCell_light));
				else
					m_rectShape.getPaint().setColor (m_oContext.getResources().getColor (idCell_dark));
				m_rectShape.setBounds (m_nCaseSize * j + super.m_ScreenBoardCoords.x, 
						m_nCaseSize * i + super.m_ScreenBoardCoords.y,
						m_nCaseSize * j + m_nCaseSize + super.m_ScreenBoardCoords.x, 
						m_nCaseSize * i + m_nCaseSize + super.m_ScreenBoardCoords.y);
				m_rectShape.draw (canvasGen);
			}
		
		
		// Types 1 and 2 use image resources, type 3 swaps the colour set for the drawn pieces, and
		// values above 3 fall back to type 0.
		switch (m_nDrawPiecesType) {
		case 1: 
		    imageSrcManW = R.drawable.lightman;
		    imageSrcManB = R.drawable.darkman;
		    break;
		case 2: 
		    imageSrcManW = R.drawable.manalabasterwhite;
		    imageSrcManB = R.drawable.manalabasterblack;
		    break;
		case 3: 
		    idMan_W = R.color.manW2;
		    idMan_B = R.color.manB2;
		    idMan_W_Light = R.color.manW2_light;
		    idMan_B_Light = R.color.manB2_light;
		    idMan_W_Dark = R.color.manW2_dark;
		    idMan_B_Dark = R.color.manB2_dark;
		    break;
		default: 
		    if (m_nDrawPiecesType > 3)
		        m_nDrawPiecesType = 0;
		}
    	try {
    		// A decoding or resizing failure drops to type 0, so the drawn pieces below replace
    		// the images.
    		if (m_nDrawPiecesType == 2 || m_nDrawPiecesType == 1) {
    		    m_oWManBitmap = getResizedBitmap (BitmapFactory.decodeResource (m_oContext.getResources(), imageSrcManW), repBMPheight-2, repBMPwidth-2);
    		    m_oBManBitmap = getResizedBitmap (BitmapFactory.decodeResource (m_oContext.getResources(), imageSrcManB), repBMPheight-2, repBMPwidth-2);
    		}
    	}
    	catch (Exception e) {
			m_nDrawPiecesType = 0;
    	}

		// Builds each man from six concentric ovals: a dark disc shifted down-right, a light disc
		// shifted up-left, the base colour, then the same three layers repeated on a smaller inner
		// ring to give a raised edge. With 53-pixel pieces, nRound is 53/16=3.
		if (m_nDrawPiecesType == 0 || m_nDrawPiecesType == 3) {
    		m_oWManBitmap = Bitmap.createBitmap (repBMPwidth, repBMPheight, Bitmap.Config.ARGB_8888);
    		Canvas canvasW = new Canvas (m_oWManBitmap);

    		m_oBManBitmap = Bitmap.createBitmap (repBMPwidth, repBMPheight, Bitmap.Config.ARGB_8888);
    		Canvas canvasB = new Canvas (m_oBManBitmap);

    		int nRound = Math.min (repBMPwidth, repBMPheight) / 16;
    		if (nRound < 1)
    			nRound = 1;
    		
    		rect.set (nRound, nRound, repBMPwidth, repBMPheight);
    		DrawMan (idMan_W_Dark, canvasW, rect);
    		DrawMan (idMan_B_Dark, canvasB, rect);

    		rect.set (0, 0, repBMPwidth - nRound, repBMPheight - nRound);
    		DrawMan (idMan_W_Light, canvasW, rect);
    		DrawMan (idMan_B_Light, canvasB, rect);

    		rect.set (nRound, nRound, repBMPwidth - nRound, repBMPheight - nRound);
    		DrawMan (idMan_W, canvasW, rect);
    		DrawMan (idMan_B, canvasB, rect);

    		rect.set (nRound * 2, nRound * 2, repBMPwidth - nRound * 3, repBMPheight - nRound * 3);
    		DrawMan (idMan_W_Dark, canvasW, rect);
    		DrawMan (idMan_B_Dark, canvasB, rect);

    		rect.set (nRound * 3, nRound * 3, repBMPwidth - nRound * 2, repBMPheight - nRound * 2);
    		DrawMan (idMan_W_Light, canvasW, rect);
    		DrawMan (idMan_B_Light, canvasB, rect);

    		rect.set (nRound * 3, nRound * 3, repBMPwidth - nRound * 3, repBMPheight - nRound * 3);
    		DrawMan (idMan_W, canvasW, rect);
    		DrawMan (idMan_B, canvasB, rect);
		}

		// Vertical offset between the two stacked men of a king: 20% of the piece height, never
		// below 4 pixels; 53 gives 10.
		int spaceForCrown = (int) (repBMPheight * .2);
		if (spaceForCrown < 4)
			spaceForCrown = 4;


		Bitmap bmpCrownW = null;
		Bitmap newBmpCrownW = null;
		Bitmap bmpCrownB = null;
		Bitmap newBmpCrownB = null;
		Rect newBmpCrownW_pos = new Rect ();
		
		
    	// Each crown is scaled to a square 12 pixels smaller than a piece and centred on the man
    	// bitmap; both crowns have the same size, so the single position rect serves both.
    	try {
    		bmpCrownW = BitmapFactory.decodeResource (m_oContext.getResources(), R.drawable.crown_w);
    		Canvas canvasGenW = new Canvas ();
    		newBmpCrownW = Bitmap.createBitmap (repBMPwidth - 12, repBMPwidth - 12, Bitmap.Config.ARGB_8888);
    		canvasGenW.setBitmap (newBmpCrownW);
    		rect.set (0, 0, repBMPwidth - 12, repBMPheight - 12);
    		canvasGenW.drawBitmap (bmpCrownW, null, rect, null);
    		newBmpCrownW_pos.offsetTo ((m_oWManBitmap.getWidth () - newBmpCrownW.getWidth ()) / 2, (m_oWManBitmap.getHeight () - newBmpCrownW.getHeight ()) / 2);

    		bmpCrownB = BitmapFactory.decodeResource (m_oContext.getResources(), R.drawable.crown_b);
    		newBmpCrownB = Bitmap.createBitmap (repBMPwidth - 12, repBMPwidth - 12, Bitmap.Config.ARGB_8888);
    		canvasGenW.setBitmap (newBmpCrownB);
    		rect.set (0, 0, repBMPwidth - 12, repBMPheight - 12);
    		canvasGenW.drawBitmap (bmpCrownB, null, rect, null);
    		newBmpCrownW_pos.offsetTo ((m_oWManBitmap.getWidth () - newBmpCrownB.getWidth ()) / 2, (m_oWManBitmap.getHeight () - newBmpCrownB.getHeight ()) / 2);
    	}
    	catch (Exception e) {
    		// On any failure both crowns are dropped, and kings are drawn as two stacked men only.
    		bmpCrownW = null;
    		bmpCrownB = null;
    		newBmpCrownW = null;
    		newBmpCrownB = null;
    	}
    	

		// A king is the man drawn at spaceForCrown and again at 0 on top, in a bitmap that is
		// taller by that offset.
		m_oWKingBitmap = Bitmap.createBitmap (repBMPwidth, repBMPheight + spaceForCrown, Bitmap.Config.ARGB_8888);
		canvasGen = new Canvas (m_oWKingBitmap);
		canvasGen.drawBitmap (m_oWManBitmap, 0, spaceForCrown, null);
		canvasGen.drawBitmap (m_oWManBitmap, 0, 0, null);
		// The white king receives the crown_b image and the black king the crown_w image.
		if (bmpCrownB != null)
			canvasGen.drawBitmap (newBmpCrownB, newBmpCrownW_pos.left, newBmpCrownW_pos.top, new Paint ());
		
		m_oBKingBitmap = Bitmap.createBitmap (repBMPwidth, repBMPheight + spaceForCrown, Bitmap.Config.ARGB_8888);
		canvasGen = new Canvas (m_oBKingBitmap);
		canvasGen.drawBitmap (m_oBManBitmap, 0, spaceForCrown, null);
		canvasGen.drawBitmap (m_oBManBitmap, 0, 0, null);
		if (bmpCrownW != null)
			canvasGen.drawBitmap (newBmpCrownW, newBmpCrownW_pos.left, newBmpCrownW_pos.top, new Paint ());


		
		// Across all four cases the first icon is the white man exactly when m_bWhiteBegin is
		// true, so the first icon always shows the beginning colour.
		if (m_bFirstHumanBegin) {
			if (!IsUpperColorWhite ())
				((CheckersGame) m_oContext).SetIcons (m_oWManBitmap, m_oBManBitmap);
			else 
				((CheckersGame) m_oContext).SetIcons (m_oBManBitmap, m_oWManBitmap);
		}
		else {
			if (IsUpperColorWhite ())
				((CheckersGame) m_oContext).SetIcons (m_oWManBitmap, m_oBManBitmap);
			else 
				((CheckersGame) m_oContext).SetIcons (m_oBManBitmap, m_oWManBitmap);
		}
	}

	/**
	 * Masks every square already chosen in the move being built; returns false when there is none
	 * or when drawing throws.
	 */
	private boolean HighlightCurrentMove (Canvas cv, ShapeDrawable dr) {
	    try {
	        if (GetCurrentMove () == null || GetCurrentMove ().GetCoordinates() == null)
	            return false;
	        
	    	dr.getPaint().setColor (m_oContext.getResources().getColor (R.color.cell_current_mask));
			Iterator<Point2> iter = GetCurrentMove ().GetCoordinates().iterator();
			while (iter.hasNext ()) {
				Point2 p = iter.next ();
		    	dr.setBounds (m_nCaseSize * p.x + super.m_ScreenBoardCoords.x, 
						m_nCaseSize * p.y + super.m_ScreenBoardCoords.y,
						m_nCaseSize * p.x + m_nCaseSize + super.m_ScreenBoardCoords.x, 
						m_nCaseSize * p.y + m_nCaseSize + super.m_ScreenBoardCoords.y);
		    	dr.draw (cv);
			}
			return true;
	    }
	    catch (Exception e) {
	        return false;
	    }
	}

	/**
	 * Masks every square of the last move in the history when m_bShowLastMove is set; returns
	 * false otherwise or on any exception.
	 */
	private boolean HighlightLastMoveCases (Canvas cv, ShapeDrawable dr) {
	    CheckersMove mv;

	    try {
		    if (!super.m_bShowLastMove || super.m_vMoveHistory.size () <= 0)
		        return false;
		    
		    mv = (CheckersMove) super.m_vMoveHistory.lastElement ();
			Vector<Point2> vect = mv.GetCoordinates (); 
			dr.getPaint().setColor (m_oContext.getResources().getColor (R.color.cell_selected_mask));
			Iterator<Point2> iter = vect.iterator ();
			Point2 p;
			while (iter.hasNext ()) {
				p = iter.next ();
		    	dr.setBounds (m_nCaseSize * p.x + super.m_ScreenBoardCoords.x, 
						m_nCaseSize * p.y + super.m_ScreenBoardCoords.y,
						m_nCaseSize * p.x + m_nCaseSize + super.m_ScreenBoardCoords.x, 
						m_nCaseSize * p.y + m_nCaseSize + super.m_ScreenBoardCoords.y);
		    	dr.draw (cv);
			}
			return true;
	    }
	    catch (Exception e) {
	        return false;
	    }
	}

	/**
	 * Draws an enlarged square twice the case size, centred on the selected square, filled and
	 * then outlined so the touched square stays visible under the finger.
	 */
	private void HighlightSelectedSquare (Canvas cv, ShapeDrawable dr) {
		Point2 coords;
	    
	    coords = m_selectedSquare;
	    int y = coords.y;
		int x = coords.x; 
		if (m_bShowTouched && y >= 0 && x >= 0) {
	    	dr.setBounds (m_nCaseSize * x + super.m_ScreenBoardCoords.x - m_nCaseSize/2, 
					m_nCaseSize * y + super.m_ScreenBoardCoords.y - m_nCaseSize/2,
					m_nCaseSize * x + m_nCaseSize + super.m_ScreenBoardCoords.x + m_nCaseSize/2, 
					m_nCaseSize * y + m_nCaseSize + super.m_ScreenBoardCoords.y + m_nCaseSize/2);
	    	dr.getPaint().setStyle (Paint.Style.FILL);
	    	dr.getPaint().setColor (m_oContext.getResources().getColor (R.color.enlargedcell_current_pressed));
	    	dr.draw (cv);
	    	dr.getPaint().setStyle (Paint.Style.STROKE);
	    	dr.getPaint().setColor (m_oContext.getResources().getColor (R.color.enlargedcell_current_pressed_contour));
	    	dr.draw (cv);
			// Restores FILL because m_rectShape is shared with the other highlight methods and the
			// square painting.
			dr.getPaint().setStyle (Paint.Style.FILL);
		}
	}

	// draws each available move as a line through the centers of its squares
	private void IndicateAvailableMoves (Canvas cv) {
	    try {
	        if (!m_bShowAvailableMoves)
	            return;

	        Paint paint = new Paint ();
	        paint.setColor (0xff00ff00);
	        // Line width is about one thirty-second of a case: a 472-pixel board gives 59>>5=1;
	        // smaller boards give 0, which is raised to 1.
	        int nStrokeWidth = (m_nBoardEdgeSize / 8) >> 5;
	        paint.setStrokeWidth (nStrokeWidth <= 0 ? 1 : nStrokeWidth);
	        paint.setStyle (Paint.Style.FILL_AND_STROKE);
	        paint.setStrokeJoin (Paint.Join.ROUND);
	        paint.setStrokeCap (Paint.Cap.ROUND);

	        for (int i=0; i<GetMoveList().size(); i++) {
	            Point2 prevPoint = null;
	            for (int j=0; j<((CheckersMove) GetMoveList().get(i)).GetCoordinates().size(); j++) {
	                Point2 curPoint = GetScreenCoordsBoardCase (((CheckersMove) GetMoveList().get(i)).GetCoordinates().elementAt(j));
	                if (prevPoint != null)
	                    cv.drawLine (prevPoint.x, prevPoint.y, curPoint.x, curPoint.y, paint);
	                prevPoint = curPoint;
	            }
	        }
	    }
	    catch (Exception e) {}
	}

	@Override
	protected final void DrawStaticPositionToCanvas (Canvas c, GameState oBoardState) {
	    Bitmap bmpMan;
		Board oBrd = (Board) oBoardState;

		c.drawBitmap (m_wallpaper, 0, 0, null);

		HighlightLastMoveCases (c, m_rectShape);
		HighlightCurrentMove (c, m_rectShape);
    	
        for (int i=0; i<m_nNCasesForEdge; i++)
        	for (int j=0; j<m_nNCasesForEdge; j++) {
        		bmpMan = GetBitmapByManType (oBrd.GetPiece (i, j));
        		if (bmpMan != null) {
        			c.drawBitmap (bmpMan, GetManLeft (bmpMan, j), GetManTop (bmpMan, i), null);
        		}
        	}
        HighlightSelectedSquare (c, m_rectShape);
		IndicateAvailableMoves (c);
	}

	@Override
	protected final void DrawMove (GameState oBoardState) {
	    Rect rectScreenDest;
	    
        long timeSrc, timeDest, timeCurrent;

        long timeMoveDelay;
        long moveTimeTotal;

        Bitmap prevScreen;

    	byte pieceType;
    	byte otherPieceType;

    	Bitmap bmpMan = null;
    	Bitmap bmpMan0 = null;
    	Vibrator v = null;
    	Canvas c = null;
        
        try {
        	if (GetCurrentMove () == null)
        		return;

        	Vector<Point2> vector = GetCurrentMove ().GetCoordinates();
        	Board oBrd = (Board) oBoardState;

        	if (vector.size () < 2)
        		return;

        	// Each leg normally lasts 350 ms, but the whole move is capped at 2500 ms: a move with
        	// 9 squares has 8 legs, 8*350=2800 exceeds the cap, so each leg gets 2500/8=312 ms.
        	moveTimeTotal = 350;
        	if (moveTimeTotal * (vector.size () - 1) > 2500)
        		moveTimeTotal = 2500 / (vector.size () - 1);

        	// The copy without the moving piece is rendered once into prevScreen, which every
        	// frame then blits before drawing the piece at its interpolated position.
        	Board oBrdWoMan = new Board (oBrd);
        	pieceType = oBrdWoMan.GetPiece (vector.firstElement ().y, vector.firstElement ().x);
        	bmpMan0 = GetBitmapByManType (pieceType);
    		oBrdWoMan.SetPiece (vector.firstElement ().y, vector.firstElement ().x, (byte) -1);

    		prevScreen = Bitmap.createBitmap (m_nViewSize, m_nViewSize, Bitmap.Config.ARGB_8888);
        	DrawStaticPositionToCanvas (new Canvas (prevScreen), oBrdWoMan);
    		
        	boolean bCapture = false;
        	// Capture style is decided from the first leg only: when it spans more than one
        	// column, the diagonal is scanned and any occupied square marks the move as a capture;
        	// the start square is already empty in the copy.
        	if (vector.get (1).x - vector.get (0).x > 1 || vector.get (1).x - vector.get (0).x < -1) {
				int dirX = (vector.get (1).x > vector.get (0).x) ? 1 : -1;
				int dirY = (vector.get (1).y > vector.get (0).y) ? 1 : -1;
				int initX = vector.get (0).x;
				int initY = vector.get (0).y;
				while (initX != vector.get (1).x && initY != vector.get (1).y) {
					if (oBrdWoMan.GetPiece (initY, initX) >= 0) {
						bCapture = true;
						break;
					}
					initX += dirX;
					initY += dirY;
				}
        	}
        	if (m_bVibration) {
        	    try
        	    {
        	        v = (Vibrator)m_oContext.getSystemService (Context.VIBRATOR_SERVICE);
        	    }
        	    catch (Exception ex)
        	    {
        	        v = null;
        	    }
        	}
        	int dy = 0;
        	int dx = 0;
        	
        	for (int i=0; i<vector.size () - 1; i++) {
        		// Promotion on pass is tested on each leg's starting row, so the king bitmap
        		// appears from the leg that leaves the far row onward.
        		if (m_bPromoteOnPass && ((pieceType == 0 && (vector.get (i).y == m_nNCasesForEdge-1)) || (pieceType == 2 && (vector.get (i).y == 0)))) {
        			bmpMan = GetBitmapByManType (pieceType + 1);
        			otherPieceType = (byte) (pieceType + 1);
        		}
        		else {
        			bmpMan = bmpMan0;
            		otherPieceType = pieceType;
        		}
        		
            	dx = GetManLeft (bmpMan, vector.get (i).x);
            	dy = GetManTop (bmpMan, vector.get (i).y);

            	int dx0 = GetManLeft (bmpMan, vector.get (i + 1).x);
            	int dy0 = GetManTop (bmpMan, vector.get (i + 1).y);
        		
        		timeSrc = SystemClock.elapsedRealtime();
        		rectScreenDest = new Rect ();
        		
                Paint paintCapture = null;
	    		float fRadius = 0;
	    		if (bCapture) {
	        		int c1 = vector.get (i + 1).x - vector.get (i).x;
	        		if (c1 < 0)
	        			c1 = -c1;
	        		
	        		// Capture legs take half the leg time per column crossed, so an ordinary jump
	        		// over 2 columns lasts exactly moveTimeTotal.
	        		timeMoveDelay = (moveTimeTotal * c1) / 2;
    	        	paintCapture = new Paint ();
    	        	paintCapture.setARGB(0x44, 0x20, 0x20, 0x20);
    	        	paintCapture.setStyle(Paint.Style.FILL);
	        	}
	    		else
	    			timeMoveDelay = moveTimeTotal;
	    		timeDest = timeSrc + timeMoveDelay;

                for (timeCurrent = timeSrc; timeCurrent <= timeDest; ) {
                    // Linear interpolation between the start (dx, dy) and the destination (dx0,
                    // dy0) by elapsed fraction; the loop spins until the clock passes timeDest.
                    float fPct = (float)(timeCurrent - timeSrc) / (float)timeMoveDelay;
                    rectScreenDest.left = (int) (((float) (1.0 - fPct)) * dx + fPct * dx0);
                    rectScreenDest.top = (int) (((float) (1.0 - fPct)) * dy + fPct * dy0);
                    rectScreenDest.right = rectScreenDest.left + bmpMan.getWidth ();
                    rectScreenDest.bottom = rectScreenDest.top + bmpMan.getHeight ();

                	int xCap = 0, yCap = 0;
            		if (bCapture) {
            			xCap = rectScreenDest.left +(bmpMan.getWidth() / 2);
                		yCap = rectScreenDest.top+ (bmpMan.getHeight () / 2);

                		// fSin = p(1-p) rises to 0.25 at mid-leg; fSin2 peaks at 0.75*0.25=0.1875,
                		// so a 53-pixel piece grows by 26*0.1875*3=14 pixels per side and rises by
                		// 0.25*(59+29)=22 pixels at the midpoint.
                		float fSin = fPct * (1.0f - fPct);
                		float fSin2 = (1.0f - fSin) * fSin;
                		
                		int nDeltaDext = (int) ((rectScreenDest.width () / 2) * fSin2 * 3.);
                		rectScreenDest.top -= nDeltaDext;
                		rectScreenDest.bottom += nDeltaDext;
                		rectScreenDest.left -= nDeltaDext;
                		rectScreenDest.right += nDeltaDext;
                		// The shadow circle stays at the piece's unlifted centre with a radius
                		// that grows with the piece, drawn in translucent grey beneath it.
                		fRadius = bmpMan.getWidth () / 2 + nDeltaDext;
                		
                		int pY = (int) (fSin * (m_nCaseSize + (m_nCaseSize >> 1)));
                		rectScreenDest.top -= pY;
                		rectScreenDest.bottom -= pY;
                	}

                    c = null;
                    try {
	                    // lockCanvas can return null when the surface is not ready; that frame is
	                    // skipped, and the finally block posts only a canvas that was actually
	                    // locked.
	                    c = m_oSurfaceHolder.lockCanvas ();
	                    if (c != null) {
	                        c.drawBitmap (prevScreen, 0, 0, null);
	                        if (fRadius != 0)
	                        	c.drawCircle (xCap, yCap, fRadius, paintCapture);
	                        
	                        c.drawBitmap (bmpMan, null, rectScreenDest, null);
	                    }
                    }
                    finally {
                        if (c != null) {
                        	m_oSurfaceHolder.unlockCanvasAndPost(c);
                        }
                    }
                    timeCurrent = SystemClock.elapsedRealtime();
                }

				// Gives a longer buzz after each capture leg than after a plain step.
				if (v != null) {
				    if (bCapture) {
    			        v.vibrate (70);
				    }
				    else {
    			        v.vibrate (45);
				    }
				}
				
        		// Carries a promoted bitmap into the next leg and into the final frame.
        		bmpMan0 = bmpMan;
        		pieceType = otherPieceType;
        	}
        	
        	c = null;
        	try {
                c = m_oSurfaceHolder.lockCanvas ();
                if (c != null) {
                    c.drawBitmap (prevScreen, 0, 0, null);
                    c.drawBitmap (bmpMan0, GetManLeft (bmpMan0, vector.get (vector.size () - 1).x), GetManTop (bmpMan0, vector.get (vector.size () - 1).y), null);
                }
            }
            finally {
                if (c != null) {
                	m_oSurfaceHolder.unlockCanvasAndPost(c);
                }
            }
        }
        catch (Exception e) {
        }
        catch (OutOfMemoryError e) {
            System.gc ();
        }
	}

	@Override
	public final boolean onTouch (View v, MotionEvent event) {
		if (IsWaitingForMove ()) {
		    if (GetCurrentMove () == null)
		    	super.SetCurrentMove (new CheckersMove ());
		    
			Point2 oPosInTouch = new Point2 ((int)event.getX (), (int)event.getY ());
			Point2 oBrdCoord = GetBoardCoords (oPosInTouch);
			// Nearest square is searched only among squares that legally extend the current
			// partial move, so it can be null even when oBrdCoord is on the board.
			Point2 oNearestBoardCoord = GetNearestBoardCoord (oPosInTouch);

			if (event.getAction() == MotionEvent.ACTION_UP)
				m_selectedSquare.set (-1, -1);
						
			// A press away from the current start restarts the selection: the move is emptied so
			// candidates become starting squares, and the old move is put back if no legal move
			// starts at the touched square.
			if (event.getAction() == MotionEvent.ACTION_DOWN && GetCurrentMove ().GetCoordinates().size () > 0
				&& !GetCurrentMove ().GetCoordinates().firstElement().equals (oNearestBoardCoord)) {
				CheckersMove backupOldMove = GetCurrentMove ();

				SetCurrentMove (new CheckersMove ());
				GetCurrentMove ().Clear ();
				oNearestBoardCoord = GetNearestBoardCoord (oPosInTouch);
				if (LookForPossibleMove (oNearestBoardCoord) > 0) {
					GetCurrentMove ().GetCoordinates().add (oNearestBoardCoord);
				}
				else {
					SetCurrentMove (backupOldMove);
				}
			}

			// With an empty move, only a press on a legal starting square begins a move.
			if (GetCurrentMove ().GetCoordinates().size () == 0) {
				if (oNearestBoardCoord != null && event.getAction() == MotionEvent.ACTION_DOWN) {
					GetCurrentMove ().Clear ();
					GetCurrentMove ().GetCoordinates().add (oNearestBoardCoord);
					m_selectedSquare.set (oNearestBoardCoord);
				}
			}
			else if (event.getAction() == MotionEvent.ACTION_UP && !GetCurrentMove ().GetCoordinates().lastElement ().equals (oBrdCoord)) {
				if (!GetCurrentMove ().GetCoordinates().lastElement ().equals (oBrdCoord)
					&& oNearestBoardCoord != null) {
					// Bit 0x01 means some legal move continues past this square; bit 0x02 means
					// some legal move ends here.
					char lookPossResult = LookForPossibleMove (oNearestBoardCoord);

					if (lookPossResult > 0) {
						GetCurrentMove ().GetCoordinates().add (oNearestBoardCoord);

						// Value 2 alone means every matching move ends here, so the move is
						// applied at once; 3 means it may end or continue, and the dialog lets the
						// player choose; 1 alone leaves the move open for further squares.
						if (lookPossResult==2)
							m_oGUI.ApplyMove ();
						else if ((lookPossResult & 0x02) != 0)  {
							Dialog optionalDialog = new Dialog (m_oContext);
							optionalDialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
							optionalDialog.setContentView (R.layout.optionaljump_dialog);
							optionalDialog.setCancelable (false);

							Button	bt = (Button) (optionalDialog.findViewById (R.id.continuejumps));
							bt.setOnClickListener (new CancelListener (this, optionalDialog));

							bt = (Button) (optionalDialog.findViewById (R.id.endjumps));
							bt.setOnClickListener (new ApplyMoveListener (this, optionalDialog));

							optionalDialog.show ();
						}
					}
				}
				else if (!GetCurrentMove ().GetCoordAt (0).equals (oBrdCoord)) {
					GetCurrentMove ().Clear ();
					Point2 oNewNearestBoardCoord = GetNearestBoardCoord (oPosInTouch);
					if (LookForPossibleMove (oNewNearestBoardCoord) > 0) {
						GetCurrentMove ().GetCoordinates().add (oNewNearestBoardCoord);
					}
				}
			}
			else if (event.getAction() == MotionEvent.ACTION_MOVE 
				|| event.getAction() == MotionEvent.ACTION_DOWN) {
				// Skips the redraw when the highlighted square would not change, to avoid
				// repainting during every finger movement.
				if (m_selectedSquare.equals (oNearestBoardCoord) || (oNearestBoardCoord == null && m_selectedSquare.equals (oBrdCoord)))
					return true;

				if (oNearestBoardCoord != null)
					m_selectedSquare.set (oNearestBoardCoord);
				else if (oBrdCoord != null)
					m_selectedSquare.set (oBrdCoord);
				else
					m_selectedSquare.set (-1);
			}

			// Redraws after every handled event so highlights and lines follow the new state.
			DrawPosition ();
		}
		return true;
	}


	@Override
	public final void onMeasureSurface (int widthMeasureSpec, int heightMeasureSpec, SurfaceView s) {
		m_nViewWidth = View.MeasureSpec.getSize (widthMeasureSpec);
		m_nViewHeight = View.MeasureSpec.getSize (heightMeasureSpec);

		// When the measurement equals the square size already set, the size is kept; any other
		// size is recomputed leaving room below the board.
		if (m_nViewWidth == m_nViewSize && m_nViewHeight == m_nViewSize)
			SetBoardSizeFromViewSize (false);
		else {
			SetBoardSizeFromViewSize (true);
		}
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width,
	int height) {
		// Sizing uses the surface's reported dimensions without reduction, then repaints at the
		// new geometry.
		super.m_nViewWidth = width;
		super.m_nViewHeight = height;
		SetBoardSizeFromViewSize (false);
		DrawPosition ();
	}

	/**
	 * Returns the square a touch most likely means among the next squares of legal moves that
	 * extend the current partial move, or null. An exact hit on a candidate wins at once;
	 * otherwise the candidate whose centre is closest in squared pixel distance is kept.
	 */
	protected final Point2 GetNearestBoardCoord (Point2 p) {
	    Point2 bestBoardCoord;
	    
	    long bestDistSquare =Integer.MAX_VALUE;
		long distSquare;

		Point2 temporaryCoord = GetBoardCoords (p);

		bestBoardCoord = null;

		for (int i=0; i<GetMoveList().size(); i++) {
			if (((CheckersMove) GetMoveList().get(i)).GetCoordinates().size() > GetCurrentMove ().GetCoordinates().size()) {
				boolean bEqual = true;
				for (int j=0; j<GetCurrentMove ().GetCoordinates().size(); j++) {
					if (!((CheckersMove) GetMoveList().get(i)).GetCoordinates().elementAt(j).equals (GetCurrentMove ().GetCoordinates().elementAt(j))) {
						bEqual = false;
						break;
					}
				}
				if (bEqual) {
					Point2 possibleTargetInMove = ((CheckersMove) GetMoveList().get(i)).GetCoordinates().elementAt(GetCurrentMove ().GetCoordinates ().size ());
					if (possibleTargetInMove.equals (temporaryCoord)) {
						return temporaryCoord;
					}
					
					distSquare = p.GetDistSquare (GetScreenCoordsBoardCase (possibleTargetInMove));
					if (bestDistSquare > distSquare) {
						bestDistSquare = distSquare;
						bestBoardCoord = possibleTargetInMove;
					}
				}
			}
		}

		// Candidates farther than one case from the touch are rejected: with 59-pixel cases the
		// limit is 3481, or 59 pixels; with no candidates the initial maximum also fails this
		// test.
		if (bestDistSquare >= m_nCaseSize * m_nCaseSize) {
			bestBoardCoord = null;
		}

		return bestBoardCoord;
	}
	
	/**
	 * Combines, over every legal move that extends the current partial move, flag 0x02 when the
	 * move ends on oCoord and 0x01 when it continues past it, so a square that both ends one move
	 * and continues another returns 3; a null move list returns 0.
	 */
	protected final char LookForPossibleMove (Point2 oCoord) {
	    char	nReturnResult;
	    char	nLookPossResult;

		nLookPossResult = 0;
		if (GetMoveList () == null)
			return nLookPossResult;

		nLookPossResult = 0;
		for (int i=0; i<GetMoveList().size(); i++) {
			nReturnResult = 0;
			if (((CheckersMove) GetMoveList().get(i)).GetCoordinates().size() > GetCurrentMove ().GetCoordinates().size()) {
				boolean bEqual = true;
				for (int j=0; j<GetCurrentMove ().GetCoordinates().size(); j++) {
					if (!((CheckersMove) GetMoveList().get(i)).GetCoordinates().elementAt(j).equals (GetCurrentMove ().GetCoordinates().elementAt(j))) {
						bEqual = false;
						break;
					}
				}
				if (bEqual) {
					Point2 possibleTargetInMove = ((CheckersMove) GetMoveList().get(i)).GetCoordinates().elementAt(GetCurrentMove ().GetCoordinates ().size ());
					if (possibleTargetInMove.equals (oCoord)) {
						if (((CheckersMove) GetMoveList().get(i)).GetCoordinates().size() == GetCurrentMove ().GetCoordinates().size () + 1)
							nReturnResult |= 0x02;
						else 
							nReturnResult |= 0x01;
					}
				}
			}
			nLookPossResult |= nReturnResult;
		}
		return nLookPossResult;
	}
	
}
