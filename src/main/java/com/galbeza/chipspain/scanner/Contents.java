/*
 * Groups string constants for barcode formats and content types in two nested holder classes.
 */
package com.galbeza.chipspain.scanner;

public final class Contents {

  /**
   * Private constructors here and in both nested classes keep these constant holders from being
   * instantiated.
   */
  private Contents() {
  }

  public static final class Format {

    private Format() {
    }

    public static final String QR_CODE = "QR_CODE";
    public static final String UPC_E = "UPC_E";
    public static final String UPC_A = "UPC_A";
    public static final String EAN_8 = "EAN_8";
    public static final String EAN_13 = "EAN_13";
    public static final String CODE_128 = "CODE_128";
    public static final String CODE_39 = "CODE_39";
  }

  public static final class Type {
    private Type() {
    }


    public static final String TEXT = "TEXT_TYPE";

  }
}
