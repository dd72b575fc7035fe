/*
 * Android test case with one test method, testGetExtName, which contains no statements.
 */
package com.zalvetix.jkt.test;

import android.test.AndroidTestCase;

public class TestCacheImgUtils extends AndroidTestCase {

	public void testGetExtName( ) throws Exception {
	}
}
