package com.ph.bean;

public class MenuData {
}
