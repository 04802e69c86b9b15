package com.sysalin.backgammonnj;

import android.app.Dialog;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TabHost;
import com.sysalin.backgammonnj.swig.BgDiceStats;
import com.sysalin.backgammonnj.swig.BgStats;
import com.sysalin.backgammonnj.swig.BgState;
import com.sysalin.backgammonnj.swig.BgnjFacade;
import com.sysalin.backgammonnj.swig.GameStats;
import com.sysalin.backgammonnj.swig.MatchStats;

/** 
 * Displays the "Stats" dialog, which shows 1) several match/game statistics,
 * split by difficulty level and 2) dice roll stats for each player.
 */
public final class StatsDialog extends Dialog implements TabHost.OnTabChangeListener {
	/* Resource IDs of each stats section title */
	static final private int[] tabTitles = {R.string.Stats_Current_Game,
		R.string.Stats_Current_Match, R.string.Stats_Overall_Statistics};
	/* Resource IDs of each dice roll section title */
	static final private int[] diceRowLabels = {R.string.Dice_Stats_General,
		R.string.Dice_Stats_Doubles,
		R.string.Dice_Stats_Entering_from_the_Bar,
		R.string.Dice_Stats_Rolls};
	/* Resource IDs for the column headings of the dice roll statistics */
	static final private int[] diceColumnLabels = {R.string.Dice_Stats_Statistic,
		R.string.Dice_Stats_Value,
		R.string.Dice_Stats_Percent,
		R.string.Dice_Stats_Expected};
	/*
	 * Rows shown for each level tab in the 1 player modes. The first three
	 * values are the number of rows in each of the three sections; the rest
	 * are the row kinds, in order.
	 */
	static final private int[] basicRowKinds = {3, 3, 13, // row counts
		1, 2, 3, 5, 6, // current game, current match
		7, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21};
	/*
	 * Rows shown in the 2-player mode, laid out like basicRowKinds.
	 */
	static final private int[] extendedRowKinds = {4, 4, 12, // row counts
		1, 2, 3, 4, 5, 6, // current game, current match
		7, 8, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22};
	/* Selected tab during the last onTabChanged call */
	private int lastTab;
	/* If true, dice stats are shown, else game stats are shown. */
	private boolean showingDiceStats;
	/*
	 * Selected player (0 or 1). Only used if showingDiceStats is true.
	 */
	private int selectedOpponent;
	/** Selected opponent level (4 for two players mode, 5 for online). */
	private int level;
	/* The activity that started this dialog. */
	private BgMain activity;
	/* Suppresses refresh if true */
	private boolean ignoreTabChange;
	/** List of row kinds in effect (two players mode vs. otherwise) */
	private int[] activeRowKinds;
	/** The statistics object of the selected level */
	private BgStats statsSource;
	/** Current dice statistics (if selectedOpponent == 0, for P1; else for P2) */
	private BgDiceStats diceStats;

	/**
	 * Instantiates a statistics dialog, showing the statistics for the
	 * currently being played level.
	 */
	public StatsDialog(BgMain activityToUse) {
		super(activityToUse, android.R.style.Theme_NoTitleBar_Fullscreen);
		activity = activityToUse;
		setContentView(R.layout.dialog_stats);
		WebView wv = (WebView)findViewById(R.id.stats_webview);
		// Opaque version of the #ecaa60 page background, so the view and the page match.
		wv.setBackgroundColor(0xFFECAA60);
		wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		wv.setScrollbarFadingEnabled(true);
		wv.getSettings().setSupportZoom(false);
		/* Determine which tab should be initially selected. */
		BgState state = BgnjFacade.getTheState();
		// A nonzero result means two-player mode, which uses tab and level 4.
		if (BgnjFacade.isTwoPlayerModeEnabled(state) != 0) {
			level = 4;
		} else {
			level = state.getSettings().getSkillLevel();
		}
		showingDiceStats = false;
		/* Configure the tab host. */
		TabHost tabHost = (TabHost)findViewById(R.id.stats_tabhost);
		tabHost.setup();
		// Registering the tab widget is what lets openContextMenu in onTabChanged show the reset
		// menu.
		registerForContextMenu(tabHost.getTabWidget());
		/* Add each tab */
		addTab(tabHost, 0, R.string.stats_Easy);
		addTab(tabHost, 1, R.string.stats_Medium);
		addTab(tabHost, 2, R.string.stats_Hard);
		addTab(tabHost, 3, R.string.stats_Expert);
		addTab(tabHost, 4, R.string.stats_2_Player);
		addTab(tabHost, 5, R.string.stats_Dice_1);
		addTab(tabHost, 6, R.string.stats_Dice_2);
		addTab(tabHost, 7, R.string.Reset);
		addTab(tabHost, 8, R.string.Done);
		tabHost.setOnTabChangedListener(this);
		// With level 0, tab 0 is already current, so without this detour onTabChanged would not
		// fire for it.
		if (level == 0) {
			/*
			 * Tab 0 is already selected, so selecting it again would not
			 * trigger onTabChanged. Move to the first dice tab first, without
			 * refreshing.
			 */
			ignoreTabChange = true;
			tabHost.setCurrentTab(5);
			ignoreTabChange = false;
		}
		/* Select the level tab (or the 2 player tab if in 2 player mode). */
		tabHost.setCurrentTab(level);
		// lastTab is the tab the Reset tab returns to, so it must hold the shown tab from the
		// start.
		lastTab = level;
		BgUtil.centerTabTitles(tabHost.getTabWidget());
		/* Write the stats to the screen. */
		refresh();
	}
	
