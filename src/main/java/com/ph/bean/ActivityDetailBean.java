package com.ph.bean;

public class ActivityDetailBean {
}
