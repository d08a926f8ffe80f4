package com.ph.bean;

public class QuestionsBean {
}
