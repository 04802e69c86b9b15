package com.sysalin.backgammonnj.swig;

/**
 * General pointer class, for calling native methods with non-Java parameters
 */
public final class NativeRef {
  /**
   * Raw address with no ownership. Nothing in this class ever frees it.
   */
  private long pointer;
  
  protected NativeRef(long jniPointer) {
    pointer = jniPointer;
  }
  
  protected NativeRef() {
    pointer = 0;
  }
  
  protected static long pointerOf(NativeRef obj) {
    return obj == null ? 0 : obj.pointer;
  }
}
