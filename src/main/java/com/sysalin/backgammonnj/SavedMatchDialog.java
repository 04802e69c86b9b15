/*
 * Shows saved matches, plus the game in progress, as a checkable list and emails the checked ones
 * as .mat files. The constructor counts the rows and builds their labels once with loadEntries.
 * slotForRow maps each row to a save slot, with the current game first and then the saves from
 * newest to oldest. The email button is enabled only while at least one row is checked. Sending
 * exports each checked match into the cache directory and attaches it by a content URI, which
 * SavedMatchProvider serves.
 */
package com.sysalin.backgammonnj;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.sysalin.backgammonnj.swig.BgnjFacade;
import com.sysalin.backgammonnj.swig.BgState;
import com.sysalin.backgammonnj.swig.SavedMatch;
import com.sysalin.backgammonnj.swig.SavedMatchHeader;

import java.io.File;
import java.util.ArrayList;

public final class SavedMatchDialog extends Dialog implements android.view.View.OnClickListener, android.widget.AdapterView.OnItemClickListener
{
	private BgMain activity;
	/**
	 * Row labels, built once in the same order as the list rows.
	 */
	private ArrayList savedMatchLabels;
	private boolean hasCurrentGame;
	/**
	 * Number of list rows: the saves plus one if the current game is shown.
	 */
	private int entryCount;
	
