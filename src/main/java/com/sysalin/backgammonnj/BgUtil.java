/*
 * Static helpers built around the shared native game state from BgnjFacade. They hit-test taps
 * against the board layout, time checker animations and build shadow and cropped bitmaps. They
 * also store the state and saved matches as byte buffers in app-private files. initGameData must
 * run first: it loads the raw-resource nets and database, reads gamestateV1.bin into the state,
 * then repairs or resets it and seeds the RNG. saveGameState writes that same file back, and
 * saveCurrentMatch writes the match file that initGameData reloads.
 */
package com.sysalin.backgammonnj;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.sysalin.backgammonnj.swig.BgnjFacade;
import com.sysalin.backgammonnj.swig.BgSettings;
import com.sysalin.backgammonnj.swig.BgState;
import com.sysalin.backgammonnj.swig.Board;
import com.sysalin.backgammonnj.swig.GameState;
import com.sysalin.backgammonnj.swig.NativeBuffer;
import com.sysalin.backgammonnj.swig.NativeHandle;
import com.sysalin.backgammonnj.swig.SavedMatch;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Bit flags below may be combined in applyMatchSettings; NEW_MATCH takes precedence over NEW_GAME
 * when both are set.
 */
public final class BgUtil {
	/**
	 * 172800 seconds times 1000 gives 172,800,000 ms, which still fits in an int; cleanupCache
	 * subtracts it from the current time to get the deletion cutoff.
	 */
	private static final int TWO_DAYS_DURATION = 172800*1000;

	static final int BOARD_SET_NEW_MATCH = 0x1;
	private static final int BOARD_SET_NEW_GAME = 0x2;
	/**
	 * Makes applyMatchSettings clear both the highlighted points and the highlighted start.
	 */
	private static final int BOARD_SET_CUE = 0x20;
	/**
	 * Makes applyMatchSettings mark the RNG as changed; it reseeds only when dice are not manual
	 * and the match is offline.
	 */
	static final int BOARD_SET_RNG = 0x100;

	// Returns square of distance from a point to a rectangle
	private static float rectDistanceSq(float x, float y, Rect r)
	{
		float dx, dy;
		float rcx = r.left;
		float rcy = r.top;
		float rcx2 = r.right;
		float rcy2 = r.bottom;

		if(x <= rcx) {
			dx = rcx - x;
		} else if(x < rcx2) {
			dx = 0.0f;
		} else {
			dx = x - (rcx2 - 1.0f);
		}
		if(y <= rcy) {
			dy = rcy - y;
		} else if(y < rcy2) {
			dy = 0.0f;
		} else {
			dy = y - (rcy2 - 1.0f);
		}
		return dx*dx + dy*dy;
	}
	
