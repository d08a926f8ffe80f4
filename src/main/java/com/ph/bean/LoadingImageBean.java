package com.ph.bean;

public class LoadingImageBean {
}
