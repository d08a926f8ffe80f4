package com.ph.bean;

public class StoreActivityIcons {
}
