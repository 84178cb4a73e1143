/*
 * Subclasses FileProvider without adding anything, inheriting all of its behavior.
 */
package com.mivorio.dev230101.app313857;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
