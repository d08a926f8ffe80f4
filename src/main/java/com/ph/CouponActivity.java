/*
 * Declares an empty class with no members or behaviour.
 */
package com.ph;

public class CouponActivity
{
}
