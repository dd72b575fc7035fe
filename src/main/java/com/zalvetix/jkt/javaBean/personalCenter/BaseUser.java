/*
 * Contract for a serializable user exposing a login name and a password.
 */
package com.zalvetix.jkt.javaBean.personalCenter;

import java.io.Serializable;

/**
 * 用户信息接口，包含用户名和密码
 * 
 */
public interface BaseUser extends Serializable{
	public String getName();

	public String getPassword();
}
