/*
 * Reads won and lost counts for games, gammons, backgammons, points and matches from a native
 * statistics record. Each getter is one native call and nothing is cached in Java, so every read
 * sees the record's current contents. A wrapper from the public constructor allocates and owns the
 * record; one from the protected constructor with ownership false only borrows the address.
 */
package com.sysalin.backgammonnj.swig;

public final class MatchStats {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected MatchStats(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Reached only from finalize. Because it is synchronized and clears the ownership flag first, it
   * frees an owned record at most once.
   */
  private synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        bgnjJNI.delete_BgMatchStats(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  /**
   * Passing this beside the address keeps the wrapper reachable for the whole native call, so its
   * finalizer cannot free the record mid-read.
   */
  public int getNumGamesWon() {
    return bgnjJNI.BgMatchStats_numGamesWon_get(swigCPtr, this);
  }

  public int getNumGamesWonGammon() {
    return bgnjJNI.BgMatchStats_numGamesWonGammon_get(swigCPtr, this);
  }

  public int getNumGamesWonBackgammon() {
    return bgnjJNI.BgMatchStats_numGamesWonBackgammon_get(swigCPtr, this);
  }

  public int getNumGamesLost() {
    return bgnjJNI.BgMatchStats_numGamesLost_get(swigCPtr, this);
  }

  public int getNumGamesLostGammon() {
    return bgnjJNI.BgMatchStats_numGamesLostGammon_get(swigCPtr, this);
  }

  public int getNumGamesLostBackgammon() {
    return bgnjJNI.BgMatchStats_numGamesLostBackgammon_get(swigCPtr, this);
  }

  public int getNumPointsWon() {
    return bgnjJNI.BgMatchStats_numPointsWon_get(swigCPtr, this);
  }

  public int getNumPointsLost() {
    return bgnjJNI.BgMatchStats_numPointsLost_get(swigCPtr, this);
  }

  public int getNumMatchesWon() {
    return bgnjJNI.BgMatchStats_numMatchesWon_get(swigCPtr, this);
  }

  public int getNumMatchesLost() {
    return bgnjJNI.BgMatchStats_numMatchesLost_get(swigCPtr, this);
  }


  public MatchStats() {
    this(bgnjJNI.new_BgMatchStats(), true);
  }

}
