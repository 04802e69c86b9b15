package com.sysalin.backgammonnj.swig;

/**
 * General pointer class, for calling native methods with non-Java parameters
 */
public final class NativeHandle {
  /**
   * Raw address with no ownership. Nothing in this class ever frees it.
   */
  private long pointer;
  
  protected NativeHandle(long jniPointer) {
    pointer = jniPointer;
  }
  
  protected NativeHandle() {
    pointer = 0;
  }
  
  /**
   * Null maps to address 0, the same as an empty handle.
   */
  protected static long pointerOf(NativeHandle obj) {
    return obj == null ? 0 : obj.pointer;
  }
}
