package com.ph.bean;

public class SignActivityBean {
}
