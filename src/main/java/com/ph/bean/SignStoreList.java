package com.ph.bean;

public class SignStoreList {
}
