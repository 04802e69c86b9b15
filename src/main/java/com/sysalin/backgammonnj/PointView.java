package com.sysalin.backgammonnj;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

/**
 * One point view per board index. Indices 1 to 24 are points and 0 and 25 are bar positions (see
 * getBounds). A positive checker count is white and a negative one is black.
 */
public final class PointView extends View
{
	private boolean selected;
	private boolean growsUp;
	private Paint paint;
	private int index;
	private int checkers;
	private Point tmpPoint;
	
	private Rect boundsCache;
	
	public PointView(BgMain activity, int index_)
	{
		super(activity);
		setWillNotDraw(false);
		index = index_;
		growsUp = (index >= 13);
		// growsUp true means the stack starts at the bottom edge and grows upward. Points 13 to 24
		// and bar 0 grow upward; points 1 to 12 and bar 25 grow downward.
		if (index == 0 || index == 25) growsUp = !growsUp;
		
		paint = new Paint();
		
		tmpPoint = new Point();
		
		boundsCache = new Rect();
	}
	
	public static void drawStack(Canvas canvas, Paint paint, int checkers, int w, int h, boolean growsUp, boolean selected)
	{
		BoardLayout s = BgMain.activeInstance.boardLayout;
		BoardImages resources = BgMain.activeInstance.images;
		float diff = (s.pieceGlowWidth - s.checkerSize) / 2.f;
		// Furthest offset of the outermost checker. For example, height 200, margin 10 and size 30
		// give 200-10-30-15 = 145.
		int stackLength = (s.pointHeight - s.pointMargin - s.checkerSize) - s.checkerSize / 2;
		
		if (checkers != 0)
		{
			Bitmap checker;
			Bitmap highlight;
			int color;
			if (checkers > 0)
			{
				checker   = resources.checkerImages[BoardImages.WHITE];
				highlight = resources.highlightImages[BoardImages.WHITE];
				color = resources.colors[BoardImages.WHITE];
			}
			else
			{
				checker   = resources.checkerImages[BoardImages.BLACK];
				highlight = resources.highlightImages[BoardImages.BLACK];
				checkers = -checkers;
				color = resources.colors[BoardImages.BLACK];
			}
			
			//determine if this stack needs a highlight around each checker.
			final int highlightStart = 4;
			boolean drawHighlight = false;
			// Highlights only appear on stacks of five or more, and only for color values 0, 2 and
			// 3.
			if (checkers > highlightStart)
			{
				switch (color)
				{
				case 0:
				case 2:
				case 3:
					drawHighlight = true;
					break;
				default:
					break;
				}
			}
			
			float delta;
			// This is the same as (checkers-1)*size >= stackLength; overlapping then makes the
			// last checker land exactly on stackLength. For example, 6 checkers of 30 against 145
			// gives 180 >= 175, so delta is 145/5 = 29.
			if (s.checkerSize * checkers >= s.checkerSize + stackLength) //figure out whether or not to overlap checkers.
			{
				delta = ((float)(stackLength) / (float)(checkers - 1));
			}
			else
			{
				delta = s.checkerSize;
			}
			
			//if the checkers are at the bottom of the point, we start at the bottom and go up, otherwise we go down.
			float yStart, yDelta;
			// A canvas of full point height is the view or a 5-7 stack bitmap. Any other height is
			// a tight 2-4 stack bitmap, laid out from its own top.
			if (h == s.pointHeight)
			{
				if (growsUp)
				{
					yStart = s.pointHeight - s.pointMargin - s.checkerSize;
					yDelta = -delta;
				}
				else
				{
					yStart = s.pointMargin;
					yDelta = delta;
				}
			}
			else
			{
				if (growsUp)
				{
					yStart = s.checkerSize * (checkers - 1);
					yDelta = -delta;
				}
				else
				{
					yStart = 0;
					yDelta = delta;
				}
			}
			
			//draw the checkers.
			int x = (w - s.checkerSize) / 2;
			for (int i = 0; i < checkers; i++)
			{
				// Drawn before the checker so it sits underneath it, shifted to peek out past the
				// checker before.
				if (i > 0 && drawHighlight)
				{
					canvas.drawBitmap(highlight, x - 1, yStart + (growsUp ? -1 : -2), paint);
				}
				if (selected)
				{
					if (i == checkers - 1)
					{
						// pieceGlowWidth is the selection image's width, so subtracting diff centres
						// it behind the outermost checker.
						canvas.drawBitmap(resources.pieceGlowImage, x - diff, yStart - diff, paint);
					}
				}
				canvas.drawBitmap(checker, x, yStart, paint);
				yStart += yDelta;
			}
		}
	}
	
