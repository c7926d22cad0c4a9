/*
 * Keeps the server's award text and formats it only when asked.
 */
package com.cyrabex.sdk.entity;

import com.cyrabex.sdk.utils.Utils;

/**
 * 充值赠送规则匹配结果，award为赠送金额（分）
 */
public class MatchRuleResp {
	private final String award;

	public MatchRuleResp(String award) {
		this.award = award;
	}

	/** 赠送金额（元） */
	public String getAward_amt() {
		// A null award gives "0.00" and "1250" gives "12.50". Non-numeric text throws
		// NumberFormatException here, not in the constructor.
		return Utils.num2String(award == null ? 0 : Integer.parseInt(award));
	}
}
