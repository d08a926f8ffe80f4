package com.ph.common;

public class GetPrizeBean {
}
