package com.ph.bean;

public class SignActivitysListBean {
}
