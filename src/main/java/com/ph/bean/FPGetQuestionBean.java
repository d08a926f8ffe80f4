package com.ph.bean;

public class FPGetQuestionBean {
}
