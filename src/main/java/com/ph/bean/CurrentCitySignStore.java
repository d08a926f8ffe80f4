package com.ph.bean;

public class CurrentCitySignStore {
}