	/**
	 * Creates markup for the difficulty-level specific statistics tabs.
	 * @return HTML markup when the tab can be displayed by a WebView. 
	 */
	private String buildLevelHtml() {
		StringBuilder sb = new StringBuilder();
		/* Render the header. */
		sb.append("<HTML>" +
				"<HEAD>" +
				"<meta name = \"viewport\" content = \"width = device-width\"/>" +
				"<TITLE>Backgammon NJ</TITLE>" +
				"</HEAD>" +
				"<BODY BACKGROUND=\"ip_backgr.jpg\" BGCOLOR=\"#ecaa60\">" +
				"<div id=\"container\">" +
				"<style type=\"text/css\">" +
				"body {" +
				"text-align: center;" +
				"}" +
				"#container {" +
				"margin: 0 auto; " +
				"width: 95%;" +
				"}" +
				"</style>" +
				"<CENTER><TABLE BORDER=0><TR><TD><CENTER>" +
				"<FONT FACE=\"arial, sans-serif, helvetica\" SIZE=\"+1\">" +
				"<STRONG>");
		sb.append(activity.getString(R.string.stats_header));
		sb.append(levelName(level));
		sb.append("</STRONG></FONT><BR><BR></CENTER>" +
				"<FONT FACE=\"arial, sans-serif, helvetica\">" +
				"<CENTER>" +
				"<TABLE BORDER=0 CELLSPACING=1 CELLPADDING=5>");	   
		/*
		 * Iterate through the rows of the table.
		 */
		int k=3;
		for (int row=0;row<3;++row) {
			/* Form a separator row to precede the tabTitles[row] row */
			if (row != 0) {
				sb.append("<TR><TD><FONT SIZE=\"-2\">&nbsp;</FONT></TD>");
				sb.append("<TD></TD><TD></TD></TR>");
			}
			/* Form the title row. */
			sb.append("<TR><TD ALIGN=LEFT><STRONG>");
			sb.append(activity.getString(tabTitles[row]));
			sb.append("</STRONG></TD>");
			sb.append("<TD></TD><TD></TD></TR>");
			int numRows = activeRowKinds[row];
			int thisRowKind;
			for (int row2 = 0; row2 < numRows; ++row2) {
				thisRowKind = activeRowKinds[k++];
				/* Determine the statistics to show in this row. */
				BgState state = BgnjFacade.getTheState();
				GameStats stats;
				MatchStats mStats = statsSource.getMatchStats();
				int gamesWon = mStats.getNumGamesWon();
				int gamesLost = mStats.getNumGamesLost();
				// Rows for the same player and section share one source. Kinds 5 and 7 both read
				// match player 0, and 6 and 8 both read match player 1. Kinds 2, 4 and 10, 12, 22
				// use the first argument 1, while the rest use 0.
				switch (thisRowKind) {
				case 2:
				case 4:
					stats = BgnjFacade.getGameStats(statsSource, 1, 0);
					break;
				case 5:
				case 7:
					stats = BgnjFacade.getCurMatchStats(state, level, 0);
					break;
				case 6:
				case 8:
					stats = BgnjFacade.getCurMatchStats(state, level, 1);
					break;
				case 9:
				case 11:
				case 13:
				case 14:
				case 15:
				case 16:
				case 17:
				case 18:
				case 19:
				case 20:
				case 21:
					stats = BgnjFacade.getGameStats(statsSource, 0, 1);
					break;
				case 10:
				case 12:
				case 22:
					stats = BgnjFacade.getGameStats(statsSource, 1, 1);
					break;
				default:
					stats = BgnjFacade.getGameStats(statsSource, 0, 0);
				}
				/* Render the statistic. */
				String msg;
				switch (thisRowKind) {
				case 3: // Your hints used
				case 4: // Your opponent's hints used
				case 7: // Your hints used
				case 8:
				case 21:
				case 22:
					// Outside two-player mode the first player's hints row gets no prefix. Kinds
					// 4, 8 and 22 appear only in extendedRowKinds, so they are always labelled
					// Player 2.
					if (thisRowKind == 3 || thisRowKind == 7 || thisRowKind == 21) {
						msg = level == 4 ? activity.getString(R.string.Player_1) : null;
					} else {
						msg = activity.getString(R.string.Player_2);
					}
					sb.append("<TR BGCOLOR=\"#fefaf3\">" +
					"<TD ALIGN=LEFT BGCOLOR=\"#f0dac0\">");
					if (msg != null) {
						sb.append(msg);
						sb.append(" ");
					}
					sb.append(activity.getString(R.string.Hints_Used));
					sb.append("</TD>");
					appendCountRow(sb, stats.getNumHintsUsed(),
							stats.getTotalMoves());
					break;
				case 1: // Your checker play skill
				case 2: // Your opponent's checker play skill
				case 5:
				case 6:
				case 11:
				case 12:
					if (thisRowKind == 1 || thisRowKind == 5 || thisRowKind ==11) {
						msg = level == 4 ? activity.getString(R.string.Player_1) :
							activity.getString(R.string.Your);
					} else {
						msg = level == 4 ? activity.getString(R.string.Player_2) :
							level == 5 ? activity.getString(R.string.Opponent) :
								activity.getString(R.string.Computer);
					}
					sb.append("<TR BGCOLOR=\"#fefaf3\">" +
					"<TD ALIGN=LEFT BGCOLOR=\"#f0dac0\">");
					sb.append(msg);
					sb.append(" ");
					sb.append(activity.getString(R.string.Checker_Play_Skill));
					sb.append("</TD>");
					float skill = BgnjFacade.getSkillFromStats(stats);
					float er = BgnjFacade.getTempEr();
					// A value of -1.0 from either call means no value. A missing ER leaves the
					// cell empty and a missing skill shows "-". A skill of 0.123 shows as
					// "12.3%".
					msg = er != -1.0f
					? String.format("%.1f ER", Float.valueOf(er))
							: null;
					appendCell(sb, msg);
					msg = skill == -1.0f ? "-" : String.format("%.1f%%",
							Float.valueOf(skill*100.0f));
					appendCell(sb, msg);
					break;
				case 9: // Your ELO rating
				case 10: {
					// Computer's ELO rating
					int rating;
					if (thisRowKind == 9) {
						msg = activity.getString(R.string.Your_ELO_Rating);
						// Adding 0.5 before truncating rounds to the nearest integer for
						// non-negative ratings; for example, 1534.6 becomes 1535.
						rating = (int)(state.getEloRating() + 0.5f);
					} else {
						msg = activity.getString(R.string.Computer_ELO_Rating);
						rating = BgnjFacade.computerEloRatingLevel(level);
					}
					appendLabelRow(sb, msg);
					// A rating of 0 is shown as "< 1200" instead of a number.
					appendCell(sb, rating == 0
							? "< 1200"
								: String.format("%d", Integer.valueOf(rating)));
					appendCell(sb, null);
					} break;
				case 13: // Games won/lost
					appendLabelRow(sb,
							activity.getString(R.string.Games_Won_Lost));
					appendRatioCell(sb, mStats.getNumGamesWon(),
							mStats.getNumGamesLost());
					break;
				case 14: // Match points won/lost
					appendLabelRow(sb,
							activity.getString(R.string.Points_Won_Lost));
					appendRatioCell(sb, mStats.getNumPointsWon(),
							mStats.getNumPointsLost());
					break;
				case 15: // Matches won/lost
					appendLabelRow(sb,
							activity.getString(R.string.Matches_Won_Lost));
					appendRatioCell(sb, mStats.getNumMatchesWon(),
							mStats.getNumMatchesLost());
					break;
				case 16: // Gammons won
					appendLabelRow(sb,
							activity.getString(R.string.Gammons_Won));
					// Gammon and backgammon counts are taken as a share of all games played. For
					// example, 3 gammons in 20 games is 15.0%, and 0 games shows "-".
					appendCountRow(sb, mStats.getNumGamesWonGammon(),
							gamesWon + gamesLost);
					break;
				case 17: // Gammons lost
					appendLabelRow(sb,
							activity.getString(R.string.Gammons_Lost));
					appendCountRow(sb, mStats.getNumGamesLostGammon(),
							gamesWon + gamesLost);
					break;
				case 18: // Backgammons won
					appendLabelRow(sb,
							activity.getString(R.string.Backgammons_Won));
					appendCountRow(sb, mStats.getNumGamesWonBackgammon(),
							gamesWon + gamesLost);
					break;
				case 19: // Backgammons lost
					appendLabelRow(sb,
							activity.getString(R.string.Backgammons_Lost));
					appendCountRow(sb, mStats.getNumGamesLostBackgammon(),
							gamesWon + gamesLost);
					break;
				case 20: {// Number of points per game
					int pointsDelta = mStats.getNumPointsWon() -
					mStats.getNumPointsLost();
					appendLabelRow(sb,
							activity.getString(R.string.Points_Per_Game));
					// With no games played the average is "-", which avoids dividing by zero.
					if (gamesWon + gamesLost == 0) {
						msg = "-";
					} else {
						// The sign is formatted separately so gains show a "+". For example, 7 net
						// points over 4 games gives "+1.75" and -3 gives "-0.75".
						if (pointsDelta >= 0) {
							msg = String.format("+%.2f",
									Float.valueOf((float)pointsDelta / (float)
											(gamesWon + gamesLost)));
						} else {
							msg = String.format("-%.2f",
									Float.valueOf(-(float)pointsDelta /
											(float)(gamesWon + gamesLost)));
						}
					}
					appendCell(sb, msg);
					appendCell(sb, null);
					}
					break;
				default:
					// An unknown kind still emits three cells, so the table keeps its column
					// layout.
					appendLabelRow(sb, "?");
					appendCell(sb, null);
					appendCell(sb, null);
				}
				sb.append("</TR>");
			}
		}
		sb.append("</TABLE></CENTER></FONT></TD></TR></TABLE></CENTER></div></BODY></HTML>");
		return sb.toString();
	}

