package com.ph.bean;

public class UpdateInfo {
}
