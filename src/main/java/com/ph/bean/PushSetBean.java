/*
 * Declares a public class with no fields or methods, so instances carry no state.
 */
package com.ph.bean;

public class PushSetBean {

}
