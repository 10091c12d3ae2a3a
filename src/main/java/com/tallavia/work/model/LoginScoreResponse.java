/*
 * Reply holding one ScoreObject, a list of ScoreConfig items and an int login count; the object
 * and the list start non-null.
 */
package com.tallavia.work.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LoginScoreResponse implements Serializable {
	public ScoreObject score = new ScoreObject();
	public List<ScoreConfig> items = new ArrayList<ScoreConfig>();
	public int loginTimes;
}
