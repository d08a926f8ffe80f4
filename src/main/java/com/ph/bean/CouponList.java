package com.ph.bean;

public class CouponList {
}