	/**
	 * Returns the name of the supplied difficulty level (0-5).
	 */
	private String levelName(int levelToUse) {
		String result;
		switch (levelToUse) {
		case 1:
			result = activity.getString(R.string.Level_Medium);
			break;
		case 2:
			result = activity.getString(R.string.Level_Hard);
			break;
		case 3:
			result = activity.getString(R.string.Level_Expert);
			break;
		case 4:
			result = activity.getString(R.string.Level_2_Player);
			break;
		case 5:
			result = activity.getString(R.string.Level_Online);
			break;
		default:
			result = activity.getString(R.string.Level_Easy);
		}
		return result;
	}

	/**
	 * Loads the statistics of the selected tab (dice stats of the selected
	 * player, or the stats of the selected level) into the web view as HTML.
	 */
	private void refresh() {
		BgState state = BgnjFacade.getTheState();
		WebView webView = (WebView)findViewById(R.id.stats_webview);
		/* Skip refreshing while tab changes are being ignored. */
		if (ignoreTabChange) return;
		if (showingDiceStats) {
			// Stored in the field before the append helpers run, because they all read diceStats.
			diceStats = BgnjFacade.getDiceStatsPlayer(state, selectedOpponent);
			StringBuilder sb = new StringBuilder();
			sb.append("<HTML>" +
					"<HEAD>" +
					"<meta name = \"viewport\" content = \"width = device-width\"/>" +
					"<TITLE>Backgammon NJ</TITLE>" +
					"</HEAD>" +
					"<BODY BACKGROUND=\"ip_backgr.jpg\" BGCOLOR=\"#ecaa60\">" +
					"<div id=\"container\">" +
					"<style type=\"text/css\">" +
					"body {" +
					"text-align: center;" +
					"}" +
					"#container {" +
					"margin: 0 auto; " +
					"width: 95%;" +
					"}" +
					"</style>" +
					"<CENTER><TABLE BORDER=0><TR><TD><CENTER>" +
					"<FONT FACE=\"arial, sans-serif, helvetica\" SIZE=\"+1\">" +
					"<STRONG>");
			/*
			 * Form the title header for the dice roll statistics.
			 */
			if (selectedOpponent == 0) {
				sb.append(activity.getString(R.string.Dice_Stats_Header_P1));
			} else {
				sb.append(activity.getString(R.string.Dice_Stats_Header_P2));
			}
			sb.append("</STRONG></FONT><BR><BR></CENTER>" +
					"<FONT FACE=\"arial, sans-serif, helvetica\">" +
					"<CENTER>");
			/*
			 * If there haven't been very many rolls, indicate that the statistics will not be
			 * reliable.
			 */
			if ((int)diceStats.getNumRolls() < 1500) {
				sb.append("<FONT color=\"#c00000\">");
				sb.append(String.format(
						activity.getString(R.string.Dice_Stats_warningFmt),
						Integer.valueOf(1500)));
				sb.append("</FONT><BR><BR>");
			}
			/* Form the table with the statistics. */
			sb.append("<TABLE BORDER=0 CELLSPACING=1 CELLPADDING=5>");
			for (int row=0;row<4;++row) {
				/* Form a separator row to precede the diceRowLabels[row] row */
				if (row != 0) {
					sb.append("<TR><TD><FONT SIZE=\"-2\">&nbsp;</FONT></TD>");
					sb.append("<TD></TD><TD></TD><TD></TD></TR>");
				}
				/* Form the title row. */
				sb.append("<TR><TD ALIGN=LEFT><STRONG>");
				sb.append(activity.getString(diceRowLabels[row]));
				sb.append("</STRONG></TD>");
				sb.append("<TD></TD><TD></TD><TD></TD></TR>");
				/* Form the column headers. */
				if (row == 0) {
					for (int col = 0; col < 4; ++col) {
						if (col == 0) {
							sb.append("<TR BGCOLOR=\"#595859\">" +
									"<TD NOWRAP ALIGN=LEFT>" +
							"<FONT COLOR=\"#ffffff\"><STRONG>");
						} else if (col != 3) {
							sb.append("<TD NOWRAP ALIGN=RIGHT WIDTH=70>" +
									"<FONT COLOR=\"#ffffff\"><STRONG>");
						} else {
							sb.append("<TD NOWRAP ALIGN=RIGHT>" +
									"<FONT COLOR=\"#ffffff\"><STRONG>");
						}
						sb.append(activity.getString(diceColumnLabels[col]));
						sb.append("</STRONG></FONT></TD>");
					}
				}
				sb.append("</TR>");
				/*
				 * Call the appropriate method to fill in the rows of each section's
				 * table.
				 */
				switch (row) {
				case 0:
					appendGeneralStats(sb);
					break;
				case 1:
					appendDoublesRows(sb);
					break;
				case 2:
					appendPointStats(sb);
					break;
				default:
					appendDiceNumbers(sb);
				}
			}
			sb.append("</TABLE></CENTER></FONT></TD></TR></TABLE>" +
			"</CENTER></div></BODY></HTML>");
			// The asset base URL lets the relative ip_backgr.jpg in the page resolve to the app's
			// assets.
			webView.loadDataWithBaseURL("file:///android_asset/",sb.toString(),"text/html","utf-8",null);
		} else {
			// statsSource and activeRowKinds must both be set before buildLevelHtml, which reads
			// them. Level 4 pairs the two-player stats with the extended row list.
			if (level == 4) {
				statsSource = state.getTwoPlayerStats();
				activeRowKinds = extendedRowKinds;
			} else {
				statsSource = BgnjFacade.getStatsLevel(state, level);
				activeRowKinds = basicRowKinds;
			}
			webView.loadDataWithBaseURL("file:///android_asset/",buildLevelHtml(),"text/html","utf-8",null);
		}
	}

