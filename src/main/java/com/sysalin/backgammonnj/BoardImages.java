/*
 * Builds and caches the bitmaps for both sides' checkers: tray images, single checkers, highlight
 * tints, a shared shadow and prerendered stacks of 2 to 7 checkers. Each image is cropped from a
 * sprite sheet with one row per color, so a color index picks the row. The two loaders rebuild
 * only the sides whose entry in colors differs from lastColors. setColors changes colors, reloads,
 * then records lastColors. Stacks are drawn by PointView.drawStack, which reads this object back
 * through BgMain.activeInstance.images.
 */
package com.sysalin.backgammonnj;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

public final class BoardImages
{
	public Bitmap[] trayImages;
	public Bitmap[] checkerImages;
	public Bitmap[][] stackImages;
	public Bitmap[] highlightImages;
	public Bitmap shadowImage;
	public boolean dirty;
	public Bitmap pieceGlowImage;
	public int[] colors;
	private int[] lastColors;
	
	public static final int WHITE = 0;
	public static final int BLACK = 1;
	
	public BoardImages()
	{
		BoardLayout s = BgMain.activeInstance.boardLayout;
		
		// Registered before any loading, since PointView.drawStack reads the checker and highlight
		// bitmaps through BgMain.activeInstance.images.
		BgMain.activeInstance.images = this;
		
		colors = new int[2];
		lastColors = new int[2];
		trayImages = new Bitmap[2];
		checkerImages = new Bitmap[2];
		stackImages = new Bitmap[2][9];
		highlightImages = new Bitmap[2];
		
		colors[WHITE] = 0;
		colors[BLACK] = 1;
		
		pieceGlowImage = BitmapFactory.decodeResource(BgMain.activeInstance.getResources(), s.pieceGlowImage);
		
		// Set before loadCheckerImages, because drawStack reads pieceGlowWidth.
		s.pieceGlowWidth = pieceGlowImage.getWidth();
		
		//differs from any valid color, so every image gets created the first time.
		lastColors[WHITE] = 5;
		lastColors[BLACK] = 5;
		loadTrayImages();
		
		loadCheckerImages();
		
		// Derived from the white tray image, so it has to come after loadTrayImages.
		shadowImage = BgUtil.tintShadow(trayImages[0], 0.25f, 0x000000, 0f);
	}
	
	private void loadTrayImages()
	{
		BgMain main = BgMain.activeInstance;
		BoardLayout s = BgMain.activeInstance.boardLayout;
		Bitmap traySheet = BitmapFactory.decodeResource(main.getResources(), s.bearoffImage);
		for (int whiteOrBlack = 0; whiteOrBlack < 2; whiteOrBlack++)
		{
			// Only sides whose color changed since the last load are cropped again.
			if (lastColors[whiteOrBlack] != colors[whiteOrBlack])
			{
				// Rows are stacked vertically, so color 2 starts at y = 2 * trayCheckerHeight.
				int offset = s.trayCheckerHeight * colors[whiteOrBlack];
				trayImages[whiteOrBlack] = BgUtil.cropBitmapSafe(traySheet, 0, offset, s.trayCheckerWidth, s.trayCheckerHeight);
			}
		}
	}
	
	private void loadCheckerImages()
	{
		BoardLayout s = BgMain.activeInstance.boardLayout;
		Bitmap checker = BitmapFactory.decodeResource(BgMain.activeInstance.getResources(), s.checkerImage);
		for (int whiteOrBlack = WHITE; whiteOrBlack < 2; whiteOrBlack++)
		{
			if (lastColors[whiteOrBlack] != colors[whiteOrBlack])
			{
				int offset = s.checkerSize * colors[whiteOrBlack];
				checkerImages[whiteOrBlack] = BgUtil.cropBitmapSafe(checker, 0, offset, s.checkerSize, s.checkerSize);
				// Color 0 gets a white tint and every other color a black one; drawStack draws
				// these behind each checker after the first when a stack holds more than four.
				switch(colors[whiteOrBlack])
				{
				case 0:
					highlightImages[whiteOrBlack] = BgUtil.tintShadow(checkerImages[whiteOrBlack], 0.2f, 0xFFFFFF, 1.0f);
					break;
				default:
					highlightImages[whiteOrBlack] = BgUtil.tintShadow(checkerImages[whiteOrBlack], 0.25f, 0x000000, 1.0f);
					break;
				}
				Paint paint = new Paint();
				for (int i = 2; i <= 4; i++)
				{
					int index = i - 2;
					// A negative count makes drawStack pick the black images, so this side's
					// checker and highlight bitmaps must already be set above.
					int count = (whiteOrBlack == WHITE) ? i : -i;
					int w = s.checkerSize;
					// Height differs from pointHeight, so drawStack packs checkers from the top
					// with no margin; for example, 3 checkers go to index 1 as a checkerSize by 3
					// * checkerSize bitmap.
					int h = s.checkerSize * i;
					stackImages[whiteOrBlack][index] = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
					PointView.drawStack(new Canvas(stackImages[whiteOrBlack][index]), paint, count, w, h, false, false);
				}
				for (int i = 5; i <= 7; i++)
				{
					// Counts 5, 6 and 7 map to 3, 5 and 7; each index holds the downward stack and
					// index + 1 the upward one, both at full point height.
					int index = (i - 5) * 2 + 3;
					int count = (whiteOrBlack == WHITE) ? i : -i;
					int w = s.checkerSize + 4;
					int h = s.pointHeight;
					stackImages[whiteOrBlack][index] = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
					stackImages[whiteOrBlack][index + 1] = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
					PointView.drawStack(new Canvas(stackImages[whiteOrBlack][index]), paint, count, w, h, false, false);
					PointView.drawStack(new Canvas(stackImages[whiteOrBlack][index + 1]), paint, count, w, h, true, false);
				}
			}
		}
	}
	
	public Bitmap getCheckerImage(int whiteOrBlack)
	{
		// An out-of-range side falls back to WHITE.
		if (whiteOrBlack < WHITE || whiteOrBlack > BLACK) whiteOrBlack = WHITE;
		return checkerImages[whiteOrBlack];
	}
	public void setColors(int white_, int black_)
	{
		//check if these colors are actually different from last time.
		if (colors[WHITE] != white_ || colors[BLACK] != black_)
		{
			colors[WHITE] = white_;
			colors[BLACK] = black_;
			
			//recreate all the point and checker images.
			loadTrayImages();
			loadCheckerImages();
			// Recorded only after both loaders run, because they compare against the previous
			// colors.
			lastColors[WHITE] = white_;
			lastColors[BLACK] = black_;
			
			BgMain.invalidateViews(3);
			BgMain.invalidateViews(2);
		}
	}
}
