package com.ph.bean;

public class MySignBean {
}
