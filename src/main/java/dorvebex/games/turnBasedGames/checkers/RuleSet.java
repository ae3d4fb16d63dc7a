/*
 * Holds the board layout and capture rules of one checkers variant and turns them into HTML rule
 * text from localized strings. ComponeRuleText joins seven parts in a fixed order, each built by a
 * method a subclass can override. Subclasses pass their flags through the positional constructor
 * and override the capture parts, while the getters feed the board view and Board, and the public
 * setters let a shared instance change after construction.
 */
package dorvebex.games.turnBasedGames.checkers;

import android.content.Context;

public class RuleSet {
	// Board info + Checkers rules
	byte  m_nNCasesForEdge;
	boolean m_bLightOnRight;
	boolean m_bWhiteBegin;

	// Checkers rules
	boolean m_bFlyingKings;
	boolean m_bManEatKing; 
	boolean m_bManEatBackwards;
	boolean m_bMandatoryTake;
	boolean m_bPromoteOnPass;

	/**
	 * Defaults, used by CustomVariant: men capture kings, mandatory take, light corner on the
	 * right, black begins, 8 squares, with backward man captures, flying kings and promotion on
	 * passing off.
	 */
	public RuleSet() {
		m_bManEatBackwards = false;
		m_bFlyingKings = false;
		m_bManEatKing = true;
		m_bPromoteOnPass = false;
		m_bMandatoryTake = true;
		m_bWhiteBegin = false;
		m_bLightOnRight = true;
		m_nNCasesForEdge = 8;
	}

	/**
	 * The arguments are positional and their order differs from the field declarations, so a
	 * subclass's literal list must be read in Set's order. For example,
	 * (false,false,false,false,true,true,false,8) turns on only mandatory take and white begins,
	 * on an 8-square edge.
	 */
	public RuleSet(boolean bManEatBackwards, boolean bFlyingKings,
			boolean bManEatKing, boolean bPromoteOnPass,
			boolean bMandatoryTake, boolean bWhiteBegin,
			boolean bLightOnRight, byte nNCasesForEdge
			){
		Set(bManEatBackwards, bFlyingKings, bManEatKing,
				bPromoteOnPass, bMandatoryTake, bWhiteBegin,
				bLightOnRight, nNCasesForEdge
				);
	}

	/**
	 * Parts are appended in the order board, man moves, king moves, captures, man captures, king
	 * captures, win/lose. A part method that returns an empty string just leaves that part out, as
	 * the base man and king capture methods do.
	 */
	public String ComponeRuleText(Context oContext)
	{
		String sRule = "";

		sRule += ComponeRuleTextTheBoard(oContext);
		sRule += ComponeRuleTextManMoves(oContext);
		sRule += ComponeRuleTextKingMoves(oContext);
		sRule += ComponeRuleTextCaptures(oContext);
		sRule += ComponeRuleTextManCaptures(oContext);
		sRule += ComponeRuleTextKingCaptures(oContext);
		sRule += ComponeRuleTextWinLose(oContext);

		return sRule;
	}

	protected String ComponeRuleTextCaptures(Context oContext)
	{
		// The heading is always written, but the mandatory-capture line only when MandatoryTake is
		// true, so with it false this part is a bare heading.
		String sCaptureRule = TitleFormat(oContext.getString(R.string.rule_title_Captures));

		if(MandatoryTake()) {
			sCaptureRule += oContext.getString(R.string.rule_text_mandatoryCapture) + "<br>\n";
		}
		return sCaptureRule;
	}

	protected String ComponeRuleTextKingCaptures(Context oContext)
	{
		// Empty in the base class, so this part vanishes unless a subclass overrides it.
		String sKingCaptureRule = "";

		return sKingCaptureRule;
	}

	protected String ComponeRuleTextKingMoves(Context oContext)
	{
		String sKingRule = TitleFormat(oContext.getString(R.string.rule_title_KingMoves));

		// Exactly one of the two king-move lines is added, chosen by FlyingKings.
		if(FlyingKings()) {
			sKingRule += oContext.getString(R.string.rule_text_FlyingKingMoveDiagonal) + "<br>\n";
		}
		else {
			sKingRule += oContext.getString(R.string.rule_text_KingMoveDiagonal) + "<br>\n";
		}
		return sKingRule;
	}

	protected String ComponeRuleTextManCaptures(Context oContext)
	{
		String sManCaptureRule = "";

		return sManCaptureRule;
	}

	protected String ComponeRuleTextManMoves(Context oContext)
	{
		String sMoveRule = TitleFormat(oContext.getString(R.string.rule_title_ManMoves));
		sMoveRule += oContext.getString(R.string.rule_text_manMoveForwardLeftRight) + "<br>\n";

		if(PromoteOnPass()) {
			sMoveRule += oContext.getString(R.string.rule_text_manPromotePassingOnLastRow) + "<br>\n";
		}
		else {
			sMoveRule += oContext.getString(R.string.rule_text_manPromoteEndingOnLastRow) + "<br>\n";
		}
		return sMoveRule;
	}

