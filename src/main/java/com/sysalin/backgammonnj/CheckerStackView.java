package com.sysalin.backgammonnj;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

/**
 * Draws one side's tray stack. A positive chipCount stacks upward from the bottom with
 * trayImages[0], and a negative one stacks downward from the top with trayImages[1].
 */
public final class CheckerStackView extends View {
	private boolean isTopTray;
	private int chipCount;
	private Paint paint;
	private Point origin;
	private Rect bounds;
	
	public CheckerStackView(BgMain activity, int boardSide) {
		super(activity);
		setWillNotDraw(false);
		isTopTray = boardSide == 1;
		paint = new Paint();
		origin = new Point();
		bounds = new Rect();
	}
	
	/**
	 * The same Rect is reused on every call, so callers must copy it to keep it.
	 */
	public final Rect getChipBounds() {
		BoardLayout layout = BgMain.activeInstance.boardLayout;
		
		int x = layout.trayX;
		int y = isTopTray ? layout.upperTrayY : layout.lowerTrayY;
		if (layout.mirrored)
			x = layout.screenWidth - x - layout.trayViewWidth;
		
		bounds.set(x, y, x + layout.trayViewWidth, y + layout.trayViewHeight);
		return bounds;
	}
	
	public final void setChipCount(int chipCount) {
		// Redraws only on a real change.
		if (this.chipCount != chipCount) {
			this.chipCount = chipCount;
			BgMain.invalidateViews(3);
		}
	}
	
	public final Point getStackOrigin() {
		BoardLayout layout = BgMain.activeInstance.boardLayout;
		
		// Moves up one trayCheckerStep per stacked checker, then up half of trayCheckerDiameter
		// minus trayCheckerHeight. For example, padTop 10, trayCheckerStep 8 and 3 checkers give
		// 10 - 24 = -14 before that shift.
		int y = isTopTray
			? layout.padTop - (layout.trayCheckerStep * chipCount)
			: layout.padTop + layout.trayStackHeight - layout.trayCheckerHeight - (layout.trayCheckerStep * chipCount);
		y -= (layout.trayCheckerDiameter - layout.trayCheckerHeight) / 2;

		origin.set(layout.padLeft, y);
		return origin;
	}
	
	@Override
	public final void onDraw(Canvas canvas) {
		BoardLayout layout = BgMain.activeInstance.boardLayout;
		BoardImages bitmaps = BgMain.activeInstance.images;
		
		BgMain.activeInstance.hideSlideView(isTopTray ? 0 : 27);
		
		if (chipCount != 0) {
			int i;
			int baseIdx;
			int chipsToDraw;
			int skipIdx;
			int chipX;
			int chipY;
			int yIncrement;
			Bitmap chipImage;

			if (chipCount > 0) {
				i = 0;
				skipIdx = 0;
				chipsToDraw = chipCount;
				chipX = layout.padLeft;
				chipY = layout.padTop + layout.trayStackHeight - layout.trayCheckerHeight;
				yIncrement = -layout.trayCheckerStep;
			} else {
				// A negative stack leaves the shadow off its 15th checker (index 14), a positive
				// stack off its first. Shadows sit one pixel below.
				i = 1;
				skipIdx = 14;
				chipsToDraw = -chipCount;
				chipX = layout.padLeft;
				chipY = layout.padTop;
				yIncrement = layout.trayCheckerStep;
			}
			
			chipImage = bitmaps.trayImages[i];
			for (baseIdx = 0; baseIdx < chipsToDraw; baseIdx++, chipY += yIncrement)
			{
				// the checker at skipIdx is drawn without a shadow
				if (baseIdx != skipIdx)
					canvas.drawBitmap(bitmaps.shadowImage, chipX, chipY + 1, paint);
				canvas.drawBitmap(chipImage, chipX, chipY, paint);
			}
		}
	}
}
