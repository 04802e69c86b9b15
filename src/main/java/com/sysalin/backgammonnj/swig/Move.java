/*
 * Wraps a native move record whose move count Java can read and write. The public constructor
 * allocates and owns the record, and getCPtr gives package code the address, or 0 for null, to
 * pass to native functions such as the move copy and print calls.
 */
package com.sysalin.backgammonnj.swig;

public final class Move {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected Move(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Move obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  private synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        bgnjJNI.delete_BgMove(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  public int getNumMoves() {
    return bgnjJNI.BgMove_numMoves_get(swigCPtr, this);
  }

  /**
   * Writes straight into native memory; no range check happens on the Java side.
   */
  public void setNumMoves(int value) {
    bgnjJNI.BgMove_numMoves_set(swigCPtr, this, value);
  }


  public Move() {
    this(bgnjJNI.new_BgMove(), true);
  }

}
