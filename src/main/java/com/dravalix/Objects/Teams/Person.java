package com.dravalix.Objects.Teams;

import java.io.Serializable;

/**
 * One member of a team. type is "S" (staff), "A" (athlete) or "P" (family member); isSelected
 * marks the people picked for a message.
 */
public class Person implements Serializable{
	public String personId = "";
	public String name = "";
	public String type = "";
	public String email = "";
	public String phone = "";
	public boolean isSelected = false;
}
