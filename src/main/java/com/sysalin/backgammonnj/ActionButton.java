/*
 * Builds one fixed-size image button whose clicks go to the BgMain that created it, sized and
 * skinned from the active board layout. The constructor picks one of three kinds: arrow, large or
 * small. It computes a screen rect for the button and a copy of that rect shifted left by
 * mirrorOffset. getTouchRect hands back the shifted copy only for large buttons on a mirrored
 * layout. drawableStateChanged tints the background and text to show the disabled and pressed
 * states.
 */
package com.sysalin.backgammonnj;

import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;

public final class ActionButton extends Button {
   
   private String label;
   private Boolean large;
   
   private Rect bounds;
   private Rect shiftedBounds;
   
//----------------------------------------------------------------------------
   
   public ActionButton(BgMain parent, int labelId, int x, int y,
                       int textSize, boolean isLarge) {
      super(parent);
      
      setWillNotDraw(true);
      
      //
      // Get button text
      //
      String text = labelId == 0 ? null : parent.getString(labelId);
      
      //
      // Select image resource
      //
      BoardLayout layout = BgMain.activeInstance.boardLayout;
      
      // The arrow kind is chosen only when there is no text size, no label (labelId 0) and the
      // button is not large. When chosen, it overrides the image picked just below.
      boolean arrows = textSize == 0 && text == null && !isLarge;
      this.setOnClickListener(parent);
      
      int imageResId = isLarge ? layout.bigButtonImage : layout.smallButtonImage;
      if (arrows) {
         imageResId = layout.arrowButtonImage;
      }
      
      // Store members
      this.large = isLarge;
      this.label = text;
      
      if (arrows) {
         this.bounds = new Rect(x, y, x + layout.arrowButtonWidth, y + layout.arrowButtonHeight);
      }
      else {
         if (isLarge) {
            this.bounds = new Rect(x, y, x + layout.bigButtonWidth, y + layout.bigButtonHeight);
         }
         else {
            this.bounds = new Rect(x, y, x + layout.smallButtonWidth, y + layout.smallButtonHeight);
         }
      }
      
      // Both rects are computed once, from the layout values read here.
      shiftedBounds = new Rect(bounds.left - layout.mirrorOffset, bounds.top,
                               bounds.right - layout.mirrorOffset, bounds.bottom);
      
      // Set labels
      this.setTextColor(0xffede6cc);
      this.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
      this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      this.setSingleLine();
      this.setIncludeFontPadding(false);
      this.setGravity(Gravity.CENTER);
      this.setText(text);
      
      // Create bg drawable
      final StateListDrawable bgDrawable = new StateListDrawable();
      // An empty state set matches every state, so this one image always shows and tinting is left
      // to drawableStateChanged.
      bgDrawable.addState(new int[0], parent.getResources().getDrawable(imageResId));
      
      setBackgroundDrawable(bgDrawable);
      setLongClickable(false);
   }
   
//----------------------------------------------------------------------------
   
   public final Rect getTouchRect() {
      BoardLayout layout = BgMain.activeInstance.boardLayout;
      if (large && layout.mirrored) {
         return shiftedBounds;
      }
      else {
         return bounds;
      }
   }
   
//----------------------------------------------------------------------------
   
   @Override
   public final void drawableStateChanged() {
      Drawable bg = getBackground();
      if (bg != null) {
         // When disabled, DST_IN with alpha 0x80 keeps about half the background's alpha and drops
         // the text alpha to 0x60. When pressed, MULTIPLY by 0xc0 per channel darkens to about 75
         // percent. Otherwise the filter is cleared.
         if (!isEnabled()) {
            bg.setColorFilter(0x80000000, PorterDuff.Mode.DST_IN);
            setTextColor(0x60ede6cc);
            invalidate();
         }
         else if (isPressed()) {
            bg.setColorFilter(0xffc0c0c0, PorterDuff.Mode.MULTIPLY);
            setTextColor(0xffede6cc);
            invalidate();
         }
         else {
            bg.setColorFilter(null);
            setTextColor(0xffede6cc);
            invalidate();
         }
      }
   }
   
}