	/**
	 * Adds a tab tagged with the supplied index, showing the web view.
	 */
	private void addTab(TabHost tabHost, int index, int titleId) {
		// The tag is the tab index as text, and onTabChanged parses it back. All tabs show the
		// same web view.
		TabHost.TabSpec tab = tabHost.newTabSpec(Integer.toString(index));
		tab.setIndicator(activity.getString(titleId));
		tab.setContent(R.id.stats_webview);
		tabHost.addTab(tab);		
	}

	/**
	 * Appends the general rows: number of rolls, pips per roll, opening rolls.
	 */
	private void appendGeneralStats(StringBuilder sb) {
		int numDiceRolls = (int)diceStats.getNumRolls();
		int numOpeningRolls = (int)diceStats.getNumOpRolls();
		appendLabelRow(sb,
				activity.getString(R.string.Dice_Stats_Number_of_rolls));
		appendCell(sb, String.format("%d", Integer.valueOf(numDiceRolls)));
		appendCell(sb, "-");
		appendCell(sb, "-");
		appendLabelRow(sb,
				activity.getString(R.string.Dice_Stats_Pips_per_roll));
		if (numDiceRolls == 0) {
			appendCell(sb, null);
		} else {
			// Each 1-1 to 6-6 roll (roll indices 15-20) adds two more dice of its face, since a
			// double moves four times. For a single 6-6, the temp count gives 2 * 6 = 12 pips and
			// the double term adds 6 * 2 = 12, so 24 in total. The expected 7 + 2 * 21 / 36 = 8.17
			// shown below follows the same rule.
			BgnjFacade.countPipsToTemp(diceStats);
			int tempPips = 0;
			for (int i = 0; i < 6; ++i) {
				tempPips += BgnjFacade.getTempPips(i)*(i + 1)
				+ BgnjFacade.getDiceStatsRoll(diceStats, i + 15)*(i + 1)*2;
			}
			appendCell(sb, String.format("%.2f",
					Float.valueOf(tempPips/(float)numDiceRolls)));
		}
		appendCell(sb, "-");
		appendCell(sb, "(8.17)");
		appendLabelRow(sb,
				activity.getString(R.string.Dice_Stats_Number_of_opening_rolls));
		appendCell(sb, String.format("%d", Integer.valueOf(numOpeningRolls)));
		appendCell(sb, "-");
		appendCell(sb, "-");
		appendLabelRow(sb,
				activity.getString(R.string.Dice_Stats_Opening_rolls_won));
		if (numOpeningRolls == 0) {
			appendCell(sb, null);
			appendCell(sb, "-");
		} else {
			int opRollsWon = (int)diceStats.getOpRollsWon();
			// The percentage uses the unconverted getOpRollsWon value, while the count cell uses
			// the int copy.
			float opRollsWonStat = 100f*diceStats.getOpRollsWon()/
			(float)numOpeningRolls;
			appendCell(sb, String.format("%d", Integer.valueOf(opRollsWon)));
			appendCell(sb, String.format("%.1f%%",
					Float.valueOf(opRollsWonStat)));
		}
		appendCell(sb, "(50.0%)");
	}

