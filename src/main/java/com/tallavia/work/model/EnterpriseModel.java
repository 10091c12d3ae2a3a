/*
 * Serializable bean of public fields for one enterprise; picList starts null, and positionCount is
 * held as a String.
 */
package com.tallavia.work.model;

import java.io.Serializable;
import java.util.List;

public class EnterpriseModel implements Serializable{
	public String enterpriseCode;
	public String natureDesc;
	
	public String name;
	public String scaleDesc;
	public String introduce;
	public String positionCount;
	
	public List<PictureModel> picList;
	public int collectionFlag;
	
}
