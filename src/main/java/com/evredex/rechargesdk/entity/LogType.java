/*
 * The three log kinds, LOGIN, PAY and COMMON, for log upload requests.
 */
package com.evredex.rechargesdk.entity;

/**
 * 日志上传请求中LogType的枚举
 * 
 */
public enum LogType {
	LOGIN, PAY, COMMON
}
