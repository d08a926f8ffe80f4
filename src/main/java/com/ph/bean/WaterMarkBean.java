package com.ph.bean;

public class WaterMarkBean {
}
