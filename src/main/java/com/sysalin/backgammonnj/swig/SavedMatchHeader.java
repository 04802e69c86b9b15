/*
 * Gives read-only access to a native saved match header: game count, date, match length, both
 * scores and an online flag. Instances come either from the public constructor, which allocates
 * and owns the header, or from SavedMatch.getHeader, which only borrows the address; delete frees
 * memory only in the first case.
 */
package com.sysalin.backgammonnj.swig;

public final class SavedMatchHeader {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected SavedMatchHeader(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  private synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        bgnjJNI.delete_BgSavedMatchHeader(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  public int getNumGames() {
    return bgnjJNI.BgSavedMatchHeader_numGames_get(swigCPtr, this);
  }

  public long getDate() {
    return bgnjJNI.BgSavedMatchHeader_date_get(swigCPtr, this);
  }

  public long getMatchLength() {
    return bgnjJNI.BgSavedMatchHeader_matchLength_get(swigCPtr, this);
  }

  public long getP1Score() {
    return bgnjJNI.BgSavedMatchHeader_p1Score_get(swigCPtr, this);
  }

  public long getP2Score() {
    return bgnjJNI.BgSavedMatchHeader_p2Score_get(swigCPtr, this);
  }

  /**
   * Returns the native field's raw number as a long, not a boolean.
   */
  public long getOnlineMatch() {
    return bgnjJNI.BgSavedMatchHeader_isOnlineMatch_get(swigCPtr, this);
  }


  public SavedMatchHeader() {
    this(bgnjJNI.new_BgSavedMatchHeader(), true);
  }

}
