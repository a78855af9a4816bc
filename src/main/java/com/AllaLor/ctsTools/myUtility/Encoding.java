/*
 * Enumerates three encoding options: Default, UTF8 and UTF7.
 */
package com.AllaLor.ctsTools.myUtility;

public enum Encoding {

  Default,
  UTF8,
  UTF7;

}
