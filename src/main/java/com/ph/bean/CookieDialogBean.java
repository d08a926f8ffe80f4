package com.ph.bean;

public class CookieDialogBean {
}
