package com.ph.bean;

public class SignLists {
}
