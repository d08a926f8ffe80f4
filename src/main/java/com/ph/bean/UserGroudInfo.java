package com.ph.bean;

public class UserGroudInfo {
}
