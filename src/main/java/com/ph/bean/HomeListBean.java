package com.ph.bean;

public class HomeListBean {
}
