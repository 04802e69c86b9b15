/*
 * Wraps a native dice statistics object through SWIG and exposes three counters, each read through
 * JNI on every call. Objects made by the public constructor own their native memory; delete frees
 * it only when owned, and finalize runs delete at garbage collection.
 */
package com.sysalin.backgammonnj.swig;

public final class BgDiceStats {
  protected boolean swigCMemOwn;
  private long swigCPtr;
  
  public  BgDiceStats() {
    this(bgnjJNI.new_BgDiceStats(), true);
  }
  
  protected BgDiceStats(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * A null wrapper maps to address 0 for passing to native calls.
   */
  protected static long getCPtr(BgDiceStats obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  private synchronized void delete() {
    if(swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      bgnjJNI.delete_BgDiceStats(swigCPtr);
    }
    swigCPtr = 0;
  }
  
  public final long getNumRolls() {
    return bgnjJNI.BgDiceStats_numRolls_get(swigCPtr, this);
  }
  
  public final long getNumOpRolls() {
    return bgnjJNI.BgDiceStats_numOpRolls_get(swigCPtr, this);
  }
  
  public final long getOpRollsWon() {
    return bgnjJNI.BgDiceStats_opRollsWon_get(swigCPtr, this);
  }
  
  @Override
  protected final void finalize() {
    delete();
  }
  
}
