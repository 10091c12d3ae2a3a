/*
 * Pairs a RespPage with a UserObject list, and both are created empty on construction.
 */
package com.tallavia.work.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ZanEntity implements Serializable {
	public RespPage page = new RespPage( );

	public List<UserObject> items = new ArrayList<UserObject>( );
}
