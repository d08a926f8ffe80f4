package com.ph.bean;

public class MenuDetailBean {
}
