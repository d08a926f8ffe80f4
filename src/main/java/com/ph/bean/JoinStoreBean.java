package com.ph.bean;

public class JoinStoreBean {
}
