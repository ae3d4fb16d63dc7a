package dorvebex.games.turnBasedGames.board;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import dorvebex.Point2;
import dorvebex.games.turnBasedGames.GameState;
import dorvebex.games.turnBasedGames.Move;

import java.util.ArrayList;
import java.util.Vector;

			/**
			 * <b>abstract</b> base class for the draw and part of the UI of each game component.
			 * In particular it implements the OnTouchListener interface: child classes must override onTouch 
			 */
			public abstract class BaseBoardView implements SurfaceHolder.Callback, View.OnTouchListener 
			{
				protected Context m_oContext;
				/**
				 * The parent game view
				 */
				public BaseGameView m_oGUI = null;
				/**
				 *  cached value
				 */
				protected int m_nViewHeight;
				/**
				 *  cached value
				 */
				protected int m_nViewWidth;
				/**
				 * When true the off-line drawings are prepared again before the next draw
				 */
				protected boolean m_bToDraw = true;
				protected SurfaceHolder m_oSurfaceHolder;
				/**
				 * One entry per applied move. Resuming appends to it and undoing removes its last
				 * element, in step with the game history.
				 */
				protected Vector m_vMoveHistory = new Vector();
				/**
				 * Screen / board coordinates
				 */
				protected Point2 m_ScreenBoardCoords = new Point2(0,0);

				public Rect m_oViewRect = new Rect();
				/**
				 * A description of the board at each moment
				 */
				GameState m_oDescription = null;
				/**
				 * true when the first human player begins the game
				 */
				protected boolean m_bFirstHumanBegin = true;
				/**
				 * true when it's the first human player's turn
				 */
				protected boolean m_bFirstHumanTurn = true;

				/**
				 * Basic configuration flags
				 */
				protected boolean m_bShowLastMove = true;
				protected boolean m_bShowAvailableMoves = true;
				protected boolean m_bShowTouched = true;
				protected boolean m_bVibration = true;
				protected int m_nDrawPiecesType = 0;
				protected int m_nDrawBoardType = 0;

				/**
				 * Custom drawing onto this View
				 */
				protected void onDraw(Canvas canvas) { DrawStaticPositionToCanvas(canvas,m_oDescription); }
				@Override
				public void surfaceDestroyed(SurfaceHolder holder) { }
				@Override
				public void surfaceCreated(SurfaceHolder holder)
				{ 
					DrawPosition();
				}
				@Override
				public abstract boolean onTouch(View v, MotionEvent event);
				@Override
				public abstract void surfaceChanged(SurfaceHolder holder, int format, int width, int height);
				/**
				 * The turn starts with whichever player begins.
				 */
				public BaseBoardView(boolean bFirstHumanBegin)
				{
					m_bFirstHumanBegin = bFirstHumanBegin;
					SetFirstHumanTurn(m_bFirstHumanBegin);
				}
				protected abstract void DrawMove(GameState aMove);
				/**
				 * Apply a move to the board desc independently on the fact it is the user or the computer
				 */
				protected abstract void ApplyMoveToBoardDescription(GameState oPosition);

				/**
				 * Draws the position onto the given canvas
				 */
				protected abstract void DrawStaticPositionToCanvas(Canvas aCanvas,GameState oPosition);

				/**
				 * Redraws the position on the surface; the off-line drawings are prepared first when required.
				 */
				protected void DrawPosition()
				{
					// Nothing is drawn until a positive view size has been cached, so a
					// surfaceCreated that arrives before the size is known draws nothing.
					if (m_nViewHeight <= 0 || m_nViewWidth <= 0)
						return;
					Canvas c = null;
					try 
					{
						try 
						{
							// The flag is cleared only after a successful preparation. If
							// PrepareOffLineDraws throws, the flag stays true, no canvas is
							// locked, and the next call tries again.
							if(m_bToDraw)
							{
								PrepareOffLineDraws();
								m_bToDraw = false;
							}
						} catch (Exception e) 
						{
							Log.e("DrawPosition", "PrepareOffLineDraw launch exception - "+e.getMessage());
							return;
						}
						// lockCanvas can return null when the surface is not available. Drawing
						// and posting happen only for a locked canvas.
						c = m_oSurfaceHolder.lockCanvas();
						if(c != null)
							DrawStaticPositionToCanvas(c,m_oDescription);
					} finally 
					{
						// Posting in finally keeps the surface from staying locked if the drawing
						// throws.
						if (c != null) 
							m_oSurfaceHolder.unlockCanvasAndPost(c);
					}
				}
				/**
				 * Prepares the off-line drawings
				 * Virtual function, to be defined in the derived class
				 */
				protected abstract void PrepareOffLineDraws();

				public abstract void onMeasureSurface(int widthMeasureSpec, int heightMeasureSpec,SurfaceView oSurface);
				public Vector MoveHistory(){return m_vMoveHistory;}

				/**
				 * Forwarded to the parent game view
				 * @return
				 */
				protected Move GetCurrentMove(){return m_oGUI.GetCurrentMove();}
				/**
				 * Forwarded to the parent game view
				 * @param aMove
				 */
				protected void SetCurrentMove(Move aMove)
				{
					 m_oGUI.SetCurrentMove(aMove);
				}
				/**
				 * Forwarded to the parent game view
				 * @return
				 */
				protected ArrayList GetMoveList(){return m_oGUI.GetMoveList();}
				/**
				 * true when the parent game view waits for a human move
				 * @return
				 */
				protected boolean IsWaitingForMove(){return m_oGUI.IsHumanTurn();}

				public GameState GetBoardDesc(){ return m_oDescription; }
				protected void SetBoardDesc(GameState oPosition){ m_oDescription = oPosition; }
				/**
				 * Set whether it's the first human player's turn
				 * @param bFirstHumanTurn
				 */
				protected void SetFirstHumanTurn(boolean bFirstHumanTurn)
				{
					m_bFirstHumanTurn = bFirstHumanTurn;
				}
				/**
				 * @return true when it's the first human player's turn
				 */
				public boolean IsFirstHumanTurn(){return m_bFirstHumanTurn;}

				/**
				 * 
				 * @param bShow enables to show or hide the last move
				 */
				public void ShowLastMove(boolean bShow)
				{
					m_bShowLastMove = bShow;
					// Only a flag changes, so the off-line drawings are not prepared again.
					DrawPosition();
				}
				/**
				 * Enables to show or hide available moves
				 * @param bShow
				 */
				public void ShowAvailableMoves(boolean bShow)
				{
					m_bShowAvailableMoves = bShow;
					DrawPosition();
				}
				/**
				 * Enables to show or hide what has been touched
				 * @param bShow
				 */
				public void SetShowTouched(boolean bShow)
				{
					m_bShowTouched = bShow;
					DrawPosition();
				}
				/**
				 * Change the state of the flag responding to the corresponding Preference
				 * @param bValue
				 */
				public void SetVibration(boolean bValue){m_bVibration = bValue;}
				public void SetDrawType(int nDrawType,int nDrawPieceType)
				{
					m_nDrawBoardType = nDrawType;
					m_nDrawPiecesType = nDrawPieceType;
					// A new board or piece drawing type makes the cached off-line drawings stale,
					// so they are prepared again before this redraw.
					m_bToDraw = true;
					DrawPosition();
				}
				
				int GetViewWidth(){return m_nViewWidth;}
				int GetViewHeight(){return m_nViewHeight;}
				
				/**
				 * Height comes before width in the parameters. For example, a 100x50 bitmap with
				 * newHeight 200 and newWidth 100 gives sx = 1 and sy = 4. Filtering is off.
				 */
				public static Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) 
				{
					int width = bm.getWidth();		int height = bm.getHeight();
					float sx = ((float) newWidth) / width;
					float sy = ((float) newHeight) / height;
					// CREATE A MATRIX FOR THE MANIPULATION
					Matrix matrix = new Matrix();
					matrix.postScale(sx, sy); 
					return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
				}
				/**
				 * Must run before any drawing, because DrawPosition uses the holder taken here.
				 * Registers this object as the surface callback and the touch listener of the
				 * parent view.
				 */
				public void Init(Context oContext, BaseGameView Parent, GameState oBoardDesc)
				{
					m_oContext = oContext;
					m_oGUI = Parent;
					m_oSurfaceHolder = m_oGUI.getHolder();
					m_oSurfaceHolder.addCallback(this);
					m_oGUI.setOnTouchListener(this);

					m_oDescription = oBoardDesc;
				}
			}
