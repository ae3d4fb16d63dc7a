package dorvebex.games.turnBasedGames.board;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import dorvebex.games.turnBasedGames.GameResult;
import dorvebex.games.turnBasedGames.GameState;
import dorvebex.games.turnBasedGames.GameUi;
import dorvebex.games.turnBasedGames.Move;
import dorvebex.games.turnBasedGames.SearchEngine;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Vector;

/**
 * Definisce proprietà e metodi condivisi da tutte le classi che gestiscono
 * una partita di un gioco da tavola. Il calcolo delle mosse è delegato al motore.
 */
public abstract class BaseGameView extends SurfaceView {
	
	/**
	 * classe grafica base
	 */
	protected BaseBoardView m_oGUICommon=null;

	/**
	 * motore di computazione mosse
	 */
	protected SearchEngine m_oEngine=null;

	/**
	 * Elenco delle descrizioni della scacchiera dopo ogni mossa
	 */
	protected LinkedList m_oGameHistory = new LinkedList();
	
	/**
	 * Lista delle mosse possibili calcolate dal motore
	 */
	protected ArrayList m_lMoveList = new ArrayList();
	
	/**
	 * mossa corrente
	 */
	protected Move m_oCurrentMove=null;
	
	/**
	 * Indica se la partita si è conclusa
	 */
	protected boolean m_bEndedGame=false;
	
	/**
	 * indica se il player deve effettuare una passa
	 */
	protected boolean m_bPassMove=false;
	
	/**
	 * Numero di mosse eseguite
	 */
	int m_nPlies=0;

	/**
	 * Indica se è stato proposto il pareggio
	 */
	boolean m_bDrawProposed=false; // serve per sapere se ho già offerto un pareggio ed attendo la risposta dell'utente

	/**
	 * Indica se il pareggio proposto è stato accettato
	 */
	protected boolean m_bProposedDrawAccepted=false;
	
	/**
	 * modalità di gioco
	 */
	GameMode m_eGameMode;
	
	

	/**
	 * costruttore
	 * @param context contesto grafico
	 * @param eMode modalità di gioco
	 * @param engine motore di computazione delle mosse
	 * @param GUICommon classe base di grafica
	 * @param oGame descrizione iniziale della scacchiera
	 */
	public BaseGameView(Context context, GameMode eMode, SearchEngine engine, BaseBoardView GUICommon, GameState oGame) {
		super(context);
		m_oGUICommon = GUICommon;
        // m_oGUICommon must be set first, because IsFirstHumanTurn reads it. The player to move is
        // 1 on the first human's turn and 0 otherwise; ApplyMove uses the same mapping.
        oGame.SetPlayerToMove((byte) (IsFirstHumanTurn()?1:0));
		GUICommon.Init(context, this, oGame);
		// Sends the turn read back after Init to both the board view and the GameUi. The context
		// must be a GameUi, or this cast throws.
		SetFirstHumanTurn(GUICommon.IsFirstHumanTurn());
		// The engine and mode are still null while Init runs, so Init must not reach them through
		// this view.
		m_oEngine = engine;
		m_eGameMode=eMode;
	}
	
	/**
	 * Imposta il tipo di disegno della scacchiera e dei pezzi
	 * @param nDrawType tipo di disegno della scacchiera
	 * @param nDrawPieceType tipo di disegno dei pezzi
	 */
	public void SetDrawType(int nDrawType, int nDrawPieceType)
	{
		m_oGUICommon.SetDrawType(nDrawType, nDrawPieceType);
	}									

	/**
	 * Get della scacchiera
	 * @return la scacchiera corrente
	 */
	protected GameState GetBoardDesc() {
		return m_oGUICommon.GetBoardDesc();
	}
	
