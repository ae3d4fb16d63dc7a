/*
 * Runs the main menu screen: it loads rule and display settings from the activity's private
 * preferences, shows the chosen rule in a spinner and a label, and writes the settings back on
 * pause. onItemSelected maps a spinner position to a rule, updates the label and opens the
 * custom-rules dialog when custom is newly picked. The buttons start the one-player menu or a
 * two-player CheckersGame, passing the selected rule's ordinal. Each resume may show a Korean
 * splash once per activity lifetime, records a new version code, and clears the "board" entry of
 * the "restore" preferences file.
 */
package dorvebex.games.turnBasedGames.checkers;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import dorvebex.games.turnBasedGames.board.GameMode;

/**
 * 
 * La variabile m_eCheckersRules registra il tipo di regola scelta dall'utente.
 *
 */


public class Checkers extends CommonActivity implements AdapterView.OnItemSelectedListener {
	
	/**
	 * Static, so it outlives a single resume cycle; ShowSplashScreen sets it and onDestroy clears
	 * it, so the splash shows at most once per activity instance.
	 */
	static boolean s_SplashScreenShowed = false;
	
	public CheckersRules GetCheckersRule(){return m_eCheckersRules;}

	public void InfoButton(View v){
		Intent informations_intent = new Intent(this, Informations.class);
		startActivity(informations_intent);
	}

	void RestorePreferences()
	{
		// getPreferences gives a file private to this activity, so these keys are shared only with
		// SavePreferences. Each default applies on first run, before anything has been saved.
		SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
		CustomVariant.Instance().GetRuleDescription().SetManEatBackwards(settings.getBoolean("ManCanEatBackwards", true));
		CustomVariant.Instance().GetRuleDescription().SetFlyingKings(settings.getBoolean("FlyingKings", true));
		CustomVariant.Instance().GetRuleDescription().SetManEatKing(settings.getBoolean("ManCanEatKing", true));
		CustomVariant.Instance().GetRuleDescription().SetPromoteOnPass(settings.getBoolean("PromoteOnPass",false));
		CustomVariant.Instance().GetRuleDescription().SetMandatoryTake(settings.getBoolean("MandatoryTake", true));
		CustomVariant.Instance().GetRuleDescription().SetWhiteBegin(settings.getBoolean("WhiteBegin", true));
		// The rule is stored as an enum ordinal, so reordering CheckersRules changes what saved
		// values mean; a stored value outside the enum's range throws
		// ArrayIndexOutOfBoundsException here.
		m_eCheckersRules = CheckersRules.values()[settings.getInt("ruleType", 0)];
		s_bShowLastMove = settings.getBoolean("showLastMove", true);
		s_bShowAvailableMoves = settings.getBoolean("showAvailableMoves", true);
		s_bUseVibration = settings.getBoolean("useVibration", true);
		s_bShowTouched = settings.getBoolean("ShowTouched",true);
		// The int is narrowed to byte, keeping only its low 8 bits.
		s_nBoardType =  (byte) settings.getInt("BoardType", 0);
		s_nPiecesType =  (byte) settings.getInt("PiecesType", 0);
		s_bUserTracker = settings.getBoolean("AnalyticsTrace", true);
		// -1 when no version was ever saved, which forces ShowSplashScreen to call
		// SavePreferences.
		s_nReadedVersion = settings.getInt("VersionCode", -1);
	}
	
	
	void SavePreferences()
	{
		try
		{
			SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = settings .edit();
	
			ed.putBoolean("ManCanEatBackwards", CustomVariant.Instance().GetRuleDescription().ManEatBackwards());
			ed.putBoolean("FlyingKings", CustomVariant.Instance().GetRuleDescription().FlyingKings());
			ed.putBoolean("ManCanEatKing", CustomVariant.Instance().GetRuleDescription().ManEatKing());
			ed.putBoolean("PromoteOnPass", CustomVariant.Instance().GetRuleDescription().PromoteOnPass());
			ed.putBoolean("MandatoryTake", CustomVariant.Instance().GetRuleDescription().MandatoryTake());
			ed.putBoolean("WhiteBegin", CustomVariant.Instance().GetRuleDescription().WhiteBegin());
			ed.putInt("ruleType", m_eCheckersRules.ordinal());
			ed.putBoolean("showLastMove", s_bShowLastMove);
			ed.putBoolean("showAvailableMoves", s_bShowAvailableMoves);
			ed.putBoolean("useVibration", s_bUseVibration);
			ed.putBoolean("ShowTouched", s_bShowTouched);
			ed.putInt("BoardType", s_nBoardType);
			ed.putInt("PiecesType", s_nPiecesType);
			ed.putBoolean("AnalyticsTrace", s_bUserTracker);
			// Writes the current version, not the one read, so the next RestorePreferences sees a
			// match and stops re-saving.
			ed.putInt("VersionCode", s_nVersion);
			// commit writes synchronously; any exception is caught below and the earlier stored
			// values stay.
			ed.commit();
		}
		catch(Exception ex){}
	}

