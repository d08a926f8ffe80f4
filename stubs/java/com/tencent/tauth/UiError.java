/* Stand-in for the QQ open SDK's UiError: a failed login (the stand-in's login never fails). */
package com.tencent.tauth;

public class UiError {
}