	/**
	 * Appends the number of times an event occured and its percentage of the
	 * total. If the total is 0, places a hyphen in the percentage cell.
	 */
	private static void appendCountRow(StringBuilder sb, int count, int total) {
		appendCell(sb, String.format("%d", Integer.valueOf(count)));
		appendPercentCell(sb, count, total);
	}

	/**
	 * Appends the row for the number of doubles (doublesInARow == 1) or for
	 * doublesInARow doubles in a row, with actual and expected percentages.
	 */
	private void appendDoublesRow(StringBuilder sb,
			int doublesInARow, int numDoubles, int totalRolls) {
		float expected = 100.0f/6.0f;
		// The expected value is 100 / 6^n. For n = 1 to 5 that is 16.7%, 2.78%, 0.463%, 0.077% and
		// 0.013%, so runs of 4 or more get three decimals to stay nonzero.
		for (int i = 1; i < doublesInARow; ++i) expected /= 6.0f;
		String label;
		String expectedStr;
		if (doublesInARow == 1) {
			label = activity.getString(R.string.Dice_Stats_Number_of_doubles);
			expectedStr = "(16.7%)";
		} else {
			label = String.format("%d %s", Integer.valueOf(doublesInARow),
					activity.getString(R.string.Dice_Stats_Doubles_in_a_row));
			expectedStr = doublesInARow < 4
			? String.format("(%.2f%%)", Float.valueOf(expected))
					: String.format("(%.3f%%)", Float.valueOf(expected));
		}
		appendLabelRow(sb, label);
		// With no rolls the count cell is left empty and the percentage shows "-".
		if (totalRolls == 0) {
			appendCell(sb, null);
			appendCell(sb, "-");
		} else {
			appendCell(sb, String.format("%d", Integer.valueOf(numDoubles)));
			String actualStr;
			if (doublesInARow == 1) {
				actualStr = String.format("%.1f%%",
						Float.valueOf(numDoubles*100.0f/(float)totalRolls));
			} else if (doublesInARow < 4) {
				actualStr = String.format("%.2f%%",
						Float.valueOf(numDoubles*100.0f/(float)totalRolls));
			} else {
				actualStr = String.format("%.3f%%",
						Float.valueOf(numDoubles*100.0f/(float)totalRolls));
			}
			appendCell(sb, actualStr);
		}
		appendCell(sb, expectedStr);
	}

