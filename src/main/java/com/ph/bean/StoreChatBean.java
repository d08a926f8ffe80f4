package com.ph.bean;

public class StoreChatBean {
}
