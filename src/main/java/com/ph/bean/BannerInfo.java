package com.ph.bean;

public class BannerInfo {
}