	/**
	 * Starts a table row and appends its label cell.
	 */
	private static void appendLabelRow(StringBuilder sb, String label) {
		sb.append("<TR BGCOLOR=\"#fefaf3\">" +
		"<TD ALIGN=LEFT BGCOLOR=\"#f0dac0\">");
		sb.append(label);
		sb.append("</TD>");
	}

	/**
	 * Appends the percent cell for num/total.
	 */
	private static void appendPercentCell(StringBuilder sb, int num, int total) {
		// A total of 0 shows "-" instead of dividing by zero.
		appendCell(sb, (total == 0 ? "-" : String.format("%.1f%%",
				Float.valueOf(num*100.0f/(float)total))));
	}

	/**
	 * Appends the entering-from-the-bar rows, one per point board (0-6).
	 */
	private void appendPointStats(StringBuilder sb) {
		String label, value, percent, expected;
		for (int point = 0; point < 7; ++point) {
			int fansOnBar = BgnjFacade.getDiceStatsFansOnBar(diceStats, point);
			int rollsOnBar = BgnjFacade.getDiceStatsRollsOnBar(diceStats, point);
			float expectedAb;
			// The expected share is 1 - (point / 6)^2, i.e. (36 - point^2) / 36. For example,
			// point 3 gives 27/36 = 75.0%, point 0 gives 100% and point 6 gives 0%.
			switch (point) {
			case 1:
				expectedAb = 35.0f/36.0f;
				break;
			case 2:
				expectedAb = 32.0f/36.0f;
				break;
			case 3:
				expectedAb = 27.0f/36.0f;
				break;
			case 4:
				expectedAb = 20.0f/36.0f;
				break;
			case 5:
				expectedAb = 11.0f/36.0f;
				break;
			case 6:
				expectedAb = 0.0f;
				break;
			default:
				expectedAb = 1.0f;
			}
			label = String.format("%d %s", Integer.valueOf(point),
					activity.getString(R.string.Dice_Stats_point_board));
			if (rollsOnBar == 0) {
				value = "0/0";
				percent = "-";
			} else {
				// rollsOnBar minus fansOnBar is the count compared against expectedAb. It is only
				// computed when rollsOnBar is nonzero, so the division below never divides by
				// zero.
				int fansAbandoned = rollsOnBar - fansOnBar;
				value = String.format("%d/%d", Integer.valueOf(fansAbandoned),
						Integer.valueOf(rollsOnBar));
				float stat = 100*fansAbandoned/(float)rollsOnBar;
				percent = String.format("%.1f%%", Float.valueOf(stat));
			}
			expected = String.format("(%.1f%%)", Float.valueOf(100*expectedAb));
			appendLabelRow(sb, label);
			appendCell(sb, value);
			appendCell(sb, percent);
			appendCell(sb, expected);
		}
	}

