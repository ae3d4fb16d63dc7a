package dorvebex.games.turnBasedGames.board;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import dorvebex.bitmaps.BitmapUtils;
import dorvebex.games.turnBasedGames.GameUi;

/**
 * class used for drawing faster the game board.
 * This is generic class that draws the bar showing players names and icons and that reacts
 * to Settings, drawing offer and Undo move buttons.
 */
public abstract class BoardView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {

	SurfaceHolder m_oSurfaceHolder;
	
	int m_nWidth, m_nHeight;
	/**
	 * Layout unit: one sixteenth of the width. Player panels, cursors and the turn arrow sit on
	 * these 16 columns.
	 */
	int m_nLargeUnit;
	int m_nBoardEdgeSize;
    Bitmap m_wallpaper = null;
    boolean m_bToDraw;
	String[] m_vstrName = {"",""};
	int[] m_vColors = {Color.WHITE, Color.BLACK};
	boolean m_bLeftTurn = true;
	boolean m_bComputerBegin = false;
	int[] m_vnNPieces = new int[2];
	boolean m_bShowNPieces = false;
	/**
	 * Time from SystemClock.elapsedRealtime() at the last clock update. The next update credits
	 * the player in turn with the difference.
	 */
	long m_nLastTime = 0;
	/**
	 * Elapsed milliseconds per player: index 0 is left, 1 is right.
	 */
	int [] m_vnTimes = new int[2];
	java.util.Timer m_timer = new java.util.Timer();
	Bitmap [] m_vIcons = new Bitmap[2];
	Bitmap m_bmpDrawProp = null;
	private boolean m_bDrawProposed = false;  
	
	/**
	 * creating the object makes the board redraw
	 * @param context context from which Intent is started
	 * @param pstrNames vector with name of the two opponents
	 * @param panColors color of pieces for two players
	 * @param savedInstanceState saved state with the elapsed times of the players, or null
	 */
	public BoardView (Context context, String [] pstrNames, int [] panColors, Parcelable savedInstanceState){

		super (context);
		m_bDrawProposed = false;
        m_oSurfaceHolder = getHolder();
        m_oSurfaceHolder.addCallback(this);
		
        // Both arrays must hold at least two entries. A null name keeps the empty default.
        for (int i=0; i<2;i++) {
    		m_vIcons[i] = null;
        	if (pstrNames[i] != null) {
        		m_vstrName[i] = pstrNames[i];
        	}
        	m_vnNPieces [i] = 0;
        	m_vnTimes [i] = 0;
        	m_vColors [i] = panColors [i];
        }
        m_bShowNPieces = false;
        m_nLastTime = SystemClock.elapsedRealtime();
        
    	// Runs after the times are zeroed, so saved times replace the zeros.
    	RestoreSavedStatus (savedInstanceState);
        
		//thread che fa andare il clock
		m_timer.scheduleAtFixedRate(new TurnClockTask (this), 1000, 1000);
		//forzo il ridisegno
		DrawPosition ( );
	}

	/**
	 * Draw a contour rectangle with effect like raising border
	 * @param nLeft left limit in pixels of the rectangle
	 * @param nTop top limit in pixels of the rectangle
	 * @param nRight right limit in pixels of the rectangle
	 * @param nBottom bottom limit in pixels of the rectangle 
	 * @param canvas where to draw the rectangle
	 */
	private void DrawContourRect (int nLeft, int nTop, int nRight, int nBottom, Canvas canvas) {
		Paint paint = new Paint ( );
		
		paint.setStyle (Paint.Style.STROKE);

		// The two outlines are offset by 2 px: light at upper-left, dark at lower-right. This
		// gives the raised-border look.
		Rect rectUpperLeft = new Rect (nLeft, nTop , nRight-2, nBottom-2);
		Rect rectLowerRight = new Rect (nLeft+2, nTop+2 , nRight, nBottom);

		paint.setColor (0x88DDDDDD);
		canvas.drawRect (rectUpperLeft, paint);
		paint.setColor (0x88222222);
		canvas.drawRect (rectLowerRight, paint);
	}

