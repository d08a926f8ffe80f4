package com.ph.bean;

public class CitysBean {
}
