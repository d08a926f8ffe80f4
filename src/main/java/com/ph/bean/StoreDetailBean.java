package com.ph.bean;

public class StoreDetailBean {
}