	/**
	 * draw icons in the indicated position and the text below it.
	 * @param canvas where to perform the draw operation
	 * @param bmpIcons bitmap containing the icon to be drawn
	 * @param strCaption string of text with the caption describing the icon
	 * @param nPosition number of key button (1=Settings, 2=Draw, 4=Undo)
	 */
	private void DrawIcon (Canvas canvas, Bitmap bmpIcons, String strCaption, int nPosition){
		Paint paint = new Paint ( );
		
		// Square icon cell: the smaller of half the height and one sixth of the width. For
		// 480x180: min(90, 80) = 80, button left 81, icon top 94 + (90-80)/2 = 99.
		int nPartSize = m_nHeight/2;
		if (nPartSize > m_nWidth/6) {
			nPartSize = m_nWidth/6;
		}
		int nButtonLeftX = (m_nWidth*nPosition/6) + 1;
		int nIconLeftX = nButtonLeftX + (m_nWidth/6 - nPartSize)/2;
		int nButtonTopY = (m_nHeight/2) + 4;
		int nIconTopY = nButtonTopY + (m_nHeight/2-nPartSize)/2;

		Rect boundsCaption = new Rect ( );

		//calculate maximun text size in the button
		int i;
		// Stops at the first size that is too wide or too tall and uses one size less. If none
		// fails, size 15 is used. boundsCaption keeps the bounds measured at size i, and the icon
		// height and caption position below use them.
		for (i = 8; i < 16; i++) {
			paint.setTextSize (i);
	        paint.getTextBounds(strCaption, 0, strCaption.length(), boundsCaption);
	        if (boundsCaption.width() >= nPartSize || boundsCaption.height() >= nPartSize/4) {
	        	break;
	        }
		}
		paint.setTextSize (i-1);

		Bitmap bmpScaled = BitmapUtils.GetScaledBitmap (bmpIcons, bmpIcons.getWidth(), nPartSize - boundsCaption.height(), true);

		//draw icon
		canvas.drawBitmap (bmpScaled, nIconLeftX + nPartSize/2 - bmpScaled.getWidth()/2, nIconTopY, null);

		//draw text
	    paint.setTextAlign (Paint.Align.CENTER);
	    paint.setColor (Color.BLACK);
        canvas.drawText(strCaption, nIconLeftX + nPartSize/2, nIconTopY + nPartSize - boundsCaption.height(), paint);
	}

	/**
	 * @param nWidth width of the view in pixels
	 * @return preferred height of the view for the given width
	 */
	public static int GetPreferredHeight (int nWidth){
		// Divides before multiplying: width 480 gives 30*6 = 180, width 100 gives 6*6 = 36.
		return nWidth/16 * 6;
	}

	/**
	 * Scales an icon bitmap to the size used for the buttons in the lower half of the view.
	 */
	private Bitmap GetResizedIconBmp (Bitmap bmpOriginal){
		int nPartSize = m_nHeight/2;
		// For height 180: nPartSize 90 gives 84 by 61.
		return BitmapUtils.GetScaledBitmap (bmpOriginal, nPartSize - 6, (nPartSize*3)/4 - 6, true);
	}
	
	/**
	 * converts the elapsed time from an integer (in milliseconds) to a string showing
	 * hours:minutes:seconds
	 * @param nPlayer identifier of the player (0=left, 1=right)
	 * @return string with time formatted as HHh:MMm:SSs
	 */
	private String GetTime (int nPlayer){
        // Not zero-padded: 3723000 ms gives "1h:2m:3s".
        int nSeconds = (m_vnTimes [nPlayer]/1000) % 60;
		int nMinutes = (m_vnTimes [nPlayer]/60000) % 60;
		int nHours = m_vnTimes [nPlayer]/3600000;

    	return new StringBuilder ( )
        	.append(Integer.toString(nHours))
        	.append("h:")
        	.append(Integer.toString(nMinutes))
        	.append("m:")
        	.append(Integer.toString(nSeconds))
        	.append("s")
        	.toString ( );		
	}
	
