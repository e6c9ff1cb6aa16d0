package com.taldedor.player.activity.dialog;

import com.taldedor.player.data_access.structure.ProductFormatType;

import java.io.File;
import java.io.FileFilter;

/**
 * A {@link FileFilter} for showing directories and {@link ProductFormatType#hasKnownExtension(String) known} files in a browser.
 */
public class ProductFileFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        // Directories are always accepted so the browser can open them. Files must have a known
        // product extension.
        if (file.isDirectory()) return true;
        return ProductFormatType.hasKnownExtension(file.getName());
    }

}
