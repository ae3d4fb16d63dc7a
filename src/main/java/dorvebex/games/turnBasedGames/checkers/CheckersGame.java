/*
 * Runs one game screen: onCreate goes fullscreen, starts the endgame-database save task and reads
 * mode, starting side, online names, game id and level from the intent, then calls StartNewGame.
 * StartNewGame tears down any earlier engine, board view and bar via Reset, restores saved
 * instance state, waits until m_bSavedEGTB is true, then starts a CheckersEngine on its own
 * thread. It builds the board view from CheckersVariant and a bar view with player names and
 * colours, and puts both into their frame layouts. Lifecycle callbacks pause and resume the
 * engine, board and bar; releasing Back asks to quit.
 */
package dorvebex.games.turnBasedGames.checkers;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import dorvebex.MathUtils;
import dorvebex.games.turnBasedGames.GameUi;
import dorvebex.games.turnBasedGames.SearchEngine;
import dorvebex.games.turnBasedGames.board.GameMode;

import java.util.concurrent.locks.ReentrantLock;

public class CheckersGame extends CommonActivity implements GameUi {
	
	/**
	 * Static, so one lock is shared by all instances of this activity.
	 */
	static ReentrantLock s_oSaveEGTBLock = new ReentrantLock();
	
	GameMode m_eGameMode;

	String m_sNamePlayer1;
	String m_sNamePlayer2;
	String m_sOnLineGame;
	/**
	 * Also the Runnable run by m_engineThread.
	 */
	SearchEngine m_oCheckersEngine = null;

	boolean m_bHumanBegin = true;
	short   m_nLevel = 100;
	
	CheckersResourceProvider m_BarView = null;
	
	/**
	 * Set on Back key-down and consumed on key-up, so a key-up with no matching down does not open
	 * the quit dialog.
	 */
	boolean m_bBackKeyPressed = false;
	
	String m_strBoard = "";
	
	Thread m_engineThread = null;

	/**
	 * Volatile so a write from another thread is seen by the polling loop in StartNewGame.
	 */
	volatile boolean m_bSavedEGTB = false;
	
	/**
	 * Called from StartNewGame and onDestroy. The engine is told to exit before its thread is
	 * joined, since join blocks until run() returns. Each field is nulled afterwards, so a second
	 * call does nothing.
	 */
	final void Reset()
	{
		if (m_oCheckersEngine != null)
		{
			m_oCheckersEngine.Exits();
			m_oCheckersEngine = null;
		}
		
		if (m_engineThread != null)
		{
			try {
				m_engineThread.join();
			} catch (InterruptedException e) {
				Log.e("engine thread join", e.toString());
			}
			m_engineThread = null;
		}
		
		if (m_oGameGUI != null) {
			
			m_oGameGUI.Exits();
			m_oGameGUI = null;
		}
		
		
		if (m_BarView != null)
		{
			m_BarView.Exits();
			m_BarView = null;
		}
		
		Runtime.getRuntime().gc();
	}

	private void RestorePreferences()
    {
		try
		{
			m_bSavedEGTB = false;
		}
		catch(Exception ex)
		{}	
    }


	@Override
	public String GetExitString(){return getString(R.string.exit);}
	
	@Override
	public String GetGoBackToGameString(){return getString(R.string.goBackToGame);}
	
	@Override
	public String GetPlayerHuman1String(){return getString(R.string.PlayerHuman1);}
	
	@Override
	public String GetPlayerHuman2String(){return getString(R.string.PlayerHuman2);}
	
	@Override
	public String GetPlayerLoseOnlineString(){return getString(R.string.playerLoseOnline);}
	
	@Override
	public String GetPlayerLoseWithComputerString(){return getString(R.string.playerLoseWithComputer);}
	
	@Override
	public String GetPlayerWinIn2PlayerModeString(){return getString(R.string.playerWinIn2PlayerMode);}
	
	@Override
	public String GetPlayerWinOnlineString(){return getString(R.string.playerWinOnline);}
	
