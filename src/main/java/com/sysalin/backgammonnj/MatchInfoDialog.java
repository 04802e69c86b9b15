/*
 * Builds a full-screen summary of the current position's evaluation and shows it as preformatted
 * HTML in a WebView, with a button to share the same figures as plain text through a chooser. Both
 * paths go through appendStats, which reads the shared engine state from BgnjFacade, picks which
 * evaluation to show from the game state, and writes the position ID, the move just made if any,
 * win and loss chances, equity and match winning chance. The flag passed to appendStats picks the
 * layout: a header row over a value row for the screen, or one labelled line per value for the
 * email.
 */
package com.sysalin.backgammonnj;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.sysalin.backgammonnj.swig.BgState;
import com.sysalin.backgammonnj.swig.BgnjFacade;
import com.sysalin.backgammonnj.swig.Chances;
import com.sysalin.backgammonnj.swig.Evaluation;
import com.sysalin.backgammonnj.swig.GameState;
import com.sysalin.backgammonnj.swig.Move;

public final class MatchInfoDialog extends Dialog implements View.OnClickListener {
    private BgMain owner;

    public MatchInfoDialog(BgMain owner) {
        super(owner, android.R.style.Theme_NoTitleBar_Fullscreen);
        this.owner = owner;

        setContentView(R.layout.dialog_matchinfo);
        setCancelable(true);

        ((Button) findViewById(R.id.matchinfo_done)).setOnClickListener(this);
        ((Button) findViewById(R.id.matchinfo_email)).setOnClickListener(this);

        WebView webview = (WebView) findViewById(R.id.matchinfo_webview);
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webview.setScrollbarFadingEnabled(true);
        webview.getSettings().setSupportZoom(false);

        // The font size step comes from the layout of the active BgMain instance, not from the
        // owner passed in.
        BoardLayout layout = BgMain.activeInstance.boardLayout;
        StringBuilder sb = new StringBuilder();

        sb.append("<HTML><BODY><CENTER><TABLE BORDER=0><TR><TD><PRE>");

        // Tier 1 shrinks the text and tier 3 enlarges it; other tiers keep the default size, and
        // the closing tag below is added only for the two tiers that opened one.
        if (layout.sizeTier == 1) {
            sb.append("<FONT SIZE=\"-1\">");
        } else if (layout.sizeTier == 3) {
            sb.append("<FONT SIZE=\"+2\">");
        }

        appendStats(sb, false);

        if (layout.sizeTier == 1 || layout.sizeTier == 3) {
            sb.append("</FONT>");
        }


        sb.append("</PRE></TD></TR></TABLE></CENTER></BODY></HTML>");

        // A base URL under the assets folder lets the generated page refer to bundled files by
        // relative path.
        webview.loadDataWithBaseURL("file:///android_asset/", sb.toString(), "text/html", "utf-8", null);
    }

    /**
     * Left-aligns to eight columns with three decimals, so 0.5 becomes "0.500   " and sits under
     * an eight-column label from appendLabel.
     */
    private static void appendFloat(StringBuilder sb, float val) {
        sb.append(String.format("%-8.3f", val));
    }

    private void appendLabel(StringBuilder sb, int resId) {
        sb.append(String.format("%-8s", owner.getString(resId)));
    }

