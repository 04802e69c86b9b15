/*
 * Wraps a native saved match record, owned when built by the public constructor, and hands out its
 * header as a separate wrapper that does not own memory.
 */
package com.sysalin.backgammonnj.swig;

public final class SavedMatch {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected SavedMatch(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SavedMatch obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  private synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        bgnjJNI.delete_BgSavedMatch(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  /**
   * The header wrapper gets ownership false, so finalizing it frees nothing, and it holds no
   * reference to this object; an address of 0 comes back as null.
   */
  public SavedMatchHeader getHeader() {
    long cPtr = bgnjJNI.BgSavedMatch_header_get(swigCPtr, this);
    return (cPtr == 0) ? null :  new SavedMatchHeader(cPtr, false);
  }


  public SavedMatch() {
    this(bgnjJNI.new_BgSavedMatch(), true);
  }

}