	/**
	 * @return true id the draw offer button is active, false otherwise.
	 */
	private boolean IsDrawProposedActive ( ) {
		// Needs both a loaded draw icon and an enabled offer. A failed icon load keeps the button
		// hidden and untouchable.
		return m_bmpDrawProp != null && m_bDrawProposed;
	}
	
	/**
	 * Called from both the UI thread and the timer threads. A null canvas means no surface, so the
	 * method returns. The finally block posts the canvas even when drawing throws.
	 */
	protected void DrawPosition ( ) {
		Canvas canvas = null;

		try {
			canvas = m_oSurfaceHolder.lockCanvas ( );
			if (canvas == null) {
				return;
			}
			DrawStaticPositionToCanvas (canvas);
		} finally {
			if (canvas != null) {
				m_oSurfaceHolder.unlockCanvasAndPost (canvas);
			}
		}
	}

	/**
	 * Draw a canvas with wall paper, rectangles in the board (turn and buttons) and computes
	 * and draw the dimension of the pieces to be drawn.
	 * Draw board background and rectangle containing player name and pieces relative to player.
	 * @param canvas on which canvas draw the position
	 */
	protected void DrawStaticPositionToCanvas (Canvas canvas) {

		// Rebuilds the cached background after a size change or a new surface. This must happen
		// before m_wallpaper is drawn.
		if (m_bToDraw) {
			PrepareOffLineDraws ( );
		}
		
		canvas.drawBitmap(m_wallpaper, 0, 0, null);

		//draw player ads turn indicators
		Paint paint = new Paint ( );
		paint.setAntiAlias (true);
		paint.setStyle (Paint.Style.FILL);
		// For 480x180: unit 30, so nLine = min(26, 45) = 26.
		int nLine = Math.min (m_nLargeUnit - 4, m_nHeight/4);  //reduce by 4 to leave space around the line
		//limit the text size to at least 4 points
		int nTextSize;
		if (nLine < 4) {
			nTextSize = 4;
		}
		else {
			nTextSize = nLine;
		}
		paint.setTextSize (nTextSize);
		paint.setColor (this.m_vColors[0] );
		
		//draw left player cursor and name
		if (m_vIcons[0] != null) {
			Rect rect = new Rect ( );
			// Icon square of side 1.6*nLine centred at column 1, a quarter of the height down.
			rect.left = (int) (m_nLargeUnit - 0.8f*nLine);
			rect.right = (int) (m_nLargeUnit + 0.8f*nLine);
			rect.top = (int) (m_nHeight/4 - 0.8f*nLine);
			rect.bottom = (int) (m_nHeight/4 + 0.8f*nLine);

			canvas.drawBitmap (m_vIcons[0], null, rect, null);
		}
		else {
			canvas.drawCircle (m_nLargeUnit, m_nHeight/4, nLine*0.8f, paint);
		}
        paint.setTextAlign (Paint.Align.LEFT);
        // Cuts the name to what fits in 6 columns.
        int nLengthOfString = paint.breakText(m_vstrName[0], true, 6*m_nLargeUnit, null);
        canvas.drawText (m_vstrName[0].substring(0, nLengthOfString), 2*this.m_nLargeUnit, m_nHeight/4, paint);
 
        paint.setTextSize (nTextSize*0.8f);
		canvas.drawText (" "+GetTime(0), 2*this.m_nLargeUnit, 2*m_nHeight/4 -4, paint);

        if (m_bShowNPieces) {
        	//show number of pieces
            paint.setTextSize (nTextSize);
            // -1 - c equals ~c, so this inverts RGB. For an opaque color the alpha stays 0xFF:
            // white 0xFFFFFFFF gives 0xFF000000, black gives 0xFFFFFFFF.
            paint.setColor (0 - 1 - this.m_vColors[0] - 0x1000000);
            paint.setTextAlign (Paint.Align.CENTER);
            canvas.drawText (Integer.toString(m_vnNPieces[0]), this.m_nLargeUnit, m_nLargeUnit + nTextSize/2, paint);
        }

		paint.setTextSize (nTextSize);

		//draw right player cursor and name
		paint.setColor (this.m_vColors[1]);
        paint.setTextAlign (Paint.Align.RIGHT);
        nLengthOfString = paint.breakText(m_vstrName[1], true, 6*m_nLargeUnit, null);
        if (m_vIcons[1] != null) {
			Rect rect = new Rect ( );
			// Mirror of the left side around column 15. The right-aligned name ends at column 14.
			rect.left = (int) (15*m_nLargeUnit - 0.8f*nLine);
			rect.right = (int) (15*m_nLargeUnit + 0.8f*nLine);
			rect.top = (int) (m_nHeight/4 - 0.8f*nLine);
			rect.bottom = (int) (m_nHeight/4 + 0.8f*nLine);

			canvas.drawBitmap (m_vIcons[1], null, rect, null);
		}
		else {
			canvas.drawCircle (15*this.m_nLargeUnit, m_nHeight/4, nLine*0.8f, paint);
		}
        canvas.drawText (m_vstrName[1].substring(0, nLengthOfString), 14*this.m_nLargeUnit, m_nHeight/4, paint);

        paint.setTextSize (nTextSize*0.8f);
		canvas.drawText (" "+GetTime(1), 14*this.m_nLargeUnit, 2*m_nHeight/4 -4, paint);

        if (m_bShowNPieces) {
        	//show number of pieces
            paint.setTextSize (nTextSize);
            paint.setColor (0 - 1 - this.m_vColors[1] - 0x1000000);
            paint.setTextAlign (Paint.Align.CENTER);
            canvas.drawText (Integer.toString(m_vnNPieces[1]), 15*this.m_nLargeUnit, m_nLargeUnit + nTextSize/2, paint);
        }

        //draw the turn arrow pointing to the player in turn
        paint.setStrokeWidth (2);
        paint.setColor (Color.RED);
        paint.setStyle (Paint.Style.FILL);
        Point point1 = new Point();
        Point point2 = new Point();
        Point point3 = new Point();
        Path path = new Path();
        path.setFillType (Path.FillType.EVEN_ODD);
        // Triangle with a vertical base on column 8, from height/8 to 3*height/8. Its tip at
        // height/4 is on column 7 (left turn) or 9 (right turn).
        point1.x = point2.x = 8*this.m_nLargeUnit;
        point1.y = m_nHeight/8;
        point2.y = point1.y + m_nHeight/4;
        point3.y = m_nHeight/4;
        if (this.m_bLeftTurn != true) {
        	point3.x = 9*this.m_nLargeUnit;
        } 
        else{
        	point3.x = 7*this.m_nLargeUnit;
        }
        
        path.moveTo (point1.x,point1.y);
        path.lineTo (point2.x,point2.y);
        path.lineTo (point3.x,point3.y);
        path.lineTo (point1.x,point1.y);
        path.close();
        canvas.drawPath (path, paint);

		// highlight the area of the player in turn
        paint.setStyle (Paint.Style.STROKE);
		Rect rect;
        // Outlines the upper panel of the player in turn.
        if (!m_bLeftTurn) {
        	rect = new Rect (m_nWidth/2, 0, m_nWidth, m_nHeight/2);
        } 
        else{
        	rect = new Rect (0, 0, m_nWidth/2, m_nHeight/2);
        }
        paint.setColor (Color.RED); 
        canvas.drawRect(rect, paint);
        
        // Drawn every frame rather than baked into the wallpaper, because it appears and
        // disappears with SetDrawPropose. A missing string skips it silently.
        if (IsDrawProposedActive ( )) {
	        try {
				Resources resSystem = this.getContext().getResources();
				String strdraw = resSystem.getString(GetRStringDraw());
				DrawIcon(canvas, m_bmpDrawProp, strdraw, 2);
				
			} catch (Exception e) {			
			}
        }
	}

