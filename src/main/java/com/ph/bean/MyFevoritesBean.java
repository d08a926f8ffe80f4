package com.ph.bean;

public class MyFevoritesBean {
}
