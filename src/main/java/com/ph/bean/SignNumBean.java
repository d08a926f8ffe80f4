package com.ph.bean;

public class SignNumBean {
}
