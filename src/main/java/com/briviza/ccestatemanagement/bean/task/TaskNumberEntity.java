/*
 * Declares an empty type with no fields or methods.
 */
package com.briviza.ccestatemanagement.bean.task;

public class TaskNumberEntity {
}
