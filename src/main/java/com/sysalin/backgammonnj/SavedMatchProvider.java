/*
 * A read-only content provider that serves the match files the email action writes into the app's
 * cache directory. openFile opens the file named by the URI's last path segment. query returns a
 * cursor with that name and the file's size. insert, update and delete change nothing.
 */
package com.sysalin.backgammonnj;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

public class SavedMatchProvider extends ContentProvider {
	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) {
		ParcelFileDescriptor pfd = null;
	    File cacheDir = getContext().getCacheDir();
	    if (cacheDir != null) {
	    	// only plain file names directly inside the cache directory
	    	File cacheFile = new File(cacheDir, new File(uri.getLastPathSegment()).getName());
	    	try {
	    		pfd = ParcelFileDescriptor.open(cacheFile, ParcelFileDescriptor.MODE_READ_ONLY);
	    	} catch (FileNotFoundException e) {}
	    }
	    return pfd;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		File cacheDir = getContext().getCacheDir();
		String filename = uri.getLastPathSegment();
		if (cacheDir != null) {
			File cacheFile = new File(cacheDir, filename);
			// File.length gives 0 for a missing file, so the cursor still reports a size.
			cursor = new SavedMatchCursor(this, projection, filename, cacheFile.length());
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return "application/octet-stream";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
	
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}
}
