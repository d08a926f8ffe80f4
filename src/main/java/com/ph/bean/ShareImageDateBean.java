package com.ph.bean;

public class ShareImageDateBean {
}
