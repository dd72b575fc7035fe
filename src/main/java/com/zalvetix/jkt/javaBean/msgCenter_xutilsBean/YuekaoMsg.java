package com.zalvetix.jkt.javaBean.msgCenter_xutilsBean;

import com.lidroid.xutils.db.annotation.Table;

/**
 * The coach's reply to an exam request (service 230). Same keys and table as YuecheMsg, so the
 * message centre lists it beside the practice-car replies.
 */
@Table(name = "teacherMsg")
public class YuekaoMsg extends YuecheMsg {
}
