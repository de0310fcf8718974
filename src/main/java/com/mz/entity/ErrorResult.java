/*
 * Plain pair of an error code and a message, with getters and setters and no checks on either
 * value.
 */
package com.mz.entity;

/**
 * 错误信息：错误代码及错误描述，由服务以JSON或请求属性errorResult返回。
 */
public class ErrorResult {
	private String code;
	private String message;
	
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
}
