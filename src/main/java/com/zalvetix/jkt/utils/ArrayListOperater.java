/*
 * Reverses in place via Collections.reverse, so the caller's list itself changes.
 */
package com.zalvetix.jkt.utils;

import java.util.ArrayList;
import java.util.Collections;

public class ArrayListOperater {

	/** 倒序, 返回同一个列表 */
	public static <T> ArrayList<T> ArrayListReverse(ArrayList<T> list) {
		Collections.reverse(list);
		return list;
	}
}
