/*
 * Gives Java read access to a native record of hint and move counts. The public constructor
 * allocates the record and owns it, each getter hands the address to a native call, and only
 * finalization by the garbage collector reaches delete, which frees the record.
 */
package com.sysalin.backgammonnj.swig;

public final class GameStats {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected GameStats(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(GameStats obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Clearing the ownership flag before the native free, and zeroing the address after it, means a
   * repeated call frees nothing.
   */
  private synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        bgnjJNI.delete_BgGameStats(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

	public GameStats() {
		this(bgnjJNI.new_BgGameStats(), true);
	}
	
  public int getNumHintsUsed() {
    return bgnjJNI.BgGameStats_numHintsUsed_get(swigCPtr, this);
  }

  public int getTotalMoves() {
    return bgnjJNI.BgGameStats_totalMoves_get(swigCPtr, this);
  }

}
