package com.ph.bean;

public class SearchResultBean {
}
