package com.dravalix.Objects;

/**
 * The {"d": ...} wrapper of a .NET web service reply.
 */
public class StringResp {
	public String d = "";
}