	public void SettingsButton(View v){
		SettingsDialog();
	}
	void ShowSplashScreen()
	{
		// Both conditions must hold: a Korean locale and no splash yet in this activity's
		// lifetime.
		if (LocaleUtils.IsKorean() && !s_SplashScreenShowed)
		{	
			s_SplashScreenShowed = true;
			
			final Dialog dialog = new Dialog(this, R.style.CustomTheme);
		    dialog.setContentView(R.layout.splashscreen_korean);
		    dialog.show();
		    Handler handler = new Handler();
		    // Handler() binds to the calling thread's looper; onResume runs on the main thread, so
		    // the runnable is posted there 3000 ms later.
		    handler.postDelayed(new DismissSplashRunnable(this, dialog) ,3000);
		}
		
		// Saving here records s_nVersion, so the next RestorePreferences reads a matching version.
		if (s_nVersion != s_nReadedVersion)
			SavePreferences();
	}

	
	public void StartMenu_1PlayerMode(View v)
	{
		Bundle data = new Bundle();
		// Common extras go into the bundle before the mode-specific ones below.
		super.AddToIntentBundle(data);
		data.putBoolean("recover", false);
		Intent intent = new Intent(this, CheckersMenu1P.class);
        intent.putExtras(data);
		startActivity(intent);	
	}
	
	public void StartMenu_2PlayersMode(View v)
	{
		Bundle data = new Bundle();
		super.AddToIntentBundle(data);
		
		data.putBoolean("recover", false);
		data.putInt("gameMode", GameMode.twoPlayers.ordinal());
		// CheckersGame forces humanBegin to true in two-player mode, so this false value is not
		// used there.
		data.putBoolean("humanBegin", false);
		data.putInt("checkersRules", m_eCheckersRules.ordinal());
		Intent intent = new Intent(this, CheckersGame.class);
        intent.putExtras(data);
		startActivity(intent);
		
	}
	
	public void StartMenu_online(View v)
	{
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Must run before findViewById below, since it is given the layout to show.
		super.onCreate(savedInstanceState,true, R.layout.main);

		// Must precede the label and spinner set-up, which read m_eCheckersRules.
		RestorePreferences();
		//regole in uso
		TextView rules = (TextView)findViewById(R.id.tvRules);
		
		// Only custom changes the label here; other rules keep the layout's text.
		if(m_eCheckersRules == CheckersRules.custom){
			rules.setText(R.string.showRulesCustom);
		}

		//spinner regole
		Spinner rulesSelect = (Spinner)findViewById(R.id.listRules);
		String[] rulesList = getResources().getStringArray(R.array.rules_array);
		RuleSpinnerAdapter adapter = new RuleSpinnerAdapter(rulesList, this);

		rulesSelect.setAdapter(adapter);
		// The adapter, not this activity, is registered as the listener.
		rulesSelect.setOnItemSelectedListener(adapter);
		// Selects the restored rule. Because onItemSelected compares with the old value,
		// reselecting the same rule changes neither the label nor opens the dialog.
		rulesSelect.setSelection(m_eCheckersRules.ordinal(), true);

	 }


	@Override
	protected void onDestroy() {
		super.onDestroy();	
		// Clearing it lets the splash show again when the activity is next created.
		s_SplashScreenShowed = false;
		TraceDispatch();
		
		
	}
	@Override
	public void onItemSelected(AdapterView parent, View view, int pos,
			long id) {
		
		// Kept so the label and dialog change only on a real switch; e.g. custom→custom does
		// nothing, standard→custom opens CustomRulesDialog.
		CheckersRules oldValue = m_eCheckersRules;
	    m_eCheckersRules = CheckersRules.values()[pos];	

		TextView rules = (TextView)findViewById(R.id.tvRules);
		if(oldValue != m_eCheckersRules){
			if(m_eCheckersRules == CheckersRules.custom){
				rules.setText(R.string.showRulesCustom);
				CustomRulesDialog();
			}
			else
				rules.setText(R.string.showRules);
		}	
		
	
	}
	
	@Override
	public void onNothingSelected(AdapterView parent) {
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Settings are saved on every pause, the last callback guaranteed before the process may
		// be killed.
		SavePreferences();
	}

	@Override
	protected void onResume() {
		super.onResume();	
		ShowSplashScreen();
		try
		{
			// Writes an empty "board" string into the separate "restore" file each time the menu
			// resumes; any exception is dropped.
			SharedPreferences settings = this.getSharedPreferences("restore", Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = settings .edit();
			ed.putString("board", "");
			ed.commit();
		}
		catch(Exception ex)
		{}

	}
}
