package com.ph.bean;

public class SignMessages {
}
