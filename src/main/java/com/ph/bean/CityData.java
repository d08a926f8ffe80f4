package com.ph.bean;

public class CityData {
}
