package com.ph.bean;

public class LoginBean {
}