	protected String ComponeRuleTextTheBoard(Context oContext)
	{
		String sTheBoardRule = TitleFormat(oContext.getString(R.string.rule_title_theBoard));

		// There is no default case, so an edge of, say, 12 adds no size line, while the corner and
		// first-player lines still follow.
		switch(NCasesForEdge())
		{
		case 8:
			sTheBoardRule += oContext.getString(R.string.rule_text_boardSize8) + "<br>\n";
			break;
		case 10:
			sTheBoardRule += oContext.getString(R.string.rule_text_boardSize10) + "<br>\n";
			break;
		}

		if(LightOnRight()){
			sTheBoardRule += oContext.getString(R.string.rule_text_rightEmptyCorner) + "<br>\n";
		}
		else{
			sTheBoardRule += oContext.getString(R.string.rule_text_leftEmptyCorner) + "<br>\n";
		}

		if(WhiteBegin()) {
			sTheBoardRule += oContext.getString(R.string.rule_text_whiteBegin)		 + "<br>\n";
		}
		else {
			sTheBoardRule += oContext.getString(R.string.rule_text_blackBegin)		 + "<br>\n";
		}

		return sTheBoardRule;
	}

	protected String ComponeRuleTextWinLose(Context oContext)
	{
		String sWinRule = TitleFormat(oContext.getString(R.string.rule_title_WinLose));
		sWinRule += oContext.getString(R.string.rule_text_loserCannotMoveAnymore)+ "<br>\n";

		return sWinRule;
	}

	/*****************************************************************************
	 *  FORMAT RULE INFO FOR HTML                                                *
	 *****************************************************************************/

	protected String SubTitleFormat(String sTitle)
	{
		// Sub-headings are only bold, while TitleFormat headings are also larger and red.
		return "<p><b>" + sTitle + "</b><br>\n";
	}

	protected String TitleFormat(String sTitle)
	{
		return "<p><b><big><font color=red>" + sTitle + "</b></big></font><br>\n";
	}

	/*****************************************************************************
	 * Getters - Rules
	 *****************************************************************************/

	public boolean FlyingKings() {
		return m_bFlyingKings;
	}
	public boolean LightOnRight() {
		return m_bLightOnRight;
	}
	public boolean ManEatBackwards() {
		return m_bManEatBackwards;
	}
	public boolean ManEatKing() {
		return m_bManEatKing;
	}
	public boolean MandatoryTake() {
		return m_bMandatoryTake;
	}

	public byte NCasesForEdge() {
		return m_nNCasesForEdge;
	}

	public boolean PromoteOnPass() {
		return m_bPromoteOnPass;
	}

	/*****************************************************************************
	 * Setters
	 *****************************************************************************/

	void Set(boolean bManEatBackwards, boolean bFlyingKings,
			boolean bManEatKing, boolean bPromoteOnPass,
			boolean bMandatoryTake, boolean bWhiteBegin,
			boolean bLightOnRight, byte nNCasesForEdge
			){
		// Assigns every field, so it fully overwrites earlier values, including those set by the
		// single setters.
		m_bManEatBackwards = bManEatBackwards;
		m_bFlyingKings = bFlyingKings;
		m_bManEatKing = bManEatKing;
		m_bPromoteOnPass = bPromoteOnPass;
		m_bMandatoryTake = bMandatoryTake;
		m_bWhiteBegin = bWhiteBegin;
		m_bLightOnRight = bLightOnRight;
		m_nNCasesForEdge = nNCasesForEdge;
	}
	public void SetFlyingKings(boolean bFlyingKings) {
		this.m_bFlyingKings = bFlyingKings;
	}
	public void SetLightOnRight(boolean bLightOnRight) {
		this.m_bLightOnRight = bLightOnRight;
	}
	public void SetManEatBackwards(boolean bManEatBackwards) {
		this.m_bManEatBackwards = bManEatBackwards;
	}
	public void SetManEatKing(boolean bManEatKing) {
		this.m_bManEatKing = bManEatKing;
	}
	public void SetMandatoryTake(boolean bMandatoryTake) {
		this.m_bMandatoryTake = bMandatoryTake;
	}
	/**
	 * No range check is made: any value reaches the board text and is passed as given to Board and
	 * the board view.
	 */
	public void SetNCasesForEdge(byte nNCases){
		m_nNCasesForEdge = nNCases;
	}
	public void SetPromoteOnPass(boolean bPromoteOnPass) {
		this.m_bPromoteOnPass = bPromoteOnPass;
	}
	public void SetWhiteBegin(boolean bBegin){
		m_bWhiteBegin = bBegin;
	}

	public boolean WhiteBegin() {
		return m_bWhiteBegin;
	}

	@Override
	public String toString()
	{
		// Fields print in Set's parameter order, so the output reads like the constructor call.
		// With the defaults it shows MEB false, FK false, MEK true, POP false, MT true, WB false,
		// LR true, NC 8.
		String sRule = "RULE[";
		sRule += " MEB: " + m_bManEatBackwards;
		sRule += ",FK: " + m_bFlyingKings;					// Flying Kings
		sRule += ",MEK: " + m_bManEatKing;					// Man Eats King
		sRule += ",POP: " + m_bPromoteOnPass;				// Promote on Pass
		sRule += ",MT: " + m_bMandatoryTake;				// Mandatory Take
		sRule += ",WB: " + m_bWhiteBegin;					// White Begin
		sRule += ",LR: " + m_bLightOnRight;					// Light on Right Bottom Corner
		sRule += ",NC: " + m_nNCasesForEdge;				// N Cases for Edge
		sRule += " ]";

		return sRule;
	}
}
