package com.ph.bean;

public class ShopByPhoneBean {
}
