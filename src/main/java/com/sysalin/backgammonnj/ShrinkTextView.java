/*
 * Single-line label with a fixed colour, a sans-serif typeface and a pixel text size, tied to a
 * frame rectangle and a copy shifted left by the layout's mirrorOffset. activeBounds returns that
 * copy only when the label allows mirroring and the layout's mirrored flag is set. When shrinking
 * is enabled, each text change steps the paint's size down from maxTextSize until the text fits
 * the frame width.
 */
package com.sysalin.backgammonnj;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

public class ShrinkTextView extends TextView
{
    private boolean shrinkToFit;
    private int maxTextSize;
    private Rect bounds, mirroredBounds;
    private boolean mirrorable;
    
    public ShrinkTextView(Context context, Rect frameBounds, int maxTextSize, int alignment, boolean bold, boolean shrinkToFit, boolean allowMirrored)
    {
        super(context);
        BoardLayout bl = BgMain.activeInstance.boardLayout;
        // Copied, so later changes to frameBounds do not move the label. The mirrored frame is
        // computed once here and does not follow later changes to mirrorOffset.
        bounds = new Rect(frameBounds);
        mirroredBounds = new Rect(
            bounds.left  - bl.mirrorOffset,
            bounds.top,
            bounds.right - bl.mirrorOffset,
            bounds.bottom
        );
        this.maxTextSize = maxTextSize;
        this.shrinkToFit = shrinkToFit;
        mirrorable = allowMirrored;
        setTextColor(0xffede6cc);
        setTypeface(Typeface.create(Typeface.SANS_SERIF, bold ? Typeface.BOLD : Typeface.NORMAL));
        
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
        this.setIncludeFontPadding(false);
        
        this.setSingleLine();
        this.setGravity(alignment);
    }

    public final Rect activeBounds()
    {
        BoardLayout bl = BgMain.activeInstance.boardLayout;
        return (mirrorable && bl.mirrored) ? mirroredBounds : bounds;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Each pass starts again from maxTextSize, so a shorter text gets its full size back;
        // empty text or an empty frame leaves the size unchanged. The size drops 1 px at a time:
        // text measuring 120 px at size 30 in a 100 px frame is retried at 29, then 28 and so on,
        // and the loop stops at size 1 even if the text still does not fit.
        if (shrinkToFit) {
            CharSequence str = getText();
            if (str == null || str.length() == 0) return;
            if (bounds == null)
                return;
            if (bounds.height() <= 0 || bounds.width() <= 0)
                return;
            
            TextPaint tp = getPaint();
            float px = maxTextSize; //px
            float scaleDownBy = 1.0f;
            tp.setTextSize(px);
            while (tp.measureText(str, 0, str.length()) > bounds.width()) {
                px -= scaleDownBy;
                tp.setTextSize(px);
                if (px <= 1) break;
            }
        }
    }
}
