package com.ph.bean;

public class MyPocketBean {
}
