package com.ph.bean;

public class ShareLimitWithCouponBean {
}
