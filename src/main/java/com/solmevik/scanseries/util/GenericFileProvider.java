/*
 * Subclass of AndroidX FileProvider that adds no code, so it behaves exactly like FileProvider.
 */
package com.solmevik.scanseries.util;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
