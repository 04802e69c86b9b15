/*
 * Shows the help page bundled in the app's assets as a full-screen dialog over the given activity;
 * the done button closes it, and because it is cancelable the back key closes it too.
 */
package com.sysalin.backgammonnj;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

public final class HelpDialog extends Dialog implements View.OnClickListener {
    public HelpDialog(BgMain owner) {
        super(owner, android.R.style.Theme_NoTitleBar_Fullscreen);

        setContentView(R.layout.dialog_help);
        setCancelable(true);

        ((Button) findViewById(R.id.help_done)).setOnClickListener(this);

        WebView webview = (WebView) findViewById(R.id.help_webview);
        webview.setBackgroundColor(0xffecaa60);
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webview.setScrollbarFadingEnabled(true);
        webview.getSettings().setSupportZoom(false);
        webview.loadUrl("file:///android_asset/help.html");
    }

    @Override
    public final void onClick(View v) {
        // Only the done button has this listener, so any click that reaches here closes the
        // dialog.
        dismiss();
    }
}
