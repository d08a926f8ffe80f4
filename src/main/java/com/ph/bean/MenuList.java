package com.ph.bean;

public class MenuList {
}
