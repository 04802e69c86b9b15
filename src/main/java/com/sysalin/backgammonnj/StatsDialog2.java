/*
 * Shows a full-screen tabbed dialog in which every tab shares one WebView: dice information, the
 * next hundred rolls, a text asset, a link to the app's store page, and a close tab. onTabChanged
 * does the work: it dismisses for the close tab, bounces back to the previous tab and opens the
 * store page for the review tab, and otherwise records the tab and loads its content. The
 * tabChanging flag lets code switch tabs without reloading the page, and currentTab remembers the
 * last content tab so the review tab can return to it.
 */
package com.sysalin.backgammonnj;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TabHost;

import com.sysalin.backgammonnj.swig.BgSettings;
import com.sysalin.backgammonnj.swig.BgState;
import com.sysalin.backgammonnj.swig.BgnjFacade;

public final class StatsDialog2 extends Dialog implements TabHost.OnTabChangeListener {
    private BgMain owner;
    /**
     * When true, onTabChanged still records the tab but skips loading content, so switches made by
     * code leave the WebView's page as it is.
     */
    private boolean tabChanging;
    /**
     * Last content tab chosen, 0 to 2; choosing the review tab switches back to it.
     */
    private int currentTab;

    public StatsDialog2(BgMain owner) {
        super(owner, android.R.style.Theme_NoTitleBar_Fullscreen);
        this.owner = owner;

        setContentView(R.layout.dialog_stats);

        WebView webview = (WebView) findViewById(R.id.stats_webview);
        webview.setBackgroundColor(0xffffffff);
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webview.setScrollbarFadingEnabled(true);
        webview.getSettings().setSupportZoom(false);

        final TabHost tabHost = (TabHost) findViewById(R.id.stats_tabhost);
        tabHost.setup();

        addStatsTab(tabHost, 0, R.string.dr_Dice_Info);
        addStatsTab(tabHost, 1, R.string.dr_Next_100_Rolls);
        addStatsTab(tabHost, 2, R.string.dr_Source_Code);
        addStatsTab(tabHost, 3, R.string.dr_Review_App);
        addStatsTab(tabHost, 4, R.string.Done);

        tabHost.setOnTabChangedListener(this);

        // A TabHost starts on tab 0 and does not report a switch to the tab it is already on, so
        // it first moves silently to tab 2, which makes the move to tab 0 fire onTabChanged and
        // load the first page.
        tabChanging = true;
        tabHost.setCurrentTab(2);
        tabChanging = false;
        tabHost.setCurrentTab(0);
        currentTab = 0;

        BgUtil.centerTabTitles(tabHost.getTabWidget());
    }

    private void addStatsTab(TabHost tabHost, int id, int resId) {
        // The tab tag is the index as a string, which onTabChanged parses back; every tab's
        // content is the same WebView.
        TabHost.TabSpec spec = tabHost.newTabSpec(Integer.toString(id));
        spec.setIndicator(owner.getString(resId));
        spec.setContent(R.id.stats_webview);
        tabHost.addTab(spec);
    }

