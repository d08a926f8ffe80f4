package com.ph.bean;

public class CommonBean {
}
