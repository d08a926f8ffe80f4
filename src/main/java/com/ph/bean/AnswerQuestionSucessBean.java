package com.ph.bean;

public class AnswerQuestionSucessBean {
}
