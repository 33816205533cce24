/*
 * Keeps one process-wide font size behind a lazily built single instance; fontS reads 0 until
 * setFontS is called.
 */
package com.cn.calnotec.domain;

import java.io.Serializable;

public class FontSize implements Serializable{
	
	private static final long serialVersionUID = 1374215136144501921L;
	/**
	 * 单例
	 */
	private static FontSize instance = null;
	
	private FontSize() {
		
	}
	
	/**
	 * Synchronized so concurrent first calls cannot create two instances.
	 */
	public static synchronized FontSize getIntence(){
		if (instance == null) {
			instance = new FontSize();
		}
		return instance;
	}
	

	private int fontS;


	public int getFontS() {
		return fontS;
	}

	public void setFontS(int fontS) {
		this.fontS = fontS;
	}
	
	
}
