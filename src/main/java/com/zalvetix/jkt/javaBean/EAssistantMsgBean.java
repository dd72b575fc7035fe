/*
 * Holds one chat message's text with a flag for whether the local user sent it; the setters store
 * values unchecked.
 */
package com.zalvetix.jkt.javaBean;

// 聊天信息的存储，以及是否自己发送的
public class EAssistantMsgBean {
	private boolean sendByMe;
	private String content;
	
	/**
	 * Leaves sendByMe false and content null.
	 */
	public EAssistantMsgBean() {}
	public EAssistantMsgBean(boolean sendByMe, String content) {
		super();
		this.sendByMe = sendByMe;
		this.content = content;
	}
	public boolean isSendByMe() {
		return sendByMe;
	}
	public void setSendByMe(boolean sendByMe) {
		this.sendByMe = sendByMe;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

}
