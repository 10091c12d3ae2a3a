/*
 * Key/value pair that nests children of its own type, forming a tree.
 */
package com.tallavia.work.model;

import java.io.Serializable;
import java.util.List;

public class CityModel implements Serializable{
    public String key;
    public String value;
    
    public List<CityModel> childList;
}
