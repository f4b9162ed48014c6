/*
 * Holds whether an exam question was already answered and the chosen option id; only status can
 * change after construction.
 */
package com.garbenor.gdwx.model;

import java.io.Serializable;

/**
 * 封装考卷易用题是否已经做过的状态和答案对象
 * 
 */
public class ExaminationIsExist implements Serializable {
	private static final long serialVersionUID = 1L;

	private String status;
	private String option_id;

	public ExaminationIsExist(String status, String option_id) {
		this.status = status;
		this.option_id = option_id;
	}

	public String getStatus() {
		return status;
	}

	public String getOption_id() {
		return option_id;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
