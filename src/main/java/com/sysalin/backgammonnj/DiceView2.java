/*
 * Shows one of two small bitmaps cut from a strip image at the icon position, or shows nothing.
 * The frame indices and bitmaps are static, so all instances share them and each constructor call
 * resets them; BgMain.activeInstance.boardLayout must already exist when a view is built.
 * setColors picks rows of the strip, loadFrameBitmaps cuts them out, and setFace chooses which of
 * the two frames onDraw paints.
 */
package com.sysalin.backgammonnj;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public final class DiceView2 extends View
{
    private static Bitmap [] frameBitmaps;
    private Rect bounds;
    private Paint paint;
    private static int [] requestedFrames, currentFrames;
    private int face;

    public DiceView2(BgMain activity)
    {
        super(activity);
        setWillNotDraw(false);
        // The current indices of 5 never match the requested 0 and 1, so the load below cuts both
        // frames.
        requestedFrames = new int [] { 0, 1 };
        currentFrames = new int [] { 5, 5 };
        frameBitmaps = new Bitmap [] {null, null};
        face = -1;
        bounds = new Rect();
        paint = new Paint();
        loadFrameBitmaps();
        setVisibility(INVISIBLE);
    }

    public static void setColors(int first, int second)
    {
        // Reloads only when a requested row changes; otherwise no views are invalidated.
        if (requestedFrames[0] != first || requestedFrames[1] != second)
        {
            requestedFrames = new int [] { first, second };
            loadFrameBitmaps();
            BgMain.invalidateViews(7);
        }
    }

    private static void loadFrameBitmaps()
    {
        BoardLayout bl = BgMain.activeInstance.boardLayout;
        Bitmap dieSet = BitmapFactory.decodeResource(BgMain.activeInstance.getResources(), bl.arrowImage);
        // Only frames whose row changed are rebuilt, but the strip is decoded on every call. Row n
        // starts at iconHeight * n, so on tier 3 row 1 starts at y = 18.
        for (int iFace = 0; iFace < 2; iFace++)
        {
            if (currentFrames[iFace] != requestedFrames[iFace])
            {
                currentFrames[iFace] = requestedFrames[iFace];
                Bitmap face = BgUtil.cropBitmapSafe(dieSet, 0, bl.iconHeight * requestedFrames[iFace], bl.iconWidth, bl.iconHeight);
                if (iFace == 0)
                    frameBitmaps[iFace] = face;
                else
                {
                    // second frame is the first one flipped vertically
                    Matrix matrix = new Matrix();
                    matrix.setScale(1, -1);
                    frameBitmaps[iFace] = Bitmap.createBitmap(face, 0, 0, face.getWidth(), face.getHeight(), matrix, false);
                }
            }
        }
    }

    public final Rect getBounds() {
        BoardLayout bl = BgMain.activeInstance.boardLayout;
        int l = bl.iconX, t = bl.iconY;
        // Shifts the rectangle left by mirrorOffset; the same Rect object is reused and returned
        // on every call.
        if (bl.mirrored) {
            l -= bl.mirrorOffset;
        }
        bounds.set(l, t, l + bl.iconWidth, t + bl.iconHeight);
        return bounds;
    }
    
    public final void setFace(int face)
    {
        // face must be -1, 0 or 1: -1 hides the view, and any other value indexes the two-element
        // frame array.
        if (this.face != face)
        {
            this.face = face;
            if (this.face == -1)
                setVisibility(INVISIBLE);
            else
            {
                setVisibility(VISIBLE);
                invalidate();
            }
        }
    }

    @Override
    public final void onDraw(Canvas canvas)
    {
        if (face == -1) return;
        canvas.drawBitmap(frameBitmaps[face], 0, 0, paint);
    }
}
