/*
 * Callbacks that a turn-based game screen implements. The game-flow actions cover quitting from a
 * View, starting from a Bundle of extras, ending, draw offers, turn changes, undo and settings.
 * Getters return the result, player and menu strings the game shows.
 */
package dorvebex.games.turnBasedGames;

import android.os.Bundle;
import android.view.View;

public interface GameUi
{
	//For Game
	public void QuitGame(View v);
	public void StartNewGame(Bundle extras);
	public void SetEndedGame();
	public void SetDrawPropose(boolean bWant);
	public void SetHumanTurn(boolean bIsHumanTurn);
	public void UndoMove();
	public void UserOfferDraw();
	public void ShowSettingsDialog();
	
	//For strings
	public String GetPlayerWinOnlineString();
	public String GetPlayerLoseOnlineString();
	public String GetPlayerWinWithComputerString();
	public String GetPlayerLoseWithComputerString();
	public String GetPlayerHuman1String();
	public String GetPlayerHuman2String();
	public String GetPlayerWinIn2PlayerModeString();
	public String GetStringDraw();
	public String GetGoBackToGameString();
	public String GetRestartString();
	public String GetExitString();
}
