/*
 * Serializable place record: an id and a display name.
 */
package com.dravalix.Objects.Teams;

import java.io.Serializable;

public class Location implements Serializable{
	public String locationid = "";
	public String name = "";
}
