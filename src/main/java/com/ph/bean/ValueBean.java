package com.ph.bean;

public class ValueBean {
}
