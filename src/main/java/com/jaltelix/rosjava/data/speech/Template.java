/*
 * Fills "[key]" placeholders in a template string with values from a key-to-value map when
 * toResult is called.
 */
package com.jaltelix.rosjava.data.speech;

import java.util.Hashtable;
import java.util.Map;

/**
 * SpeechData의 템플릿문에서 파라미터를 포함시키기 위해 만들어진 간단한 클래스
 *
 */
public class Template {
	private String template;
	private Map<String, String> paramMap = new Hashtable<String, String>();
	
	public Template(String template) {
		this.template = template;
	}
	
	/**
	 * Adopts the caller's map itself, so later addParameter and removeParameter calls change that
	 * map.
	 */
	public void setParameter(Map<String, String> paramMap) {
		this.paramMap = paramMap;
	}
	
	public void addParameter(String key, String value) {
		paramMap.put(key, value);
	}
	
	public String removeParameter(String key) {
		return paramMap.remove(key);
	}
	
	public String toResult() {
		String result = template;
		for(String key : paramMap.keySet()) {
			String val = paramMap.get(key);
			// Literal replacement, not a regex; every occurrence of the placeholder is replaced.
			result = result.replace("[" + key + "]", val);
		}
		return result;
	}
	
	public static void main(String[] args) {
		
		
	}
}