	@Override
	public String GetPlayerWinWithComputerString(){return getString(R.string.playerWinWithComputer);}
	
	@Override
	public String GetRestartString(){return getString(R.string.restart);}
	
	@Override
	public String GetStringDraw(){return getString(R.string.draw);}

	@Override
	public void QuitGame(View v)
	{
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.yesnodialog);
		dialog.setCancelable(false);
		
		TextView title = (TextView) dialog.findViewById(R.id.tvTitle);
		title.setText(getResources().getString(R.string.confirm_quit));
		
		Button yesB = (Button) dialog.findViewById(R.id.btnYes);
		ResetAndExitListener yesListener = new ResetAndExitListener(this, dialog);

		yesB.setOnClickListener(yesListener);

		Button noB = (Button) dialog.findViewById(R.id.btnNo);
		NoClickListener noListener = new NoClickListener(this, dialog);

		noB.setOnClickListener(noListener);

		dialog.show();
		
	}
	
	
	public void SaveEGDB()
	{
		// Starts EgdbSaveTask with this activity, byte 0 and a single Integer 0.
		new EgdbSaveTask(this, (byte) 0).execute(new Integer[]{Integer.valueOf(0)});
	}
	
	void SavePreferences() 
	{
    }
	
	
	@Override
	public void SetDrawPropose(boolean bDrawPropose)
	{
		if (m_BarView != null)
			m_BarView.SetDrawPropose(bDrawPropose);
	}
	
	@Override
	public void SetEndedGame()
    {

    }
	
	@Override
	public void SetHumanTurn(boolean bHumanTurn)
	{
		if (m_BarView != null)
			m_BarView.SetFirstPlayerTurn(bHumanTurn);
	}
	
	
	public void SetIcons(Bitmap ic0, Bitmap ic1){
		if (m_BarView != null)
			m_BarView.SetIcons(ic0, ic1);
	}
	
	public void SetNPieces(int []NPieces)
	{
		if (m_BarView != null)
			m_BarView.SetNPieces(NPieces);
	} 
	
	@Override
	public void ShowSettingsDialog()
	{
		SettingsDialog();
	}
	
	@Override
    public void StartNewGame(Bundle savedInstanceState) 
    {
		// Ads are enabled for every mode except online.
		m_bEnableAds = true;
	
		if(m_eGameMode == GameMode.online)
			m_bEnableAds = false;
		
		try
		{
			// E.g. singlePlayer, level 50 and custom rules give "Mode:singlePlayer
			// Lev:50Rule:custom" plus the rule set's text; any Throwable is swallowed so tracing
			// cannot stop a new game.
			String sEventDescription = new String();
			sEventDescription +="Mode:"+m_eGameMode.toString() +" Lev:" + m_nLevel + 
			"Rule:"+m_eCheckersRules.toString();
			
			if (m_eCheckersRules == CheckersRules.custom)
				sEventDescription += " " + CustomVariant.Instance().GetRuleDescription().toString();
			
			TraceEvent("NewGame", sEventDescription );
			
			
		}
		catch (Throwable e) {}
		
		// Earlier engine, thread and views are released before new ones are made.
		Reset();
		
		Parcelable barSavedState = null;
		Parcelable boardSavedState = null;
		
		
		// Saved state overrides the values read from the intent; keys match onSaveInstanceState.
		if (savedInstanceState != null)
		{
			barSavedState   = savedInstanceState.getParcelable("BarView");
			boardSavedState = savedInstanceState.getParcelable("BoardGameView");
			m_bHumanBegin   = savedInstanceState.getBoolean("bHumanBegin");
			m_eGameMode     = GameMode.values()[savedInstanceState.getInt("eGameMode")];
			m_nLevel        = (short) savedInstanceState.getInt("nLevel");
			m_eCheckersRules = CheckersRules.values()[savedInstanceState.getInt("eCheckersRules")];
		}
	
		// wait for the endgame database save started in onCreate
		while (!m_bSavedEGTB)
		    	MathUtils.TrySleep(100);
		
		// Created only after the wait above, so the engine starts once m_bSavedEGTB is true.
		m_oCheckersEngine = new CheckersEngine(m_eCheckersRules, m_nLevel, getFilesDir().getAbsolutePath());
		m_engineThread =  new Thread(m_oCheckersEngine);
		// NORM_PRIORITY - 1 is 4, just below the UI thread.
		m_engineThread.setPriority(Thread.NORM_PRIORITY -1);
		
		m_engineThread.start();
		CheckersVariant factory = CheckersVariant.Instance(m_eCheckersRules);
		
		// The board view gets the engine, who moves first, the mode, any saved board state and the
		// online game id.
		m_oGameGUI = factory.GetTwoPlayerGUI(this, m_oCheckersEngine, m_bHumanBegin, m_eGameMode, boardSavedState,m_sOnLineGame);
	
		RuleSet r = factory.GetRuleDescription();
		
	    m_oGameGUI.SetDrawType(s_nBoardType, s_nPiecesType);
		m_oGameGUI.ShowAvailableMoves(s_bShowAvailableMoves);
		m_oGameGUI.ShowLastMove(s_bShowLastMove);
    	m_oGameGUI.SetVibration(s_bUseVibration);
    	m_oGameGUI.SetShowTouched(s_bShowTouched);
		
    	FrameLayout fl = (FrameLayout) this.findViewById(R.id.board_holder);
		fl.removeAllViews();
    	fl.addView(m_oGameGUI);
    	
    	// Kept as is if the mode matches none of the three cases below.
    	String []arNamePlayer = {"Player1", "Player2"};
    	
    	if (m_eGameMode == GameMode.twoPlayers)
    	{
    		
    		arNamePlayer[0] = getString(R.string.PlayerHuman1);
    		arNamePlayer[1] = getString(R.string.PlayerHuman2);
    	}
    	else if (m_eGameMode == GameMode.singlePlayer)
    	{

    		// The human takes slot 0 when starting; e.g. humanBegin false, level 50: slot 0 is the
    		// PlayerAndroid string plus "(50%)", slot 1 the human.
    		arNamePlayer[m_bHumanBegin ? 0 : 1]  = getString(R.string.PlayerUniqueHuman);
    		arNamePlayer[m_bHumanBegin ? 1 : 0] = getString(R.string.PlayerAndroid) + "(" + m_nLevel+ "%)" ;
    	}
    	else if (m_eGameMode == GameMode.online)
    	{
    		arNamePlayer[0] = m_sNamePlayer1;
    		arNamePlayer[1] = m_sNamePlayer2;
    	}
    	
    	int []checkersColors = new int[2];
    	
    	// Colours follow move order: the first player gets white when the rule set says white
    	// begins.
    	if (r.WhiteBegin())
    	{
    		checkersColors[0] = Color.WHITE;
    		checkersColors[1] = Color.BLACK;
        	
    	}
    	else
    	{
    		checkersColors[0] = Color.BLACK;
    		checkersColors[1] = Color.WHITE;
    	}

    	m_BarView =  new CheckersResourceProvider(this,arNamePlayer, checkersColors,barSavedState);
    	// True when the computer moves first.
    	m_BarView.SetComputeBegin(!m_bHumanBegin);
    	m_BarView.SetFirstPlayerTurn(m_oGameGUI.IsFirstHumanTurn());
    	
    	FrameLayout fl1 = (FrameLayout) findViewById(R.id.barGame_holder);
    	fl1.removeAllViews();
    	fl1.addView(m_BarView);
	}
	
	@Override
	public void UndoMove()
	{
		if (m_oGameGUI != null)
			m_oGameGUI.UndoMove();
	}
	
	@Override
	public void UserOfferDraw()
	{
		if (m_oGameGUI != null)
			m_oGameGUI.UserOfferDraw();
	}

	
	public int getBarHeight()
	{
		// 0 until the bar view exists, or after Reset has cleared it.
		if (m_BarView != null)
			return m_BarView.getHeight();
		else
			return 0;
	}
	
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Window features must be requested before content is set, so these come before
		// super.onCreate, which is given the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
	    super.onCreate(savedInstanceState,true, R.layout.game_view);
	    
	    try
		{
			
			// Cleared before the save task starts, so StartNewGame waits for this save.
			m_bSavedEGTB = false;
		}
		catch(Exception ex)
		{}
	    
	    // Started before StartNewGame below, which waits on m_bSavedEGTB.
	    SaveEGDB();
	    
		Bundle extras = getIntent().getExtras(); 
		if(extras != null)
		{
			// If the extra is missing, the two-player mode is used.
			m_eGameMode = GameMode.values()[extras.getInt("gameMode", GameMode.twoPlayers.ordinal())];
			// Two-player mode always lets the first human begin; other modes read the extra,
			// default true.
			if (m_eGameMode == GameMode.twoPlayers) 
				m_bHumanBegin = true;
			else
				m_bHumanBegin = extras.getBoolean("humanBegin", true);
	    	
			if (m_eGameMode == GameMode.online)
			{
				m_sNamePlayer1 = extras.getString("namePlayer1");
				if(m_sNamePlayer1 == null)
     	    		m_sNamePlayer1 = "Player1";
     	    	m_sNamePlayer2 = extras.getString("namePlayer2");
     	    	if(m_sNamePlayer2 == null)
     	    		m_sNamePlayer2 = "Player2";
			}
			
			// Null when the extra is absent.
			m_sOnLineGame = extras.getString("sGameId");
			m_nLevel     = extras.getShort("nLevel", (short)100);

		
		}
		
		StartNewGame(savedInstanceState);
    	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Reset();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean bHandled = true;
	    // Repeat count 0 ignores auto-repeat while Back is held.
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
	   	{
	   		m_bBackKeyPressed = true;
	   	}
	   	else
	   		bHandled = super.onKeyDown(keyCode, event);
	   	
	   	return bHandled;
	}	
	
	
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
	   	if (keyCode == KeyEvent.KEYCODE_BACK && m_bBackKeyPressed)
	   	{
	   		m_bBackKeyPressed = false;
	   		// Called with a null view; QuitGame does not use it.
	   		QuitGame(null);
	   	}
	   	
	   	return super.onKeyUp(keyCode, event);
    }
    
	@Override
	protected void onPause() {
		super.onPause();
		
		SavePreferences();
		if (m_oGameGUI != null)
		{
			// Board, then engine, are paused; the engine with immediately set to true.
			m_oGameGUI.SetPause(true);
		}
		
		if (m_oCheckersEngine != null)
			m_oCheckersEngine.SetPause(true, true);

		if(m_BarView != null)
			m_BarView.Stop();
	    
	}
		
	@Override
	protected void onRestart() {
	    super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Resuming mirrors onPause in reverse order: engine, board, then bar.
		if (m_oCheckersEngine != null)
			m_oCheckersEngine.SetPause(false, false);

		if (m_oGameGUI != null)
		{
			m_oGameGUI.SetPause(false);
		}
		
		if(m_BarView != null)
			m_BarView.Resume();

		

	}
		
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		
		// These keys are read back in StartNewGame when it gets a saved bundle.
		savedInstanceState.putBoolean("bHumanBegin", m_bHumanBegin);
		savedInstanceState.putInt("eGameMode", m_eGameMode.ordinal());
		savedInstanceState.putInt("nLevel", m_nLevel);
		savedInstanceState.putInt("eCheckersRules", m_eCheckersRules.ordinal());
		
		if (m_oGameGUI != null)
			savedInstanceState.putParcelable("BoardGameView", m_oGameGUI.onSaveInstanceState());
		
		if (m_BarView != null)
			savedInstanceState.putParcelable("BarView", m_BarView.onSaveInstanceState());
		
		// Called last, after this activity's own keys are stored.
		super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onStart() {
	    super.onStart();
	}
	
	@Override
	protected void onStop() {
	    super.onStop();
	}


}
