package com.ph.bean;

public class NewSingleShowBean {
}
