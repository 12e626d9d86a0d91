/*
 * Declares an empty public class with no fields or methods.
 */
package com.briviza.ccestatemanagement.custom;

public class test {
}
