/*
 * Persists Tiku rows in the xUtils table my_mark, adding no fields.
 */
package com.zalvetix.jkt.questionBank.Bean;

import com.lidroid.xutils.db.annotation.Table;

@Table(name = "my_mark")
public class My_mark extends Tiku {

	private static final long serialVersionUID = 1L;

}
