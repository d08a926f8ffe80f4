package com.ph.bean;

public class StoreSign {
}
