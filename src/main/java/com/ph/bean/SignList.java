package com.ph.bean;

public class SignList {
}
