package com.ph.bean;

public class SaveCouponBean {
}
