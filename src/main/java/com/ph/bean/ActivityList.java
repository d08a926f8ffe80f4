package com.ph.bean;

public class ActivityList {
}
