package com.ph.bean;

public class ARLikeBean {
}
