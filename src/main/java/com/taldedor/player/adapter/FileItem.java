/*
 * Plain data for one file-explorer row, where a null format marks a folder.
 */
package com.taldedor.player.adapter;

import com.taldedor.player.data_access.structure.ProductFormatType;

public class FileItem {

    public String path;
    public boolean selected;
    public String title;
    public ProductFormatType format;

    public FileItem() {
    }
}
