package com.ph.bean;

public class PersonCenterBean {
}
