/*
 * Wraps a native checkers search engine behind SearchEngine. The constructor clamps the level to
 * 0–100, builds the native engine for the rule ordinal and passes the custom rule set only for the
 * custom variant. run() blocks in the native loop, so callers run it on its own thread. Moves
 * cross the boundary as byte arrays that are wrapped into CheckersMove objects.
 */
package dorvebex.games.turnBasedGames.checkers;

import android.util.Log;

import dorvebex.games.turnBasedGames.GameState;
import dorvebex.games.turnBasedGames.Move;
import dorvebex.games.turnBasedGames.SearchEngine;

import java.util.ArrayList;

public class CheckersEngine implements SearchEngine {

	static  {
		// Loaded once when the class initializes, before any native method can be called.
		System.loadLibrary("checkersEngine");
	}
 
	public CheckersEngine(CheckersRules rules, String filesDir)
	{
		// Default level is 100, the strongest allowed.
		this(rules, (short)100, filesDir);
	}
	public CheckersEngine(CheckersRules rules, short nLev, String filesDir)
	{
		m_nLevel = nLev;
		// Clamps the level to 0–100: e.g. 150 becomes 100 and -5 becomes 0.
		if (m_nLevel > 100)
			m_nLevel = 100;
		if (m_nLevel < 0)
			m_nLevel = 0;
		
		// Stays null for non-custom rules, so the native engine receives null rules.
		RuleSet rd = null;
		if (rules == CheckersRules.custom)
		{
			rd = CustomVariant.Instance().GetRuleDescription();
		}
		CreateNativeEngine(rules.ordinal(),rd, filesDir);	
		// Set after CreateNativeEngine, because the level is passed to the engine just created.
		SetLevel(m_nLevel);
	}
	
	@Override
	public final native void ChangePlayerToMove();
	
	@Override
	public final int CheckWinDrawLose(boolean changePlayerToMove){
		return InternalCheckWinDrawLose(changePlayerToMove);
	}
	
	short m_nLevel;
	private final native int InternalCheckWinDrawLose(boolean changePlayerToMove);

	@Override
	public native void Exits();
	
	@Override
	public native void SetInitialBoard(GameState board);

	@Override
	public native void SetBoardAfterMoveDone(GameState board);
	
	@Override
	public native void SetBoardAfterMoveUndone(GameState board);
	
	@Override
	public native void SetComputing(boolean computing, boolean thinkingIdea);
	
	@Override
	public native void SetPause(boolean pause, boolean immediately);
	

	
///////////////////////JNI

	private native void CreateNativeEngine(int variant, RuleSet rules, String filesDir);
    private native void 	SetLevel(int nLevel);
	
	@Override
	public void run()
	{
		try{
			RunEngine();
	    }
		catch(Exception ex)
	    {
			Log.e(getClass().getSimpleName(), ex.getMessage());
			// Rethrown as an Error, which ends the engine thread after logging.
			throw new Error(ex.getMessage());
	    }
		// Reached only when RunEngine returns normally.
		Log.i("java engine run", "exit");
	}
	
	@Override
	public Move GetMove(){
		try{
			return CommonPostGetMove(InternalGetMove());
		}
		catch(Exception ex)
        {
			Log.e(getClass().getSimpleName(), ex.getMessage());
			throw new Error(ex.getMessage());
        }
	}

	@Override
	public Move GetBestMoveIfPresent(){

		try{
			// Unlike GetMove, failures here are logged and null is returned instead of throwing.
			return CommonPostGetMove(InternalGetBestMoveIfPresent());
		}
		catch(Exception ex)
        {
			Log.e(getClass().getSimpleName(), ex.getMessage());
        }
		return null;
	}

	@Override
	public int ComputeMoveList(@SuppressWarnings("rawtypes") ArrayList moveList) {
		moveList.clear();
		int numMoves = 0;
		byte[] moveListByte = InternalComputeMoveList();
		if (moveListByte == null)
			return numMoves;
		
		// the first two bytes hold the total length, each move is prefixed by its own length
		int numMaxBytes = ((moveListByte[0]&0xff)) |((moveListByte[1]&0xff) << 8);
		for (int nCurrOffset = 2; nCurrOffset < numMaxBytes; ){
			// Each move's length byte counts itself; the copy below starts at that byte, so
			// CheckersMove receives its own length prefix. A byte is signed, so lengths above 127
			// read as negative.
			byte numBytesCurrBytes = moveListByte[nCurrOffset];
			byte[] currBytes = new byte[numBytesCurrBytes];
			for (int k = 0; k < numBytesCurrBytes; k++)
				currBytes[k] = moveListByte[nCurrOffset + k];
			nCurrOffset += numBytesCurrBytes; 
			moveList.add(new CheckersMove(currBytes));
			++numMoves;
		}
		
		return numMoves;
	}
	
	@Override
	public int GetLevel(){return m_nLevel;}
	
	private  native void RunEngine();
	public  final native byte[] InternalComputeMoveList();
	private native byte[] InternalGetMove();
	private native byte[] InternalGetBestMoveIfPresent();
	Move CommonPostGetMove(byte[] moveBytes){
		// A null buffer means no move and yields null.
		return moveBytes != null? new CheckersMove(moveBytes) : null;
	}
}
