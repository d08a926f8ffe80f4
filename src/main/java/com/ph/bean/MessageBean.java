package com.ph.bean;

public class MessageBean {
}