	/**
	 * Set to null so Resume and Stop know there is no timer to cancel.
	 */
	public void Exits ( ) {
		if (m_timer!=null) {
			m_timer.cancel();
			m_timer = null;
		}
		
	}

	/**
	 * 
	 * @return resource identifier of the string to describe Options button
	 */
	protected abstract int GetRStringSettings ( );

	/**
	 * 
	 * @return resource identifier of the string to describe Draw button
	 */
	protected abstract int GetRStringDraw ( );

	/**
	 * 
	 * @return resource identifier of the string to describe Undo button
	 */
	protected abstract int GetRStringUndo ( );
	
	
	/**
	 * 
	 * @return resource identifier of the bitmap to be show as Options button
	 */
	protected abstract int GetRDrawableSettings ( );

	/**
	 * 
	 * @return resource identifier of the bitmap to be show as Draw button
	 */
	protected abstract int GetRDrawableDraw ( );

	/**
	 * 
	 * @return resource identifier of the bitmap to be show as Undo button
	 */
	protected abstract int GetRDrawableUndo ( );
	
	/**
	 * 
	 * @return resource identifier of the bitmap used as background
	 */
	protected abstract int GetRDrawableBackground ( );

	/**
	 * Checks if the coordinates of the screen are within the button to be drawn
	 * in that position as background
	 * @param fX x coordinate of the screen
	 * @param fY y coordinate of the screen
	 * @param nPosition number of key button (1=Settings, 2=Draw, 4=Undo)
	 * @return true if the coordinate is in the button, false otherwise
	 */
	boolean IsButtonCoords (float fX, float fY, int nPosition) {
		// Column nPosition of six, lower half only. The bounds are strict, so pixels on a cell
		// border match no button.
		return (fX > (m_nWidth*nPosition/6) && fX < (m_nWidth*(nPosition+1)/6) && fY > (m_nHeight/2));
	}

