/*
 * Shows the doubling cube as a small view placed by its own rect. In state 3 the cube sits in the
 * centre rect; in state 1 it sits at one of three heights on the side; any other state hides it.
 * setState stores the state and level, redraws, and asks updatePosition for the new place.
 * updatePosition picks the rect from the state, adjusts it for a mirrored layout, toggles
 * visibility and reports the rect when its top-left moved. onDraw paints a shadow and the face
 * matching the level, taken from faces cropped once from a sheet image.
 */
package com.sysalin.backgammonnj;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public final class DoublingCubeView extends View {
   
   private Bitmap cubeFaces[];
   
   private Rect currentRect;
   private Rect lastRect;
   
   private Rect sideMiddleRect;
   private Rect sideUpperRect;
   private Rect sideLowerRect;
   private Rect centerRect;
   
   private int cubeState;
   private int cubeLevel;

   private Bitmap shadowBitmap;
   private Paint paint;
   
//----------------------------------------------------------------------------
   
   public DoublingCubeView(BgMain main) {
      super(main);
      setWillNotDraw(false);
      
      BoardLayout layout = BgMain.activeInstance.boardLayout;
      
      // State 0 hides the cube, so the updatePosition call at the end of the constructor leaves
      // the view invisible.
      cubeState = 0;
      cubeLevel = 1;

      // Cube face bitmaps
      cubeFaces = new Bitmap[7];
      
      // Create rects
      int x1, y1, x2, y2;
      
      x1 = layout.offeredCubeX;
      y1 = layout.offeredCubeY;
      x2 = layout.offeredCubeX + layout.cubeViewSize;
      y2 = layout.offeredCubeY + layout.cubeViewSize;
      centerRect = new Rect(x1, y1, x2, y2);
      
      x1 = layout.sideCubeX;
      y1 = layout.sideCubeMiddleY;
      x2 = layout.sideCubeX + layout.cubeViewSize;
      // The side rects are cubeViewSize wide but cubeViewHeight tall, while the centre rect is
      // square.
      y2 = layout.sideCubeMiddleY + layout.cubeViewHeight;
      sideMiddleRect = new Rect(x1, y1, x2, y2);
      
      x1 = layout.sideCubeX;
      y1 = layout.sideCubeUpperY;
      x2 = layout.sideCubeX + layout.cubeViewSize;
      y2 = layout.sideCubeUpperY + layout.cubeViewHeight;
      sideUpperRect = new Rect(x1, y1, x2, y2);
      
      x1 = layout.sideCubeX;
      y1 = layout.sideCubeLowerY;
      x2 = layout.sideCubeX + layout.cubeViewSize;
      y2 = layout.sideCubeLowerY + layout.cubeViewHeight;
      sideLowerRect = new Rect(x1, y1, x2, y2);
      
      paint = new Paint();
      currentRect = new Rect();
      
      // Faces must be loaded before the shadow, which is cut from the level-1 face and reused for
      // every level.
      loadFaces();
      
      // Create shadow bitmap
      shadowBitmap = BgUtil.tintShadow(cubeFaces[0], 0.25f, 0, 5);
      
      // Initialize dirty rect
      lastRect = new Rect(0, 0, 0, 0);
      
      updatePosition();
   }
   
//----------------------------------------------------------------------------

   private Bitmap getFace(int level) {
      
      // A negative level maps to the same face as its absolute value, so -4 picks cubeFaces[2].
      if (level < 0) {
         level = -level;
      }
      
      switch(level) {
         case 1: return cubeFaces[0];
         case 2: return cubeFaces[1];
         case 4: return cubeFaces[2];
         case 8: return cubeFaces[3];
         case 16: return cubeFaces[4];
         case 32: return cubeFaces[5];
      }
      
      // Any level that is not 1, 2, 4, 8, 16 or 32, such as 64 or 0, falls to the seventh face.
      return cubeFaces[6];
   }
   
//----------------------------------------------------------------------------
   
   private void loadFaces() {
      
      BgMain main = BgMain.activeInstance;
      BoardLayout layout = BgMain.activeInstance.boardLayout;
      
      // Load bitmaps
      Resources res = main.getResources();
      Bitmap sheet = BitmapFactory.decodeResource(res, layout.doublingCubeImage);
      
      // Crop faces
      for (int i = 0; i < 7; ++i) {
         // Faces sit side by side on the sheet's top row, face i at x = i * faceWidth; the 8
         // face (index 3) starts at 3 * faceWidth.
         int x = layout.faceWidth * i;
         int y = 0;
         cubeFaces[i] = BgUtil.cropBitmapSafe(sheet, x, y, layout.faceWidth, layout.faceHeight);
      }
   }
   
//----------------------------------------------------------------------------
   
   public final Rect getDirtyRect() {
      // lastRect holds the position and size last reported by updatePosition; hiding the cube
      // leaves it unchanged.
      return lastRect;
   }
   
//----------------------------------------------------------------------------
   
   public final Rect setState(int cubeState, int cubeLevel) {
      // Stays null unless the cube moved, so callers can skip placing it; a new face is redrawn
      // here.
      Rect dirty = null;
      
      if (this.cubeState != cubeState || this.cubeLevel != cubeLevel) {
         this.cubeState = cubeState;
         this.cubeLevel = cubeLevel;
         invalidate();
         
         // The returned rect is null when the new state hides the cube or leaves its top-left in
         // place. For example, a level change from 2 to 4 in state 1 keeps the cube on the upper
         // rect and returns null.
         dirty = updatePosition();
      }
      
      return dirty;
   }
   
//----------------------------------------------------------------------------
   
   public final Rect updatePosition() {
      
      Rect dirty = null;
      
      BoardLayout layout = BgMain.activeInstance.boardLayout;
      boolean flipped = layout.mirrored;
      
      if (cubeState == 3) {
         // When mirrored, the centre rect just moves left by mirrorOffset, whereas the side rects
         // below are reflected across the screen.
         currentRect.set(centerRect);
         if (flipped) {
            currentRect.left -= layout.mirrorOffset;
            currentRect.right = currentRect.left + layout.cubeViewSize;
         }
         setVisibility(View.VISIBLE);
      }
      else if (cubeState == 1) {
         // In state 1, level 1 goes to the middle of the side, other positive levels above it, and
         // zero or negative levels below it.
         if (cubeLevel == 1) {
            // Level 2 goes to the upper rect, while level -2 or 0 goes to the lower one.
            currentRect.set(sideMiddleRect);
         }
         else if (cubeLevel > 0) {
            currentRect.set(sideUpperRect);
         }
         else {
            currentRect.set(sideLowerRect);
         }
         if (flipped) {
            // Mirroring reflects across the screen width: screenWidth 800, left 20 and cubeViewSize
            // 50 give a new left of 730.
            currentRect.left = layout.screenWidth - currentRect.left - layout.cubeViewSize;
            currentRect.right = currentRect.left + layout.cubeViewSize;
         }
         setVisibility(View.VISIBLE);
      }
      else {
         setVisibility(View.INVISIBLE);
         // Hiding returns before lastRect is touched, so a cube shown again at the same spot
         // reports no dirty rect.
         return null;
      }
      
      // Only a move of the top-left counts as a change. The rect returned is the shared
      // currentRect, which later calls overwrite.
      if (currentRect.left != lastRect.left || currentRect.top != lastRect.top) {
         lastRect.left = currentRect.left;
         lastRect.top = currentRect.top;
         lastRect.right = lastRect.left + layout.cubeViewSize;
         lastRect.bottom = lastRect.top + layout.cubeViewHeight;
         dirty = currentRect;
      }
      
      return dirty;
   }
   
//----------------------------------------------------------------------------

   @Override
   public final void onDraw(Canvas canvas) {
      
      BoardLayout boardLayout = BgMain.activeInstance.boardLayout;
      // The face is centred in a cubeViewSize square; its shadow sits 3px up and left.
      int indent = (boardLayout.cubeViewSize-boardLayout.faceWidth) / 2;
      
      if (cubeState != 0 &&
          cubeState != 2) {
         
         // In state 3 the cube shows double the stored level: level 4 draws the 8 face,
         // cubeFaces[3].
         int faceLevel = cubeState == 3 ? cubeLevel * 2 : cubeLevel;
         final Bitmap face = getFace(faceLevel);
         
         // With cubeViewSize 50 and faceWidth 40 the indent is 5, so the face is drawn at (5,5)
         // and its shadow at (2,2).
         canvas.drawBitmap(shadowBitmap, indent-3, indent-3, paint);
         canvas.drawBitmap(face, indent, indent, paint);
      }
   }
}