	/**
	 * Returns the board index under a tap, matching the indices passed to boardValue: 2..25 for
	 * points, 1 or 26 for a bar, 27 or 0 for a tray. It returns 100 for the bar/dice area, 104 for
	 * any other spot on the board and -1 off the board.
	 */
	public static int pointAt(final float fx, final float fy)
	{
		BgState state = BgnjFacade.getTheState();
		BgSettings settings = state.getSettings();
		GameState gs = state.getGameState();
		NativeBuffer dicePtr = state.getRoll().getDice();
		short dvs1 = BgnjFacade.diceValue(dicePtr, 0);
		short dvs2 = BgnjFacade.diceValue(dicePtr, 1);
		int whoseTurn = state.getWhoseTurn();
		int rval = -1;
		Board dboard = state.getDisplayedBoard();

		BoardLayout lo = BgMain.activeInstance.boardLayout;
		// Taps above the first slot row are never matched to a point; they can only be on the
		// board or off it.
		if(fy < lo.slotFirstY) {
			return BgMain.getBoardRect().contains((int) fx, (int) fy) ? 104 : -1;
		}
		if(gs == GameState.GSTATE_TURN_IN_PROGRESS) {
			// With one-tap moves and unequal dice, the bar hit area is narrowed by oneTapDiceInsetX on
			// each side and extended vertically by oneTapDiceMarginY.
			if(settings.getOneTapMoves() != 0 && dvs1 != dvs2) {
				Rect bar = BgMain.activeInstance.getBarRect();
				if(fx >= (bar.left + lo.oneTapDiceInsetX) && fx < (bar.right - lo.oneTapDiceInsetX) && fy >= (bar.top - lo.oneTapDiceMarginY) && fy < (bar.bottom + lo.oneTapDiceMarginY)) {
					return 100;
				}
			}
			// Bitmask of highlighted targets: bits 1..24 are points, and bits 26 and 27 are the
			// two trays.
			int hl = state.getHighlightedPoints();
			// Only candidates whose squared distance is below maxHitDistanceSq can win. If none does,
			// minpoint stays -2, and the tap falls through to the board-rect check at the end.
			float mindist = lo.maxHitDistanceSq;
			int minpoint = -2;
			// A point is a candidate if it is highlighted or holds the current player's checkers
			// (positive values for player 0, negative for player 1).
			for(int i = 1; i < 25; ++i) {
				if((hl & (1 << i)) != 0 || 
					(whoseTurn == 0 && BgnjFacade.boardValue(dboard, i + 1) > 0) || 
					(whoseTurn == 1 && BgnjFacade.boardValue(dboard, i + 1) < 0)) {
					float d = rectDistanceSq(fx, fy, BgMain.activeInstance.getPointRect(i));
					if(d < mindist) {
						mindist = d;
						minpoint = i;
					}
				}
			}
			if((whoseTurn != 0 || BgnjFacade.boardValue(dboard, 1) == 0) && (whoseTurn != 1 || BgnjFacade.boardValue(dboard, 26) == 0)) {
				// the current player has no checkers on the bar
			} else {
				// Only reached when the current player has checkers on the bar (index 1 for player
				// 0, 26 for player 1); getPointRect(0) gives the bar area.
				Rect barRect = BgMain.activeInstance.getPointRect(0);
				// stretch the hit area vertically over the board
				barRect.top = lo.slotFirstY;
				// This works out to screenHeight, so the area runs from the first slot row to the
				// bottom of the screen.
				barRect.bottom = barRect.top + lo.screenHeight - lo.slotFirstY;
				float d = rectDistanceSq(fx, fy, barRect);
				if(d < mindist) {
					mindist = d;
					if(whoseTurn == 0) {
						minpoint = 0;
					} else {
						minpoint = 25;
					}
				}
			}
			// Bit 26 is tested before bit 27, so only one of the two trays can be hit. It wins
			// only if it is closer than the best point found so far.
			if((hl & (1 << 26)) != 0) {
				if(rectDistanceSq(fx, fy, BgMain.activeInstance.getTrayRect(0)) < mindist) {
					return 27;
				}
			} else if((hl & (1 << 27)) != 0) {
				if(rectDistanceSq(fx, fy, BgMain.activeInstance.getTrayRect(1)) < mindist) {
					return 0;
				}
			}
			// done hit testing
			if(minpoint == -2)
				rval = -1;
			else
				rval = minpoint + 1;
		} else if(gs == GameState.GSTATE_START_OF_TURN || gs == GameState.GSTATE_ALL_MOVES_MADE) {
			// Outside of moving, only the bar area counts, widened vertically by diceTapMarginY;
			// it returns the same 100 code as the one-tap dice case.
			Rect bar = BgMain.activeInstance.getBarRect();
			if(fx >= (bar.left) && fx < (bar.right) && fy >= (bar.top - lo.diceTapMarginY) && fy < (bar.bottom + lo.diceTapMarginY)) {
				rval = 100;
			}
		}
		// Any tap still unmatched but inside the board rectangle falls back to 104.
		if(BgMain.getBoardRect().contains((int) fx, (int) fy) && rval == -1) {
			rval = 104;
		}
		return rval;
	}

	public static long computeAnimationDuration(BgState state, Point from, Point to) {
		// Speed 0 or any value other than 1 and 2 keeps the base duration.
		int speed = state.getSettings().getCheckerSpeed();
        BoardLayout lo = BgMain.activeInstance.boardLayout;
		float distsq = (from.x - to.x) * (from.x - to.x) + (from.y - to.y) * (from.y - to.y);
		float length = lo.pointWidth*3;
		// Computes p = 0.5*d^2 / (9*pointWidth^2). With pointWidth=100, a 300 px move gives
		// p=0.5, so 500 ms, or 335 ms at speed 1. A 150 px move gives p=0.125, which is clamped to
		// 300 ms.
		float p = (0.5f * distsq) / (3 * length * lo.pointWidth);

		// After clamping the base lies in 300..500 ms, so the result overall spans 150..500 ms
		// (0.5 scale at speed 2).
		final float mindur = 0.3f, maxdur = 0.5f;
		float dur = (p < mindur) ? mindur : (p > maxdur ? maxdur : p);
		if(speed == 1) {
			dur *= 0.67f;
		} else if(speed == 2) {
			dur *= 0.5f;
		}
		return (long) (dur*1000);
	}
	
