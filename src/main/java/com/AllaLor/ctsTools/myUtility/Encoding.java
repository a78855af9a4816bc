package com.AllaLor.ctsTools.myUtility;

/**
 * The comments record each constant's ordinal.
 */
@SuppressWarnings("all") public enum Encoding {

  /* 0 */	Default,
  /* 1 */	UTF8,
  /* 2 */	UTF7;

}
