package com.ph.bean;

public class ImageInfo {
}
