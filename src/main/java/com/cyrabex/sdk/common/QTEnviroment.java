/*
 * Maps each deployment environment name to its base URL and looks URLs up by name.
 */
package com.cyrabex.sdk.common;

public enum QTEnviroment
{
	WORK("WORK", "https://api.payment.example"),
	SANDBOX("SANDBOX", "https://sandbox.payment.example"),
	QA("QA", "http://203.0.113.10:6200"),
	DEV("DEV", "http://203.0.113.11:10006");

	private String envName;
	private String envUrl;

	QTEnviroment(String envName, String envUrl)
	{
		this.envName = envName;
		this.envUrl = envUrl;
	}

	/**
	 * Matches envName exactly and case-sensitively; an unknown name returns null and a null name
	 * throws NullPointerException.
	 */
	public static String getUrl(String envName)
	{
		for(QTEnviroment env: QTEnviroment.values())
		{
			if(envName.equals(env.getEnvName()))
			{
				return env.getEnvUrl();
			}
		}
		return null;
	}

	public String getEnvName() {
		return envName;
	}

	/**
	 * The setters change the shared enum constant, so every later getUrl sees the new value.
	 */
	public void setEnvName(String envName) {
		this.envName = envName;
	}

	public String getEnvUrl() {
		return envUrl;
	}

	public void setEnvUrl(String envUrl) {
		this.envUrl = envUrl;
	}

}
