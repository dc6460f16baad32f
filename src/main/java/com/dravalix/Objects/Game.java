/*
 * Serializable game record sent as the "game" extra; every field is a string defaulting to empty.
 */
package com.dravalix.Objects;

import java.io.Serializable;

public class Game implements Serializable{
	public String gameId = "";
	public String gameDate = "";
	public String gameTime = "";
	public String home = "";
	public String visitor = "";
	public String hScore = "";
	public String vScore = "";
}
