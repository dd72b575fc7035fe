package com.zalvetix.jkt.javaBean.baoMing_gsonBean;

import java.util.List;

/**
 * The reply of schoolinfo: {"data":[{School}, …]}.
 */
public class Schools {
	public List<School> data;
}
