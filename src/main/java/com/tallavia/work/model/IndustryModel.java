/*
 * Key/value node whose children are CityModel objects, not IndustryModel.
 */
package com.tallavia.work.model;

import java.io.Serializable;
import java.util.List;

public class IndustryModel implements Serializable{
    public String key;
    public String value;
    
    public List<CityModel> childList;
}
