/*
 * Serializable team record, passed between screens as the "team" extra.
 */
package com.dravalix.Objects;

import java.io.Serializable;

public class Team implements Serializable{
	public String teamId = "";
	public String name = "";
	public String accessLevel = "";
	public String sincSite = "";
}