	/**
	 * Appends a table cell with the supplied contents.
	 */
	private static void appendCell(StringBuilder sb, String contents) {
		sb.append("<TD NOWRAP ALIGN=RIGHT WIDTH=70>");
		if (contents != null) sb.append(contents);
		sb.append("</TD>");
	}
	
	/**
	 * Appends dice number/roll statistics
	 */
	private void appendDiceNumbers(StringBuilder sb) {
		int diceRolled = (int)diceStats.getNumRolls();
		BgnjFacade.countPipsToTemp(diceStats);
		int tempValue;
		for (int i = 0; i < 6; ++i) {
			tempValue = BgnjFacade.getTempPips(i);
			String colA = String.format("%d", Integer.valueOf(i + 1));
			appendLabelRow(sb, colA);
			if (diceRolled == 0) {
				appendCell(sb, "-");
				appendCell(sb, "-");
			} else {
				String colB = String.format("%d",
						Integer.valueOf(tempValue));
				appendCell(sb, colB);
				// Each roll shows two dice, so the denominator is twice the roll count. For
				// example, 200 fives in 600 rolls is 200 / 1200 = 16.7%.
				float colC = 100.0f*tempValue/(float)(diceRolled*2);
				appendCell(sb, String.format("%.1f%%",
						Float.valueOf(colC)));
			}
			appendCell(sb, "(16.7%)");
		}
		int rollValue;
		float expectedStat;
		for (int i = 0; i < 21; ++i) {
			rollValue = BgnjFacade.getDiceStatsRoll(diceStats, i);
			String colA;
			/* Get the string for the first column. */
			if (i < 15) {
				// Maps i in 0-14 to the 15 non-double rolls in order. For example, i = 0 gives
				// 1-2, i = 4 gives 1-6, i = 5 gives 2-3 and i = 14 gives 5-6. Each non-double can
				// come up two ways, so its expected share is 2/36 = 5.56%.
				for (int j = 1, k = 5, l = i; true;
				l -= k, ++j, --k) {
					if (k <= 0) {
						colA = String.format("%d-%d", Integer.valueOf(j),
								Integer.valueOf(k));
						break;
					}
					if (l < k) {
						colA = String.format("%d-%d", Integer.valueOf(j),
								Integer.valueOf(j + l + 1));
						break;
					}
				}
				/* Get the expected probability. */
				expectedStat = (100.0f/18.0f);
			} else {
				// Indices 15-20 are the doubles 1-1 to 6-6, each with an expected share of 1/36 =
				// 2.78%.
				colA = String.format("%d-%d", Integer.valueOf(i - 14),
						Integer.valueOf(i - 14));
				expectedStat = (100.0f/36.0f);
			}
			appendLabelRow(sb, colA);
			if (diceRolled == 0) {
				appendCell(sb, "-");
				appendCell(sb, "-");
			} else {
				String colB = String.format("%d", Integer.valueOf(rollValue));
				appendCell(sb, colB);
				float colC = 100.0f*rollValue/(float)diceRolled;
				appendCell(sb, String.format("%.2f%%",
						Float.valueOf(colC)));
			}
			appendCell(sb, String.format("(%.2f%%)",
					Float.valueOf(expectedStat)));
		}
	}