	/**
	 * Returns a shared Point that the next call overwrites. A lone opposing checker or a checker
	 * being removed is treated as a one-checker stack. Removing from an empty point also counts as
	 * one, which keeps the division below finite.
	 */
	public Point getCheckerPoint(boolean willHaveRemovedChecker, boolean isWhite)
	{
		int nCheckers;
		
		BoardLayout s = BgMain.activeInstance.boardLayout;
		
		int stackLength = (s.pointHeight - s.pointMargin - s.checkerSize) - s.checkerSize / 2;
		
		//if we are adding a checker to a point that has the player's opponent's checkers, then the point must be considered empty for this calculation.
		if ((willHaveRemovedChecker || !isWhite) && checkers == 1)
		{
			nCheckers = 1;
		}
		else if ((willHaveRemovedChecker || isWhite) && checkers == -1)
		{
			nCheckers = 1;
		}
		//otherwise, we add one to the checkers if we are adding a checker.
		else
		{
			if (checkers >= 0)
			{
				nCheckers = checkers;
			}
			else
			{
				nCheckers = -checkers;
			}
			if (!willHaveRemovedChecker) nCheckers += 1;
			if (nCheckers == 0) nCheckers = 1;
		}
		float delta;
		if (s.checkerSize * nCheckers >= s.checkerSize + stackLength)
		{
			delta = ((float)(stackLength) / (float)(nCheckers - 1));
		}
		else
		{
			delta = s.checkerSize;
		}
		float start;
		if (growsUp)
		{
			start = s.pointHeight - s.pointMargin - s.checkerSize;
			delta = -delta;
		}
		else
		{
			start = s.pointMargin;
		}
		
		float x = (float)(s.pointWidth - s.checkerSize - 1) / 2;
		
		// For example, a downward stack with margin 10, 3 checkers and delta 30 gives y = 10 +
		// 2*30 = 70.
		tmpPoint.set((int)x, (int)(start + delta * (nCheckers - 1))); 
		
		return tmpPoint;
	}
	
	/**
	 * Returns a shared Rect that the next call overwrites.
	 */
	public Rect getBounds()
	{
		BoardLayout s = BgMain.activeInstance.boardLayout;
		int w = s.pointWidth;
		int h = s.pointHeight;
		int x, y;
		
		boolean mirrored = s.mirrored;
		
		//position depends on which quarter of the board (or the bar) this point belongs to.
		if (index == 0)
		{
			x = s.barX + (mirrored ? s.mirroredBarOffset : 0);
			y = s.topY + s.barOffsetY;
		}
		else if (index < 7)
		{
			x = s.homeBoardX + (index - 1) * s.pointWidth;
			y = s.topY;
		}
		else if (index < 13)
		{
			x = s.outerBoardX + (index - 7) * s.pointWidth;
			y = s.topY;
		}
		else if (index < 19)
		{
			x = s.outerBoardX + (18 - index) * s.pointWidth;
			y = s.bottomY;
		}
		else if (index < 25)
		{
			x = s.homeBoardX + (24 - index) * s.pointWidth;
			y = s.bottomY;
		}
		else
		{
			x = s.barX + (mirrored ? s.mirroredBarOffset : 0);
			y = s.bottomY - s.barOffsetY;
		}
		
		// Mirroring reflects the point across the board, so its right edge becomes its left edge.
		if (mirrored)
		{
			x = s.screenWidth - x - w;
		}
		
		boundsCache.set(x, y, x + w, y + h);
		return boundsCache;
	}
	
	public void setCheckers(int checkers_, boolean selected_)
	{
		// Invalidates only on a real change, which avoids redundant redraws.
		if (checkers != checkers_ || selected != selected_)
		{
			checkers = checkers_;
			selected = selected_;
			invalidate();
		}
	}
	
	@Override
	public void onDraw(Canvas canvas)
	{
		int nCheckers;
		BoardLayout s = BgMain.activeInstance.boardLayout;
		// Reported on every draw, even for empty points.
		BgMain.activeInstance.onPointDrawn(index + 1);
		
		if (checkers == 0)
		{
			//nothing.
		}
		//use an optimized technique for drawing the checkers when between 2 and 7 are on this point.
		else if (!selected && checkers != 1 && checkers != -1 && checkers <= 7 && checkers >= -7)
		{
			BoardImages res = BgMain.activeInstance.images;
			boolean white = (checkers > 0);
			int stackIndex = 0;
			nCheckers = (checkers > 0) ? checkers : -checkers;
			if (nCheckers <= 4)
			{
				stackIndex = nCheckers - 2;
				float offsetX = (s.pointWidth - s.checkerSize) / 2;
				float offsetY;
				if (growsUp)
				{
					// Bottom-aligns the tight bitmap where drawStack would put the bottom checker.
					offsetY = (s.pointHeight - s.pointMargin - (nCheckers) * s.checkerSize);
				}
				else
				{
					offsetY = s.pointMargin;
				}
				canvas.drawBitmap(res.stackImages[white ? BoardImages.WHITE : BoardImages.BLACK][stackIndex], offsetX, offsetY, paint);
			}			
			else
			{
				// Counts 5, 6 and 7 map to pairs 3/4, 5/6 and 7/8, with the upward variant at +1.
				// For example, 6 upward gives 2+3+1 = 6.
				stackIndex = (nCheckers - 5) * 2 + 3;
				if (growsUp) stackIndex++;
				float offsetX = (s.pointWidth - s.checkerSize - 4) / 2;
				canvas.drawBitmap(res.stackImages[white ? BoardImages.WHITE : BoardImages.BLACK][stackIndex], offsetX, 0, paint);
			}
		}
		else
		{
			drawStack(canvas, paint, checkers, s.pointWidth, s.pointHeight, growsUp, selected);
		}
	}
}
