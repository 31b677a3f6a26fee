/*
 * Stand-in for the Alipay demo's result parser (comes with the Alipay SDK, which can't be had
 * here): reads "resultStatus={..};memo={..};result={..}".
 */
package com.alipay.sdk.pay.demo;

public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String param : rawResult.split(";")) {
			if (param.startsWith("resultStatus={")) {
				resultStatus = getValue(param, "resultStatus");
			} else if (param.startsWith("result={")) {
				result = getValue(param, "result");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		return content.substring(prefix.length(), content.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
