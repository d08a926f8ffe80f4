package com.ph.bean;

public class ThirdParamsBean {
}