	/**
	 * Builds a shadow bitmap from src's alpha mask, blurred first when shadowRadius is nonzero. It
	 * scales each alpha by shadowNoise and sets the colour to shadowColor's RGB. The copy is a
	 * mutable ARGB_8888 bitmap, so its pixels can be rewritten in place.
	 */
	public static Bitmap tintShadow(Bitmap src, float shadowNoise, int shadowColor, float shadowRadius) {
		Paint paint = new Paint();
		int offs[] = new int[2];
		// Alpha scale in 1/256 steps: shadowNoise 0.5 gives m=128, so a source alpha of 200
		// becomes 128*200/256 = 100.
		int m = (int) (shadowNoise*256.0f);
		if(shadowRadius != 0.0f) {
			offs[0] = -(int) shadowRadius;
			offs[1] = -(int) shadowRadius;
			paint.setMaskFilter(new BlurMaskFilter(shadowRadius, BlurMaskFilter.Blur.NORMAL));			
		} else {
			offs[0] = 0;
			offs[1] = 0;
		}
		int rgb = shadowColor & 0xffffff;
		Bitmap shadow = src.extractAlpha(paint, offs).copy(Bitmap.Config.ARGB_8888, true);
		int w = shadow.getWidth();
		int h = shadow.getHeight();
		int[] pixels = new int[w*h];
		shadow.getPixels(pixels, 0, w, 0, 0, w, h);
		for(int i = 0, l = pixels.length; i < l; ++i) {
			int a = m*((pixels[i] >> 24) & 0xff) / 256;
			a <<= 24;
			// A shadowColor with zero RGB keeps each pixel's own colour bits rather than forcing
			// them to black; the alpha of shadowColor is always ignored.
			if(rgb != 0) {
				pixels[i] = a | rgb;
			} else {
				pixels[i] = a | (pixels[i] & 0xffffff);
			}
		}
		shadow.setPixels(pixels, 0, w, 0, 0, w, h);
		return shadow;
	}

	/**
	 * Crops src to (x, y, w, h) and checks the result's size. On a size mismatch it copies the
	 * region by hand, which assumes x+w and y+h lie within src.
	 */
	public static Bitmap cropBitmapSafe(final Bitmap src, final int x, final int y, final int w, final int h) {
		Bitmap dst = Bitmap.createBitmap(src, x, y, w, h);
		if(dst.getWidth() != w || dst.getHeight() != h) {
			int iw = src.getWidth(), ih = src.getHeight();
			int pixels[] = new int[iw*ih];
			int dpixels[] = new int[w*h];
			try {
				src.getPixels(pixels, 0, iw, 0, 0, iw, ih);
			} catch(Exception ex) {
				//return the unchecked copy if the source pixels can't be read
				return dst;
			}
			int dy, sx, sy = y, srci, dsti = 0;
			for(dy = 0; dy < h; ++dy, ++sy) {
				// Row start in the flat source array: for iw=10, x=2 and sy=1 the copy begins at
				// index 12.
				srci = sy * iw + x;
				for(sx = 0; sx < w; ++sx, ++srci, ++dsti) {
					dpixels[dsti] = pixels[srci];
				}
			}
			return Bitmap.createBitmap(dpixels, w, h, Bitmap.Config.ARGB_8888);
		} else {
			return dst;
		}
	}
	
	/**
	 * An ID of -1 selects the offline file; other IDs are zero-padded to two digits, e.g. 7 reads
	 * savedMatch07.bin.
	 */
	public static SavedMatch loadMatch(Context ctx, int matchID, boolean deleteAfterLoading) {
		String fileName;
		if(matchID == -1) {
			fileName = "savedMatchOffline.bin";
		} else {
			fileName = String.format("savedMatch%02d.bin", matchID);
		}
		return loadMatchFile(ctx, fileName, deleteAfterLoading);
	}

