package com.zalvetix.jkt.questionBank.Bean;

import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 题目: one question of the bank, a row of table tiku in tiku.db
 * (id, category, type, question, option, answer, analysis, image).
 * id is the question's own number: the error and mark tables keep a question under it.
 */
@Table(name = "tiku")
public class Tiku implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private int category; // 1 科目一, 2 科目四
	private int type; // 0 单选, 1 多选, 2 判断
	private String question;
	private String option; // 选项, "A.…&B.…&C.…&D.…"
	private String answer;
	private String analysis; // 解析
	private String image; // 图片文件名, in TiKuPictrue

	public Tiku() {
		super();
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getCategory() {
		return category;
	}
	public void setCategory(int category) {
		this.category = category;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getQuestion() {
		return question;
	}
	public void setQuestion(String question) {
		this.question = question;
	}
	public String getOption() {
		return option;
	}
	public void setOption(String option) {
		this.option = option;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public String getAnalysis() {
		return analysis;
	}
	public void setAnalysis(String analysis) {
		this.analysis = analysis;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
}
