/*
 * Serializable tournament record; TournList lists name and passes tournid to EventDetails.
 */
package com.dravalix.Objects;

import java.io.Serializable;
import java.util.ArrayList;

public class Tournament implements Serializable{
	public String tournid = "";
	public String tyear = "";
	public String name = "";
	public ArrayList<String> divisions = new ArrayList<String>();
}