	/**
	 * Checks if the drawing proposition is enabled and if the coordinates of the screen are within
	 * the icon button to be drawn in that position 
	 * @param fX x coordinate of the screen
	 * @param fY y coordinate of the screen
	 * @return true if the drawing offering button is in the coordinates and so is active, false otherwise
	 */
	boolean IsDrawCoords (float fX, float fY) {
		//check coordinates corresponding to drawing offer
		return IsDrawProposedActive ( ) && IsButtonCoords (fX, fY, 2);
	}

	/**
	 * Checks if the coordinates of the screen are within the icon button to be drawn
	 * in that position 
	 * @param fX x coordinate of the screen
	 * @param fY y coordinate of the screen
	 * @return true if the Options button is in the coordinates, false otherwise
	 */
	boolean IsOptionsCoords (float fX, float fY) {
		//check coordinates corresponding to options
		return IsButtonCoords (fX, fY, 1);
	}

	/**
	 * Checks if the coordinates of the screen are within the icon button to be drawn
	 * in that position 
	 * @param fX x coordinate of the screen
	 * @param fY y coordinate of the screen
	 * @return true if the Undo button is in the coordinates, false otherwise
	 */
	boolean IsUndoCoords (float fX, float fY) {
		//check coordinates corresponding to undo
		return IsButtonCoords (fX, fY, 4);
	}

