/*
 * Declares a public class with no fields or methods, so instances hold no state.
 */
package com.ph.bean;

public class TopList {

}
