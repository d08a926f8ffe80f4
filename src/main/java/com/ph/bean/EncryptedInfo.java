package com.ph.bean;

public class EncryptedInfo {
}
