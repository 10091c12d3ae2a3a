/*
 * Serializable record pairing a picture's code with its path, with public fields and no behavior.
 */
package com.tallavia.work.model;

import java.io.Serializable;

/**
 * 图片 (微博、企业的图片列表)
 */
public class PictureModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public String picCode;
	public String picPath;
}
