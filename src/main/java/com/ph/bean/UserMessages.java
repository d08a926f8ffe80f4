package com.ph.bean;

public class UserMessages {
}
