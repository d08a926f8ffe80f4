package com.ph.bean;

public class ClauseBean {
}
