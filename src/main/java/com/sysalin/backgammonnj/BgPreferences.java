/*
 * A settings screen that edits a private copy of the game's settings and hands the copy back when
 * the screen stops. onCreate copies the live settings into `settings`, then updatePreference fills
 * each widget from that copy. onPreferenceChange parses each edit and writes it back into the
 * copy. Both use an index into prefKeys, so the key array and the two switch statements must keep
 * the same order. exitRequested records whether the user left by Back or the menu key, and onStop
 * uses it to choose how the copy is applied.
 */
package com.sysalin.backgammonnj;

import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.view.KeyEvent;
import android.view.Menu;

import com.sysalin.backgammonnj.swig.BgnjFacade;
import com.sysalin.backgammonnj.swig.BgState;
import com.sysalin.backgammonnj.swig.BgSettings;

public class BgPreferences extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

	private BgSettings settings;
	private String[] prefKeys;
	private boolean matchInProgress;
	private boolean exitRequested;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies any orientation lock before the preference list is built.
        BgUtil.updateOrientation(this);
        addPreferencesFromResource(R.xml.preferences);
        
        // Before Gingerbread the orientation row is removed, so findPreference returns null for it
        // later; updatePreference skips null preferences.
        if (BgMain.sdkVersion < Build.VERSION_CODES.GINGERBREAD) {
	    	PreferenceGroup display = (PreferenceGroup)findPreference("Display");
	    	display.removePreference(findPreference("Lock Orientation"));
        }

        BgUtil.initGameData();
        settings = new BgSettings();
        BgState gameState = BgnjFacade.getTheState();
        BgSettings origSettings = gameState.getSettings();
        // Edits go to this copy only, so the running game sees nothing until onStop applies it.
        BgnjFacade.copySettings(settings, origSettings);
        // Read once when the screen is created. While an online match runs, the seed and roll
        // number show as 0 and edits to them are refused.
        matchInProgress = BgnjFacade.isOnlineMatch(gameState) != 0;

        // The index of each key selects its branch in updatePreference and in onPreferenceChange.
        // Adding a setting needs a matching entry here and in both switches.
        prefKeys = new String[27];
        
        prefKeys[0] = "Skill Level";
    	prefKeys[1] = "Match Length";
    	prefKeys[2] = "Doubling Cube";
    	prefKeys[3] = "Computer Resignation";
    	prefKeys[4] = "Game Type";
    	prefKeys[5] = "2-Player Mode";
    	prefKeys[6] = "Checker Color (Human)";
    	prefKeys[7] = "Checker Color (Computer)";
    	prefKeys[8] = "Checker Movement";
    	prefKeys[9] = "Lock Orientation";
    	prefKeys[10] = "Show Possible Moves";
    	prefKeys[11] = "Display Pip Count";
		prefKeys[12] = "Display Equity/Meter";
    	prefKeys[13] = "One-Tap Moves";
    	prefKeys[14] = "Autoplay Forced Moves";
    	prefKeys[15] = "Automatic Bearoff";
    	prefKeys[16] = "Checker Speed";
    	prefKeys[17] = "Auto Finish Speed";
    	prefKeys[18] = "Move Tutor Threshold";
    	prefKeys[19] = "Cube Tutor Mode";
    	prefKeys[20] = "Confirm Doubles";
    	prefKeys[21] = "Sound";
    	prefKeys[22] = "Manual Rolls";
    	prefKeys[23] = "RNG Seed";
    	prefKeys[24] = "Next Roll Number";
    	prefKeys[25] = "Save RNG Seed";
    	prefKeys[26] = "Swap Opening Rolls";

        // Loads every widget from the copy and attaches this activity as the change listener.
        for (int i = 0; i < prefKeys.length; i++)
        	updatePreference(i);
    }
        
    /**
     * Reads the value for idx from the copy as a long and pushes it into whichever widget type the
     * key has. List values are compared as strings, so a skill level of 2 selects the entry whose
     * value is "2".
     */
    private void updatePreference(int idx)
    {
		Preference pref = findPreference(prefKeys[idx]);
		long prefValue = 0;
		
		switch (idx) {
		case 0:
			prefValue = settings.getSkillLevel();
			break;
		case 1:
			prefValue = settings.getMatchLength();
			break;
		case 2:
			prefValue = settings.getUseDoublingCube();
			break;
		case 3:
			prefValue = settings.getAllowResign();
			break;
		case 4:
			prefValue = settings.getGameType();
			break;
		case 5:
			prefValue = settings.getTwoPlayerMode();
			break;
		case 6:
			prefValue = BgnjFacade.colorValue(settings.getPlayerColor(), 0);
			break;
		case 7:
			prefValue = BgnjFacade.colorValue(settings.getPlayerColor(), 1);
			break;
		case 8:
			prefValue = settings.getReverseDirection();
			break;
		case 9:
			// An unlocked screen shows 0, and onPreferenceChange maps 0 back to unlocked.
			prefValue = settings.getLockOrientation() != 0 ? settings.getLockedOrientation() : 0;
			break;
		case 10:
			prefValue = settings.getShowPossibleMoves();
			break;
    	case 11:
    		prefValue = settings.getDisplayPips();
    		break;
		case 12:
			prefValue = settings.getDisplayEquity();
			break;
		case 13:
			prefValue = settings.getOneTapMoves();
			break;
		case 14:
			prefValue = settings.getAutoplayForcedMoves();
			break;
		case 15:
			prefValue = settings.getAutoBearoff();
			break;
		case 16:
	    	prefValue = settings.getCheckerSpeed();
	    	break;
		case 17:
			prefValue = settings.getAutoFinishSpeed();
			break;
		case 18:
			prefValue = settings.getMoveTutor();
			break;
		case 19:
			prefValue = settings.getCubeTutor();
			break;
		case 20:
			prefValue = settings.getConfirmDoubles();
			break;
		case 21:
			prefValue = settings.getUseSounds();
			break;
		case 22:
			prefValue = settings.getManualDice();
			break;
		case 23:
			// matchInProgress was fixed in onCreate, so a running online match hides the seed for
			// the whole visit.
			prefValue = !matchInProgress ? settings.getRngSeed() : 0;
			break;
		case 24:
			prefValue = !matchInProgress ? settings.getNextRollNumber() : 0;
			break;
		case 25:
			prefValue = settings.getSaveRngSeed();
			break;
		case 26:
			prefValue = settings.getSwapRolls();
			break;
		}
		
		// One string serves list values and text fields alike.
		String prefValueStr = Long.toString(prefValue);		
			
		if (pref != null) {
			// Not persisted, so the framework writes nothing to SharedPreferences; the settings
			// copy is the only store.
			pref.setPersistent(false);
			pref.setOnPreferenceChangeListener(this);

			if (pref instanceof ListPreference) {
				ListPreference lp = (ListPreference)pref;
				
				// Picks the entry text whose value matches, so the summary shows the label and not
				// the raw number.
				int entryIdx = lp.findIndexOfValue(prefValueStr);
				lp.setValue(prefValueStr);
				lp.setSummary(lp.getEntries()[entryIdx]);
			} else if (pref instanceof CheckBoxPreference) {
				CheckBoxPreference cbp = (CheckBoxPreference)pref;
				
				cbp.setChecked(prefValue != 0);
			} else if (pref instanceof EditTextPreference) {
				EditTextPreference etp = (EditTextPreference)pref;
				
				etp.setText(prefValueStr);
				etp.setSummary(prefValueStr);
			}
		}
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// The menu key leaves the screen at once; returning false means no menu is shown.
    	exitRequested = true;
    	finish();
    	return false;
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				// Only marked here; the superclass still handles Back and closes the screen.
				exitRequested = true;
				break;
		}
		
		return super.onKeyDown(keyCode, event);
	}
    
    @Override
    public boolean onPreferenceChange(Preference pref, Object v)
    {
    	// Set only while the seed or roll number is being clamped, and reset to false before each
    	// break, so the final return gives true.
    	boolean didEscape = false;
    	String prefKey = pref.getKey();
    	int idx = -1;
    	// Maps the changed key back to its index; an unknown key keeps -1 and the change is
    	// accepted without touching the copy.
    	for (int i = 0; i < prefKeys.length; i++)
    		if (prefKey.equals(prefKeys[i]))
    		{
    			idx = i;
    			break;
    		}
    	if (idx >= 0) {
    		long prefValue;
	    	// Check boxes give a Boolean and become 1 or 0. Other widgets give text, and text that
	    	// does not parse becomes 0, so typing "abc" as a seed stores 0.
	    	if (pref instanceof CheckBoxPreference)
	    		prefValue = (Boolean)v ? 1 : 0;
	    	else {
				try {
					String prefValueStr = (String)v;
					prefValue = Long.parseLong(prefValueStr);
				} catch (NumberFormatException e) { prefValue = 0; }
	    	}
	    	
	    	// The summary is updated here because the framework stores the widget's own new value
	    	// only after this method returns true.
	    	if (pref instanceof ListPreference) {
				ListPreference lp = (ListPreference)pref;
				
				int entryIdx = lp.findIndexOfValue((String)v);
				lp.setSummary(lp.getEntries()[entryIdx]);
			} else if (pref instanceof EditTextPreference) {
				pref.setSummary(Long.toString(prefValue));
			}
	
	    	switch (idx) {
	    	case 0:
	    		settings.setSkillLevel((int)prefValue);
	    		break;
	    	case 1:
				settings.setMatchLength((int)prefValue);
				break;
	    	case 2:
				settings.setUseDoublingCube((int)prefValue);
				break;
	    	case 3:
				settings.setAllowResign((int)prefValue);
				break;
	    	case 4:
				settings.setGameType((int)prefValue);
				break;
	    	case 5:
	    		settings.setTwoPlayerMode((int)prefValue);
	    		break;
	    	case 6:
	    	case 7:
	    		// Side 0 is the human color and side 1 the computer color, matching keys 6 and 7.
	    		int side = 0;
	    		if (idx == 6) side = 0;
	    		else if (idx == 7) side = 1;
	    		// oldColor holds the edited side's previous color. If the other side already
	    		// has the new color, it takes that old one: human 2 and computer 5, picking 5 for
	    		// human, gives computer 2.
	    		int oldColor = BgnjFacade.colorValue(settings.getPlayerColor(), side);
	    		BgnjFacade.setColorValue(settings.getPlayerColor(), side, (int)prefValue);
	    		// both sides may not use the same color: give the other side the replaced one
	    		if (BgnjFacade.colorValue(settings.getPlayerColor(), 0) == BgnjFacade.colorValue(settings.getPlayerColor(), 1)) {
	    			BgnjFacade.setColorValue(settings.getPlayerColor(), 1 - side, oldColor);
	    			// Refreshes the other side's widget so it shows the color it was given.
	    			updatePreference(side == 0 ? 7 : 6);
	    		}
	    		break;
	    	case 8:
				settings.setReverseDirection((int)prefValue);
				break;
	    	case 9:
	    		// 0 unlocks and also stores 3 as the locked value. Any other value locks to that
	    		// value.
	    		if ((int)prefValue == 0) {
					settings.setLockOrientation(0);
					settings.setLockedOrientation(3);
				} else {
					settings.setLockOrientation(1);
					settings.setLockedOrientation((int)prefValue);
				}
				break;
	    	case 10:
    			settings.setShowPossibleMoves((int)prefValue);
    			break;
	    	case 11:
	    		settings.setDisplayPips((int)prefValue);
	    		break;
	    	case 12:
				settings.setDisplayEquity((int)prefValue);
				break;
	    	case 13:
				settings.setOneTapMoves((int)prefValue);
				break;
	    	case 14:
				settings.setAutoplayForcedMoves((int)prefValue);
				break;
	    	case 15:
				settings.setAutoBearoff((int)prefValue);
				break;
	    	case 16:
				settings.setCheckerSpeed((int)prefValue);
				break;
	    	case 17:
				settings.setAutoFinishSpeed((int)prefValue);
				break;
	    	case 18:
	    		settings.setMoveTutor((int)prefValue);
	    		break;
	    	case 19:
	    		settings.setCubeTutor((int)prefValue);
				break;
	    	case 20:
	    		settings.setConfirmDoubles((int)prefValue);
	    		break;
	    	case 21:
	    		settings.setUseSounds((int)prefValue);
	    		break;
	    	case 22:
				settings.setManualDice((int)prefValue);
				break;
	    	case 23:
				if (matchInProgress) {
					// refused: the summary goes back to what is shown while a match runs
					updatePreference(23);
					return false;
				}
				else {
					// Clamps to 0 through 0xffffffff. Typing 5000000000 stores 4294967295, and the
					// widget is reset to that number.
					long seed = prefValue;
					if (seed < 0) seed = 0;
					else if (seed > 0xffffffffL) seed = 0xffffffffL;
					// Equal only when no clamping happened, so the typed text can stand.
					if (seed == prefValue)
						didEscape = true;
					// A new seed restarts the roll count at 0, and the roll number widget is
					// refreshed to show it.
					if (seed != settings.getRngSeed()) {
						settings.setRngSeed(seed);
						settings.setNextRollNumber(0L);
						updatePreference(24);
					}
					if (didEscape)
						didEscape = false;
					else {
						// out of range: show the clamped value instead
						updatePreference(23);
						return false;
					}
				}
				break;
	    	case 24:
				if (matchInProgress) {
					// refused: the summary goes back to what is shown while a match runs
					updatePreference(24);
					return false;
				}
				else {
					// Clamps to 0 through 99999. Typing 123456 stores 99999 and shows it in place
					// of the typed value.
					long rollNumber = prefValue;
					if (rollNumber < 0) rollNumber = 0;
					else if (rollNumber > 99999) rollNumber = 99999;
					if (rollNumber == prefValue)
						didEscape = true;
					if (rollNumber != settings.getNextRollNumber())
						settings.setNextRollNumber(rollNumber);
					if (didEscape)
						didEscape = false;
					else {
						updatePreference(24);
						return false;
					}
				}
				break;
	    	case 25:
				settings.setSaveRngSeed((int)prefValue);
				break;
	    	case 26:
				settings.setSwapRolls((int)prefValue);
				break;
	    	}
    	}
    	
    	// True lets the widget keep the value the user chose.
    	return !didEscape;
    }
    
    @Override
    public void onStop()
	{
		// Leaving by Back or menu with the main activity alive sends the settings straight to it.
		// Otherwise they are saved with the flags from getSettingsChangeMask. If bit 0x10 is set, they
		// are first merged with the game's settings and compared again.
		super.onStop();
		
		BgState gameState = BgnjFacade.getTheState();
		// Flags describe how the edited copy differs from the game's current settings.
		int flags = BgnjFacade.getSettingsChangeMask(gameState, settings);
		// The direct hand-off needs the main activity to still exist; otherwise the copy is
		// applied and saved here.
		if (exitRequested && BgMain.activeInstance != null)
			BgMain.applyEditedSettings(settings);
		else {
			if ((flags & 0x10) != 0) {
				// The copy is adjusted against the game's settings, and the mask is recomputed so
				// later steps see the reduced set of changes.
				BgnjFacade.revertDestructiveSettings(settings, gameState.getSettings());
				flags = BgnjFacade.getSettingsChangeMask(gameState, settings);
			}
			BgUtil.applyMatchSettings(settings, flags);
			// Saved right after applying, so a restart reads the new settings.
			BgUtil.saveGameState(this);
			// a new match (flag 0x1) has a new record, which the next start reads with the state
			BgUtil.saveCurrentMatch(this);
		}
	}
}