	/**
	* This method initializes offline background, only called in DrawStaticPositionToCanvas if this.m_bToDraw == true
	*/	
	void PrepareOffLineDraws (){
		// Sized from getWidth()/getHeight(), not from the clamped m_nHeight. The solid fill
		// remains if the background resource fails.
		Canvas canvasOffLine = new Canvas();
		this.m_wallpaper = Bitmap.createBitmap ( getWidth(), getHeight(), Bitmap.Config.ARGB_4444 );
		canvasOffLine.setBitmap ( m_wallpaper );
		canvasOffLine.drawColor ( 0xFF4935AA );
		Paint paint = new Paint ( );
		Rect rect = new Rect ( 0, 0, getWidth ( ), getHeight ( ) );
		try {
			Resources resSystem = getResources();
			Bitmap bmap = BitmapFactory.decodeResource(resSystem, GetRDrawableBackground ());
			canvasOffLine.drawBitmap(bmap, null, rect, null);
		    //lighten the background image with a translucent overlay
		    paint.setColor (0x99AAAAAA);
		    canvasOffLine.drawRect (rect, paint);
		}
		catch (Exception e) {}
		
		// Left player panel, right player panel and button bar. The +1 keeps adjacent outlines
		// apart.
		DrawContourRect (0, 0, m_nWidth/2, m_nHeight/2, canvasOffLine);
		DrawContourRect (m_nWidth/2 + 1, 0, m_nWidth, m_nHeight/2, canvasOffLine);
		DrawContourRect (0, m_nHeight/2 + 1, m_nWidth, m_nHeight, canvasOffLine);

		try {
			Resources resSystem = this.getContext().getResources();
			Bitmap bmapOrig = BitmapFactory.decodeResource(getResources(), GetRDrawableSettings ());
			Bitmap bmap = GetResizedIconBmp (bmapOrig);
			String strset = resSystem.getString(GetRStringSettings());
			DrawIcon(canvasOffLine, bmap, strset, 1);
			
		} catch (Exception e) {
		}

		try {
			Resources resSystem = this.getContext().getResources();
			Bitmap bmapOrig = BitmapFactory.decodeResource(getResources(), GetRDrawableUndo ());
			Bitmap bmap = GetResizedIconBmp (bmapOrig);
			String strundo = resSystem.getString(GetRStringUndo());
			DrawIcon(canvasOffLine, bmap, strundo, 4);
			
		} catch (Exception e) {
		}
		
		try {
			Resources resSystem = getResources();
			Bitmap bmapOrig = BitmapFactory.decodeResource(resSystem, GetRDrawableDraw ());
			// Cached instead of baked in, so it can be toggled. On failure it is null, which
			// disables the draw button.
			m_bmpDrawProp = GetResizedIconBmp (bmapOrig);
			
		} catch (Exception e) {
			m_bmpDrawProp = null;
		}

		// Cleared only after the full rebuild. A later size change sets it again.
		m_bToDraw = false;
	}

	protected void RestoreSavedStatus (Parcelable state) {
        //retrieve elapsed times from the saved state
        if (state != null) {
       		// Keys must match onSaveInstanceState. A missing key reads as 0.
       		this.m_vnTimes[0] = ((Bundle) state).getInt("vnTimes0");
       		this.m_vnTimes[1] = ((Bundle) state).getInt("vnTimes1");
        }
	}
	
	/**
	 * call this method after a onResume or onStart received to recreate clock Timer 
	 */
    public void Resume ( ) {
        //update start time because time between onPause and onResume is not elapsed
        this.m_nLastTime = SystemClock.elapsedRealtime();
        // Cancels the old timer before creating a new one, so only one task ticks.
        if (m_timer!=null) {
        	m_timer.cancel();
        	m_timer.purge();
        	m_timer=null;
        }
        m_timer = new java.util.Timer();
        m_timer.scheduleAtFixedRate(new ResumeClockTask(this), 1000, 1000);
    }

    /**
     * scale the dimension of the board depending on its view presentation area. 
     */
    void SetBoardSizeFromViewSize ( ) {
		// Height is clamped to the 16:6 ratio. For 480 wide and 800 high it becomes 180.
		m_nLargeUnit = m_nWidth/16;
		m_nHeight = Math.min (m_nHeight, GetPreferredHeight (m_nWidth));
		m_bToDraw = true;
    }
    
	/**
	 * @param t true if the computer begins the game, false if the user begins.
	 * When true, the turn indication set by SetFirstPlayerTurn is inverted.
	 * Initialized to false
	 */
    public void SetComputeBegin ( boolean t){
    	m_bComputerBegin = t;
    }

    public void SetDrawPropose ( boolean bDrawPropose ) {
    	m_bDrawProposed = bDrawPropose;
    	DrawPosition ( );
    }
    