	/**
	 * Reads the whole file with a single read sized by available() and hands the bytes to the
	 * native loader, passing the delete flag as 1 or 0. Returns null when the file is missing or a
	 * read fails.
	 */
	private static SavedMatch loadMatchFile(Context ctx, final String fileName, boolean deleteAfterLoading) {
		//load the file
		FileInputStream matchFile = null;
		SavedMatch match = null;
		try {
			matchFile = ctx.openFileInput(fileName);
		} catch(FileNotFoundException ex) {
			matchFile = null;
		}
		if(null != matchFile) {
			try {
				byte buffer[] = new byte[matchFile.available()];
				matchFile.read(buffer);
				matchFile.close();
				match = BgnjFacade.loadSavedMatchFromBuffer(buffer, buffer.length, deleteAfterLoading ? 1 : 0);
			} catch(IOException ex) {
				ex.printStackTrace();
			}
		}
		return match;
	}
	
	/**
	 * Uses the same colour codes as getColorValue: 1 to 4 have their own names, and every other
	 * code, including 0, is Black.
	 */
	public static String getColorName(int c) {
		String rc;
		BgMain app = BgMain.activeInstance;
		switch(c) {
		case 1: rc = app.getString(R.string.White); break;
		case 2: rc = app.getString(R.string.Red); break;
		case 3: rc = app.getString(R.string.Green); break;
		case 4: rc = app.getString(R.string.Gold); break;
		default: rc = app.getString(R.string.Black); break;
		}
		return rc;
	}
	
	/**
	 * Each printable ASCII byte (32..126) is shifted back by a running key d inside the
	 * 95-character printable range. The key starts at 45 and steps by 37 modulo 128 after each
	 * printable byte. Other bytes pass through unchanged and leave the key as it is.
	 */
	public static String unscramble(final String src) {
		byte[] str = src.getBytes();
		int d = 45;
		for(int i = 0, l = str.length; i < l; ++i) {
			int c = str[i];
			if(c >= 32 && c <= 126) {
				c -= 32;
				c -= d;
				// d can reach 127, so c can fall as low as -127 and may need two additions of 95.
				while(c < 0)
					c += 95;
				c += 32;
				str[i] = (byte) c;
				d += 37;
				d &= 127;
			} else {
				str[i] = (byte) c;
			}
		}
		return new String(str);
	}

	/**
	 * Returns an empty string when the package lookup fails; otherwise it prefixes "A-v" or "v" to
	 * versionName.
	 */
	public static String getVersionName(boolean isAmazonBuild) {
		BgMain ui = BgMain.activeInstance;
		String rc = "";
		try {
			rc = (isAmazonBuild ? "A-v" : "v") + ui.getPackageManager().getPackageInfo(ui.getPackageName(), 0).versionName;
		} catch(PackageManager.NameNotFoundException ex) {}
		return rc;
	}

