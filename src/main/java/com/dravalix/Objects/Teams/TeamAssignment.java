/*
 * Serializable assignment record; all four fields are strings defaulting to empty.
 */
package com.dravalix.Objects.Teams;

import java.io.Serializable;

public class TeamAssignment implements Serializable{
	public String id = "";
	public String name = "";
	public String task = "";
	public String description = "";
}