	public SavedMatchDialog(BgMain activity)
	{
		// Full-screen dialog; Back closes it because it is cancelable.
		super(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
		setContentView(R.layout.dialog_savedmatch);
		setCancelable(true);
		this.activity = activity;
		
        ((Button)findViewById(R.id.sm_done)).setOnClickListener(this);
        ((Button)findViewById(R.id.sm_select_all)).setOnClickListener(this);
        ((Button)findViewById(R.id.sm_select_none)).setOnClickListener(this);
        ((Button)findViewById(R.id.sm_email)).setOnClickListener(this);
        
        final BgState gameState = BgnjFacade.getTheState();
        final SavedMatch inProgress = gameState.getSavedMatch();
        // The current game gets a row only when it has at least one move and isOnlineMatch
        // returns 0.
        hasCurrentGame = inProgress != null && inProgress.getHeader().getNumGames() > 0;
        hasCurrentGame = hasCurrentGame && BgnjFacade.isOnlineMatch(gameState) == 0;
        // Fixed at construction; later saves are not reflected until a new dialog is built.
        entryCount = gameState.getNumSavedMatches() + (hasCurrentGame ? 1 : 0);
        
        loadEntries();
        String[] entries = (String[])savedMatchLabels.toArray(new String[0]);
        ListView lv = (ListView)findViewById(R.id.sm_lv);
        // A multiple-choice row layout gives each label a check box.
        lv.setAdapter(new ArrayAdapter(activity, android.R.layout.simple_list_item_multiple_choice, entries));
        lv.setItemsCanFocus(false);
        lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lv.setOnItemClickListener(this);
        
        ((Button)findViewById(R.id.sm_email)).setEnabled(false);
	}

	private String describeGame(SavedMatch game, boolean ongoing) {
		SavedMatchHeader header = game.getHeader();
    	int matchLength = (int)header.getMatchLength();
    	// Header dates are in seconds; formatting needs milliseconds.
    	long when = header.getDate() * 1000L;
    	// A match length of 0 gets the single-games title instead of a points title.
    	String title = matchLength != 0 ?
    		String.format(activity.getString(R.string.sm_pt_match_fmt), matchLength)
    		: activity.getString(R.string.sm_single_games);
    	String dateStr = DateUtils.formatDateTime(activity, when,
    		DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
    	// The "current" and "online" markers are empty strings when they do not apply, so the
    	// format string keeps a fixed argument order.
    	return String.format(activity.getString(R.string.sm_title_fmt), dateStr, ongoing ? activity.getString(R.string.sm_current) : "",
    		title, header.getOnlineMatch() != 0 ? activity.getString(R.string.sm_online) : "", (int)header.getP1Score(), (int)header.getP2Score());
	}
	
	// list row to save slot; -1 is the game in progress, saves are kept in a ring of 10
	private int slotForRow(int row)
	{
		BgState gameState = BgnjFacade.getTheState();
		final int slot;
		if (row == 0 && hasCurrentGame)
			slot = -1;
		else {
			if (hasCurrentGame)
				row--;
			final int oldestIdx = gameState.getFirstSavedIndex();
			// The newest save sits at the end of the ring. With first index 7, 5 saves and no
			// current game, row 0 maps to slot 11, which wraps to 1, and row 4 maps to slot 7.
			slot = oldestIdx + gameState.getNumSavedMatches() - 1 - row;
			// Wraps past the end of the ring of 10.
			if (slot >= 10)
				return slot - 10;
		}
		return slot;
	}
	
	private void loadEntries()
	{
		BgState gameState = BgnjFacade.getTheState();
		// Room for a full ring of 10 plus the current game.
		savedMatchLabels = new ArrayList(11);
		for (int row = 0; row < entryCount; row++)
		{
			final int slot = slotForRow(row);
			final String description;
        	if (slot == -1) {
        		SavedMatch ig = gameState.getSavedMatch();
        		// Stamps the in-progress match with a fresh date before its label is built.
        		BgnjFacade.updateSavedMatchDate(ig);
        		description = describeGame(ig, true);
        	} else {
        		SavedMatch sg = BgUtil.loadMatch(activity, slot, true);
        		// An unreadable save still gets a row, so row positions keep matching slots.
        		description = sg != null ? describeGame(sg, false) : activity.getString(R.string.sm_bad_save_file);
        		BgnjFacade.freeSavedMatch(sg);
        	}
        	savedMatchLabels.add(description);
		}
	}
	
	private void setAllRowsChecked(boolean isChecked)
	{
		ListView lv = (ListView)findViewById(R.id.sm_lv);
		// setItemChecked does not fire onItemClick, so the button state is refreshed explicitly
		// afterwards.
		for (int row = 0; row < entryCount; row++) {
			lv.setItemChecked(row, isChecked);
		}
		updateEmailButton();
	}
	
	private void updateEmailButton()
	{
		final ListView lv;
		final Button emailButton;
		boolean anyRowChecked = false;
		lv = (ListView)findViewById(R.id.sm_lv);
		emailButton = (Button)findViewById(R.id.sm_email);
        for (int row = 0; row < entryCount; row++) {
        	if (lv.isItemChecked(row)) {
        		anyRowChecked = true;
        		break;
        	}
        }
        emailButton.setEnabled(anyRowChecked);
	}

	@Override
	public final void onClick(View v) {
		// Buttons are told apart by comparing view identity.
		if (v == findViewById(R.id.sm_done))
		{
			dismiss();
        }
		else if (v == findViewById(R.id.sm_select_all))
		{
			setAllRowsChecked(true);
		}
		else if (v == findViewById(R.id.sm_select_none))
		{
			setAllRowsChecked(false);
		}
		else if (v == findViewById(R.id.sm_email))
		{
			final ListView lv;
			lv = (ListView)findViewById(R.id.sm_lv);
			final BgState gameState = BgnjFacade.getTheState();
			File cacheDir = activity.getCacheDir();
			// Without a cache directory there is nowhere to export to, and nothing happens.
			if (cacheDir != null) {
				int selectedCount = 0;
		        for (int row = 0; row < entryCount; row++) {
		        	if (lv.isItemChecked(row))
		        		selectedCount++;
		        }
		        if (selectedCount == 0)
		        	return;
				final String mailSubject;
				final String mailBody;
				final ArrayList attachments;
				final Uri.Builder builder;
				final String authority;

				// The plural suffix is filled into both the subject and the body strings.
				String suffix = selectedCount > 1 ? activity.getString(R.string.sm_file_plural_suffix) : "";
				mailSubject = String.format(activity.getString(R.string.sm_subject_fmt, suffix));
				mailBody = String.format(activity.getString(R.string.sm_body_fmt, suffix));
				attachments = new ArrayList();
				// One builder is reused, and only its path changes per attachment.
				builder = new Uri.Builder();
				builder.scheme(ContentResolver.SCHEME_CONTENT);
				authority = String.valueOf(BgMain.activeInstance.getPackageName());
				// Attachment URIs use the package name plus ".savedMatchProvider" as their
				// authority.
				builder.authority(authority + ".savedMatchProvider");

		        for (int row = 0; row < entryCount; row++) {
		        	if (!lv.isItemChecked(row))
		        		continue;
		        	
		        	final int slot = slotForRow(row);
		        	final SavedMatch g;
		        	if (slot == -1) {
		        		g = gameState.getSavedMatch();
		        	} else {
		        		g = BgUtil.loadMatch(activity, slot, false);
		        	}
		        	// Rows whose save cannot be loaded are left out of the mail.
		        	if (g == null)
		        		continue;
		        	long when = g.getHeader().getDate() * 1000L;
		        	// The file name comes from the match date through a format string kept in
		        	// resources.
		        	String dateStr = DateFormat.format(activity.getString(R.string.sm_filename_fmt), when).toString();
		        	String filename = String.format("%s%s", dateStr, ".mat");
		        	File cacheFile = new File(cacheDir, filename);
		        	final String path = cacheFile.getAbsolutePath();
		        	BgnjFacade.exportSavedMatchToFile(g, path);
		        	// Only the bare file name goes into the URI, because the provider looks it up
		        	// inside its own cache directory.
		        	builder.path(cacheFile.getName());
		        	attachments.add(builder.build());
		        	// Only copies loaded here are freed; the in-progress match still belongs to
		        	// the game state.
		        	if (slot != -1)
		        		BgnjFacade.freeSavedMatch(g);
		        }

				final Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
				intent.putExtra(Intent.EXTRA_SUBJECT, mailSubject);
				intent.putExtra(Intent.EXTRA_TEXT, mailBody);
				// All exported files travel as one stream list, which the chooser hands to the
				// chosen mail app.
				intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
				intent.setType("application/octet-stream");
				activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.Send_mail)));
			}
		}
	}
	
	@Override
	public final void onItemClick(AdapterView av, View v, int position, long id)
	{
		// A tap toggles the row's check box, so the button state is re-evaluated.
		updateEmailButton();
	}
}
