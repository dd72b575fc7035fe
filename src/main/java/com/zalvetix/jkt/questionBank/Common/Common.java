/*
 * Static fields pass question lists and the chosen category between screens; the lists stay null
 * until something assigns them, and category starts at 1.
 */
package com.zalvetix.jkt.questionBank.Common;

import com.zalvetix.jkt.questionBank.Bean.My_error;
import com.zalvetix.jkt.questionBank.Bean.My_mark;
import com.zalvetix.jkt.questionBank.Bean.Tiku;

import java.util.List;

/**
 * 公共类，接收传递的Bean
 * 
 */
public class Common {

	public static List<Tiku> list; // 传递的list
	public static int category = 1;
	public static List<My_error> my_error_list;
	public static List<My_mark> my_mark_list;

}
