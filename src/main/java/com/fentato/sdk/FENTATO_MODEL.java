/*
 * Supplies hard-coded JSON mapping six role keys to class names in the tyb package.
 */
package com.fentato.sdk;

public class FENTATO_MODEL {
	public static String getModerl_config(){
		// Edits must keep escaped quotes and trailing commas valid JSON.
		return "{\n" +
				"  \"init_p\": \"com.fentato.sdk.tyb.TYInit\",\n" +
				"  \"login_p\": \"com.fentato.sdk.tyb.TYLogin\",\n" +
				"  \"pay_p\": \"com.fentato.sdk.tyb.TYPay\",\n" +
				"  \"submit_p\": \"com.fentato.sdk.tyb.TYSubmit\",\n" +
				"  \"application_p\": \"com.fentato.sdk.tyb.TYApplication\",\n" +
				"  \"splash_p\": \"com.fentato.sdk.tyb.TYSplash\"\n" +
				"}";
	}

}
