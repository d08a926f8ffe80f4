package com.ph.bean;

public class StoreServerIcons {
}
