/*
 * Reads the match length and both sides' points from a native record, one native call per getter.
 * The no-argument constructor allocates the record and owns it; the protected constructor can wrap
 * an address without ownership, and then delete only zeroes the address.
 */
package com.sysalin.backgammonnj.swig;

public final class MatchState {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected MatchState(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  private synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        bgnjJNI.delete_BgMatchState(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  public int getMatchLength() {
    return bgnjJNI.BgMatchState_matchLength_get(swigCPtr, this);
  }

  public int getOPoints() {
    return bgnjJNI.BgMatchState_oPoints_get(swigCPtr, this);
  }

  public int getXPoints() {
    return bgnjJNI.BgMatchState_xPoints_get(swigCPtr, this);
  }


  public MatchState() {
    this(bgnjJNI.new_BgMatchState(), true);
  }

}
