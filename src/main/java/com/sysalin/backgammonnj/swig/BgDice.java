/*
 * Wraps a native dice object through SWIG: swigCPtr holds its address and swigCMemOwn says whether
 * this wrapper frees it. delete releases the native object only when owned, then zeroes the
 * pointer so a repeat call frees nothing; finalize calls delete at garbage collection.
 */
package com.sysalin.backgammonnj.swig;

public final class BgDice {
  protected boolean swigCMemOwn;
  private long swigCPtr;
  
  public  BgDice() {
    this(bgnjJNI.new_BgDice(), true);
  }
  
  protected BgDice(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(BgDice obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  private synchronized void delete() {
    if(swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      bgnjJNI.delete_BgDice(swigCPtr);
    }
    swigCPtr = 0;
  }
  
  public final short getNumDice() {
    return bgnjJNI.BgDice_numDice_get(swigCPtr, this);
  }
  
  public final NativeBuffer getDice() {
    long cPtr = bgnjJNI.BgDice_dice_get(swigCPtr, this);
    // A native pointer of 0 yields null rather than a wrapper.
    return (cPtr == 0) ? null : new NativeBuffer(cPtr);
  }
  
  @Override
  protected final void finalize() {
    delete();
  }
  
}
