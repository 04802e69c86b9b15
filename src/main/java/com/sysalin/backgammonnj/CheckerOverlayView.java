package com.sysalin.backgammonnj;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Draws highlight overlays selected by pointMask bits: 1 to 24 for board points, 26 and 27 for the
 * trays, and 28 to 31 for other targets.
 */
public final class CheckerOverlayView extends View {
   
   private int pointMask;
   private boolean flipped;
   private Paint paint;
   private Bitmap pointGlow;
   private Bitmap pointGlowFlipped;
   private Bitmap bearoffGlow;
   private Bitmap cubeGlow;
   private Bitmap bigButtonGlow;
   private Bitmap smallButtonGlow;
   private Bitmap pointHighlight;
   private Bitmap pointHighlightFlipped;
   
//----------------------------------------------------------------------------
   
   public CheckerOverlayView(BgMain parent) {
      super(parent);
      setWillNotDraw(false);
   
      BgMain main = BgMain.activeInstance;
      BoardLayout layout = BgMain.activeInstance.boardLayout;
      
      Matrix m = new Matrix();
      Resources res = main.getResources();
      Rect bounds = new Rect();
      
      pointGlow = BitmapFactory.decodeResource(res, layout.pointGlowImage); 
      bearoffGlow = BitmapFactory.decodeResource(res, layout.bearoffGlowImage);
      cubeGlow = BitmapFactory.decodeResource(res, layout.cubeGlowImage);
      
      Drawable glowDrawable = res.getDrawable(layout.buttonGlowImage); 
      
      // Create the button glow bitmaps from the glow drawable
      bounds.set(0, 0, layout.bigButtonWidth, layout.bigButtonHeight);
      // The glow bitmap is padded by bigButtonGlowPad on every side and drawn that far up and left
      // of its target. A 60x60 cube with pad 8 gives a 76x76 bitmap.
      bigButtonGlow = Bitmap.createBitmap(bounds.right + 2*layout.bigButtonGlowPad, bounds.bottom + 2*layout.bigButtonGlowPad, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bigButtonGlow);
      glowDrawable.setBounds(0, 0, bounds.right + 2*layout.bigButtonGlowPad, bounds.bottom + 2*layout.bigButtonGlowPad);
      glowDrawable.draw(canvas);
      
      bounds.set(0, 0, layout.smallButtonWidth, layout.smallButtonHeight-layout.smallButtonImageY);
      // The lower glow covers smallButtonHeight minus smallButtonImageY, matching the rect shifted
      // down by smallButtonImageY in onDraw.
      smallButtonGlow = Bitmap.createBitmap(bounds.right + 2*layout.smallButtonGlowPad, bounds.bottom + 2*layout.smallButtonGlowPad, Bitmap.Config.ARGB_8888);
      canvas = new Canvas(smallButtonGlow);
      glowDrawable.setBounds(0, 0, bounds.right + 2*layout.smallButtonGlowPad, bounds.bottom + 2*layout.smallButtonGlowPad);
      glowDrawable.draw(canvas);
      
      // Create the flipped point glow
      m.setScale(1, -1);
      pointGlowFlipped = Bitmap.createBitmap(pointGlow, 0, 0, pointGlow.getWidth(), pointGlow.getHeight(), m, false);
      
      // Initialize as unflipped
      pointHighlight = pointGlow;
      pointHighlightFlipped = pointGlowFlipped;
      
      paint = new Paint();
   }
   
//----------------------------------------------------------------------------
   
   public final void clearFlipped() {
      if (flipped) {
         flipped = false;
         invalidate();
      }
   }
   
//----------------------------------------------------------------------------
   
   public final void setPointMask(int mask) {
      if (pointMask != mask) {
         pointMask = mask;
         invalidate();
      }
   }
   
//----------------------------------------------------------------------------
   
   @Override
   public final void onDraw(Canvas canvas) {
      
      BoardLayout layout = BgMain.activeInstance.boardLayout;
      BgMain.activeInstance.getPointRect(0);
      
      Bitmap glow;
      Rect r;
      int bit, x, y;
      
      if (pointMask != 0) {
         // Bits 0 and 25 are never drawn as points.
         for (int pt = 1; pt < 25; ++pt) {
            bit = 1 << pt;
            if (( pointMask & bit ) != 0) {
               r = BgMain.activeInstance.getPointRect(pt);
               
               // Points 13 and up are offset down from the rect top by pointHeight less
               // pointGlowHeight and pointGlowOffsetY; lower points are offset by pointGlowOffsetY
               // alone.
               if (pt >= 13) {
                  glow = flipped ? pointHighlight : pointGlow;
                  x = layout.pointGlowOffsetX + r.left;
                  y = layout.pointHeight - layout.pointGlowHeight - layout.pointGlowOffsetY + r.top;
               }
               else {
                  glow = flipped ? pointHighlightFlipped : pointGlowFlipped;
                  x = layout.pointGlowOffsetX + r.left;
                  y = layout.pointGlowOffsetY + r.top;
               }
               
               canvas.drawBitmap(glow, x, y, paint);
            }
         }
         
         // If both tray bits are set, bit 26 wins; a single glow is drawn, centred in that tray
         // rect.
         if ((pointMask & ((1 << 26) | (1 << 27))) != 0) {
            if ((pointMask & (1 << 26)) != 0) {
               r = BgMain.activeInstance.getTrayRect(0);
            }
            else {
               r = BgMain.activeInstance.getTrayRect(1);
            }
            x = r.left + (r.right - r.left - bearoffGlow.getWidth()) / 2;
            y = r.top + (r.bottom - r.top - bearoffGlow.getHeight()) / 2;
            canvas.drawBitmap(bearoffGlow, x, y, paint);
         }
         
         // Bits 29, 30 and 28 are exclusive in that order, so only the first one set is drawn. Bit
         // 31 is checked independently below.
         if ((pointMask & (1 << 29)) != 0) {
            r = BgMain.activeInstance.getViewRect(1 << 29);
            canvas.drawBitmap(bigButtonGlow, r.left - layout.bigButtonGlowPad, r.top - layout.bigButtonGlowPad, paint);
         }
         else if ((pointMask & (1 << 30)) != 0) {
            r = BgMain.activeInstance.getViewRect(1 << 30);
            canvas.drawBitmap(bigButtonGlow, r.left - layout.bigButtonGlowPad, r.top - layout.bigButtonGlowPad, paint);
         }
         else if ((pointMask & (1 << 28)) != 0) {
            r = BgMain.getBoardRect();
            canvas.drawBitmap(cubeGlow, r.left + layout.cubeGlowOffset, r.top + layout.cubeGlowOffset, paint);
         }
         
         // 1 << 31 is the sign bit, so the test compares against zero rather than testing for a
         // positive result.
         if ((pointMask & (1 << 31)) != 0) {
            r = BgMain.activeInstance.getViewRect(1 << 31);
            r.top += layout.smallButtonImageY;
            canvas.drawBitmap(smallButtonGlow, r.left - layout.smallButtonGlowPad, r.top - layout.smallButtonGlowPad, paint);
         }
      }
   }
}
