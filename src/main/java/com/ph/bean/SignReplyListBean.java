package com.ph.bean;

public class SignReplyListBean {
}
