package com.ph.bean;

public class AdviceBean {
}