	/**
	 * Appends the doubles rows: number of doubles, then 2-5 doubles in a row.
	 */
	private void appendDoublesRows(StringBuilder sb) {
		int numDiceRolls = (int)diceStats.getNumRolls();
		int total = 0;
		// The doubles total is the sum of the six double-roll counters, indices 15-20.
		for (int i = 15; i < 21; ++i) {
			total += BgnjFacade.getDiceStatsRoll(diceStats, i);
		}
		appendDoublesRow(sb, 1, total, numDiceRolls);
		for (int i = 2; i <= 5; ++i) {
			// Runs of length i are stored at index i - 2, so 2 in a row is index 0.
			total = BgnjFacade.getDiceStatsDoublesInARow(diceStats, i-2);
			appendDoublesRow(sb, i, total, numDiceRolls);
		}
	}

	/**
	 * Appends an "a-b" cell and the percentage of a in a + b.
	 */
	private static void appendRatioCell(StringBuilder sb, int a, int b) {
		appendCell(sb, String.format("%d-%d", Integer.valueOf(a),
				Integer.valueOf(b)));
		// The percentage is a / (a + b). For example, 7-3 gives 70.0%, and 0-0 shows "-".
		appendPercentCell(sb, a, a + b);
	}

	@Override
	public final void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(activity.getString(R.string.stats_resetHeader));
		if (showingDiceStats) {
			menu.add(0, 1, 0,
					activity.getString(R.string.stats_Reset_Dice_Stats));
		} else {
			menu.add(0, 1, 0,
					String.format(
							activity.getString(R.string.stats_resetFmt),
							levelName(level)));
			menu.add(0, 2, 0,
					activity.getString(R.string.stats_Reset_ELO));
		}
		// Item 3 has no case in onMenuItemSelected, so choosing it only closes the menu.
		menu.add(0, 3, 0, R.string.Cancel);
	}

	@Override
	public final boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean result;
		// Only context menu selections are handled here. Item IDs 1 and 2 must match those added
		// in onCreateContextMenu.
		if (featureId != Window.FEATURE_CONTEXT_MENU) {
			result = super.onMenuItemSelected(featureId, item);
		} else {
			result = true;
			BgState state = BgnjFacade.getTheState();
			switch (item.getItemId()) {
			case 1:
				// The same item ID resets either dice or level stats, depending on which view the
				// menu was built for.
				if (showingDiceStats) {
					BgnjFacade.resetDiceStats(state);
				} else {
					BgnjFacade.resetStats(state, level);
				}
				refresh();
				break;
			case 2:
				BgnjFacade.resetEloRating(state);
				refresh();
			}
		}
		return result;
	}

	@Override
	public final void onTabChanged(String tabId) {
		int newTab;
		try {
			// A tag that is not a number falls back to tab 0.
			newTab = Integer.parseInt(tabId);
		} catch (NumberFormatException e) {
			newTab = 0;
		}
		if (newTab == 7) {
			/*
			 * There isn't an obvious way to disable a tab. Display a context menu
			 * and don't move to this tab.
			 */
			TabHost tabHost = (TabHost)findViewById(R.id.stats_tabhost);
			// showingDiceStats and level are not changed for this tab, so the menu offers resets
			// for the view that was on screen.
			openContextMenu(tabHost.getTabWidget());
			/* Set the tab back to what it was, and ignore resulting tab changes. */
			ignoreTabChange = true;
			// lastTab is left unchanged, so the next Reset returns to the same tab.
			tabHost.setCurrentTab(lastTab);
			ignoreTabChange = false;
		} else if (newTab == 8) {
			dismiss();
		} else if (newTab < 5) {
			showingDiceStats = false;
			level = newTab;
			lastTab = level;
			refresh();
		} else {
			showingDiceStats = true;
			selectedOpponent = newTab - 5;
			lastTab = newTab;
			refresh();
		}
	}
}
