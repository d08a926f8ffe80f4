package com.ph.bean;

public class SignActivityList {
}