	public static void initGameData() {
		// Runs at most once per process. The flag is set before loading, so a failed load is not
		// retried on a later call.
		if(BgnjFacade.getAlreadyInitialized() != 1) {
			BgnjFacade.markInitialized();
			try {
				Resources res = BgMain.activeInstance.getResources();
				byte [] dbBuf;
				// Nets 0..2 load from db1..db3 and the database from db4. Any IOException skips
				// the remaining loads, but the state is still read below.
				BgnjFacade.initNeuralNet();
				dbBuf = readRawResource(res, R.raw.db1);
				BgnjFacade.loadNeuralNet(BgnjFacade.getNeuralNet(0), dbBuf);
				dbBuf = readRawResource(res, R.raw.db2);
				BgnjFacade.loadNeuralNet(BgnjFacade.getNeuralNet(1), dbBuf);
				dbBuf = readRawResource(res, R.raw.db3);
				BgnjFacade.loadNeuralNet(BgnjFacade.getNeuralNet(2), dbBuf);
				NativeHandle db = BgnjFacade.loadDatabase(readRawResource(res, R.raw.db4));
				// A null database is turned into an IOException, so initDatabase is never called
				// with null.
				if(db == null) {
					throw new IOException();
				}
				BgnjFacade.initDatabase(db);
			} catch(IOException ex) {
				ex.printStackTrace();
			}
			
			loadEmbeddedData(BgMain.activeInstance);
			//read the saved state or use default data
			BgMain ui = BgMain.activeInstance;
			BgState state = BgnjFacade.getTheState();
			BgSettings settings = state.getSettings();
			state.resetVersion();
			final String fileName = "gamestateV1.bin";
			FileInputStream stateFile = null;
			try {
				stateFile = ui.openFileInput(fileName);
			} catch(FileNotFoundException ex) {
				stateFile = null;
			}
			if(null != stateFile) {
				try {
					byte buffer[] = new byte[stateFile.available()];
					stateFile.read(buffer);
					BgnjFacade.copyBytesToState(state, buffer, buffer.length);
					stateFile.close();
				} catch(IOException ex) {
					ex.printStackTrace();
				}
			}
			// Only versions 1..16 keep the saved bytes, and then they are sanitized and the
			// current match file is loaded. Any other version, including a missing file, resets
			// the state, settings and match to defaults.
			if(state.getVersion() <= 0 || state.getVersion() > 16) {
				BgnjFacade.clearState(state);
				BgnjFacade.sanitizeState(state);
				BgnjFacade.loadDefaultSettings(settings);
				BgnjFacade.loadDefaultOnlineSettings(state.getOnlineSettings());
				BgnjFacade.resetMatch(state);
			} else {
				BgnjFacade.sanitizeState(state);
				BgnjFacade.sanitizeSettings(settings);
				BgnjFacade.sanitizeOnlineSettings(state.getOnlineSettings());
				state.setSavedMatch(loadMatchFile(ui, "savedMatchCurrent.bin", false));
			}
			// The RNG is reseeded from the clock when seed saving is off or the roll counter has
			// passed 99999, and the counter restarts at 0. The change is flagged only when dice
			// are not entered manually.
			if(settings.getSaveRngSeed() == 0 || settings.getNextRollNumber() > 99999) {
				settings.setRngSeed((int) System.currentTimeMillis());
				settings.setNextRollNumber(0);
				if(BgnjFacade.isManualDiceEnabled(state) == 0) {
					state.setRngChanged();
				}
			}
			// Always resets the RNG, so a kept seed resumes from its saved roll number.
			BgnjFacade.resetRng(settings.getRngSeed(), settings.getNextRollNumber());
		}
	}

	/**
	 * Copies and sanitizes the settings before acting on the flags, so the resets see the
	 * sanitized values. For example, flags 0x101 resets the match and then reseeds.
	 */
	public static void applyMatchSettings(BgSettings nsettings, int flags) {
		BgState state = BgnjFacade.getTheState();
		BgSettings cursettings = state.getSettings();
		BgnjFacade.copySettings(cursettings, nsettings);
		BgnjFacade.sanitizeSettings(cursettings);
		if((flags & BOARD_SET_NEW_MATCH) != 0) {
			state.resetCls();
			BgnjFacade.resetMatch(state);
		} else if((flags & BOARD_SET_NEW_GAME) != 0) {
			BgnjFacade.resetState(state);
		}
		if((flags & BOARD_SET_CUE) != 0) {
			state.resetHighlightedPoints();
			state.resetHighlightedStart();
		}
		if((flags & BOARD_SET_RNG) != 0) {
			if(BgnjFacade.isManualDiceEnabled(state) == 0 && BgnjFacade.isOnlineMatch(state) == 0) {
				BgnjFacade.resetRng(cursettings.getRngSeed(), cursettings.getNextRollNumber());
			}
			state.setRngChanged();
		}
	}

	/**
	 * Below Gingerbread the activity is always plain landscape. When locked, a lockedOrientation
	 * of 2 keeps landscape and any other value gives reverse landscape. When unlocked it follows
	 * the sensor within landscape.
	 */
	public static void updateOrientation(Activity activity) {
		int orient = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		if(BgMain.sdkVersion >= Build.VERSION_CODES.GINGERBREAD) {
			BgSettings settings = BgnjFacade.getTheState().getSettings();
			int lockOrientation = settings.getLockOrientation();
			int lockedOrientation = settings.getLockedOrientation();
			if(lockOrientation != 0) {
				if(lockedOrientation != 2) {
					orient = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				}
			} else {
				orient = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
			}
		}
		activity.setRequestedOrientation(orient);
	}