    /**
     * With labels false, writes one header row and then one value row for the table; with labels
     * true, each value follows its own label on a new line. The output ends with either the match
     * winning chance or a dash.
     */
    private void appendStats(StringBuilder sb, boolean labels) {
        BgState state = BgnjFacade.getTheState();
        GameState turn = state.getGameState();
        byte[] buffer = new byte[28];
        Chances odds;
        Evaluation evaluation;
        float f;
        boolean isMatchPlay;

        // Once all moves are made the displayed board's evaluation is shown, matching the move
        // printed below; otherwise the current board's evaluation is used.
        if (turn == GameState.GSTATE_ALL_MOVES_MADE) {
            evaluation = state.getDisplayedBoardEval();
        } else {
            evaluation = state.getCurBoardEval();
        }

        odds = evaluation.getChances();
        isMatchPlay = state.getMatch().getMatchLength() != 0;

        sb.append(owner.getString(R.string.GnuBG_ID_colon_space));
        BgnjFacade.getPositionAndMatchId(buffer, state);
        // Only the first 27 of the 28 buffer bytes are turned into text.
        sb.append(new String(buffer, 0, 27));
        sb.append("\n");

        if (turn == GameState.GSTATE_ALL_MOVES_MADE) {
            Move move = state.getCurrentMove();
            byte[] moveBuf = new byte[128];

            sb.append("\n");
            sb.append(owner.getString(R.string.Move)).append(": ");

            // A move with no parts prints the No_Moves string; otherwise printMoveToBuffer returns
            // how many bytes it wrote, and only that many become text.
            if (move.getNumMoves() == 0) {
                sb.append(owner.getString(R.string.No_Moves));
            } else {
                int len = BgnjFacade.printMoveToBuffer(move, moveBuf);
                sb.append(new String(moveBuf, 0, len));
            }

            sb.append("\n");
        }

        if (labels == false) {
            sb.append("\n");
            appendLabel(sb, R.string.W);
            appendLabel(sb, R.string.W_g);
            appendLabel(sb, R.string.W_bg);
            appendLabel(sb, R.string.L);
            appendLabel(sb, R.string.L_g);
            appendLabel(sb, R.string.L_bg);
            appendLabel(sb, R.string.Equity);
            sb.append(owner.getString(R.string.MWC));
            sb.append("\n");
        }

        // W is shown as one minus chance 0 and L as chance 0 itself, so the two add up to 1; for
        // example chance 0 of 0.4 gives W 0.600 and L 0.400.
        f = BgnjFacade.chancesValue(odds, 0);
        if (labels) appendHeader(sb, R.string.W);
        appendFloat(sb, 1.0f - f);

        f = BgnjFacade.chancesValue(odds, 3);
        if (labels) appendHeader(sb, R.string.W_g);
        appendFloat(sb, f);

        f = BgnjFacade.chancesValue(odds, 4);
        if (labels) appendHeader(sb, R.string.W_bg);
        appendFloat(sb, f);

        f = BgnjFacade.chancesValue(odds, 0);
        if (labels) appendHeader(sb, R.string.L);
        appendFloat(sb, f);

        f = BgnjFacade.chancesValue(odds, 1);
        if (labels) appendHeader(sb, R.string.L_g);
        appendFloat(sb, f);

        f = BgnjFacade.chancesValue(odds, 2);
        if (labels) appendHeader(sb, R.string.L_bg);
        appendFloat(sb, f);

        f = evaluation.getNormEquity();
        if (labels) appendHeader(sb, R.string.Equity);
        // The sign is written by hand so positive equity shows one too, and sign plus width 7
        // keeps the eight-column alignment: 0.5 gives "+0.50   " and -0.25 gives "-0.25   ".
        if (f >= 0.0f) {
            sb.append(String.format("+%-7.2f", f));
        } else {
            sb.append(String.format("-%-7.2f", -f));
        }

        if (labels) appendHeader(sb, R.string.MWC);
        // Maps an mwc of -1 to 0% and 1 to 100%. For example, 0.2 becomes 60.00%. When
        // getMatchLength() is 0, only "-" is printed.
        if (isMatchPlay) {
            sb.append(String.format("%.2f%%", ((evaluation.getCubefulEquity() + 1.0f) / 2.0f) * 100.0f));

        } else {
            sb.append("-");
        }
    }

    private void appendHeader(StringBuilder sb, int resId) {
        sb.append(String.format("\n%s: ", owner.getString(resId)));
    }

    @Override
    public final void onClick(View v) {
        // The only other button with this listener is done, which falls to the dismiss branch.
        if (v == findViewById(R.id.matchinfo_email)) {
            StringBuilder sb = new StringBuilder();

            String subject = owner.getString(R.string.match_info_subject);

            appendStats(sb, true);

            // The body uses the labelled layout, one value per line, and goes to ACTION_SEND
            // through a chooser so the user picks the app that sends it.
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, sb.toString() );
            emailIntent.setType("text/plain");

            owner.startActivity(Intent.createChooser(emailIntent, owner.getString(R.string.Send_mail)));
        } else {
            dismiss();
        }
    }
}
