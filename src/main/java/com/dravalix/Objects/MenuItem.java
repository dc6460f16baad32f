package com.dravalix.Objects;

/**
 * One side menu entry: the label shown and the action the menu matches on click.
 */
public class MenuItem {
	public String name = "";
	public String action = "";

	public MenuItem(String name, String action) {
		this.name = name;
		this.action = action;
	}
}
