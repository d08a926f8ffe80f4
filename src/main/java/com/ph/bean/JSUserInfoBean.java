package com.ph.bean;

public class JSUserInfoBean {
}
