/*
 * Holds a single code string with a getter only.
 */
package com.pelvavik.bean;

public class VerificationCodeBean {
	private String code;

	public String getCode() {
		return code;
	}
}
