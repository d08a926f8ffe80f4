package com.ph.bean;

public class ListStateBean {
}