    @Override
    public final void onTabChanged(String tabId) {
        int id = 0;

        // A tag that is not a number leaves id at 0, which shows the dice page.
        try {
            id = Integer.parseInt(tabId);
        } catch (NumberFormatException e) {}

        if (id == 4) {
            dismiss();
        } else if (id == 3) {
            // Selecting the review tab is undone with tabChanging set, so the WebView keeps its
            // page while the store page opens.
            final TabHost tabHost = (TabHost) findViewById(R.id.stats_tabhost);
            tabChanging = true;
            tabHost.setCurrentTab(currentTab);
            tabChanging = false;

            BgUtil.openMarketPage();
        } else {
            currentTab = id;

            final WebView webView = (WebView) findViewById(R.id.stats_webview);

            if (!tabChanging) {
                switch (currentTab) {
                // Any id other than 1 and 2 that reaches here, such as 0 from an unparsable tag,
                // loads the dice page.
                default:
                case 0:
                    webView.loadUrl("file:///android_asset/dice.html");
                    break;
                case 2:
                    webView.loadUrl("file:///android_asset/printrolls.txt");
                    break;
                case 1:
                    {
                        BoardLayout layout = BgMain.activeInstance.boardLayout;

                        final StringBuilder sb = new StringBuilder();
                        final BgState state = BgnjFacade.getTheState();
                        final BgSettings settings = state.getSettings();
                        // Holds 100 rolls as two bytes each, read in pairs below and printed as
                        // "a-b".
                        final byte[] rollBuf = new byte[200];
                        String dataStr;

                        // Rolls are listed only when isOnlineMatch returns 0; otherwise a notice
                        // string is shown instead.
                        if (BgnjFacade.isOnlineMatch(state) == 0) {
                            // Called before the seed and next roll number are read from the
                            // settings, so the header shows the values after this update.
                            BgnjFacade.updateSeedAndRollNum();
                            long rngSeed = settings.getRngSeed();
                            int nextRollNumber = (int) settings.getNextRollNumber();

                            sb.append("<HTML><HEAD>");
                            // Keeps the WebView from turning long digit runs into phone number links.
                            sb.append("<meta name=\"format-detection\" content=\"telephone=no\" /></HEAD><BODY>");

                            if (layout.sizeTier == 3) {
                                sb.append("<FONT SIZE=\"+2\">");
                            }

                            sb.append(owner.getString(R.string.dr_next_rolls_header));
                            sb.append(String.format(owner.getString(R.string.dr_next_rolls_seed_roll_fmt), rngSeed, settings.getSaveRngSeed() == 0 ? "" : " ", nextRollNumber));
                            BgnjFacade.getNext100Rolls(rollBuf);

                            // Rows start at multiples of 10. For example, nextRollNumber = 37 gives
                            // firstSetSize 7 and firstRollNum 30. The first row pads 7 slots and
                            // shows rolls 37 to 39, then nine full rows cover 40 to 129, and the
                            // last row shows 130 to 136.
                            int firstSetSize = nextRollNumber % 10;
                            int firstRollNum = nextRollNumber - firstSetSize;
                            int rollIndex = 0;

                            // Each row is labelled with its first roll number in five columns; in
                            // the first row, each roll before nextRollNumber is padded with four
                            // spaces, the width of one printed "a-b " pair.
                            sb.append(String.format("%5d: ", firstRollNum));

                            for (int i = 0; i < firstSetSize; i++) {
                                sb.append("    ");
                            }

                            for (int i = firstSetSize; i < 10; i++) {
                                sb.append(String.format("%d-%d ", rollBuf[rollIndex], rollBuf[rollIndex + 1]));
                                rollIndex += 2;
                            }

                            sb.append("\n");

                            // Nine full rows follow, each numbered ten past the previous one.
                            for (int i = 0, rollNum = firstRollNum + 10; i < 9; i++, rollNum += 10) {
                                sb.append(String.format("%5d: ", rollNum));

                                for (int j = 0; j < 10; j++) {
                                    sb.append(String.format("%d-%d ", rollBuf[rollIndex], rollBuf[rollIndex + 1]));
                                    rollIndex += 2;
                                }

                                sb.append("\n");
                            }

                            // When nextRollNumber is a multiple of 10 the first row is full, so no tail
                            // row is needed.
                            if (firstSetSize != 0) {
                                // The tail row is numbered 100 past the first row, and its
                                // firstSetSize rolls bring the total to exactly 100, using all 200
                                // buffer bytes: with 37, that is 3 plus 90 plus 7.
                                sb.append(String.format("%5d: ", firstRollNum + 100));

                                for (int i = 0; i < firstSetSize; i++) {
                                    sb.append(String.format("%d-%d ", rollBuf[rollIndex], rollBuf[rollIndex + 1]));
                                    rollIndex += 2;
                                }
                            }

                            sb.append("</PRE>");

                            if (layout.sizeTier == 3) {
                                sb.append("</FONT>");
                            }

                            sb.append("</BODY></HTML>");

                            dataStr = sb.toString();
                        } else {
                            sb.append("<HTML><BODY><FONT SIZE=\"+1\"><BR><CENTER>");
                            sb.append(owner.getString(R.string.dr_offline_only));
                            sb.append("</CENTER></FONT></BODY></HTML>");

                            dataStr = sb.toString();
                        }

                        webView.loadDataWithBaseURL("file:///android_asset/", dataStr, "text/html", "utf-8", null);
                    }

                    break;
                }
            }
        }
    }
}