  /**
	* Call this function to change the turn indication cursor direction.
	* @param bIs true if it is the turn of the first player, false otherwise.
	*/    
    public void SetFirstPlayerTurn (boolean bIs){
		// When the computer begins, the first player is shown on the right.
		if (m_bComputerBegin) {
			this.m_bLeftTurn = !bIs;
		}
		else {
			this.m_bLeftTurn = bIs;
		}
    	DrawPosition ( );
    }

    public void SetIcons ( Bitmap bmp1, Bitmap bmp2 ) {
		m_vIcons[0] = bmp1;
		m_vIcons[1] = bmp2;
    }

    public void SetIcons ( Bitmap[] abmp ) {
		SetIcons ( abmp[0], abmp[1] );
    }
    
	/**
	 * @param n number of chips belonging to each player to be shown in the position below the indication line.
	 * Chips are shown only by passing this value. If null is passed, no value is shown.
	 * In case of no null value both players' values are shown.
	 */
    public void SetNPieces (  int[] n ) {
    	// Null hides both counts. Otherwise n needs at least two entries.
    	if ( n == null ) {
        	this.m_bShowNPieces = false;
    	}
    	else {
    		this.m_bShowNPieces = true;
    		this.m_vnNPieces[0] = n[0];
    		this.m_vnNPieces[1] = n[1];
    	}
    	
    	DrawPosition ( );
    }
    
    public void Stop ( ) {
    	if ( this.m_timer != null ) {
    		this.m_timer.cancel ( );
    		this.m_timer.purge ( );
    		this.m_timer = null;
    	}
    	// Credits the partial second since the last tick to the player in turn before the clock
    	// pauses.
    	long nTmp = SystemClock.elapsedRealtime ( );
        this.m_vnTimes [this.m_bLeftTurn?0:1] += (nTmp - this.m_nLastTime);
        this.m_nLastTime = nTmp;
    }
    
	@Override
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// setting the touch action listener
		this.setOnTouchListener (this);
		// getting the maximum allowed dimensions
		m_nWidth = View.MeasureSpec.getSize (widthMeasureSpec);
		// Uses the spec sizes whatever the measure mode. The height is then clamped before being
		// reported.
		m_nHeight =  View.MeasureSpec.getSize (heightMeasureSpec);
		SetBoardSizeFromViewSize ( );
    	this.setMeasuredDimension (m_nWidth, m_nHeight);
		m_bToDraw = true;
	}

    // save game state
    @Override
    public Parcelable onSaveInstanceState (){
        Bundle state = new Bundle();

        // Keys are read back by RestoreSavedStatus.
        state.putInt("vnTimes0", this.m_vnTimes[0]);
        state.putInt("vnTimes1", this.m_vnTimes[1]);

        return state;
    }

    /**
     * Reacts on touch events.
     * This implementation recognizes button Settings, Undo and Draw.
     */
	@Override
	public boolean onTouch (View v, MotionEvent event) {
        boolean bToReturn = false;
        // Only the press is handled. After a press the event is consumed even if no button was
        // hit.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
        	return bToReturn;
        }

        // The context must be a GameUi. The cells do not overlap, so at most one action fires.
        if (IsOptionsCoords(event.getX(), event.getY())) {
        	((GameUi)super.getContext()).ShowSettingsDialog();
        }
        
        if (IsUndoCoords(event.getX(), event.getY())) {
        	((GameUi)super.getContext()).UndoMove();
        }
        
        if (IsDrawCoords(event.getX(), event.getY())) {
        	((GameUi)super.getContext()).UserOfferDraw();
        
        }
        
        bToReturn = true;
		return bToReturn;
	}
	
	@Override
	public void surfaceChanged (SurfaceHolder holder, int format, int width, int height) {
		// The surface size replaces the measured size and goes through the same clamping.
		m_nWidth = width;
		m_nHeight = height;
		SetBoardSizeFromViewSize ( );
		DrawPosition ( );
	}

	@Override
	public void surfaceCreated (SurfaceHolder holder) {
		// A new surface starts empty, so the background is rebuilt.
		m_bToDraw = true;
		DrawPosition ( );
	}

	@Override
	public void surfaceDestroyed (SurfaceHolder holder) {
	}

}
