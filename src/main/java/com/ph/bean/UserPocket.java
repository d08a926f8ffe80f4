package com.ph.bean;

public class UserPocket {
}
