/* Stand-in for the RenRen Connect Android SDK's RenrenAuthError: a refused authorisation (the stand-in's
 * authorize never refuses). */
package com.renren.api.connect.android.exception;

public class RenrenAuthError extends RuntimeException {
}
