package net.zalrivik.prankcall.fakecall;

/**
 * A class containing data binding-generated identifiers for fields and methods used in layouts
 */
public class BR {
  /**
   * The data binding-generated constant value
   */
  public static final int _all = 0;
}
