/*
 * Subclasses FileProvider with no changes, so it behaves exactly like FileProvider under its own
 * class name.
 */
package com.rentevan.location.base;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
