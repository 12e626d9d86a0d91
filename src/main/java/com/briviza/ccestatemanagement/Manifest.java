/*
 * Holds the JPUSH_MESSAGE permission name as a constant string for code to use.
 */
package com.briviza.ccestatemanagement;

public final class Manifest { 
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.briviza.ccestatemanagement.permission.JPUSH_MESSAGE";
  }
}