	public static void saveGameState(Context ctx) {
		BgState state = BgnjFacade.getTheState();

	    final String fileName = "gamestateV1.bin";
	    FileOutputStream stateFile = null;
	    // Runs before the state bytes are copied, so the saved seed and roll number match the
	    // RNG's current position.
	    BgnjFacade.updateSeedAndRollNum();
	    try {
		stateFile = ctx.openFileOutput(fileName, Context.MODE_PRIVATE);
	    } catch(FileNotFoundException ex) {
		stateFile = null;
	    }
	    if(null != stateFile) {
		try {
		    int len = BgnjFacade.getStateSize();
		    byte buffer[] = new byte[len];
		    BgnjFacade.copyBytesFromState(state, buffer, len);
		    stateFile.write(buffer);
		    stateFile.close();
		} catch(IOException ex) {
		    ex.printStackTrace();
		} finally {
		    try { stateFile.close(); } catch(IOException ex) {}
		}
	    }
	}

	/**
	 * A null match writes nothing; the file name follows the same scheme as loadMatch.
	 */
	public static void saveMatch(Context ctx, SavedMatch match, int matchID) {
		if(match == null)
			return;
		String fileName;
		if(matchID == -1) {
			fileName = "savedMatchOffline.bin";
		} else {
			fileName = String.format("savedMatch%02d.bin", matchID);
		}
		saveMatchFile(ctx, match, fileName);
	}

	private static void saveMatchFile(Context ctx, SavedMatch match, final String fileName) {
		if(match == null)
			return;
		//Save the file
		FileOutputStream matchFile = null;
		int len = BgnjFacade.getSavedMatchSize(match);
		// A size of zero or less writes nothing, leaving any existing file as it was.
		if(len > 0) {
			try {
				matchFile = ctx.openFileOutput(fileName, Context.MODE_PRIVATE);
			} catch(FileNotFoundException ex) {
				matchFile = null;
			}
			if(null != matchFile) {
				byte buffer[] = new byte[len];
				BgnjFacade.saveMatchToBuffer(match, buffer);
				try {
					matchFile.write(buffer);
					matchFile.close();
				} catch(IOException ex) {
					ex.printStackTrace();
				} finally {
					try { matchFile.close(); } catch(IOException ex) {}
				}
			}
		}
	}
	
