package com.ph.bean;

public class SignReplyBean {
}
