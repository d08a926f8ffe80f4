package com.ph.bean;

public class SignImageList {
}