	/**
	 * Swaps only RelativeLayout params for new ones with the same width and height and
	 * CENTER_IN_PARENT, which drops any other rules. In sizeTier 3 the title text is also set to
	 * 20 px.
	 */
	public static void centerTabTitles(TabWidget tw) {
		for(int j = 0, cl = tw.getChildCount(); j < cl; ++j) {
			View tabView = tw.getChildAt(j);
			TextView tv = (TextView) tabView.findViewById(android.R.id.title);
			if(tv != null) {
				ViewGroup.LayoutParams lp = tv.getLayoutParams();
				if(lp instanceof RelativeLayout.LayoutParams) {
					RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) lp;
					RelativeLayout.LayoutParams nl = new RelativeLayout.LayoutParams(rl.width, rl.height);
					nl.addRule(RelativeLayout.CENTER_IN_PARENT);
					tv.setLayoutParams(nl);
				}
				if(BgMain.activeInstance.boardLayout.sizeTier == 3) {
					tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20.0f);
				}
			}
		}
	}

	public static void showResignDialog(BgMain ui) {
		BgState state = BgnjFacade.getTheState();
		int amt = BgnjFacade.getDoublingCubeValue(state);
		String msgfmt;
		int btn1Label;
		int btn2Label;
		int dialogID;
		boolean cancelable;
		int whoseTurn = state.getWhoseTurn();
		String myName = getPlayerName(whoseTurn);
		// An offline two-player match, or a resignation on player 1's turn, gets the
		// non-cancelable Accept/Decline dialog 3, which names the player. Otherwise dialog 5
		// offers cancelable OK/Cancel.
		if((BgnjFacade.isOnlineMatch(state) == 0 && BgnjFacade.isTwoPlayerModeEnabled(state) != 0) || whoseTurn != 0) {
			msgfmt = ui.getString(R.string.resignConfirmationFmt1);
			btn1Label = R.string.Accept;
			btn2Label = R.string.Decline;
			dialogID = 3;
			cancelable = false;
		} else {
			msgfmt = ui.getString(R.string.resignConfirmationFmt2);
			btn1Label = R.string.OK;
			btn2Label = R.string.Cancel;
			dialogID = 5;
			cancelable = true;
		}
		String pt;
		String typeofgame;
		// The stake is the cube value times 2 for action 2 and times 3 for action 3; a cube of 4
		// with action 2 shows 8 points.
		if(state.getResignAction() == 2) {
			typeofgame = ui.getString(R.string.gammon);
			amt *= 2;
		} else if(state.getResignAction() == 3) {
			typeofgame = ui.getString(R.string.backgammon);
			amt *= 3;
		} else {
			typeofgame = ui.getString(R.string.single_game);
		}
		if(amt > 1)
			pt = ui.getString(R.string.points);
		else
			pt = ui.getString(R.string.point);
		String msg;
		// Dialog 3's format takes four arguments (name, game type, amount, unit) and dialog 5's
		// takes three.
		if(dialogID == 3)
			msg = String.format(msgfmt, myName, typeofgame, amt, pt);
		else
			msg = String.format(msgfmt, typeofgame, amt, pt);
		ui.showDialog(dialogID, cancelable, msg, btn1Label, btn2Label);
	}

	/**
	 * Sizes the buffer from available() and reads once, so it relies on the whole resource being
	 * available at once.
	 */
	private static byte[] readRawResource(Resources res, int id) throws IOException {
		InputStream rcf = res.openRawResource(id);
		int len = rcf.available();
		byte[] buf = new byte[len];
		rcf.read(buf, 0, len);
		rcf.close();
		return buf;
	}

	/**
	 * Returns opaque ARGB for the same codes as getColorName; any unknown code gives opaque black.
	 */
	public static int getColorValue(int c) {
		int rgb;

		switch(c) {
		case 1: rgb = 0xFFEDE6CC; break;
		case 2: rgb = 0xFFFF8099; break;
		case 3: rgb = 0xFF8CFF8C; break;
		case 4: rgb = 0xFFFFB041; break;
		default: rgb = 0xFF000000; break;
		}
		return rgb;
	}

	public static void openMarketPage() {
		String url;
		BgMain ui = BgMain.activeInstance;
		// Honeycomb API levels get an https web link and all others a market: link; a missing
		// handler is ignored.
		if(BgMain.sdkVersion >= Build.VERSION_CODES.HONEYCOMB && BgMain.sdkVersion <= Build.VERSION_CODES.HONEYCOMB_MR2) {
			url = "https://market.android.com/details?id=" + "com.example.app";
		} else {
			url = "market://details?id=" + "com.example.app";
		}
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			ui.startActivity(i);
		} catch(ActivityNotFoundException ex) {
			//ignore
		}
	}

	public static void saveCurrentMatch(Context ctx) {
		BgState state = BgnjFacade.getTheState();
		// Writes to the file initGameData reads back; a null saved match is skipped inside
		// saveMatchFile.
		saveMatchFile(ctx, state.getSavedMatch(), "savedMatchCurrent.bin");
	}

	/**
	 * Reads an entry from the app's own package file and the first 4 bytes of an asset, both named
	 * through unscramble. It then passes them to the native getNextRollNumber. Any failure in
	 * opening, reading or closing skips that call without reporting.
	 */
	private static void loadEmbeddedData(BgMain ui) {
		//read the embedded resources from the APK file
		String entryName, assetName;
		ZipFile apkFile;
		boolean fail;
		InputStream entryStream, assetStream;
		ZipEntry apkEntry;
		byte [] entryData;
		byte [] assetData;
		AssetManager am = ui.getAssets();
		fail = false;
		apkFile = null;
		apkEntry = null;
		entryData = null;
		assetData = null;
		entryStream = null;
		assetStream = null;
		entryName = unscramble("1_y0Ul~^Z!8");
		assetName = unscramble("DX+0Kvy^X%.");
		try {
			apkFile = new ZipFile(ui.getPackageCodePath());
			apkEntry = apkFile.getEntry(entryName);
			// A missing entry is a failure too (getInputStream would throw NullPointerException).
			if(apkEntry == null) {
				throw new IOException();
			}
			entryStream = apkFile.getInputStream(apkEntry); 
			assetStream = am.open(assetName);
		} catch(IOException ex) {
			fail = true;
			assetStream = null;
		}
		if(!fail) {
			// The buffer is sized from the zip entry's recorded size, and the loop reads until
			// that many bytes have arrived.
			int rl = (int) apkEntry.getSize();
			int rd = 0;
			entryData = new byte[rl];
			assetData = new byte[4];
			while(rl > 0) {
				int rs = 0;
				try {
					rs = entryStream.read(entryData, rd, entryStream.available());
				} catch(IOException ex) {
					fail = true;
					break;
				}
				rl -= rs;
				rd += rs;
			}
		}
		if(!fail) {
			try {
				assetStream.read(assetData, 0, assetData.length);
			} catch(IOException ex) {
				fail = true;
			}
		}
		//clean up
		try {
			if(entryStream != null)
				entryStream.close();
			if(apkFile != null)
				apkFile.close();
			if(assetStream != null)
				assetStream.close();
		} catch(IOException ex) {
			fail = true;
		}

		if(!fail) {
			BgnjFacade.getNextRollNumber(entryData, entryData.length, assetData);
		}
	}

	/**
	 * Returns null in an online match. In an offline two-player match it gives a colour name with
	 * player number whoseTurn+1; otherwise it gives "You" for player 0 and "The computer" for
	 * player 1.
	 */
	public static String getPlayerName(int whoseTurn) {
		BgMain app = BgMain.activeInstance;
		BgState state = BgnjFacade.getTheState();
		String myName = null;
		if(BgnjFacade.isOnlineMatch(state) == 0) {
			if(BgnjFacade.isTwoPlayerModeEnabled(state) != 0) {
				String colorName = getColorName(BgnjFacade.colorValue(state.getSettings().getPlayerColor(), whoseTurn));
				myName = String.format(app.getString(R.string.playerNameFmt1), colorName, whoseTurn + 1);
			} else {
				myName = whoseTurn == 0 ? app.getString(R.string.You) : app.getString(R.string.The_computer);
			}
		}
		return myName;
	}

	public static void cleanupCache(Context ctx) {
		File cacheDir = ctx.getCacheDir();
		File listing[] = cacheDir.listFiles();
		// Only plain files older than the cutoff are deleted; subdirectories are kept.
		long deletepoint = System.currentTimeMillis() - TWO_DAYS_DURATION;
		for(File obj: listing) {
			if(!obj.isDirectory() && obj.lastModified() < deletepoint) {
				obj.delete();
			}
		}
		// The license-check value goes to the native getMatchState with 1; showExpiryNotice passes
		// 0.
		long tl = LicenseChecker.checkLicense(ctx);
		BgnjFacade.getMatchState(tl, 1);
	}

	public static void showExpiryNotice(Context ctx) {
		// 2,592,000 is 30 × 86,400 and 9000 is 2.5 × 3600; both are compared with tl after the
		// division by 1000.
		final int MONTH_DURATION = 2592000;
		final int GRACE_DURATION = 9000;
		long tl = LicenseChecker.checkLicense(ctx);
		BgnjFacade.getMatchState(tl, 0);
		tl /= 1000;
		BgState gameState = BgnjFacade.getTheState();
		long cst = BgnjFacade.getDateSince1970();
		long la = gameState.getLastAccessTime();
		// The notice appears when no license time is found and the grace period after the last
		// access has passed, or when a license time is found and the month after it has passed. It
		// is shown only if ctx is a BgMain.
		if(((tl == 0 && cst > (la + GRACE_DURATION)) ||
			(tl != 0 && cst > (tl + MONTH_DURATION))) && 
			(ctx instanceof BgMain)) {
			((BgMain)ctx).showDialog(
				11,
				false,
				unscramble("na|/QpoPC|2Po#Sb2B]{r9heE_ 4P`o2Rt,B\" ;f):Lnl4b-#bn{Dv1)O~/6j00RqsLfp5y15+li+" +
				"by8Kdr2q+1Sk*D]{3c#|Hj=&L#y9`@.]/vHlp-P'{@!y:o*\"D$q<g}/Pl \\u~(JmySm'$\\-u8paET$4?" +
				"md+Zx{h\"g:U6-Us)C\\~=Dx|>` \"Zt~Cy!+Jw!e"),
				R.string.OK, 0);
		}
	}
}
