/*
 * Persists Tiku rows in the xUtils table my_error, adding no fields.
 */
package com.zalvetix.jkt.questionBank.Bean;

import com.lidroid.xutils.db.annotation.Table;

@Table(name = "my_error")
public class My_error extends Tiku {
	private static final long serialVersionUID = 1l;
}
