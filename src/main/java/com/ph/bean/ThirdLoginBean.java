package com.ph.bean;

public class ThirdLoginBean {
}
