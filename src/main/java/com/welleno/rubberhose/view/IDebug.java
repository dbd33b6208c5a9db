/*
 * Declares one method that turns an implementer's debug mode on or off.
 */
package com.welleno.rubberhose.view;

/**
 * 此接口提供可以打印日志的功能
 */
public interface IDebug {
	void setDebug(boolean isDebug);
}
