/*
 * Serializable reply carrying a list of CityModel trees and a list of IndustryModel trees; both
 * start as empty ArrayLists and are non-null before any data is set.
 */
package com.tallavia.work.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*************************************************************
 * @ClassName: ConfigResponse
 * 
 * @Description: 配置信息返回实体类
 */
public class ConfigResponse implements Serializable {
	public List<CityModel> cityList = new ArrayList<CityModel>();
	public List<IndustryModel> industryList = new ArrayList<IndustryModel>();

}