	/**
	 * Invocata quando si effettua una mossa
	 * @return numero di mosse possibili dopo la mossa
	 */
	public int ApplyMove() {
		// Once the game has ended this returns 0 and changes nothing. After a forced pass it also
		// returns 0, the count from before the pass, because the recursive call's result is
		// dropped.
		int nMoveCount=0;
		m_oEngine.SetComputing(false, false);
		
		if (!m_bEndedGame) {
			DrawMove(GetBoardDesc());
			try {
				// History keeps a copy of the position from before the move is applied. If cloning
				// fails, only the trace is printed and that entry is missing.
				m_oGameHistory.add((GameState) GetBoardDesc().clone());
			} catch (CloneNotSupportedException e1) {
				e1.printStackTrace();
			}
			m_nPlies++;
			m_oGUICommon.ApplyMoveToBoardDescription(GetBoardDesc());
			// The turn flip and the player to move must change together, so that player 1 stays
			// the first human's turn.
			SetFirstHumanTurn(!IsFirstHumanTurn());
			GetBoardDesc().SetPlayerToMove((byte) (IsFirstHumanTurn()?1:0));
			try {
				// A copy is stored because the current move is cleared right after and reused.
				// m_oCurrentMove must not be null here.
				m_oGUICommon.MoveHistory().add((Move)m_oCurrentMove.clone());
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			m_oCurrentMove.Clear();
			m_oEngine.SetBoardAfterMoveDone(GetBoardDesc());
			nMoveCount = m_oEngine.ComputeMoveList(m_lMoveList);
			DrawPosition(); // ridisegno perchè ricalcolo le mosse
			// Zero moves without an ended game means a forced pass. m_bPassMove is true only while
			// PassMove runs and is reset even if it throws; the pass is then applied by recursing.
			if (!EndGameAfterMove(nMoveCount)) if (nMoveCount == 0) {
				m_bPassMove = true;
				try {
					PassMove();
				} finally {
					m_bPassMove = false;
				}
				DrawPosition(); // ridisegno perchè ricalcolo le mosse
				ApplyMove();
			}
		}
		return nMoveCount;
	}


	/**
	 * stato di inizializzazione
	 * @param oSavedState stato salvato
	 * @return true se la partita è terminata
	 */
	protected boolean CallMeAtEndOfConstructor(Parcelable oSavedState) {
		// Re-sending the current turn brings the GameUi in line with the board view. Returns true
		// if the starting or restored position already ends the game.
		m_oEngine.SetInitialBoard(GetBoardDesc());
		SetFirstHumanTurn(IsFirstHumanTurn());
		int nMoveCount = m_oEngine.ComputeMoveList(m_lMoveList);
		DrawPosition(); // ridisegno perchè ricalcolo le mosse
		return EndGameAfterMove(nMoveCount);
	}

	/** 
	 * Effettua il disegno della mossa
	 * @param gameDesc
	 */
	protected final void DrawMove(GameState gameDesc) {
		m_oGUICommon.DrawMove(gameDesc);
	}

	/**
	 * Ridisegna la scacchiera
	 */
	protected void DrawPosition() {
		m_oGUICommon.DrawPosition();
	}

	/**
	 * Verifica se dopo la mossa partita è finita
	 * @param nMoveCount mosse calcolate
	 * @return risultato della mossa
	 */
	protected boolean EndGameAfterMove(int nMoveCount) {
		// check if the game is endend
		int nResult = m_oEngine.CheckWinDrawLose(nMoveCount!=0);
		// Only the low byte picks the GameResult by ordinal, so the enum order must match the
		// engine codes. The full value still goes to ApplyInfoAfterMove and WinnerDialog. For
		// example, 0x0102 picks values()[2], and a low byte past the last ordinal throws.
		GameResult eResult = GameResult.values()[nResult&0xFF]; 
		ApplyInfoAfterMove(nResult);
		if (eResult!=GameResult.None) {
			// The winner is the player to move on Win, the other player (1 - p) on Lose, and -1 on
			// Draw. WinnerDialogGeneral treats a negative value as a draw.
			byte nWinnerPlayer = GetBoardDesc().GetPlayerToMove();
			switch (eResult) {
			case ForeseeWin: // vincita prevista
				m_bEndedGame=false;
				if (m_eGameMode==GameMode.singlePlayer && !IsFirstHumanTurn()) m_bDrawProposed = false; // se player contro computer ed è turno del computer non propone il pareggio
				else {
					m_bDrawProposed = true; // se è il turno del player riflette condizione del motore (pareggio)
				}
				((GameUi)getContext()).SetDrawPropose(m_bDrawProposed);
				break;
			case ForeseeDraw: // pareggio previsto
				m_bEndedGame=false;
				// The draw is offered at most once while m_bDrawProposed stays set, and only on
				// the first human's turn outside twoPlayers mode.
				if (!m_bDrawProposed && IsFirstHumanTurn() && m_eGameMode != GameMode.twoPlayers) {
					if (ProposeDraw()) { // dialog proposta del pareggio
						m_bEndedGame=true;
						eResult = GameResult.Draw;
					}
				}
				break;
			case ForeseeLose: // sconfitta prevista
				m_bEndedGame=false;
				if (m_eGameMode==GameMode.singlePlayer && !IsFirstHumanTurn()) m_bDrawProposed = true; // se player contro computer ed è turno del computer propone il pareggio
				else m_bDrawProposed = false; // se player contro player o è turno del player non propone il pareggio
				((GameUi)getContext()).SetDrawPropose(m_bDrawProposed);
				break;
			case Draw: // partita patta
				nWinnerPlayer = -1;
				m_bDrawProposed = false;
				m_bEndedGame=true;
				break;
			case Win: // vincita reale
				nWinnerPlayer = GetBoardDesc().GetPlayerToMove();
				m_bDrawProposed = false;
				m_bEndedGame=true;
				break;
			case Lose: // sconfitta reale
				nWinnerPlayer = (byte) (1 - GetBoardDesc().GetPlayerToMove());
				m_bDrawProposed = false;
				m_bEndedGame=true;
				break;
			case None:
				m_bEndedGame=false;
				m_bDrawProposed = false;
				break;
			}
			// This is the only path that returns true; ongoing games fall through and publish the
			// draw-offer flag.
			if (m_bEndedGame) {
				DrawPosition(); // ridisegno perchè ricalcolo le mosse
				WinnerDialog(nWinnerPlayer, nResult);
				return true;
			}
		} else {
			// With no engine result, the flag is true only in online mode.
			if (m_eGameMode==GameMode.online) m_bDrawProposed = true;
			else m_bDrawProposed = false;
		}
		((GameUi)getContext()).SetDrawPropose(m_bDrawProposed);
		return false;
	}

	/**
	 * Dialog a fine partita
	 * @param nWinnerPlayer player vincente
	 * @param nResult risultato
	 */
	public abstract void WinnerDialog(int nWinnerPlayer, int nResult);

	/**
	 * Recupera le mosse
	 * @param oSavedState stato salvato
	 * @return lista di mosse recuperate
	 */
	ArrayList RecoverMoves(Parcelable oSavedState) {
		Log.d("RecoverMoves", "Start");
		ArrayList pMovesHistory = new ArrayList();
		// oSavedState must be the Bundle built by onSaveInstanceState. Moves are stored as
		// toString() values joined by ';', so GetViewMove must parse that form.
		String sLista = ((Bundle)oSavedState).getString("sMovesHistory");
		if (sLista!=null && sLista.trim().length() > 0) {
			Log.d("recovermoves", "contenuto:" + sLista);
			for(String sMove:sLista.split(";"))
				pMovesHistory.add(GetViewMove(sMove));
		}
		// Returns null, not an empty list, when nothing or only blanks was saved.
		return	pMovesHistory.isEmpty() ? null : pMovesHistory;
	}

	/**
	 * Rappresentazione grafica della mossa 
	 * @param sMoveRepresentation descrizione della mossa
	 * @return mossa
	 */
	protected abstract Move GetViewMove(String sMoveRepresentation);

	public boolean IsFirstHumanTurn() {
		return m_oGUICommon.IsFirstHumanTurn();
	}

	protected abstract boolean IsHumanTurn();

	/**
	 * nuova scacchiera
	 * @param description scacchiera
	 */
	protected void SetBoardDesc(GameState description) {
		m_oGUICommon.SetBoardDesc(description);
	}

	public void SetCurrentMove(Move oNewMove) {
		m_oCurrentMove = oNewMove;
	}

	/**
	 * Updates the board view and the GameUi together; change the turn only through here to keep
	 * them in step.
	 */
	protected void SetFirstHumanTurn(boolean bFirstHumanTurn) {
		m_oGUICommon.SetFirstHumanTurn(bFirstHumanTurn);
		((GameUi)getContext()).SetHumanTurn(bFirstHumanTurn);
	}

	public void SetPause(boolean bPause) {
		// nothing to do
	}

	public void SetShowTouched(boolean bValue) {
		m_oGUICommon.SetShowTouched(bValue);
	}

	public void SetVibration(boolean bValue) {
		m_oGUICommon.SetVibration(bValue);
	}

	public void ShowAvailableMoves(boolean value) {
		m_oGUICommon.ShowAvailableMoves(value);
	}

	public void ShowLastMove(boolean bValue) {
		m_oGUICommon.ShowLastMove(bValue);
	}


	
	/**
	 * Invocato dopo ogni mossa con il risultato calcolato dal motore
	 * @param nResult risultato attuale
	 */
	protected void ApplyInfoAfterMove(int nResult) {
		// nothing to do
	}
	
	/**
	 * Esegue dopo una passa
	 */
	protected abstract void PassMove();
	
	/**
	 * Toglie l'ultima mossa
	 */
	public abstract void UndoMove(); 
	
	
	/**
	 * Visualizza il dialog di chiusura del gioco
	 * @param nWinnerPlayer player vincente
	 * @param nResultID ID del layout del dialog
	 * @param nButton1ID ID del bottone 1
	 * @param nButton2ID ID del bottone 2
	 * @param nButton3ID ID del bottone 3
	 * @param nMessageID ID del messaggio
	 * @param nInfoID ID dell'informazione
	 * @param sInfo informazione
	 */
	public void WinnerDialogGeneral(int nWinnerPlayer, 
						     int nResultID,
						     int nButton1ID, 
						     int nButton2ID, 
						     int nButton3ID, 
						     int nMessageID,
						     int nInfoID,
						     String sInfo) {
		// A failed redraw is ignored so the dialog still appears.
		try {
			DrawPosition(); // ridisegno perchè ricalcolo le mosse
		} catch (Exception e) {
		}
		// Any failure while building the dialog is swallowed and no dialog appears. Button 3 must
		// exist in the layout.
		try {
			GameUi oGame = (GameUi)super.getContext();
			oGame.SetEndedGame();
			String sFinalText = "";
			// A negative winner means a draw. In singlePlayer mode, winner 0 is reported as the
			// human's loss; in twoPlayers mode, winner 0 gets the Human2 string.
			if (nWinnerPlayer<0) sFinalText = oGame.GetStringDraw();
			else switch (m_eGameMode) {
			case singlePlayer:
				sFinalText = (nWinnerPlayer==0)?oGame.GetPlayerLoseWithComputerString():oGame.GetPlayerWinWithComputerString();
				break;
			case twoPlayers:
				sFinalText = oGame.GetPlayerWinIn2PlayerModeString()+" ";
				if (nWinnerPlayer==0) sFinalText+=oGame.GetPlayerHuman2String();
				else sFinalText+=oGame.GetPlayerHuman1String();
				break;
			case online:
				sFinalText = (nWinnerPlayer==0)?oGame.GetPlayerLoseOnlineString():oGame.GetPlayerWinOnlineString();
			}
			Dialog drawDialog = new Dialog(getContext());
			drawDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
			drawDialog.setContentView(nResultID);
			// The dialog is not cancelable, so it closes only through its buttons.
			drawDialog.setCancelable(false);
			TextView myDrawText = (TextView)drawDialog.findViewById(nMessageID);
			myDrawText.setText(sFinalText);
			// The info view is optional: a missing view or a null sInfo is ignored, and an empty
			// sInfo hides it.
			try {
				TextView myInfoText = (TextView)drawDialog.findViewById(nInfoID);
				if (sInfo.length()==0) myInfoText.setVisibility(View.GONE);
				else myInfoText.setText(sInfo);
			} catch (Exception e) {
			}
			
			// An ID of 0 leaves button 1 or 2 out, while button 3 is always wired.
			if (nButton1ID!=0) {
				Button oButton1 = (Button)drawDialog.findViewById(nButton1ID); // button new game
				oButton1.setVisibility(View.VISIBLE);
				NewGameClickListener oListener1 = new NewGameClickListener(BaseGameView.this, drawDialog, oGame);
				oButton1.setOnClickListener(oListener1);
			}
			if (nButton2ID!=0) {
				Button oButton2 = (Button)drawDialog.findViewById(nButton2ID); // button chiudi dialog
				oButton2.setVisibility(View.VISIBLE);
				CancelClickListener oListener2 = new CancelClickListener(BaseGameView.this, drawDialog);
				oButton2.setOnClickListener(oListener2);
			}
			Button oButton3 = (Button)drawDialog.findViewById(nButton3ID); // button quit
			oButton3.setVisibility(View.VISIBLE);
			QuitClickListener oListener3 = new QuitClickListener(BaseGameView.this, drawDialog, oGame);
			oButton3.setOnClickListener(oListener3);
			drawDialog.show();
		} catch (Exception e) {
			// nothing to do
		}
	}

	public void Exits() {
	}

	/**
	 * Propone il pareggio
	 */
	public void UserOfferDraw() {
		ProposeDraw();
	}

	/**
	 * @return the m_bPassMove
	 */
	public boolean isPassMove() {
		return m_bPassMove;
	}

	
	/**
	 * @return mossa corrente
	 */
	public Move GetCurrentMove() {
		return m_oCurrentMove;
	}

	
	/**
	 * Returns the same list that is passed to ComputeMoveList, not a copy.
	 */
	public ArrayList GetMoveList() {
		return m_lMoveList;
	}

	
	/**
	 * Restituisce l'ID del layout del dialog di proposta del pareggio
	 * @return l'ID del layout del dialog di proposta del pareggio
	 */
	protected abstract int GetProposeDrawDialogResId();
	
	/**
	 * Restituisce l'ID del bottone di accettazione del draw
	 * @return l'ID del bottone di accettazione del draw
	 */
	protected abstract int GetProposeDrawDialogAcceptBtnResId();
	
	/**
	 * Restituisce l'ID del bottone di rifiuto del draw
	 * @return l'ID del bottone di rifiuto del draw
	 */
	protected abstract int GetProposeDrawDialogRefuteBtnResId();
	
	/**
	 * Dialog che chiede al giocatore se desidera accettare la condizione di pareggio
	 */
	protected boolean ProposeDraw() {
		// Marks a proposal as pending so EndGameAfterMove does not ask again.
		m_bDrawProposed = true;
		((GameUi)getContext()).SetDrawPropose(m_bDrawProposed);
		m_bProposedDrawAccepted = false;
		int nMyDialogResID = GetProposeDrawDialogResId();
		Dialog drawDialog = new Dialog(getContext());
		drawDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		drawDialog.setContentView(nMyDialogResID);
		drawDialog.setCancelable(false);
		Button oButton1 = (Button)drawDialog.findViewById(GetProposeDrawDialogRefuteBtnResId()); // press refute draw button
		View.OnClickListener oListener1 = new DeclineDrawClickListener(BaseGameView.this, drawDialog);
		oButton1.setOnClickListener(oListener1);
		Button oButton2 = (Button)drawDialog.findViewById(GetProposeDrawDialogAcceptBtnResId()); // press accept draw button
		View.OnClickListener oListener2 = new AcceptDrawClickListener(BaseGameView.this, drawDialog);
		oButton2.setOnClickListener(oListener2);
		// show() returns without waiting for a click, so the returned flag does not yet hold the
		// user's answer; acceptance is handled in AcceptDrawClickListener.
		drawDialog.show();
		return m_bProposedDrawAccepted;
	}
	
	protected void AcceptedDraw() {
		// nothing to do
	}
	
	/**
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		m_oGUICommon.onDraw(canvas);
		
	}

	/**
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		m_oGUICommon.onMeasureSurface(widthMeasureSpec, heightMeasureSpec, this);
		// The measured size is replaced by the one the board view computes in onMeasureSurface,
		// which must run first.
		setMeasuredDimension(m_oGUICommon.GetViewWidth(), m_oGUICommon.GetViewHeight());
	}

	/**
	 * @see android.view.View#onSaveInstanceState()
	 */
	@Override
	public Parcelable onSaveInstanceState() {
		Bundle outState = new Bundle();
		outState.putBoolean("bHumanBegin", IsFirstHumanTurn());
		String sList="";
		// Moves are saved as toString() values joined by ';', so moves a and b give "a;b". An
		// empty history gives "", which RecoverMoves turns into null. MoveHistory must be a Vector
		// of Move here.
		for(Move oMove:(Vector<Move>)m_oGUICommon.MoveHistory()) {
			if (sList.length()!=0) sList+=";";
			sList+=oMove.toString();
		}
		outState.putString("sMovesHistory", sList);
		return outState;
	}

	
}
