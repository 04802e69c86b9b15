/*
 * Draws up to four dice in a fixed area of the board; each die is a shadow plus a face cropped
 * from a sheet image named by the board layout. Two rows of six faces are kept in faceBitmaps.
 * setSheetRows chooses which sheet rows fill them and recrops only the rows that changed, and
 * onDraw picks between the two rows for each die from dieMode. setDice and setSelectedMask store
 * what to show and invalidate only when something changed. Selected dice are drawn through a
 * translucent paint.
 */
package com.sysalin.backgammonnj;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public final class DiceView extends View {
   
   private int sheetRows[];
   private int loadedRows[];
   private Bitmap faceBitmaps[][];
   private Rect bounds;
   private int dieMode;
   private int dieCount;
   private int dieValues[];
   private Paint normalPaint;
   private Paint highlightPaint;
   private Bitmap shadowBitmap;
   private int selectedMask;
   private boolean highlighted;
   
//----------------------------------------------------------------------------
   
   public DiceView(BgMain parent) {
      super(parent);
      setWillNotDraw(false);
         
      dieValues = new int[4];
      sheetRows = new int[2];
      loadedRows = new int[2];
      faceBitmaps = new Bitmap[2][6];
      bounds = new Rect();
      normalPaint = new Paint();
      highlightPaint = new Paint();
      // highlighted starts false, so selected dice draw at alpha 89; clearHighlight reapplies the
      // same rule.
      highlightPaint.setAlpha(highlighted ? 115 : 89);
      
      // Preload the first two rows of die faces
      sheetRows[0] = 0;
      sheetRows[1] = 1;
      loadedRows[0] = 5; // so loadFaces doesn't think they're already loaded
      loadedRows[1] = 5;
      loadFaces();
      // The shadow is made once, from the first face of the first loaded row, and is reused for
      // every die whatever rows are loaded later.
      shadowBitmap = BgUtil.tintShadow(faceBitmaps[0][0], 0.25f, 0, 5);
   }
   
//----------------------------------------------------------------------------
   
   private void loadFaces() {
      BgMain main = BgMain.activeInstance;
      BoardLayout layout = BgMain.activeInstance.boardLayout;
      
      // Load sheet
      Resources res = main.getResources();
      // The whole sheet is decoded on every call, even when no row needs recropping.
      Bitmap sheet = BitmapFactory.decodeResource(res, layout.diceImage);
      
      // Crop all faces
      for (int i = 0; i < 2; ++i) {
         // Rows already cropped are skipped. Row r starts at y = r * faceWidth, so row 2 with
         // faceWidth 40 starts at y 80. Face j starts at x = j * faceWidth and is faceWidth
         // wide by faceHeight tall.
         if (loadedRows[i] != sheetRows[i]) {
            int y = layout.faceWidth * sheetRows[i];
            for (int j = 0; j < 6; ++j) {
               int x = layout.faceWidth * j;
               faceBitmaps[i][j] = BgUtil.cropBitmapSafe(sheet, x, y, 
                                                         layout.faceWidth, layout.faceHeight);
            }
            loadedRows[i] = sheetRows[i];
         }
      }
   }
   
//----------------------------------------------------------------------------
   
   public final Rect getDiceBounds() {
      BoardLayout layout = BgMain.activeInstance.boardLayout;
      
      int width = layout.diceAreaWidth;
      int height = layout.diceAreaHeight;
      int x = layout.diceAreaX;
      int y = layout.diceAreaY;
      
      // A mirrored layout moves only x, left by mirrorOffset; y, width and height stay as laid
      // out.
      if (layout.mirrored) {
         x -= layout.mirrorOffset;
      }
      
      bounds.set(x, y, x + width, y + height);
      
      // The same Rect instance is returned each time and is overwritten by the next call.
      return bounds;
   }
   
//----------------------------------------------------------------------------
   
   public final void setSelectedMask(int mask) {
      if (mask != selectedMask) {
         selectedMask = mask;
         invalidate();
      }
   }
   
//----------------------------------------------------------------------------
   
   public final void setSheetRows(int sheetRow1, int sheetRow2) {
      if (sheetRows[0] != sheetRow1 || sheetRows[1] != sheetRow2) {
         sheetRows[0] = sheetRow1;
         sheetRows[1] = sheetRow2;
         loadFaces();
         invalidate();
      }
   }
   
//----------------------------------------------------------------------------
   
   public final void setDice(int count, int value1, int value2, int mode, int selectionMask) {
      if (dieCount != count || dieValues[0] != value1 || dieValues[1] != value2 || dieMode != mode || selectedMask != selectionMask) {
         dieCount = count;
         
         // Two dice take both values. Any other count is a double, so all four slots take value1
         // and onDraw shows the first count of them: count 4 with value1 5 draws four fives.
         if (dieCount == 2) {
            dieValues[0] = value1;
            dieValues[1] = value2;
         }
         else {
            dieValues[3] = dieValues[2] = dieValues[1] = dieValues[0] = value1;
         }
         
         selectedMask = selectionMask;
         dieMode = mode;
         
         invalidate();
      }
   }
   
//----------------------------------------------------------------------------
   
   public final void clearHighlight() {
      if (highlighted) {
         highlighted = false;
         highlightPaint.setAlpha(highlighted ? 115 : 89);
         invalidate();
      }
   }
   
//----------------------------------------------------------------------------
   
   @Override
   public final void onDraw(Canvas canvas) {
      BoardLayout layout = BgMain.activeInstance.boardLayout;
      
      int labelWidth = layout.faceWidth;
      // Dice are spaced dieSpacing apart, and four slots are centred in the area. With
      // diceAreaWidth 200, dieSpacing 40 and faceWidth 36 the indent is (200 - 120 - 36) / 2
      // = 22. Two dice start one slot in, so they sit in the middle slots.
      int columnIndent = (layout.diceAreaWidth - layout.dieSpacing * 3 - labelWidth) / 2;
      int rowIndent = (layout.diceAreaHeight - layout.faceHeight) / 2;
      
      // Two dice start one dieSpacing in, so with the example above they sit at x 62 and 102,
      // while four dice sit at 22, 62, 102 and 142.
      int xPos = dieCount == 2 ? columnIndent + layout.dieSpacing : columnIndent;
      
      for (int i = 0; i < dieCount; ++i) {
         
         // Select paint
         final Paint paint = (selectedMask & (1 << i)) != 0 ? highlightPaint : normalPaint;
         
         // Select which faceBitmaps to use
         boolean dark = i == 1 ? (dieMode == 0 || dieMode == 3) : (dieMode == 0 || dieMode == 2);
         // Die 1 is dark in modes 0 and 3, and the other dice are dark in modes 0 and 2; mode 1
         // makes every die light. Dark faces come from faceBitmaps[0], the first sheet row, and
         // light faces from the second row. The die value picks the face column, so values must
         // lie in 1 to 6: a 6 picks column 5.
         Bitmap face = faceBitmaps[dark ? 0 : 1][dieValues[i] - 1];
         
         // Draw
         canvas.drawBitmap(shadowBitmap, xPos - 3, rowIndent - 3, paint);
         canvas.drawBitmap(face, xPos, rowIndent, paint);
         xPos += layout.dieSpacing;
      }
   }
}
