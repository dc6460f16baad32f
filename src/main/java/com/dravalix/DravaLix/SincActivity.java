package com.dravalix.DravaLix;

import com.dravalix.Map.SincMapActivity;

/**
 * The base of every screen: the same activity as SincMapActivity, with its side menu and header.
 */
public class SincActivity extends SincMapActivity {
}
